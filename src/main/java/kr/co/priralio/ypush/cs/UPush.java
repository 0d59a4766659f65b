/*
 * Talks to a push server over one reusable YPacket2 connection to fetch new messages, deliver
 * them, and send receipt and read reports. Each request builds a field map holding the app key and
 * a 14-digit timestamp followed by the DA value, encrypts it with CommonUtil, connects to the
 * selected server, sends a numbered request type, waits for the matching reply type, decrypts the
 * reply and requires result code 1000. checkAndDownloadMessage first asks for pending message
 * keys, then downloads each one, hands it to the CSCallback and reports receipt.
 * checkAndReadReport and checkAndRecvReport replay report rows stored by DBManager and delete each
 * row once it is sent or more than a day old. A reply whose b0 value differs from the stored
 * update time replaces that time and notifies the callback.
 */
package kr.co.priralio.ypush.cs;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.PushData;
import kr.co.priralio.ypush.auth.AuthProtocol;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.utils.CommonUtil;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.net.ypacket.YPacket2;
import bririvio.util.Time;
import bririvio.util.Timex;
import bririvio.util.Util;

public class UPush {
    public final Context context;
    public final PreferenceUtil preference;
    /**
     * Every request reuses this one connection object and closes it in its finally block, so
     * requests must run one after another rather than overlapping.
     */
    public final YPacket2 net = new YPacket2();
    /**
     * Kept in step with csPorts: index csPos selects the same entry in both lists.
     */
    public ArrayList<String> csIPs = new ArrayList<String>();
    public ArrayList<Integer> csPorts = new ArrayList<Integer>();
    public final Time time14 = new Time("yyyyMMddHHmmss");
    public int csPos = 0;
    public ArrayList<String> msgKeyList;
    public final CSCallback callback;

    public UPush(Context context, CSCallback callback) {
        this.context = context;
        this.callback = callback;
        
        preference = PreferenceUtil.getInstance(context);

        // 196608 bytes is 192 KiB for each direction.
        net.setWriteBufferSize(196608);
        net.setReadBufferSize(196608);

        csIPs.add(preference.getPrimaryIp());
        csPorts.add(Integer.valueOf(preference.getPrimaryPort()));
        csIPs.add(preference.getSecondaryIp());
        csPorts.add(Integer.valueOf(preference.getSecondaryPort()));
        // csPos starts at 0, so this gives (0+1) % 2 = 1 and the secondary address is the one used
        // first.
        csPos = ++csPos % csIPs.size();
    }

    /**
     * Stores the given time as the new update time and then tells the callback, so the callback
     * sees the stored value.
     */
    private void changePolicy(String updtime){
        preference.setDTUpdate(updtime);
        callback.onChangedPolicy();
    }
    
    // 신규 메시지 체크
    private int checkNewMessage(){
        int result = -1;
        HashMap<String, String> rData = new HashMap<String, String>();
        rData.put("aw", preference.getAppKey());
        rData.put("ay", time14.toFormat() + preference.getDA());

        HashMap<String, String> nData = CommonUtil.encryptFields(context, rData);
        
        try {
            net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
            if( !net.makeSocket()){
                // A failed connection is treated as a policy change stamped with the current time.
                changePolicy(Timex.toFormat14());
                return result;
            }

            if( net.send(Integer.toString(3010), nData) < 0){
                changePolicy(Timex.toFormat14());
                return result;
            }

            String msgType = net.waitMessage();
            if( Util.atoi(msgType) != 3011) return result;
            
            Map<String, Object> oData = net.getElements();
            Map<String, Object> resData = CommonUtil.decryptFields(context, oData);
    
            String rcode = CommonUtil.checkString(resData.get("a4"));
            @SuppressWarnings("unused")
            String rmsg = CommonUtil.checkString(resData.get("a5"));
    
            if( !"1000".equalsIgnoreCase( rcode )){
                // Code 2400 triggers a new registration: requestSecure comes first and its result
                // is needed by requestRegistration. The method still returns -1.
                if( "2400".equals(rcode)){
                    AuthProtocol authProtocol = new AuthProtocol(context);
                    String secure = authProtocol.requestSecure();
                    if( secure != null) {
                        authProtocol.requestRegistration(secure, preference.getRegId(), preference.getDA());
                    }
                }
                
                return result;
            }
            
            String msgKeys = CommonUtil.checkString(resData.get("b1"));
            // Saved in the field so that checkAndDownloadMessage can iterate over the keys after
            // this method returns.
            msgKeyList = CommonUtil.jsonToArray(msgKeys);
            
            String policy = preference.getDTUpdate();
            String duptime = CommonUtil.checkString(resData.get("b0"));
            // With no stored update time, the server's value is adopted silently. With a different
            // stored value, the method reports -1 even though the reply succeeded.
            if( TextUtils.isEmpty(policy)){
                preference.setDTUpdate(duptime);
            } else if( !policy.equalsIgnoreCase(duptime)) {
                changePolicy(duptime);
                return result;
            }
        } catch (Exception e){
            e.printStackTrace();
            return result;
        } finally {
            net.close();
        }
        
        return msgKeyList.size();
    }

