package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.priralio.network.PaymentApi;
import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.payprocess.PayProcess;
import com.priralio.utils.Utils;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.payment.PaymentServerStandIn;
import standin.start.WalletRun;

/**
 * The payment-method grid of a pay request (FMPayReqMethodChange, "pay_payment_change"): the member's cards
 * six to a page after the "add" cell, a swipe to the next page, a long press and drag to move a card.
 */
@RunWith(RobolectricTestRunner.class)
public class PayMethodGridTest {

	@BeforeClass
	public static void startServer() throws Exception {
		PaymentServerStandIn.shared();
	}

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

	/** the grid of a pay request to a member with the given cards */
	static PagedDragDropGrid grid(MainActivity main, String... cards) throws Exception {
		String memberNo = Member.join(main, "135790", "1");
		for (String card : cards) {
			Utils.getString(PaymentApi.requestPayregiCredit(main, memberNo, "N", "0011", card, "4111111111111111", "", "", "", "",
					"", "[]", "", "", "", "", "", "Y", "411111", "", "", null), "payMethodSeq");
		}
		Bundle args = new Bundle();
		args.putString("trdNo", PaymentServerStandIn.shared().addPayRequest(memberNo, "01012345678", "Coffee", 4500));
		BaseFragment.AddFragment(main, android.R.id.content, true, "pay_payment_change", args);
		WalletRun.run(1500);
		FMPayReqMethodChange screen = (FMPayReqMethodChange) main.getSupportFragmentManager().findFragmentByTag("pay_payment_change");
		return (PagedDragDropGrid) screen.relGridLayout.getChildAt(0);
	}

	/** the card names on the page, cell by cell (the "add" cell has none) */
	static List<String> page(PagedDragDropGrid grid, int page) {
		List<String> names = new ArrayList<String>();
		for (int cell = 0; cell < 6; cell++) {
			for (int i = 0; i < grid.getChildCount(); i++) {
				View item = grid.getChildAt(i);
				int x = item.getLeft() - page * grid.getWidth();
				if (x >= 0 && x < grid.getWidth() && Math.round(x * 2f / grid.getWidth()) + 2 * Math.round(item.getTop() * 3f / grid.getHeight()) == cell) {
					List<String> texts = Screens.texts(item);
					names.add(texts.isEmpty() ? "" : texts.get(0));
				}
			}
		}
		return names;
	}

	static void touch(View view, long down, long at, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void theCardsShowSixToAPageAndASwipeTurnsThePage() throws Exception {
		MainActivity main = WalletRun.startToMain();
		PagedDragDropGrid grid = grid(main, "Card 1", "Card 2", "Card 3", "Card 4", "Card 5", "Card 6");
		FMPayReqMethodChange screen = (FMPayReqMethodChange) main.getSupportFragmentManager().findFragmentByTag("pay_payment_change");
		assertEquals(Arrays.asList("", "Card 1", "Card 2", "Card 3", "Card 4", "Card 5"), page(grid, 0));
		assertEquals(Arrays.asList("Card 6"), page(grid, 1));
		assertEquals(2, screen.llCardMarker.getChildCount());
		assertEquals(0, grid.getScrollX());

		// a swipe from right to left
		long down = SystemClock.uptimeMillis();
		float y = grid.getHeight() / 2f;
		touch(grid, down, down, MotionEvent.ACTION_DOWN, grid.getWidth() * 0.9f, y);
		for (int i = 1; i <= 8; i++)
			touch(grid, down, down + i * 10, MotionEvent.ACTION_MOVE, grid.getWidth() * (0.9f - i * 0.1f), y);
		touch(grid, down, down + 100, MotionEvent.ACTION_UP, grid.getWidth() * 0.1f, y);
		WalletRun.run(200);

		assertEquals(grid.getWidth(), grid.getScrollX());
		assertEquals(R.drawable.pagination_on, Shadows.shadowOf(screen.llCardMarker.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pagination_off, Shadows.shadowOf(screen.llCardMarker.getChildAt(0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aLongPressedCardDroppedOnAnotherTakesItsPlace() throws Exception {
		MainActivity main = WalletRun.startToMain();
		PagedDragDropGrid grid = grid(main, "Card 1", "Card 2", "Card 3");
		float cellWidth = grid.getWidth() / 2f, cellHeight = grid.getHeight() / 3f;

		// Card1 (row 0, right) onto Card3 (row 1, right)
		long down = SystemClock.uptimeMillis();
		touch(grid, down, down, MotionEvent.ACTION_DOWN, cellWidth * 1.5f, cellHeight * 0.5f);
		WalletRun.run(ViewConfiguration.getLongPressTimeout() + 100);
		touch(grid, down, down + 700, MotionEvent.ACTION_MOVE, cellWidth * 1.5f, cellHeight * 1.2f);
		touch(grid, down, down + 750, MotionEvent.ACTION_MOVE, cellWidth * 1.5f, cellHeight * 1.5f);
		touch(grid, down, down + 800, MotionEvent.ACTION_UP, cellWidth * 1.5f, cellHeight * 1.5f);
		WalletRun.run(200);

		assertEquals(Arrays.asList("", "Card 3", "Card 2", "Card 1"), page(grid, 0));
		// the drag is no tap: no card was chosen for the payment
		FMPayReqMethodChange screen = (FMPayReqMethodChange) main.getSupportFragmentManager().findFragmentByTag("pay_payment_change");
		assertTrue(screen.gridAdapter.clickEnabled);
	}
}
