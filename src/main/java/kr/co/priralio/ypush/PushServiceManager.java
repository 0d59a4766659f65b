package kr.co.priralio.ypush;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priralio.ypush.auth.AuthProtocol;
import kr.co.priralio.ypush.db.DBManager;
import kr.co.priralio.ypush.service.ServiceMonitor;
import kr.co.priralio.ypush.service.UPushJobService;
import kr.co.priralio.ypush.simulator.common.CommonCache;
import kr.co.priralio.ypush.utils.PreferenceUtil;

/**
 * Push 서비스 활성화/비활성화와 단말/서버간 전송에 대한 암복호화를 담당하며 Push 인증작업을 수행한다.
 *
 */

public class PushServiceManager {
	public static final String POSTFIX = ".YPACKET_RECEIVER";
	
	public final Context mContext;
	public PreferenceUtil mPreference;
	public final static String innerServiceClass = "kr.co.priralio.ypush.service.UPushService";
	public static PushServiceManager sInstance;
	
	/**
	 * PushServiceManager 인스턴스를 얻는다.
	 * 
	 * @param context
	 *            컨택스트
	 * @return 생성된 PushServiceManager 인스턴스
	 */
	public static PushServiceManager getInstance(Context context) {
		// Lazy singleton with no locking. The Context passed on the first call is kept for the
		// life of the process, and later contexts are ignored.
		if (sInstance == null) {
			sInstance = new PushServiceManager(context);
		}
		
		return sInstance;
	}
	
	public PushServiceManager(Context context) {
		mContext = context;
		mPreference = PreferenceUtil.getInstance(mContext);
		
		String PACKAGENAME = mContext.getPackageName();
		
		// The service name is the package name plus POSTFIX. For example, package "a.b" gives
		// "a.b.YPACKET_RECEIVER".
		mPreference.setServiceName(PACKAGENAME + POSTFIX);
		mPreference.setPackageName(PACKAGENAME);
	}
	