    /**
     * Fetches one message by key with request 3020 and reply 3021, passes it to the callback and
     * sends a receipt report; returns 1 on success, else -1.
     */
    private int downloadMessage(String msgkey){
        int result = -1;
        HashMap<String, String> rData = new HashMap<String, String>();
        rData.put("aw", preference.getAppKey());
        rData.put("ay", time14.toFormat() + preference.getDA());
        rData.put("ae", msgkey);

        HashMap<String, String> nData = CommonUtil.encryptFields(context, rData);
        
        try {
            net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
            if( !net.makeSocket()){
                changePolicy(Timex.toFormat14());
                return result;
            }

            // A failed send here returns -1 without calling changePolicy.
            if( net.send(Integer.toString(3020), nData) < 0) return result;

            String msgType = net.waitMessage();
            if( Util.atoi(msgType) != 3021) return result;
            
            Map<String, Object> oData = net.getElements();
            Map<String, Object> resData = CommonUtil.decryptFields(context, oData);
    
            String rcode = CommonUtil.checkString(resData.get("a4"));
            @SuppressWarnings("unused")
            String rmsg = CommonUtil.checkString(resData.get("a5"));
    
            if( !"1000".equalsIgnoreCase( rcode )) return result;
            
            PushData pushData = new PushData();
            // parse is given net, so it runs before report, which reconnects and then closes that
            // same object.
            pushData.parse(net, resData);
            pushData.setClientId(preference.getDA());
            pushData.setPushType("n");

            callback.onReceivedMessage(pushData);

            // The receipt report's own result is not checked; result becomes 1 even if the report
            // fails.
            report(pushData.getMessageKey(), "1000", "success"); //수신리포트
            
            result = 1;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            net.close();
        }
        
        return result;
    }

    /**
     * Sends request 3030 carrying the given result code and message for a key and expects reply
     * 3031 with result 1000; returns 1 on success, else -1.
     */
    private int report(String msgkey, String rcode, String rmsg){
        int result = -1;
        HashMap<String, String> rData = new HashMap<String, String>();
        rData.put("aw", preference.getAppKey());
        rData.put("ay", time14.toFormat() + preference.getDA());
        rData.put("ae", msgkey);
        rData.put("a4", rcode);
        rData.put("a5", rmsg);

        HashMap<String, String> nData = CommonUtil.encryptFields(context, rData);
        
        try {
            net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
            if( !net.makeSocket()){
                changePolicy(Timex.toFormat14());
                return result;
            }

            if( net.send(Integer.toString(3030), nData) < 0){
                changePolicy(Timex.toFormat14());
                return result;
            }

            String msgType = net.waitMessage();
            if( Util.atoi(msgType) != 3031) return result;
            
            Map<String, Object> oData = net.getElements();
            Map<String, Object> resData = CommonUtil.decryptFields(context, oData);
    
            String rcode1 = CommonUtil.checkString(resData.get("a4"));
            @SuppressWarnings("unused")
            String rmsg1 = CommonUtil.checkString(resData.get("a5"));
    
            if( !"1000".equalsIgnoreCase( rcode1 )) return result;
            
            result = 1;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            net.close();
        }
        
        return result;
    }
     
