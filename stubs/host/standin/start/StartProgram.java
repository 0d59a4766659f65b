package standin.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.payment.PaymentServerStandIn;
import standin.push.PushServerStandIn;

/**
 * The start command (README "Start the program"): runs the wallet in its host, Robolectric, from its launcher
 * SecurityCheckActivity (its native device check through the alib stand-in) to MainActivity and its intro,
 * with the payment-server and push-server stand-ins answering, and prints the screen the intro hands over to.
 * It plays the system's and the user's part: it opens the activity the launcher starts, taps "next" on the
 * first-run permission screen, allows the permissions the app asks for, and runs the anti-virus scan that
 * MainActivity starts for its result, handing MainActivity the result the scan set.
 * With -Dpaynow.link it then opens that deep link as a tapped link is opened (LaunchRouterActivity, then MainActivity
 * and its intro) and prints the screen it leads to; -Dpaynow.xpay=product,amount[,bank code…] first has the XPay
 * gateway stand-in issue a pay key for that shop's order, which {paykey} in the link stands for.
 * Not a test: surefire runs it only when asked by name (-Dtest=StartProgram).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() throws Exception {
		PaymentServerStandIn server = PaymentServerStandIn.shared();
		System.out.println("payment server stand-in: " + server.url());
		PushServerStandIn push = new PushServerStandIn(RuntimeEnvironment.getApplication());
		push.start();
		System.setProperty("paynow.push", push.authIp());
		System.out.println("push server stand-in: " + push.authIp());

		MainActivity main = WalletRun.launch();
		System.out.println("SecurityCheckActivity started: " + (main != null ? MainActivity.class.getName() : "nothing"));
		if (main == null) {
			return;
		}
		print(main, "MainActivity");

		Activity scan = WalletRun.runScan(main);
		System.out.println("MainActivity started for result: " + scan.getClass().getName() + ", which set "
				+ Shadows.shadowOf(scan).getResultCode() + "; isVaccinePass: " + MainActivity.isVaccinePass);

		FragmentManager fm = main.getSupportFragmentManager();
		for (int i = 0; i < 300 && !main.isFinishing() && fm.findFragmentByTag("intro") != null; i++) {
			WalletRun.run(100);
			View nextButton = main.findViewById(R.id.btn_permission_next);
			if (nextButton != null && nextButton.isShown()) {
				print(main, "first run");
				nextButton.performClick();
				WalletRun.run(100);
				System.out.println("allowed: " + Arrays.toString(WalletRun.allowRequestedPermissions(main)));
			}
		}
		WalletRun.run(1000);
		print(main, "after the intro");

		String link = System.getProperty("paynow.link");
		String order = System.getProperty("paynow.xpay");
		if (link != null) {
			if (order != null) {
				String[] o = order.split(",");
				String payKey = server.addXPayKey("Stand-in Shop", o[0], Integer.parseInt(o[1].trim()), Arrays.copyOfRange(o, 2, o.length));
				System.out.println("the shop's order " + order + " has the gateway's pay key " + payKey);
				link = link.replace("{paykey}", payKey);
			}
			System.out.println("opening " + link);
			main = WalletRun.open(link);
			WalletRun.run(2000);
			print(main, "after the link");
		}
	}

	/** the screens on top and the texts they show */
	static void print(MainActivity main, String when) {
		StringBuilder sb = new StringBuilder("== ").append(when).append(main.isFinishing() ? " (finishing)" : "").append('\n');
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getTag() != null && !f.getTag().startsWith("android:switcher")) {
				shown.add(f);
			}
		}
		sb.append("screens: ");
		for (Fragment f : shown) {
			sb.append(f.getTag()).append(" (").append(f.getClass().getSimpleName()).append(") ");
		}
		sb.append('\n');
		if (!shown.isEmpty()) {
			List<String> texts = new ArrayList<String>();
			texts(shown.get(shown.size() - 1).getView(), texts);
			sb.append("top screen shows: ").append(texts);
		}
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
				List<String> texts = new ArrayList<String>();
				texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), texts);
				sb.append("\ndialog shows: ").append(texts);
			}
		}
		System.out.println(sb);
	}

	static void texts(View view, List<String> out) {
		if (view == null || !view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim().replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
