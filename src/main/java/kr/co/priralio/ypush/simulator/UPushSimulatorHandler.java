/*
 * Drives one request/response exchange per connection with the push server for a single client.
 * handleConnect sends the request chosen by handlerType, handleWrite switches to reading, and
 * handleRead parses the reply that matches the message type recorded for this client. Each step
 * chains the next by opening a new connection through connectSimulator. A CHECK reply spawns one
 * DOWNLOAD per new key, and each download delivers the message to the callback and spawns a
 * REPORT. A report reply then starts a fresh CHECK. Read reports queued in DBManager are sent as
 * READ_REPORT connections after each handled read, and failed ones are queued again. CommonCache
 * holds per-client fields and the message keys in progress, shared by all handlers.
 */
package kr.co.priralio.ypush.simulator;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.cs.CSCallback;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.simulator.common.CommonCache;
import kr.co.priralio.ypush.simulator.common.CommonHandler;
import kr.co.priralio.ypush.utils.CommonUtil;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.util.Util;

public class UPushSimulatorHandler extends CommonHandler {
    public final Context context;
    public final CSCallback callback;
    public final PreferenceUtil preference;

    /**
     * Key of the message this connection concerns; CHECK handlers are created with null.
     */
    public String msgkey = null;
    public UPushSimulator.HandlerType handlerType = null;

    public UPushSimulatorHandler(Context context, CSCallback callback, String ctnId, String msgkey, UPushSimulator.HandlerType handlerType) {
        super(ctnId);
        this.context = context;
        this.callback = callback;
        preference = PreferenceUtil.getInstance(context);
        this.msgkey = msgkey;
        this.handlerType = handlerType;
    }

    @Override
    public void handleConnect() {
        if(UPushSimulator.HandlerType.CHECK == handlerType) {
            requestCheckNewMessage();
        }else if(UPushSimulator.HandlerType.DOWNLOAD == handlerType) {
            requestDownloadMessage(msgkey);
        }else if(UPushSimulator.HandlerType.REPORT == handlerType) {
            requestReport(msgkey);
        }else if(UPushSimulator.HandlerType.READ_REPORT == handlerType) {
            requestReadReport(msgkey);
        }
    }

    @Override
    public void handleClose() {
        super.handleClose();
    }

    @Override
    public int handleRead() {
        // Looked up by client id; the reply parser follows the request type: 3010 reads 3011, 3020
        // reads 3021, 3030 reads 3031, and 3060 reads 3061.
        int tempMsgType = lastMsgType.get(ctnId);
        int returnCode = 0;

        if(3010 == tempMsgType) {
            returnCode = responseCheckNewMessage();
            // A result below 1 returns at once, skipping the read-report pass and close; for
            // example a CHECK that finds no new keys returns 0 here.
            if(returnCode < 1) return returnCode;
        }else if(3020 == tempMsgType) {
            returnCode = responseDownloadMessage();
            if(returnCode < 1) return returnCode;
        }else if(3030 == tempMsgType) {
            returnCode = responseReport();
            if(returnCode < 1) return returnCode;

        }else if(3060 == tempMsgType) {
            returnCode = responseReadReport();
            if(returnCode < 1) return returnCode;
        }

        // Reached when the response step returned 1 or more, or when the type matched none of the
        // four. A 0 from here, caused by a row with no msgkey, still closes the connection.
        returnCode = checkAndReadReport();
        if(returnCode < 0) return returnCode;

        close();
        return 1;
    }

    @Override
    public int handleWrite() {
        // After the request is written the handler only waits for the reply.
        setOPRead();
        return 1;
    }

    @Override
    public void handleException(Exception e) {
        String infoStr = "[Handler] ID=[" + ctnId + "] "
                + "MSG_TYPE=[" + lastMsgType + "] "
                + "MSGKEY=[" + msgkey + "] "
                + "STATUS=[handleException] "
                + "HANDLER=[" + handlerType.name() + "] "
                + "HAS_CODE=[" + mSocketChannel.hashCode() + "]";

        // DOWNLOAD, REPORT and READ_REPORT are retried over a new connection with the same key. A
        // failed CHECK is not retried here, because the simulator polls again on its own schedule.
        if(UPushSimulator.HandlerType.CHECK != handlerType) {
            if(UPushSimulator.HandlerType.DOWNLOAD == handlerType) {
                connectSimulator(context, callback, ctnId, msgkey, handlerType);
            }else if(UPushSimulator.HandlerType.REPORT == handlerType) {
                connectSimulator(context, callback, ctnId, msgkey, handlerType);
            }else if(UPushSimulator.HandlerType.READ_REPORT == handlerType) {
                connectSimulator(context, callback, ctnId, msgkey, handlerType);
            }
        }

        close();
    }