    // 신규메시지 다운로드
    public int checkAndDownloadMessage(){
        int result = -1;
        
        result = checkNewMessage();
        if( result <1) return result;
        
        // msgKeyList is read only after checkNewMessage has returned at least 1, so it holds the
        // keys from that call.
        if( msgKeyList == null) return 0;
        if(msgKeyList.isEmpty()) return 0;

        for (String msgkey : msgKeyList) {
            downloadMessage(msgkey);
        }
        result = 0;
        
        return result;
    }
     
    /**
     * Sends request 3060 with fixed result 1000 for a read message. Returns 1 on success, 0 when
     * the server answers 3400, and -1 on other codes, network errors or a policy change.
     */
    private int requestReadReport(String msgkey){
        int result = -1;
        HashMap<String, String> rData = new HashMap<String, String>();
        rData.put("aw", preference.getAppKey());
        rData.put("ay", time14.toFormat() + preference.getDA());
        rData.put("ae", msgkey);
        rData.put("a4", "1000");
        rData.put("a5", "success");

        HashMap<String, String> nData = CommonUtil.encryptFields(context, rData);
        
        try {
            net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
            if( !net.makeSocket()){
                changePolicy(Timex.toFormat14());
                return result;
            }

            if( net.send(Integer.toString(3060), nData) < 0){
                changePolicy(Timex.toFormat14());
                return result;
            }

            String msgType = net.waitMessage();
            if( Util.atoi(msgType) != 3061) return result;
            
            Map<String, Object> oData = net.getElements();
            Map<String, Object> resData = CommonUtil.decryptFields(context, oData);
    
            String rcode1 = CommonUtil.checkString(resData.get("a4"));
            @SuppressWarnings("unused")
            String rmsg1 = CommonUtil.checkString(resData.get("a5"));
    
            if( !"1000".equalsIgnoreCase( rcode1 )){
                // Only 3400 maps to 0, which the caller treats as finished and deletes the stored
                // row.
                if( "3400".equalsIgnoreCase( rcode1 )){
                    result = 0;
                }

                return result;
            }
            
            String policy = preference.getDTUpdate();
            String duptime = CommonUtil.checkString(resData.get("b0"));
            if( TextUtils.isEmpty(policy)){
                preference.setDTUpdate(duptime);
            } else if( !policy.equalsIgnoreCase(duptime)) {
                changePolicy(duptime);
                // Because this returns -1, the caller keeps the row and retries later unless it is
                // already a day old.
                return result;
            }
            
            result = 1;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            net.close();
        }
        
        return result;
    }
     
    /**
     * Returns -1 when DBManager gives no list, 0 for an empty list or a row without msgkey, and 1
     * after processing every row.
     */
    public int checkAndReadReport(){
        int result = -1;
        
        ArrayList<Map<String, Object>> list = DBManager.getInstance().getPushReadReport();
        if( list == null) return result;
        if( list.size() < 0) return result;
        if( list.size() == 0) return 0;
        
        for (Map<String, Object> map : list) {
            String msgKey = (String)map.get("msgkey");
            // A row without a key ends the loop at once and skips every later row.
            if( msgKey == null) return 0;
            String readdate = (String)map.get("date");
            
            // 읽음 리포트를 보내고 1일 후에도 리포트가 안되면 그냥 DB 삭제한다.
            int reqRet = requestReadReport(msgKey);
            if( reqRet < 0){
                // The stored date must match yyyy/MM/dd HH:mm:ss. 86400 seconds are added, so a
                // row dated 2020/01/01 10:00:00 is dropped after a failed send only once the clock
                // passes 2020/01/02 10:00:00.
                long readtime = Timex.toMillis(readdate, "yyyy/MM/dd HH:mm:ss");
                readtime = Timex.addSeconds(readtime, 60*60*24);
                long currTime = System.currentTimeMillis();
                if( currTime > readtime){
                    DBManager.getInstance().delPushReadReport(msgKey);
                }
            } else if( reqRet == 0) {
                DBManager.getInstance().delPushReadReport(msgKey);                
            } else {
                DBManager.getInstance().delPushReadReport(msgKey);
            }
        }
        
        result = 1;
        
        return result;
    }
     
