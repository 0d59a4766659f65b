/*
 * Runs three request and response exchanges with the auth server over one ConnectionManager: a
 * salt request (2050 answered by 2051), a registration (2030 answered by 2031) and a policy
 * request (2020 answered by 2021). requestSecure must run first, because its salt is sent as "b6"
 * by the other two and the secu key "av" it stores is what registration uses to decrypt the app
 * key. Results go to PreferenceUtil, or in test mode with a non-null agreement ID to that client's
 * CommonCache entry. checkTestMode then reads the stored test mode and connection type to choose
 * between re-registering simulated clients and starting the service.
 */
package kr.co.priralio.ypush.auth;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import kr.co.priralio.ypush.PushServiceManager;
import kr.co.priralio.ypush.service.YPacketPushService;
import kr.co.priralio.ypush.simulator.common.CommonCache;
import kr.co.priralio.ypush.utils.CipherUtil;
import kr.co.priralio.ypush.utils.CommonUtil;
import kr.co.priralio.ypush.utils.DeviceInfo;
import kr.co.priralio.ypush.utils.PreferenceUtil;

import bririvio.util.Time;
import bririvio.util.Util;

/**
 * PushServiceManager 내부에서 사용하는 유틸리티 클래스이다.
 *
 */
public class AuthProtocol {
	final public PreferenceUtil mPreference;
	public final Context mContext;
	
	/**
	 * Formats the current time as a 14-digit stamp for the origin string in the salt request.
	 */
	public Time time14 = new Time("yyyyMMddHHmmss");
	public final ConnectionManager mConnectionManager;

	/**
	 * AuthProtocol의 생성자
	 * 
	 * @param context
	 */
	public AuthProtocol(Context context) {		
		mContext = context;
		mPreference = PreferenceUtil.getInstance(mContext);			
		// The auth IP is read once here, so a later initPushService call only affects AuthProtocol
		// instances created after it.
		mConnectionManager = new ConnectionManager(mPreference.getAuthIp(), 3000);
		
		// 공통 캐시를 초기화한다.
		CommonCache.init();
	}

	/**
	 * The app key flag is true only for registration responses. agrementID is null for the stored
	 * DA, so that response updates preferences rather than the cache.
	 */
	private void parsePolicy(Map<String, Object> contents, boolean policyContainsAPPKtoDecode, String agrementID) {
		if (policyContainsAPPKtoDecode) {
			// 바로 사용하면서 app_key를 복호화하여 기록한다.
			String encAppKey = CommonUtil.getContent(contents, "aw");
			String decAppKey = null;	
			
			if (mPreference.isTestMode() && agrementID != null )
			{
			    // Expects the entry filled by requestSecure(keyIndex) with the same ID, whose "av"
			    // field is the decryption key.
			    Map<String, String> clientFields = CommonCache.getInstance().getClientInfo(agrementID);
			    
			    decAppKey = CipherUtil.aesDecrypt(encAppKey, clientFields.get("av"));
			    clientFields = CommonCache.getInstance().putCacheFieldData(agrementID, "aw", decAppKey);
			    
			    CommonCache.getInstance().putClientInfo(agrementID, clientFields);
			} 
			else 
			{
			    decAppKey = CipherUtil.aesDecrypt(encAppKey, mPreference.getSecuKey());
			    mPreference.setAppKey(decAppKey); // 정책데이터를 기록한다.
			}
		}
		// Server fields aq through au and the period ax go per client in test mode; otherwise they
		// go to preferences.
		if (mPreference.isTestMode() && agrementID != null )
        {
            Map<String, String> clientFields = CommonCache.getInstance().getClientInfo(agrementID);        
            clientFields.put("aq", CommonUtil.getContent(contents, "aq"));
            clientFields.put("as", CommonUtil.getContent(contents, "as"));
            clientFields.put("at", CommonUtil.getContent(contents, "at"));
            clientFields.put("au", CommonUtil.getContent(contents, "au"));
            clientFields.put("ax", CommonUtil.getContent(contents, "ax"));
            
            CommonCache.getInstance().putClientInfo(agrementID, clientFields);    
        }
        else
        {
    		mPreference.setServerInfo(
    			    CommonUtil.getContent(contents, "aq"),
    			    CommonUtil.getContent(contents, "as"),
    				CommonUtil.getContent(contents, "at"),
    				CommonUtil.getContent(contents, "au")
    			);
    		
    		mPreference.setPeriod(CommonUtil.getContent(contents, "ax"));
        }
		
		// The connection type is written to preferences in both modes, and checkTestMode reads it
		// from there.
		mPreference.setConnectionType(CommonUtil.getContent(contents, "b7"));
	}