    @Override
    public void handleTimeout() {
        // A timeout calls setCurrentTime and closes, with no retry for any handler type.
        setCurrentTime();
        close();
    }

    /**************************************************************************
     *  REQUEST
     **************************************************************************/
    /**
     * 신규 메시지 요청(3010)
     * @return send 후 리턴코드
     */
    private int requestCheckNewMessage() {
        HashMap<String,String> data = new HashMap<String, String>();
        data.put("aw", CommonCache.getInstance().getClientFieldData(ctnId, "aw"));
        // The formatted time followed by the client id, so each request carries a fresh time
        // value.
        data.put("ay", new StringBuilder().append(timeFormat.toFormat()).append(ctnId).toString());
        // Fields are encrypted per client before sending. Each request method below follows the
        // same build, encrypt and send pattern, adding the message key and fixed fields as needed.
        HashMap<String, String> buff= CommonUtil.encryptFields(context, data, ctnId);

        return sendPacket(3010, buff);
    }

    /**
     * 메시지 다운로드 요청(3020)
     * @param msgKey 메시지 키
     * @return send 후 리턴코드
     */
	private int requestDownloadMessage(String msgKey) {
        HashMap<String,String> data = new HashMap<String, String>();
        data.put("aw", CommonCache.getInstance().getClientFieldData(ctnId, "aw"));
        data.put("ay", new StringBuilder().append(timeFormat.toFormat()).append(ctnId).toString());
        data.put("ae", msgKey);
        HashMap<String, String> buff= CommonUtil.encryptFields(context, data, ctnId);

        return sendPacket(3020, buff);
    }		

    /**
     * 레포트 요청(3030)
     * @param msgKey 메시지 키
     * @return send 후 리턴코드
     */
	private int requestReport(String msgKey) {
        HashMap<String,String> data = new HashMap<String, String>();
        data.put("aw", CommonCache.getInstance().getClientFieldData(ctnId, "aw"));
        data.put("ay", new StringBuilder().append(timeFormat.toFormat()).append(ctnId).toString());
        data.put("ae", msgKey);
        // The same constant pair is sent with both the 3030 and 3060 reports.
        data.put("a4", "1000");
        data.put("a5", "success");
        HashMap<String, String> buff= CommonUtil.encryptFields(context, data, ctnId);

        return sendPacket(3030, buff);
    }		
	
    /**
     * 레포트 요청(3060)
     * @param msgKey 메시지 키
     * @return send 후 리턴코드
     */
    private int requestReadReport(String msgKey) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("aw", CommonCache.getInstance().getClientFieldData(ctnId, "aw"));
        data.put("ay", new StringBuilder().append(timeFormat.toFormat()).append(ctnId).toString());
        data.put("ae", msgKey);
        data.put("a4", "1000");
        data.put("a5", "success");
        HashMap<String, String> buff = CommonUtil.encryptFields(context, data, ctnId);

        int rtnCode = sendPacket(3060, buff);
        // When sending fails, the key goes back into the read-report table so a later
        // checkAndReadReport pass retries it.
        if(rtnCode < 1) {
            DBManager.getInstance().addPushReadReport(ctnId, msgKey);
        }

