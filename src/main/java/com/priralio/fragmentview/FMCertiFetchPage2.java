/*
 * Fetches a certificate from a server and saves it into the device's certificate store. The screen
 * shows a random reference number split over four fields. When the bottom button is pressed, a
 * background task encrypts a session with the server's public key and posts it. It then cuts a PFX
 * string out of the HTML reply, unpacks it with a hash of the reference number and saves the
 * certificate and key. A first task started in onCreate prefetches the public key, and the tasks
 * share fetchMode, pub_key, certNum and pfx as instance fields. On success a popup uses
 * FMCertiFetchMain.before_tag to pick the next screen and finds the new certificate by the serial
 * recorded at save time.
 */
package com.priralio.fragmentview;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.priralio.constructures.PopData;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.paynow.SlideMenu;
import com.priralio.utils.CommonUtil;
import com.priralio.utils.Constants;
import com.priralio.utils.OneShotClickListener;
import com.priralio.utils.PopupDialog;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.xpay.fragmentview.FMMallSecuritySelect;
import com.priralio.xpay.fragmentview.FMXPayCertiList;
import com.lormerex.issacweb.BGNpkiMod;
import com.lormerex.issacweb.CertData;
import com.lormerex.issacweb.Util;
import com.lormerex.issacweb.cert.Authenticate;
import com.lormerex.issacweb.cert.Certificate;
import com.lormerex.issacweb.key.PrivateKey;
import com.lormerex.issacweb.util.Sutool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class FMCertiFetchPage2 extends BaseFragment{
	
	public CertificateProcess data;
	public BGNpkiMod npki; // 공인인증 Native 객체
	public List<CertData> certDataList; // 인증서 목록
	public CertData selectedCert; 	// 선택한 인증서 정보
	
	/**
	 * Set from the saved certificate in onPostExecute and compared against each stored serial in
	 * getCertDataPos. It stays empty until a save has run.
	 */
	public String selectedCertSerial = "";
	
	/* 인증서 로딩 */
	public Sutool tools;
	public String certNum = "";		// 인증서 비밀번호 암호화를 위한 난수 변수
	public String id = "";				// ID
    public String pfx = "";
    /**
     * Holds the text found between <body> and </body> of the key page. The certificate branch
     * fetches it again only while it is empty, so a key from the onCreate prefetch is reused.
     */
    public String pub_key;			// KEA공개키
    
    // 인증서 발급 요청
    public URL pubKeyUrl = null;
    public HttpURLConnection connection = null;
    public String currentLine = null;
    public StringBuilder responseBuffer = null;
    /**
     * Read by fetchInBackground when the task runs, not when it is created, so it must be set
     * before execute(). The network-error retry creates a task without changing it, so the retry
     * repeats whichever mode failed.
     */
    public int fetchMode;
    /**
     * These are instance fields holding 1 and 2, compared against fetchMode. They are not the
     * result codes, although the values overlap.
     */
    public int CERTIFICATE_PUBKEY = 1;
    public int CERTIFICATE_CERTI  = 2;
    public EditText editNum1;
	public EditText editNum2;
	public EditText editNum3;
	public EditText editNum4;
	
    public HttpClient httpclient = null;
    public HttpResponse response = null;
		
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/* 공개키 요청 */
		fetchMode = CERTIFICATE_PUBKEY;
				
		/* 공인인증서 정보 조회*/
		npki = new BGNpkiMod();
		certDataList = new ArrayList<CertData>();
		certDataList = Utils.getUseAbleCertifyList(npki, certDataList);
		
		/* KEA공개키 요청 Thread 처리 */
		data = new CertificateProcess();
		// Prefetches the public key while the screen is still being built. On success this mode
		// returns 1, and onPostExecute does nothing with that value beyond dismissing the progress
		// dialog.
		data.execute();
		
		// Must exist before onCreateView runs, because onCreateView calls tools.genNumber. The
		// prefetch task never touches tools.
		tools = new Sutool();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_certifetch_page02, container, false);
		
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the root view, so taps do not reach views
				// lying underneath in the same container.
				return true;
			}
		});
		editNum1 = (EditText) view.findViewById(R.id.edit_fetch_num1);
		editNum2 = (EditText) view.findViewById(R.id.edit_fetch_num2);
		editNum3 = (EditText) view.findViewById(R.id.edit_fetch_num3);
		editNum4 = (EditText) view.findViewById(R.id.edit_fetch_num4);
		
		// 랜덤 PIN 생성
        certNum = tools.genNumber(8).toUpperCase();
        editNum1.setText(certNum.substring(0, 4));
        editNum2.setText(certNum.substring(4, 8));
        editNum3.setText(certNum.substring(8, 12));
        editNum4.setText(certNum.substring(12, 16));
        
        // 하단 버튼
        CommonBtnBottom layout_btn = (CommonBtnBottom) view.findViewById(R.id.common_btn);
        layout_btn.setButtonStyle( CommonBtnBottom.CommonBtnImageType.CBI_CERTIFICATES ,MainActivity.mContext.getString(R.string.certificate_import_short),true,new OneShotClickListener() {

			@Override
			public void onClicked(View view) {
				// Starts the certificate request. Keys already on screen stay as they are, and
				// certNum is not regenerated.
				FetchCertificate();
			}
        });

		
		return view;
	}
	
	public void FetchCertificate(){
		/* KEA 암호화 + 인증서 발급 요청 */
		fetchMode = CERTIFICATE_CERTI;
		data = new CertificateProcess();			
		data.execute();
	}
	
	/** KEA 공개키 요청 Thread 처리 */
	public class CertificateProcess extends AsyncTask<String, Void, Long> {
		public PopupDialog progressDialog;
		
		@Override
		public void onPreExecute() {
			try {
	    		/* 로딩 창 표시 */
				progressDialog = new PopupDialog(PopupDialog.DialogType.PROGRESS, null);
				// Any exception here is swallowed and progressDialog can stay null, which
				// onPostExecute checks before dismissing it.
				progressDialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public Long doInBackground(String... params) {
			return fetchInBackground();
		}

		public Long fetchInBackground() {
			Long result = 0L;
    		if(fetchMode == CERTIFICATE_PUBKEY) {
    			// 공개키 요청
    			try {
        			pubKeyUrl = new URL(Constants.PENTA_PUB_KEY);
        			
        			connection 	= (HttpURLConnection) pubKeyUrl.openConnection();
        			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        			
        			/* HTML 파싱하여 데이타만 자벼옴 */
        			responseBuffer = new StringBuilder();
        			// readLine drops line breaks, so a multi-line page is joined into one string
        			// before the body is cut out.
        			while ((currentLine = br.readLine()) != null) {
        				responseBuffer = responseBuffer.append(currentLine);
        			}
        			connection.disconnect();
        			
        			pub_key = responseBuffer.toString();
        			// Worked example: for "<html><body>KEY</body></html>", indexOf("<body>") is 6,
        			// plus 6 gives 12, and indexOf("</body>") is 15, so pub_key becomes "KEY". If
        			// "</body>" is missing, substring gets -1 and throws, and the catch turns that
        			// into 3.
        			pub_key = pub_key.substring(pub_key.indexOf("<body>")+6,pub_key.indexOf("</body>")); // KEA공개키
        			
        			if(Utils.isEmpty(pub_key)) {
        				result = 3L;
        			} else {
        				result = 1L;
        			}
        		} catch (Exception e) {
        			result = 3L;
        			e.printStackTrace();
        		}
    		} else if(fetchMode == CERTIFICATE_CERTI) {
    			if(Utils.isEmpty(pub_key)) {
    				// 공개키 요청
        			try {
            			pubKeyUrl = new URL(Constants.PENTA_PUB_KEY);
            			
            			connection 	= (HttpURLConnection) pubKeyUrl.openConnection();
	        			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	        			
	        			/* HTML 파싱하여 데이타만 자벼옴 */
	        			responseBuffer = new StringBuilder();
	        			while ((currentLine = br.readLine()) != null) {
	        				responseBuffer = responseBuffer.append(currentLine);
	        			}
	        			connection.disconnect();
	        			
	        			pub_key = responseBuffer.toString();
	        			pub_key = pub_key.substring(pub_key.indexOf("<body>")+6,pub_key.indexOf("</body>")); // KEA공개키
	        			
	        			if(Utils.isEmpty(pub_key)) {
	        				// Returning early still delivers 3 to onPostExecute, which shows the
	        				// network-error popup.
	        				return 3L; // ERROR
	        			}
        			} catch (Exception e) {
        				e.printStackTrace();
        				return 3L;
        			}
    			}
    			// 키 암호화
    			String enData2 = tools.encryptSession(id, certNum, "테스트", pub_key.getBytes());
    			List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair> ();
    			nameValuePairs.add (new BasicNameValuePair ("issacweb_data", enData2));
    			
    			// 키세션 암호화 값
    			if(enData2 != null){
	    			BufferedReader in = null;
	    			
	    			/* 키 세션 암호화 데이터 이용해서 인증서 생성 요청 */
	    			httpclient = new DefaultHttpClient();
	    			
	    			try { 
	    				HttpPost request = new HttpPost (Constants.PENTA_KEY_ENC);
	    		        request.setEntity (new UrlEncodedFormEntity (nameValuePairs,"UTF-8"));
	    		        response = httpclient.execute (request);
	    		        response.getEntity();
	    		        
	    				in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"iso-8859-1"), 8);
	    				responseBuffer = new StringBuilder();
	    				
	    				String line = null;
	    				String NL = System.getProperty("line.separator");
	    				while((line = in.readLine()) != null){
	    					responseBuffer.append(line+NL);
	    				}
	    				
	    				in.close();
	    				
	    				String resultData = responseBuffer.toString().trim();
	    				// 13 is the length of the marker "pfx" value=" including its quotes. For
	    				// ...name="pfx" value="ABC">, the first cut leaves ABC"> and the second
	    				// cut keeps ABC.
	    				pfx = resultData.substring(resultData.indexOf("\"pfx\" value=\"")+13);
	    				pfx = pfx.substring(0,pfx.indexOf("\""));
	    				
	    			} catch (IOException ex) {
	    				// Either failure sets 3, and pfx keeps whatever value it had before this
	    				// request.
	    				result = 3L;
	    				
	    			} catch (Exception e) {
	    				result = 3L;
	    			} finally {
	    				if (in != null) {
	    					try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
	    				}
	    			}
    			}
    			// Any outcome that is not 3 becomes 2, including a skipped request. The pfx check
    			// in onPostExecute therefore decides success.
    			if(!result.equals(3L)){
    				result = 2L;
    			}
    		}
    		
			return result;
		}
		
		@Override
		public void onPostExecute(Long result) {
			
			if(null != progressDialog){
				progressDialog.dismiss();
			}
			
			if(result == 2L) {
				// An empty pfx or the literal reply "error code" is treated as a failed request:
				// the tools' certificate and key are cleared and the error popup is shown.
				if(!pfx.equals("")&&!pfx.equals("error code")) {
					String strRefnum = certNum;

					byte[] UserPwd = strRefnum.getBytes();

					Certificate UserCert = new Certificate();
					Authenticate iSSacUser = new Authenticate();
					PrivateKey UserKey = new PrivateKey();			
					Util util = new Util();
					
					tools.genCNKfromPFX(pfx);
					
					if (UserPwd != null) {
						
						// The Authenticate object was just created. Any missing private key or
						// certificate is created through the PrivateKey and Certificate objects
						// and handed to it before the PFX is unpacked.
						if (iSSacUser.getPrvKey() == null) {
							
							if (UserKey.getPrvKey() == null) {
								UserKey.prvKeyCreate();
							}
							iSSacUser.setPrvKey(UserKey.getPrvKey());
						}
						if (iSSacUser.getCert() == null) {
							
							if (UserCert.getCert() == null) {
								UserCert.certCreate();
							}
							iSSacUser.setCert(UserCert.getCert());
						}
						
						// The PFX password is the first 8 hex characters, upper-cased, of the hash
						// of certNum. For example, a digest whose hex starts "a1b2c3d4e5" gives
						// "A1B2C3D4".
						byte[] hashhex = util.hashValue(UserPwd);
						String hashValue = Utils.byteArrayToHex(hashhex);
						hashValue = hashValue.substring(0, 8).toUpperCase();

						// Readable forms of the certificate and key are produced only when
						// unpacking returns 0.
						if (iSSacUser.getCnKFromPFX(pfx.getBytes(), hashValue) == 0) {						
							UserCert.getReadableCert();
							UserKey.getReadablePrvKey();
						}										
					} 
					
					/* 인증서 파일 저장 */
					npki = new BGNpkiMod();
					
					// 인증서 일련번호
					selectedCertSerial = UserCert.certGetInfo(5);
					int reason = npki.saveCert_onBuf(UserCert, UserKey);
																			
					// The save result picks the message: 0 opens the success popup, and each
					// listed code shows its own toast string. Every other value falls to the
					// generic message.
					switch (reason) {
					case 0:
						showResultPopup("CERTIFICATE_FETCH_SUCCESS", MainActivity.mContext.getString(R.string.certificate_fetch_success));
						break;						
					case 3000:
						Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.certificate_fetch_error_case3), Toast.LENGTH_SHORT).show();
						break;
					case 3002:
						Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.certificate_fetch_error_case4), Toast.LENGTH_SHORT).show();
						break;
					case 3035:
						Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.certificate_fetch_error_case5), Toast.LENGTH_SHORT).show();
						break;
					case -1:
						Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.certificate_fetch_error_case2), Toast.LENGTH_SHORT).show();
						break;
					default:
						Toast.makeText(MainActivity.mContext, MainActivity.mContext.getString(R.string.certificate_fetch_error_case6), Toast.LENGTH_SHORT).show();
						break;
					}
				// 인증서 발급 에러 처리
				} else {
					tools.setCert("");
					tools.setPrvKey("");
					showResultPopup("CERTIFICATE_FETCH_ERROR_CASE1", MainActivity.mContext.getString(R.string.certificate_fetch_error_case1));
				}
			} else if(result == 3L) {
				/* NETWORK 에러 팝업 */
				PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NETWORK_ERROR);
				// Not cancelable, so the user must choose between retrying and closing the
				// activity.
				dialog.setCancelable(false);

				dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {

					@Override
					public void Positive(DialogInterface v, int btn) {	
						/** KEA 공개키 요청 Thread 재요청 */
						new CertificateProcess().execute();
					}

					@Override
					public void Negative(DialogInterface v, int btn) {	
						MainActivity.mContext.finish();
						
						return;
					}
				});
				dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
				
			}
		}
		
	}
	
	/**
	 * Reloads the usable-certificate list on every call. A pos outside the list, for example 0 on
	 * an empty list, throws IndexOutOfBoundsException.
	 */
	public CertData getCertData(int pos) {
		List<CertData> certList = new ArrayList<CertData>();
		certList = Utils.getUseAbleCertifyList(new BGNpkiMod(), certList);
		CertData data = certList.get(pos);
		return data;
	}
	
	/**
	 * Returns the index of the first stored certificate whose non-empty serial equals
	 * selectedCertSerial. It returns 0 when none matches, which getCertData then treats as the
	 * first entry.
	 */
	public int getCertDataPos() {
		List<CertData> certList = new ArrayList<CertData>();
		certList = Utils.getUseAbleCertifyList(new BGNpkiMod(), certList);
		for(int index = 0; index < certList.size(); index++) {
			String serialNumber = certList.get(index).getCert_serial();
			if(!Utils.isEmpty(serialNumber) && serialNumber.equals(selectedCertSerial)) {
				return index;
			}
		}
		
		return 0;
	}

	/**
	 * Shows a one-button dialog. Only a tag of CERTIFICATE_FETCH_SUCCESS leads to navigation when
	 * Positive is pressed.
	 */
	private void showResultPopup(final String resultTag, final String message) {
		// 팝업 창 정보 설정
		PopData data = new PopData(-1, null, message, MainActivity.mContext.getString(R.string.confirmation), null, null, false);
		PopupDialog dialog = new PopupDialog(PopupDialog.DialogType.NORMAL, data);
		dialog.setOnButtonClickListener(new PopupDialog.onButtonClickListener() {
			
			@Override
			public void Positive(DialogInterface v, int btn) {	
				
				if(resultTag.equals("CERTIFICATE_FETCH_SUCCESS")) { // 발급 성공
					if(!Utils.isEmpty(FMCertiFetchMain.before_tag)) {
						// These three caller tags get the new certificate written into the shared
						// bundle of FMCertiFetchMain. A "certificate_center" tag rebuilds that
						// screen instead. Any other non-empty tag does nothing after the dialog
						// closes.
						if(FMCertiFetchMain.before_tag.equals("payment_add_bank") || "remit_regist_account".equals(FMCertiFetchMain.before_tag) || "xpay_mall_atuh_select".equals(FMCertiFetchMain.before_tag)) {
							List<CertData> certList = new ArrayList<CertData>();
							certList = Utils.getUseAbleCertifyList(npki, certList);
							Bundle mBundle = FMCertiFetchMain.mBundle;
							
							int pos;
							pos = getCertDataPos();
							selectedCert = getCertData(pos);
							
							// 기존에 있는 인증서 정보 삭제
							mBundle.remove("position");
							mBundle.remove("subject");
							mBundle.remove("issuer");
							mBundle.remove("expire_date");
							mBundle.remove("keyPath");
							mBundle.remove("cerPath");
							mBundle.remove("inputSsn");
							
							mBundle.putInt("position",			pos);
							mBundle.putString("subject", 		selectedCert.getSubject_name());
							mBundle.putString("issuer", 		selectedCert.getIssuer_name());
							mBundle.putString("expire_date", 	selectedCert.getExpire_date());
							mBundle.putString("keyPath", 		selectedCert.getKeyPath());
							mBundle.putString("cerPath", 		selectedCert.getCertPath());
							mBundle.putString("inputSsn", 		mBundle.getString("memberSsn"));
							mBundle.putString("ds_dtime", 		selectedCert.getIssue_date());
							
							String type = mBundle.getString("type");
							if(!Utils.isEmpty(type) && "xpay".equals(type)){
								// On the xpay path the stack is popped first, then the two
								// selection fragments found by tag are refreshed so their lists
								// include the new certificate.
								popBackStackWithRetry();
								// 인증서 선택 프레그먼트를 (뒤로가기로)갔을때 리스트 셋팅을 해야한다.
								FMMallSecuritySelect select = (FMMallSecuritySelect) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_mall_atuh_select");
								if(null != select)
									select.setRefreshList();
								FMXPayCertiList list = (FMXPayCertiList) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("xpay_mall_atuh_cert");
								if(null != list){
									list.setRefreshList();
								}
								mBundle.putString("type", "xpay");
							}
							// Opens "payment_certi_add_auth" over the content view with the
							// updated bundle, on both the xpay path and the other path.
							AddFragment(MainActivity.mContext, android.R.id.content, true, "payment_certi_add_auth", mBundle, false);
						} else {
							if(FMCertiFetchMain.before_tag.equals("certificate_center")) { // 설정 -> 내 인증서 관리
								// All fragments are cleared before the certificate-center screen
								// and its "payment_certi" child are added again.
								SlideMenu.removeAllFragment();
								
								/* 내 인증서 */
								AddFragment(MainActivity.mContext, R.id.main_container, true, "certificate_center", null, true);
								
								String strFragmentTag = "payment_certi";
								Bundle mBundle = new Bundle();
								mBundle.putString("type", "certificate_center");
								
								AddFragment(MainActivity.mContext, android.R.id.content, true, strFragmentTag, mBundle, true);
							}
						}
					} else {
						// With no caller tag, every visible certificate-select fragment is
						// refreshed and its empty state rechecked, and then this screen is popped.
						FMCertifySelect select = (FMCertifySelect) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_certi_select");
						if(select != null && select.isVisible()) {
							select.setRefreshList();
							select.chkEmptyCertify();
						}
						FMCertifySelect select1 = (FMCertifySelect) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("pay_certi_select_add_certi");
						if(select1 != null && select1.isVisible()) {
							select1.setRefreshList();
							select1.chkEmptyCertify();
						}
						popBackStackWithRetry();
					}
					
				} else if(resultTag.equals("CERTIFICATE_FETCH_ERROR_CASE1")) { // 발급 에러
					
				}
			}
			
			@Override
			public void Negative(DialogInterface v, int btn) {
				
			}
		});
		dialog.show(MainActivity.mContext.getSupportFragmentManager(), "dialog");
	}
	
	public void onStart(){
		
		// Each time this fragment starts, it asks the parent fragment tagged "certificate_main",
		// if present, to select tab 2.
		FMCertiFetchMain fragment = (FMCertiFetchMain) MainActivity.mContext.getSupportFragmentManager().findFragmentByTag("certificate_main");  
		if (fragment != null ) { 
			fragment.selectTab(2);
        } 
		super.onStart();
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
	
}