	/**
	 * Returns at once when no test mode is stored. If the service is running, it is stopped and
	 * the thread sleeps 7000 ms before deciding.
	 */
	public void checkTestMode() {
		// 테스트 모드가 아닌경우 처리하지 않는다.
		if ( TextUtils.isEmpty(mPreference.getTestMode()))		return;
		
		// 서비스가 실행중이면 중지한 뒤 대기한다.
		if ( YPacketPushService.isServiceRunning() )
		{
			PushServiceManager.getInstance(mContext).stopService();
			Util.sleep(7000);
		}
		
		// Type "n" starts the service directly. Mode "a" re-registers when the cached client count
		// differs from a positive test count, for example 3 cached against 5 wanted. Mode "s"
		// starts the service, and any other mode does nothing.
		if ( "n".equals(mPreference.getConnectionType()))
		{
			// 바로 서비스를 시작한다.
		} 
		else if ( "a".equals(mPreference.getTestMode()) )
		{
			int prepareCnt = mPreference.getTestCount();
			int registrationCnt = CommonCache.getInstance().getClientSize();
			if ( prepareCnt > 0 && registrationCnt != prepareCnt)
			{
				// The simulation task starts the service itself when it finishes, so returning
				// here avoids a second start.
				PushServiceManager.getInstance(mContext).authorizePush(mContext, "GCM_REGID", mPreference.getTestStartNum(), mPreference.getTestCount());
				return;
			}
		}
		else if ( "s".equals(mPreference.getTestMode()))
		{
			// NOP
		}
		else
		{
			return;
		}
		
		PushServiceManager.getInstance(mContext).startService();
	}

	/**
	 * PUSH 정책을 수신한다.
	 * 
	 * @return 전송 결과, -1-서버접속오류, -2-서버메세지오류
	 */
	public int requestPolicy(String salt) {
		
		// Returns -1 if the connection fails, -2 on an SSERR reply, and otherwise the send result.
		// The policy is applied only on result "1000" with type 2021, and no app key is decoded.
		if ( mConnectionManager.connect())
		{
			//패킷생성
			HashMap<String, String> send_datalist = new HashMap<String, String>();
			send_datalist.put("aw", mPreference.getAppKey());
			send_datalist.put("b6", salt);
			send_datalist.put("ai", mPreference.getAppID());

			//패킷 전송
			int ret = mConnectionManager.send(2020, send_datalist);

			// 결과 수신
			if ( ret >= 0)
			{
				int messageType = mConnectionManager.getMessageType();
				
				// getMessageType maps an SSERR reply to -1000, so every negative value is treated
				// as a server error.
				if (messageType < 0) {
					mConnectionManager.close();
					return -2;
				}

				Map<String, Object> contents = mConnectionManager.getContents(mContext);
				mConnectionManager.close();		
				
				// 응답패킷 분석
				String resultCode = CommonUtil.getContent(contents, "a4");
				// The "a5" value is read but not used.
				CommonUtil.getContent(contents, "a5");

				if (resultCode.equalsIgnoreCase("1000") && messageType == 2021) {
					parsePolicy(contents, false, null);
				}
			}
			
			return ret;
		}
		return -1;
	}

