package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.Utils;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.payment.PaymentServerStandIn;
import standin.start.WalletRun;

/** The payment-method grid of a pay request (FMPayReqMethodChange, "pay_payment_change"). */
@RunWith(RobolectricTestRunner.class)
public class PayMethodGridTest {

	@Before
	public void newProcess() {
		MainActivity.isVaccinePass = false;
		ApplicationBase.token = null;
		PayProcess.initPayData();
	}

	@After
	public void endPayment() {
		PayProcess.initPayData();
	}

	@Test
	public void theCardTappedGoesOnToThePayment() throws Exception {
		MainActivity main = WalletRun.startToMain();
		String memberNo = Member.join(main, "135790", "1");
		String chosen = null;
		for (String card : new String[] { "Card 1", "Card 2" }) {
			chosen = Utils.getString(PaymentApi.requestPayregiCredit(main, memberNo, "N", "0011", card, "4111111111111111", "", "", "",
					"", "", "[]", "", "", "", "", "", "Y", "411111", "", "", null), "payMethodSeq");
		}
		Bundle args = new Bundle();
		args.putString("trdNo", PaymentServerStandIn.shared().addPayRequest(memberNo, "01012345678", "Coffee", 4500));
		BaseFragment.AddFragment(main, android.R.id.content, true, "pay_payment_change", args);
		WalletRun.run(1500);
		FMPayReqMethodChange screen = (FMPayReqMethodChange) main.getSupportFragmentManager().findFragmentByTag("pay_payment_change");
		PagedDragDropGrid grid = (PagedDragDropGrid) screen.relGridLayout.getChildAt(0);

		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (Screens.texts(cell).contains("Card 2")) {
				((ViewGroup) cell).getChildAt(0).performClick();
			}
		}
		WalletRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("payment_process") != null, 10000);

		FMPayReqProc payment = (FMPayReqProc) main.getSupportFragmentManager().findFragmentByTag("payment_process");
		assertEquals(chosen, Utils.getString(payment.payment, "payMethodSeq"));
	}
}