        return rtnCode;
    }

    /**
     * 미수신 확인 보고서 삭제 처리 여부 확인 및 삭제 수행
     * @return 처리 결과값
     */
    private int checkAndReadReport() {
        //읽음 확인 보고 대기 메시지 읽음 확인 보고
        ArrayList<Map<String, Object>> pushReadReportList = DBManager.getInstance().getPushReadReport(ctnId);
        String msgKey;

        //DB처리 상태 결과를 보고 처리
        for(Map<String, Object> data : pushReadReportList) {
            msgKey = (String)data.get("msgkey");

            // A row without a key stops the pass and returns 0, leaving later rows for another
            // pass.
            if(null == msgKey) {
                return 0;
            }
            // The row is deleted before the new connection opens. If that send or its reply fails,
            // requestReadReport or responseReadReport adds the key again.
            DBManager.getInstance().delPushReadReport(msgKey);
            connectSimulator(context, callback, ctnId, msgKey, UPushSimulator.HandlerType.READ_REPORT);
        }

        return 1;
    }

    /**************************************************************************
     *  RESPONSE
     **************************************************************************/
    /**
     * 신규 메시지 확인 응답 처리(3011)
     * @return 리턴코드
     */
    private int responseCheckNewMessage() {
        Map<String, Object> msgMap = receiveMessage(context, 3011);

        if(null == msgMap) {
            return -1;
        }

        //버전정책 처리상태 결과를 보고 처리
        String dtUpdate = preference.getDTUpdate();
        // The "b0" value is compared with the stored one, ignoring case.
        String newDtUpdate = CommonUtil.checkString(msgMap.get("b0"));

        // The first response only stores the value. Later, a different value is stored, the
        // callback is told, and -1 is returned so this check stops before any download.
        if(TextUtils.isEmpty(dtUpdate)) {
            preference.setDTUpdate(newDtUpdate);
        } else {
            if(!dtUpdate.equalsIgnoreCase(newDtUpdate)) {
                //정책 변경 콜백 호출 및 저장
                preference.setDTUpdate(newDtUpdate);
                callback.onChangedPolicy();
                return -1;
            }
        }

        //새로운 메시지 갯수를 세어서 다음단계를 처리
        String jsonMsgKeys = CommonUtil.checkString(msgMap.get("b1"));
        // The "b1" field is a JSON array of message keys offered for this client.
        ArrayList<String> msgKeys = CommonUtil.jsonToArray(jsonMsgKeys);

        //새로운 메시지가 없으면 3020단계로 이동하지 않는다.
        if(null == msgKeys || msgKeys.isEmpty()) {
            // Zero means nothing to fetch, so handleRead returns without the read-report pass.
            return 0;
        }

        //새로운 메시지 중에 기존에 받았던 메시지를 걸러낸다.
        if(0 != CommonCache.getInstance().getMsgKeySize(ctnId)) {
            // Keys already being handled for this client are dropped. Example: the server lists
            // [a, b, c] while b is cached, so only a and c go on.
            msgKeys.removeAll(CommonCache.getInstance().getMsgKeyList(ctnId));
        }

        //새로운 메시지가 없으면 3020단계로 이동하지 않는다.
        if(0 >= msgKeys.size()) {
            return 0;
        }

        //메시지 키를 저장
        CommonCache.getInstance().addMsgKeyList(ctnId, msgKeys);

        //메시지 키만큼 처리

        for(String key : msgKeys) {
            // The remaining keys were added to the cache just before this loop; one DOWNLOAD
            // connection opens per key, and the count is returned as a success value.
            connectSimulator(context, callback, ctnId, key, UPushSimulator.HandlerType.DOWNLOAD);
        }

        Util.sleep(100);
        return msgKeys.size();
    }	

    /**
     * 다운로드 메시지 응답 처리(3021)
     * @return 처리 결과값
     */
    private int responseDownloadMessage() {
        // A result below 1 is passed back before any decoding is attempted.
        int rtnCode = checkPacketComplete();

        if(rtnCode < 1) {
            return rtnCode;
        }

        Map<String, Object> msgMap = receiveMessage(context, 3021);

        if(null == msgMap) {
            return -1;
        }

        //푸시 메세지 수신 콜백 호출 
        YPacket2 net2 = new YPacket2();
        // A separate YPacket2 is given this handler's decoder so PushData can parse the fields
        // with it.
        net2.setDecode(mPacketDecoder);
        PushData pushData = new PushData();
        pushData.parse(net2, msgMap);
        pushData.setClientId(ctnId);
        pushData.setPushType("p");
        // Delivered before the report is sent, so the message reaches onMessage even if reporting
        // later fails.
        callback.onReceivedMessage(pushData);

        //레포트 처리
        connectSimulator(context, callback, ctnId, msgkey, UPushSimulator.HandlerType.REPORT);

        return 1;
    }

    /**
     * 레포트 응답 처리(3031)
     * @return 처리 결과값
     */
    private int responseReport() {
        Map<String, Object> msgMap = receiveMessage(context, 3031);

        if(null == msgMap) {
            return -1;
        }

        //메시지 키를 제거하고 신규 메시지를 다시 확인
        if(CommonCache.getInstance().getMsgKeySize(ctnId) > 0) {
            // The acknowledged key leaves the in-progress list, then a new CHECK starts. If the
            // list was already empty, no further check is chained.
            CommonCache.getInstance().removeMsgKey(ctnId, msgkey);
            connectSimulator(context, callback, ctnId, null, UPushSimulator.HandlerType.CHECK);
        }

        return 1;
    }

    /**
     * 레포트 응답 처리(읽음 확인 보고서 응답 처리)(3061)
     * @return 처리 결과값
     */
    private int responseReadReport() {
        Map<String, Object> msgMap = receiveMessage(context, 3061);

        if(null == msgMap) {
            //reporting 예약
            DBManager.getInstance().addPushReadReport(ctnId, msgkey);
            // A missing reply puts the read report back in the database, so the next read-report
            // pass retries it.
            return -1;
        }

        return 1;
    }

}
