/*
 * Test-mode polling worker that, at intervals of at least three seconds, opens one non-blocking
 * socket per client held in CommonCache. It hands each socket to a CHECK handler registered on a
 * shared SelectorThread, and that handler drives the rest of the exchange. doPreparation starts
 * the selector thread, which executeCS needs before it can register channels. The constructor sets
 * status 888006 and doPreparation sets 888000. When the cache holds no clients, the push service
 * itself is stopped. doRequestStop stops the selector before running the base stop.
 */
package kr.co.priralio.ypush.simulator;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Map;

import kr.co.priralio.ypush.PushServiceManager;
import kr.co.priralio.ypush.cs.CSCallback;
import kr.co.priralio.ypush.simulator.common.CommonCache;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.nio.SelectorHandler;
import bririvio.nio.SelectorThread;
import bririvio.template.Statex;
import bririvio.util.Util;

/**
 * 시뮬레이터 클래스<BR>
 * 내부적으로 Selector를 구성해서 I/O를 처리한다.
 */
public class UPushSimulator extends Statex implements Runnable {

    public enum HandlerType {
        CHECK,
        DOWNLOAD,
        REPORT,
        READ_REPORT
    }

    public final Context context;
    public final CSCallback callback;
    public final PreferenceUtil preference;

    public final YPacket2 net = new YPacket2();	// 패킷을 다루기 위한 공통 클래스
    public long pollingCheckTime = 0L;
    public long lastPollingTime = 0;
    public SelectorThread selector;
    public ArrayList<String> csIPs = new ArrayList<>();
    public ArrayList<Integer> csPorts = new ArrayList<>();
    public int csPos = 0;

    /**
     * 시뮬레이터의 생성자
     * @param context Context
     * @param callback 콜백 발생시 알림을 받을 핸들러 설정
     */
    public UPushSimulator(Context context, CSCallback callback) {
        this.context = context;
        this.callback = callback;
        preference = PreferenceUtil.getInstance(context);
        // Minimum gap between polls in milliseconds; since doNormal also sleeps 1000 ms per call,
        // checks are spaced at least 3000 ms apart.
        pollingCheckTime = 3000L;
        setStatus(888006);
    }

    @Override
    public void doNormal() {
        Util.sleep(1000);

        // Example: the last poll ended at t=10,000 and now is t=12,500; 2,500 < 3,000, so this
        // call returns without polling.
        if (System.currentTimeMillis() - lastPollingTime < pollingCheckTime) {
            return;
        }

        executeCS();

        // Stamped after executeCS returns, so the gap is measured from the end of the previous
        // poll.
        lastPollingTime = System.currentTimeMillis();
    }

    private void executeCS() {
        SocketChannel socketChannel = null;
        try {
            // With no cached clients there is nothing to poll, so the whole service is stopped
            // instead.
            if(CommonCache.getInstance() == null || CommonCache.getInstance().getClientSize() <= 0) {
                PushServiceManager.getInstance(context).stopService();
                return;
            }

            for(String ctnId : CommonCache.getInstance().getClientList().keySet()) {
                socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);

                //CS Info 세팅
                Map<String,String> map = CommonCache.getInstance().getClientInfo(ctnId);
                // Rebuilt for each client with two entries: the "aq"/"as" pair first and the
                // "at"/"au" pair second. csPos picks one of them.
                csIPs.clear();
                csPorts.clear();
                csIPs.add(map.get("aq"));
                csPorts.add(Integer.parseInt(map.get("as")));
                csIPs.add(map.get("at"));
                csPorts.add(Integer.parseInt(map.get("au")));

                String dip = csIPs.get(csPos);
                int dport = csPorts.get(csPos);
                socketChannel.connect(new InetSocketAddress(dip, dport));

                SelectorHandler handler = new UPushSimulatorHandler(context, callback, ctnId, null, HandlerType.CHECK);
                handler.init(selector, socketChannel, 1024, 1024, 5000);

                // Registered for OP_CONNECT, so the handler's handleConnect sends the check
                // request once the connection completes.
                selector.registerByOtherThread(socketChannel, SelectionKey.OP_CONNECT, handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if ( csIPs != null && csIPs.size() > 0 ) {
                // On any failure the index rotates: with two entries 0 becomes 1 and 1 becomes 0,
                // so the next poll tries the other address. The exception also ends the loop, so
                // clients after the failing one wait for the next poll.
                csPos = ( csPos + 1 ) % csIPs.size();
            }
            if (socketChannel != null) {
                try {
                    // Only the channel of the failing client is closed; channels for earlier
                    // clients were already handed to the selector.
                    socketChannel.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    @Override
    public void doAbnormal() {
        setStatus(888000);
    }

    public void init() {
        initSelector();
    }

    public void initSelector() {
        try {
            selector = new SelectorThread();
            selector.setSelectPeriod(100);
            Thread t = new Thread(selector);
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doRequestStop() {
        // The selector is asked to stop first and given 3000 ms before the base stop runs.
        selector.doRequestStop();
        Util.sleep(3000);

        super.doRequestStop();
    }

    @Override
    public void doPreparation() {
        // Starts the selector thread before the status change, since every poll registers channels
        // on it.
        init();
        setStatus(888000);
    }
}
