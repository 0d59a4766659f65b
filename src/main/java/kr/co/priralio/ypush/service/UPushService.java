package kr.co.priralio.ypush.service;

import com.priralio.paynow.PushNotificationService;

import kr.co.priralio.ypush.PushData;

/**
 * 서비스로 동작하도록 구현하는 클래스<br>
 * 푸시 서비스를 구현할 응용은 이 클래스를 상속하도록 한다.
 */
public class UPushService extends YPacketPushService {
    @Override
    public void onMessage(PushData pushData) {
        // Forwards only the payload from getData() to PushNotificationService.
        PushNotificationService.onPush(this, pushData.getData());
    }
}
