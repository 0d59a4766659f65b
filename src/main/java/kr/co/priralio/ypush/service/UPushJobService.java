package kr.co.priralio.ypush.service;

import kr.co.priralio.ypush.PushData;

public class UPushJobService extends YPacketPushJobService {
    @Override
    public void onMessage(PushData pushData) {
    }
}
