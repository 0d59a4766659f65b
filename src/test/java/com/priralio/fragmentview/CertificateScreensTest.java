package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lormerex.issacweb.NpkiTestCertificate;
import com.lormerex.issacweb.key.PrivateKey;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.network.PaymentApi;
import com.priralio.utils.Prefs;
import com.priralio.utils.Utils;
import com.priralio.widget.CommonBtnBottom;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import standin.iwandroid.RelayStandIn;
import standin.payment.PaymentServerStandIn;
import standin.start.KeypadUser;
import standin.start.WalletRun;

/** The certificate screens, reached as the user reaches them, over a certificate placed in the NPKI folder. */
@RunWith(RobolectricTestRunner.class)
public class CertificateScreensTest {
	private static final String SUBJECT = "cn=Hong Gildong,ou=personal,o=yessign,c=kr";
	private static final String PASSWORD = "npkipass1";

	private MainActivity main;
	private FragmentManager fm;
	private File userDir;

	@Before
	public void startWallet() throws Exception {
		MainActivity.isVaccinePass = false;
		userDir = NpkiTestCertificate.place(SUBJECT, PASSWORD);
		main = WalletRun.startToMain();
		fm = main.getSupportFragmentManager();
		Prefs.putString(main, "MEMBER_NUM", "M1000");
	}

