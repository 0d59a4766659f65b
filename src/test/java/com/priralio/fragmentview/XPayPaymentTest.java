package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lormerex.issacweb.NpkiTestCertificate;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.widget.CommonBtnBottom;
import com.priralio.xpay.fragmentview.FMBankSecurityCard;
import com.priralio.xpay.fragmentview.FMXPayOldPay;
import com.priralio.xpay.fragmentview.FMXPayReqReview;
import com.priralio.xpay.utils.XPayBankInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.payment.PaymentServerStandIn;
import standin.start.KeypadUser;
import standin.start.WalletRun;

/** An XPay account transfer from the shop's deep link, against the gateway stand-in, as far as the bank encryption goes. */
@RunWith(RobolectricTestRunner.class)
public class XPayPaymentTest {

	private static final String LINK = "lguthepay-xpay://xpay?cst_platform=service&PAYNOW_ABLE_YN=Y&paykey=";

	private FragmentManager fm;

	@Test
	public void aTransferFromTheShopsLinkPassesTheBanksSecurityCardAndTheCertificateAndEndsAtTheEncryption() throws Exception {
		NpkiTestCertificate.place("cn=Hong Gildong,ou=personal,o=yessign,c=kr", "npkipass1");
		String payKey = PaymentServerStandIn.shared().addXPayKey("Stand-in Shop", "Coffee", 350000, "06", "88");
		fm = WalletRun.open(LINK + payKey).getSupportFragmentManager();

		FMXPayReqReview select = (FMXPayReqReview) screen("xpay_pay_select_view");
		WalletRun.waitFor(() -> select.XPayAbleBankData != null, 10000);
		assertTrue(Screens.texts(select.getView()).containsAll(List.of("Coffee", "350,000Won")));
		List<String> banks = new ArrayList<String>();
		for (XPayBankInfo bank : select.XPayAbleBankData) banks.add(bank.getBankName());
		assertEquals(List.of("국민은행", "신한은행"), banks);
		select.tvPayBank.performClick();
		WalletRun.run(200);
		ListView list = Screens.dialog(fm, "dialog").getDialog().findViewById(R.id.PL_listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		select.btnXpay.performClick();

		FMXPayOldPay pay = (FMXPayOldPay) screen("xpay_old_pay_view");
		assertEquals("국민은행", pay.tvBankName.getText().toString());
		KeypadUser.type(pay.mRaonKeypad, FMXPayOldPay.KEYPAD_BANK_NUM, "12345678901234");
		KeypadUser.type(pay.mRaonKeypad, FMXPayOldPay.KEYPAD_BANK_PW, "1234");
		pay.etOldPayOwnerName.setText("홍길동");
		pay.etOldPaySSNFirst.setText("900101");
		KeypadUser.type(pay.mRaonKeypad, FMXPayOldPay.KEYPAD_BANK_SSN_LAST, "1234567");
		press(pay.btnNext);

		FMBankSecurityCard card = (FMBankSecurityCard) screen("xpay_security_card");
		WalletRun.run(300);
		String cells = card.randNum1.getText() + "" + card.randNum2.getText();
		assertTrue(cells, cells.matches("\\d{4}") && cells.equals(card.secRand));
		KeypadUser.type(card.keypad, 0, "12");
		KeypadUser.type(card.keypad, 1, "34");
		press(card.nextButton);

		// 300,000 won or more: the certificate, signed with its password, goes back to the transfer, which pays again
		ListView certs = screen("xpay_mall_atuh_cert").getView().findViewById(R.id.cert_list);
		certs.performItemClick(certs.getChildAt(0), 0, 0);
		FMPaymentCertiAuth auth = (FMPaymentCertiAuth) screen("payment_certi_auth");
		auth.edSSnFirst.setText("900101");
		KeypadUser.type(auth.keypad, 0, "1234568");
		KeypadUser.type(auth.keypad, 1, "npkipass1");
		press(auth.btnCommon);
		WalletRun.waitFor(() -> ((MainActivity) MainActivity.mContext).getTopFragment(fm) == pay, 10000);
		assertSame(auth.keypad.getSecuData(1), pay.mCertiPin);
		press(pay.btnNext);

		WalletRun.waitFor(() -> Screens.dialogTexts(fm, "Immortal_dialog").contains("계좌 정보를 읽을 수 없습니다."), 10000);
	}

	@Test
	public void aPayKeyTheGatewayNeverIssuedIsRefused() throws Exception {
		WalletRun.startToMain(); // the link is tapped while the wallet runs
		fm = WalletRun.open(LINK + "PK0").getSupportFragmentManager();

		screen("xpay_pay_select_view");
		WalletRun.waitFor(() -> Screens.dialogTexts(fm, "Immortal_dialog").contains(MainActivity.mContext.getString(R.string.credittransfer_errnotdata)), 10000);
	}

	private Fragment screen(String tag) throws InterruptedException {
		WalletRun.waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible(), 10000);
		return fm.findFragmentByTag(tag);
	}

	private static void press(CommonBtnBottom button) throws InterruptedException {
		assertTrue(button.isEnabled());
		button.leftLayout.performClick();
		WalletRun.run(100);
	}
}