	/**
	 * PUSH를 등록한다.
	 * 
	 * @return 전송 결과, -1-서버접속오류, -2-서버메세지오류
	 * 
	 * @param agrementID Test모드에 따른 키값
	 */
	public int requestRegistration(String salt, String gcmRegID, String agrementID) {		
	
		// Same return codes as requestPolicy, but a successful 2031 reply also decrypts and stores
		// the app key through parsePolicy.
		if ( mConnectionManager.connect())
		{
			//패킷생성
			HashMap<String, String> send_datalist = new HashMap<String, String>();
			send_datalist.put("b6", salt);
			send_datalist.put("ai", mPreference.getAppID());
			send_datalist.put("aj", "GCM");
			send_datalist.put("ak", gcmRegID); // GCM에서발급된 PUSH KEY
			send_datalist.put("ab", agrementID);
			send_datalist.put("al", DeviceInfo.getAppVersion(mContext));
			send_datalist.put("am", "");
			send_datalist.put("an", DeviceInfo.getOS());
			send_datalist.put("ao", Integer.toString(DeviceInfo.getOSVersion()));
			send_datalist.put("ap", DeviceInfo.getDeviceName());

			//패킷 전송
			int ret = mConnectionManager.send(2030, send_datalist);

			// 결과 수신

			if ( ret >= 0)
			{
				// 등록된 DA와 같으면 테스트 클라이언트 키를 사용하지 않는다.
				if ( agrementID.equals(mPreference.getDA())) agrementID = null;
				
				int messageType = mConnectionManager.getMessageType();
				if (messageType < 0) {
					mConnectionManager.close();
					return -2;
				}

				// agrementID has been nulled when it equals the stored DA, so decryption and
				// parsing use preference keys instead of the cached client's.
				Map<String, Object> contents = mConnectionManager.getContents(mContext, agrementID);
				mConnectionManager.close();
				
				String resultCode = CommonUtil.getContent(contents, "a4");
				CommonUtil.getContent(contents, "a5");

				// 서비스 가입 처리가 성공했으면 정책 데이터를 읽어드린다.
				if (resultCode.equalsIgnoreCase("1000") && messageType == 2031) {
					parsePolicy(contents, true, agrementID);
				}
			}
			
			return ret;
		}
		
		return -1;
	}

	/**
	 * SALT값을 산출한다.
	 * 
	 * @return SALT값 (null이면 에러발생)
	 */
	public String requestSecure() {
		return requestSecure(null);
	}
	
	/**
	 * keyIndex is null for normal use and names a simulated client in test mode. Any failure
	 * returns null: no connection, a send result other than exactly 1, an error reply, or a result
	 * other than "1000".
	 */
	public String requestSecure(String keyIndex) {
		String ret = null;
		
		if ( mConnectionManager.connect())
		{
			// 패킷생성
			String org = String.format("%s-%s-%s",  time14.toFormat(), mPreference.getAppID(), "u+push-app-1.0.0" );
			HashMap<String, String> send_datalist = new HashMap<String, String>();
			send_datalist.put("ai", mPreference.getAppID());
			send_datalist.put("aj", "GCM");
			send_datalist.put("b4", "u+push-app-1.0.0");
			send_datalist.put("b5", CipherUtil.base64Encode( org));
	
			//패킷 전송
			int rc = mConnectionManager.send(2050, send_datalist);
			if ( rc != 1 )		return ret;
			
			int messageType = mConnectionManager.getMessageType();
			if (messageType < 0) {
				mConnectionManager.close();
				return null;
			}
	
			Map<String, Object> contents = mConnectionManager.getContents(mContext);
			mConnectionManager.close();
			
			// 응답패킷 분석
			String resultCode = CommonUtil.getContent(contents, "a4");
			CommonUtil.getContent(contents, "a5");
	
			if (resultCode.equalsIgnoreCase("1000") && messageType == 2051) {
				ret = CommonUtil.getContent(contents, "b6");
				String securityField = CommonUtil.getContent(contents, "b3");
				
				// The "b3" security field always goes to preferences, even when the secu key
				// itself goes to the client cache.
				mPreference.setSecuFields(securityField);
	
				if (mPreference.isTestMode() && keyIndex != null ) {
					// secu key를 클라이언트 캐시에 넣는다.
					Map<String, String> clientFields = CommonCache.getInstance().putCacheFieldData(keyIndex, "av", CommonUtil.getContent(contents, "av"));
					CommonCache.getInstance().putClientInfo(keyIndex, clientFields);
				} else {
					mPreference.setSecuKey(CommonUtil.getContent(contents, "av"));
				}
			}
		}

		return ret;
	}

}