	/**
	 * 회원을 등록을 수행한다.
	 * 
	 * @param gcmRegID
	 *            서버로부터 받은 GCM Registration ID
	 */
	public void authorizePush(Context context, String gcmRegID, String startDA, int count) {
		// Simulation registration. gcmRegID is the only task parameter, and the DAs are built from
		// startDA and count.
		new AuthorizesSimulationTask(context, startDA, count).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gcmRegID);
	}

	/**
	 * 회원의 보안 정보를 확인시에 사용
	 * 
	 * @param gcmRegID
	 *            서버로부터 받은 GCM Registration ID
	 */
	public void authorizePush(String gcmRegID) {
		// The reg ID is stored before the task runs, so it persists even if registration fails.
		// The DA is read now and passed as the second task parameter.
		mPreference.setRegId(gcmRegID);
		new AuthorizeTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gcmRegID, mPreference.getDA());
	}
	
	/**
	 * Push 서비스 활성화에 사용
	 * 
	 * @param appID
	 *            서버로부터 받은 application ID
	 * @param agreementId
	 *            사용자의 id
	 */
	public void initPushService(String appID, String agreementId) {
		initPushService(appID, agreementId, null);
	}
	
    /**
     * Push 서비스 활성화에 사용
     * @param appId 서버로부터 받은 application ID
     * @param agreementId 사용자의 id
     * @param authIp 사용자의 인증서버 IP
     */
    public void initPushService(String appId, String agreementId, String authIp){
        // Monitoring is stopped before the settings are replaced. This method only stores values
        // and does not start the service again.
        ServiceMonitor.stopMonitoring(mContext);
        
    	mPreference.setAppID(appId);
    	mPreference.setDA(agreementId);    	
    	mPreference.setAuthIp(authIp);
    }
	
	/**
	 * Push 정책을 서버로 부터 수신받는다.
	 */
	public void requestPolicy() {
		new PolicyTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

    /**
     * Push 읽음 정보를 전송한다.
     * @param msgID 어플리케이션에서 전달 받은 메세지 ID
     * @return 1-메세지저장처리완료, -1-메세지 ID 없음
     */
    public int requestReadReport(String msgID) {

        // A null or empty ID returns -1 without touching the DB.
        if (TextUtils.isEmpty(msgID)) return -1;

        DBManager.init(mContext);
        long result = DBManager.getInstance().addPushReadReport(msgID);

        // The service is started only when a row was added. 1 is returned either way.
        if (result > 0){
            getInstance(mContext).startService();
        }
        
        return 1;
    }
    
    /**
     * Push 수신 정보를 전송한다.
     * @param intent GCM Intent
     * @return PUSH 수신로그 보낸 메세지 코드(저장 실패시 null)
     */
    public String requestRecvReport(Intent intent) {

        if (intent == null) return null;
        
    	Bundle getData = intent.getExtras();
	
	    if (getData == null) return null;
    	
	    // The code comes from the "ae" extra. A non-String value there throws ClassCastException.
	    String msgCode = (String) getData.get("ae");
	
        if (msgCode == null || "".equals(msgCode)) return null;

        DBManager.init(mContext);
        long result = DBManager.getInstance().addPushRecvReport(msgCode);
        
        if ( result > 0){
            //작성된 패킷이 있을경우 소켓을 Open한다.
            getInstance(mContext).startServiceForGCM();
        } else {
            // Null is returned when nothing was stored, so callers cannot tell a missing code from
            // a failed insert.
            return null;
        }
        
        return msgCode; //메세지 수신 로그 저장 완료
    }
    
	/**
	 * Test모드 사용자의 Push 정책을 서버로부터 수신받는다.
	 */
    public void requestTestModePolicy(){
        new PolicyTestModeTask(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
	
	/**
	 * TargetApi only silences lint. Callers must gate on SDK_INT themselves.
	 */
	@TargetApi(Build.VERSION_CODES.O)
    public void scheduleJob(Context context) {
	    ComponentName serviceComponent = new ComponentName(context, UPushJobService.class);
	    
	    // The job ID is fixed at 0, so scheduling again replaces any pending job with that ID. The
	    // job runs no sooner than 1 s and no later than 20 s, with any network.
	    JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
	    builder.setMinimumLatency(1 * 1000); // wait at least
	    builder.setOverrideDeadline(20 * 1000); // maximum delay
	    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
	    builder.setRequiresDeviceIdle(false);
	    builder.setRequiresCharging(false);
	    
	    JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
	    
	    jobScheduler.schedule(builder.build());
	}
	
	/**
	 * Push 연동 서비스를 활성화 한다.
	 */
	public void startService() {
		// On O and later no service is started directly; a job is scheduled instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    scheduleJob(mContext);
		} else {
	        Intent service = new Intent();
	        service.setClassName(mContext, innerServiceClass);
	        mContext.startService(service);
		}
    }
	
	/**
	 * Push 연동 서비스를 활성화 한다. ( GCM RECV 정보 전송을 위한 전용 )
	 */
	public void startServiceForGCM() {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The job path carries no "GCM" flag. Only the pre-O intent below marks the start as
            // GCM-triggered.
            scheduleJob(mContext);
        } else {	    
    		Intent service = new Intent();
    		service.setClassName(mContext, innerServiceClass);
    		
    		service.putExtra("GCM", true);
    		mContext.startService(service);
	    }
	}

	/**
	 * Push 연동 서비스를 비활성화 한다.
	 */
	public void stopService() {
	    // On O and later nothing is stopped, and the scheduled job is not cancelled.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
    		Intent service = new Intent();
    		service.setClassName(mContext, innerServiceClass);
    		mContext.stopService(service);
	    }
		
	}

	/**
	 * 회원을 등록을 수행한다.
	 */
	public class AuthorizeTask extends AsyncTask<String, Object, Integer> {
		public AuthProtocol mAuthProtocol;
		
		public AuthorizeTask(Context context) {			
			mAuthProtocol = new AuthProtocol(context);		
		}

		@Override
		public Integer doInBackground(String... params) {
			int ret=0;

			// A salt must be obtained first. If it is missing, registration is skipped and 0 is
			// returned.
			String salt = mAuthProtocol.requestSecure();
			if (salt != null) {
				ret = mAuthProtocol.requestRegistration(salt, params[0], params[1]);
			}

			return ret;
		}

		@Override
		public void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			
			// The service starts whatever the registration result was, except in test mode "a".
			if ( !"a".equals(mPreference.getTestMode()))
			{
				startService(); // 서비스를 활성화한다.
			}
		}
	}
	

	/**
	 * 회원을 등록 Simulation을 수행한다.
	 */
	public class AuthorizesSimulationTask extends AsyncTask<String, Object, Integer> {
		public ProgressDialog mDialog;
		public AuthProtocol mAuthProtocol;
		public String mPrefixDA;
		public int mRegistrationCnt;
		
		public AuthorizesSimulationTask(Context context, String prefixDA, int registrationCnt) {			
			mAuthProtocol = new AuthProtocol(context);		
			mDialog = new ProgressDialog(context);
			mPrefixDA = prefixDA;
			mRegistrationCnt = registrationCnt;
		}

		@Override
		public void onPreExecute() {
            super.onPreExecute();
            // The cache is cleared first, so the client list saved after the loop holds only this
            // run's clients.
            CommonCache.getInstance().cacheInit();
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage("로딩중...");
            mDialog.show();
		}
		
		@Override
		public Integer doInBackground(String... params) {
			int ret=0;
			List<String> failDA = new ArrayList<String>();
			
			for(int ix=0;ix<mRegistrationCnt;ix++)
			{
				// The DA is the prefix plus a zero-padded index. Prefix "T" with count 3 gives
				// T000, T001 and T002. Indexes of 1000 and up give four digits.
				String da = mPrefixDA + (String.format("%03d", ix));
				
				String salt = mAuthProtocol.requestSecure(da);
				// ret keeps the last registration result reached. If the last salt request fails,
				// ret still holds the previous client's result.
				if (salt == null || (ret = mAuthProtocol.requestRegistration(salt, params[0], da)) <= 0)
				{
					// 등록에 실패한 DA를 기록한다.
					failDA.add(da);
				}
			}
			
			// The client list is saved even when some DAs failed.
			mPreference.setClientInfo(CommonCache.getInstance().getClientList());

			return ret;
		}

		@Override
		public void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			mDialog.hide();
			// The service starts regardless of the batch result.
			startService(); // 서비스를 활성화한다.
		}
	}

	/**
	 * 정책을 수신한다.
	 */
	public class PolicyTask extends AsyncTask<String, Object, Integer> {
		public AuthProtocol mAuthProtocol;
		
		public PolicyTask(Context context) {			
			mAuthProtocol = new AuthProtocol(context);		
		}

		public Integer fetchPolicy()
		{
			int ret = 0;
			String salt = mAuthProtocol.requestSecure();
			if (salt != null) {
				ret = mAuthProtocol.requestPolicy(salt);
			}
			
			return ret;
		}
		
		
		@Override
		public Integer doInBackground(String... params) {
			return fetchPolicy();
		}

		@Override
		public void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			// The service starts regardless of the policy result.
			startService(); // 서비스를 활성화한다.
		}
	}

	/**
	 * 정책을 수신한다.
	 */
	public class PolicyTestModeTask extends AsyncTask<String, Object, Integer> {
		public AuthProtocol mAuthProtocol;
		
		public PolicyTestModeTask(Context context) {			
			mAuthProtocol = new AuthProtocol(context);		
		}

		public Integer fetchPolicy()
		{
			int ret = 0;
			String salt = mAuthProtocol.requestSecure();
			if (salt != null) {
				ret = mAuthProtocol.requestPolicy(salt);
			}
			
			return ret;
		}
		
		
		@Override
		public Integer doInBackground(String... params) {
			return fetchPolicy();
		}

		@Override
		public void onPostExecute(Integer ret) {
			super.onPostExecute(ret);
			// In test mode, checkTestMode decides whether to start the service, re-register, or do
			// nothing.
			mAuthProtocol.checkTestMode();
		}
	}
	
}