	private <T> T screen(String tag) {
		assertNotNull(tag, fm.findFragmentByTag(tag));
		return (T) fm.findFragmentByTag(tag);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void press(CommonBtnBottom button) {
		assertTrue(button.leftLayout.isEnabled());
		button.leftLayout.performClick();
	}

	/** the message of the popup on top, after pressing its confirm/positive button */
	private String answerPopup() throws Exception {
		DialogFragment popup = screen("dialog");
		String message = text(popup.getDialog().getWindow().getDecorView(), R.id.PN_content_text);
		popup.getDialog().findViewById(R.id.PN_btn_positive).performClick();
		WalletRun.run(300);
		return message;
	}

	/** side menu: certificate centre, then its certificate management */
	private ListView openCertificateList() throws Exception {
		main.findViewById(R.id.btnPublicCertifiyCenter).performClick();
		WalletRun.run(300);
		((BaseFragment) screen("certificate_center")).getView().findViewById(R.id.btnCertificateManagement).performClick();
		WalletRun.run(300);
		return (ListView) ((BaseFragment) screen("payment_certi")).getView().findViewById(R.id.cert_list);
	}

	private int readKey(String password) {
		PrivateKey key = new PrivateKey();
		key.prvKeyCreate();
		return key.readPrvkeyFile(new File(userDir, "signPri.key").getPath(), password);
	}

	private FMCertificatePasswordChange openPasswordChange() throws Exception {
		openCertificateList().getChildAt(0).findViewById(R.id.btnPasswordChange).performClick();
		WalletRun.run(300);
		return screen("certificate_password_change");
	}

	private void changePassword(FMCertificatePasswordChange screen, String current, String next, String confirm) throws Exception {
		KeypadUser.type(screen.keypad, 0, current);
		KeypadUser.type(screen.keypad, 1, next);
		KeypadUser.type(screen.keypad, 2, confirm);
		press(screen.mSubmitBtn);
		WalletRun.run(300);
	}

	/** a payment asks for a certificate (authType 2) as FMPayReqProc does; the user picks the one listed */
	private FMPaymentCertiAuth pickCertificateForPayment() throws Exception {
		Bundle args = new Bundle();
		args.putString("type", "payment_process");
		BaseFragment.AddFragment(main, android.R.id.content, true, "payment_certi", args);
		WalletRun.run(300);
		ListView list = (ListView) ((BaseFragment) screen("payment_certi")).getView().findViewById(R.id.cert_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		WalletRun.run(300);
		return screen("payment_certi_auth");
	}

	/** resident number and certificate password, then "next"; until the screen closes or says why not */
	private void signWith(FMPaymentCertiAuth auth, String password) throws Exception {
		auth.edSSnFirst.setText("900101");
		KeypadUser.type(auth.keypad, 0, "1234568");
		KeypadUser.type(auth.keypad, 1, password);
		int toasts = ShadowToast.shownToastCount();
		press(auth.btnCommon);
		for (int i = 0; i < 100 && auth.isAdded() && ShadowToast.shownToastCount() == toasts; i++) {
			WalletRun.run(100);
		}
		WalletRun.run(300);
	}

	/** only certificates that haven't expired are offered */
	@Test
	public void theCentreListsTheCertificatesThatHaveNotExpiredWithTheirDetail() throws Exception {
		NpkiTestCertificate.place("cn=Kim Cheolsu,ou=personal,o=yessign,c=kr", PASSWORD, new Date(System.currentTimeMillis() - 86400000L));
		ListView list = openCertificateList();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Hong Gildong", text(list.getChildAt(0), R.id.tvSubject));
		list.performItemClick(list.getChildAt(0), 0, 0);
		WalletRun.run(300);

		View detail = ((BaseFragment) screen("certificate_detail")).getView();
		assertEquals("Hong Gildong", text(detail, R.id.tvSubject));
		assertEquals("2030-01-31 23:59:59", text(detail, R.id.tvValidDate));
		assertTrue(text(detail, R.id.tvSerialNumber).endsWith(" 20240101"));
		assertTrue(text(detail, R.id.tvSubject02).endsWith(" " + SUBJECT));
	}

	@Test
	public void passwordChangeTakesTheCurrentPasswordAndAConfirmedNewOneAndReEncryptsTheKey() throws Exception {
		FMCertificatePasswordChange screen = openPasswordChange();
		changePassword(screen, "wrongpass1", "newpass22", "newpass22");
		assertEquals(main.getString(R.string.certificate_current_password_no_match), answerPopup());
		changePassword(screen, PASSWORD, "newpass22", "newpass33");
		assertEquals(main.getString(R.string.certificate_new_password_no_match), answerPopup());
		assertEquals(0, readKey(PASSWORD));

		changePassword(screen, PASSWORD, "newpass22", "newpass22");
		assertEquals(main.getString(R.string.certificate_password_change_success), ShadowToast.getTextOfLatestToast());
		assertNull(fm.findFragmentByTag("certificate_password_change"));
		assertEquals(0, readKey("newpass22"));
		assertNotEquals(0, readKey(PASSWORD));
	}

	@Test
	public void deleteRemovesItFromTheListAndTheFolder() throws Exception {
		ListView list = openCertificateList();
		list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		WalletRun.run(300);
		assertEquals(main.getString(R.string.certificate_delete_YN), answerPopup());

		ListView refreshed = (ListView) ((BaseFragment) screen("payment_certi")).getView().findViewById(R.id.cert_list);
		assertEquals(0, refreshed.getAdapter().getCount());
		assertFalse(userDir.exists());
		assertEquals(main.getString(R.string.no_certi_list), answerPopup());
	}

	/** the import button of "import from a PC", until the relay has answered */
	private void pressImport(FMCertiFetchPage2 page) throws Exception {
		press((CommonBtnBottom) page.getView().findViewById(R.id.common_btn));
		for (int i = 0; i < 100 && page.data.getStatus() != AsyncTask.Status.FINISHED; i++) {
			WalletRun.run(100);
		}
		WalletRun.run(300);
	}

	/**
	 * Import from a PC: the PC program leaves the certificate at the relay in a PFX under the code the screen shows,
	 * its password the first 8 hex digits of the code's SHA-1, from which the screen opens it; the imported certificate
	 * signs a payment with its password only.
	 */
	@Test
	public void aCertificateLeftAtTheRelayUnderTheCodeShownIsImportedAndSignsAPayment() throws Exception {
		byte[] cert = Files.readAllBytes(new File(userDir, "signCert.der").toPath());
		byte[] key = Files.readAllBytes(new File(userDir, "signPri.key").toPath());
		for (File file : userDir.listFiles()) {
			file.delete();
		}
		userDir.delete();
		main.findViewById(R.id.btnPublicCertifiyCenter).performClick();
		WalletRun.run(300);
		((BaseFragment) screen("certificate_center")).getView().findViewById(R.id.btnCertificateImport).performClick();
		WalletRun.run(300);
		press((CommonBtnBottom) ((BaseFragment) screen("certificate_page1")).getView().findViewById(R.id.common_btn));
		WalletRun.run(1000);
		FMCertiFetchPage2 page = screen("certificate_page2");
		String code = text(page.getView(), R.id.edit_fetch_num1) + text(page.getView(), R.id.edit_fetch_num2)
				+ text(page.getView(), R.id.edit_fetch_num3) + text(page.getView(), R.id.edit_fetch_num4);
		String pfxPassword = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("SHA-1").digest(code.getBytes())).substring(0, 8);

		pressImport(page);
		assertEquals(main.getString(R.string.certificate_fetch_error_case1), answerPopup());
		RelayStandIn.shared().leave(code, cert, key, "0BADC0DE");
		pressImport(page);
		assertEquals(main.getString(R.string.certificate_fetch_error_case3), ShadowToast.getTextOfLatestToast());
		assertFalse(userDir.exists());

		RelayStandIn.shared().leave(code, cert, key, pfxPassword);
		pressImport(page);
		assertEquals(main.getString(R.string.certificate_fetch_success), answerPopup());
		View centreList = ((BaseFragment) screen("payment_certi")).getView();
		ListView list = (ListView) centreList.findViewById(R.id.cert_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Hong Gildong", text(list.getChildAt(0), R.id.tvSubject));
		centreList.findViewById(R.id.btnTitleLeft).performClick();
		WalletRun.run(300);
		FMPaymentCertiAuth auth = pickCertificateForPayment();
		signWith(auth, "wrongpass1");
		assertEquals(main.getString(R.string.error_check_payment_certi_pwd), ShadowToast.getTextOfLatestToast());
		assertNull(auth.certiRespMsg);
		assertTrue(auth.isAdded());

		// the certificate's answer to the challenge, which the server checks before the payment goes on
		signWith(auth, PASSWORD);
		assertFalse(auth.isAdded());
		CMSSignedData signed = new CMSSignedData(Base64.getMimeDecoder().decode(auth.certiRespMsg));
		assertEquals(auth.challenge, new String((byte[]) signed.getSignedContent().getContent(), StandardCharsets.UTF_8));
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder signerCert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
		assertTrue(Arrays.equals(cert, signerCert.getEncoded()));
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signerCert)));
		assertNotNull(auth.vidRnd);
	}

	/**
	 * a payment of 300,000 won or more asks for the certificate after the login, and is approved with its answer; the
	 * session goes on, so closing the receipt offers the request still waiting
	 */
	@Test
	public void aPaymentOf300000WonOrMoreIsApprovedWithTheCertificate() throws Exception {
		String memberNo = Member.join(main, "135790", "1");
		PaymentApi.requestPayregiCredit(main, memberNo, "N", "0011", "Card 1", "4111111111111111", "", "", "", "", "", "[]", "", "", "", "", "",
				"Y", "411111", "", "", null);
		PaymentServerStandIn.shared().addPayRequest(memberNo, "01012345678", "Radio", 20000);
		Bundle args = new Bundle();
		args.putString("trdNo", PaymentServerStandIn.shared().addPayRequest(memberNo, "01012345678", "TV", 350000, "스탠드인 편의점"));
		BaseFragment.AddFragment(main, android.R.id.content, true, "pay_payment_change", args);
		WalletRun.run(1500);
		PagedDragDropGrid grid = (PagedDragDropGrid) ((FMPayReqMethodChange) screen("pay_payment_change")).relGridLayout.getChildAt(0);
		((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
		WalletRun.waitFor(() -> fm.findFragmentByTag("payment_process") != null, 10000);
		WalletRun.run(500);
		((FMPayReqProc) screen("payment_process")).btnPay.performClick();
		WalletRun.waitFor(() -> fm.findFragmentByTag("1") instanceof FMGuardLoginPassword, 10000);
		assertNull(fm.findFragmentByTag("payment_certi"));
		KeypadUser.type(((FMGuardLoginPassword) screen("1")).keypad, 0, "135790");
		WalletRun.waitFor(() -> fm.findFragmentByTag("payment_certi") != null, 10000);
		WalletRun.run(500);
		ListView list = (ListView) ((BaseFragment) screen("payment_certi")).getView().findViewById(R.id.cert_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		WalletRun.run(300);
		signWith(screen("payment_certi_auth"), PASSWORD);
		WalletRun.waitFor(() -> fm.findFragmentByTag("history_detail") != null, 10000);
		WalletRun.run(300);
		assertEquals("TV", text(((BaseFragment) screen("history_detail")).getView(), R.id.history_tv_goods_name));
		((BaseFragment) screen("history_detail")).getView().findViewById(R.id.btnTitleRight).performClick();
		WalletRun.waitFor(() -> fm.findFragmentByTag("Immortal_dialog") != null, 10000);
		WalletRun.run(300);
		DialogFragment more = screen("Immortal_dialog");
		assertEquals(main.getString(R.string.more_payreq_contiue), text(more.getDialog().getWindow().getDecorView(), R.id.PN_content_text));
	}

	/** an account at a bank that asks for the certificate (registCertiType 2) is registered with its answer */
	@Test
	public void aBankAccountIsRegisteredWithTheCertificate() throws Exception {
		String memberNo = Member.join(main, "135790", "1");
		Bundle args = new Bundle();
		args.putString("paymentCorpCode", "0004");
		args.putString("paymentCorpName", "국민은행");
		args.putString("paymentCorpType", "02");
		BaseFragment.AddFragment(main, android.R.id.content, true, "payment_add_bank", args);
		WalletRun.waitFor(() -> fm.findFragmentByTag("payment_add_bank") != null && ((FMPaymentAddBank) fm.findFragmentByTag("payment_add_bank")).clauseCheckBoxes != null
				&& ((FMPaymentAddBank) fm.findFragmentByTag("payment_add_bank")).raonKeypad != null, 10000);
		FMPaymentAddBank bank = screen("payment_add_bank");
		KeypadUser.type(bank.raonKeypad, 0, "110123456789");
		KeypadUser.type(bank.raonKeypad, 1, "1234");
		for (CheckBox agree : bank.clauseCheckBoxes) {
			agree.performClick();
		}
		press((CommonBtnBottom) bank.getView().findViewById(R.id.common_btn));
		WalletRun.run(300);

		signWith(screen("payment_certi_auth"), PASSWORD);

		assertNull(fm.findFragmentByTag("payment_certi_auth"));
		List<Map<String, Object>> methods = (List<Map<String, Object>>) PaymentApi.getPaymngList(main, memberNo, null).get("payMethodList");
		assertEquals("0004", Utils.getString(methods.get(0), "paymentCorpCode"));
		assertEquals("110123456789", Utils.getString(methods.get(0), "cardNo"));
	}
}