    /**
     * Sends the same 3030 and 3031 exchange as report, with fixed result 1000. Like
     * requestReadReport, it maps 3400 to 0, other failures and a policy change to -1, and success
     * to 1.
     */
    private int requestRecvReport(String msgkey){
        int result = -1;
        HashMap<String, String> rData = new HashMap<String, String>();
        rData.put("aw", preference.getAppKey());
        rData.put("ay", time14.toFormat() + preference.getDA());
        rData.put("ae", msgkey);
        rData.put("a4", "1000");
        rData.put("a5", "success");

        HashMap<String, String> nData = CommonUtil.encryptFields(context, rData);
        
        try { 
            net.setHostInfo(csIPs.get(csPos), csPorts.get(csPos));
            if( !net.makeSocket()){
                changePolicy(Timex.toFormat14());
                return result;
            }

            if( net.send(Integer.toString(3030), nData) < 0){
                changePolicy(Timex.toFormat14());
                return result;
            }

            String msgType = net.waitMessage();
            if( Util.atoi(msgType) != 3031) return result;
            
            Map<String, Object> oData = net.getElements();
            Map<String, Object> resData = CommonUtil.decryptFields(context, oData);
    
            String rcode1 = CommonUtil.checkString(resData.get("a4"));
            @SuppressWarnings("unused")
            String rmsg1 = CommonUtil.checkString(resData.get("a5"));
    
            if( !"1000".equalsIgnoreCase( rcode1 )){
                if( "3400".equalsIgnoreCase( rcode1 )){
                    result = 0;
                }

                return result;
            }
            
            String policy = preference.getDTUpdate();
            String duptime = CommonUtil.checkString(resData.get("b0"));
            if( TextUtils.isEmpty(policy)){
                preference.setDTUpdate(duptime);
            } else if( !policy.equalsIgnoreCase(duptime)) {
                changePolicy(duptime);
                return result;
            }
            
            result = 1;
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            net.close();
        }
        
        return result;
    }
     
    /**
     * Same flow as checkAndReadReport, applied to the stored receipt-report rows, with the same
     * -1, 0 and 1 results.
     */
    public int checkAndRecvReport(){
        int result = -1;
        
        ArrayList<Map<String, Object>> list = DBManager.getInstance().getPushRecvReport();
        if( list == null) return result;
        if( list.size() < 0) return result;
        if( list.size() == 0) return 0;
        
        for (Map<String, Object> map : list) {
            String msgKey = (String)map.get("msgkey");
            // Rows after one without a key are left for a later call.
            if( msgKey == null) return 0;
            String recvdate = (String)map.get("date");
            
            // 수신 리포트를 보내고 1일 후에도 리포트가 안되면 그냥 DB 삭제한다.
            int reqRet = requestRecvReport(msgKey);
            // Only failed sends keep the row, and only until a day after its recorded date.
            if( reqRet < 0){
                long recvtime = Timex.toMillis(recvdate, "yyyy/MM/dd HH:mm:ss");
                recvtime = Timex.addSeconds(recvtime, 60*60*24);
                long currTime = System.currentTimeMillis();
                if( currTime > recvtime){
                    DBManager.getInstance().delPushRecvReport(msgKey);
                }
            } else if( reqRet == 0) {
                DBManager.getInstance().delPushRecvReport(msgKey);                
            } else {
                DBManager.getInstance().delPushRecvReport(msgKey);
            }
        }
        
        result = 1;
        
        return result;
    }
}
