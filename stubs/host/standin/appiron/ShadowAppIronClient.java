package standin.appiron;

import android.content.Context;

import com.eltenor.appiron.android.AppIronClient;
import com.eltenor.appiron.android.HttpClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the natives of AppIronClient, the AppIron SDK's other client (com.eltenor.appiron), whose
 * libraries (KeySharp_Android_Core, AppIron-jni_v2.12.6) can't be had: a Robolectric shadow that inspects
 * as ShadowAppIron.authApp does, at the HttpClient's URL with its timeouts (milliseconds) and trust managers,
 * and answers its result code, session id and token.
 */
@Implements(AppIronClient.class)
public class ShadowAppIronClient {

	private final ShadowAppIron inspector = new ShadowAppIron();

	@Implementation
	protected String IiiiiIIiiI(Context context, String pkgName, String verInfo, HttpClient client) {
		return inspector.inspect(context, client.mServerUrl, pkgName, verInfo, client.mConnectTimeout, client.mReadTimeout,
				client.mTrustManagers);
	}

	@Implementation
	protected String iiIIiiIIIi() {
		return inspector.getSessionId();
	}

	@Implementation
	protected String IiiiIiiIII() {
		return inspector.getToken();
	}
}
