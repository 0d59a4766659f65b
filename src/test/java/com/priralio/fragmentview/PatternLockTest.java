package com.priralio.fragmentview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.priralio.paynow.ApplicationBase;
import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.start.WalletRun;

/** The pattern lock screen: a member who logs in with a pattern draws it on the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

	@Before
	public void newProcess() {
		MainActivity.isVaccinePass = false;
		ApplicationBase.token = null;
	}

	@After
	public void logOut() {
		// what the session's end resets (ApplicationBase's time-out), for the tests that follow in this JVM
		ApplicationBase.token = null;
		ApplicationBase.isLoginToastShowing = false;
	}

	/** drags a finger over the cells, given as row*3+column, the way the user draws */
	public static void draw(LockPatternView view, int... cells) {
		float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			float x = (cells[i] % 3 + 0.5f) * w, y = (cells[i] / 3 + 0.5f) * h;
			MotionEvent e = MotionEvent.obtain(down, down + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		float x = (cells[cells.length - 1] % 3 + 0.5f) * w, y = (cells[cells.length - 1] / 3 + 0.5f) * h;
		MotionEvent up = MotionEvent.obtain(down, down + cells.length * 20, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
		up.recycle();
	}

	static FMGuardLoginPattern lockScreen(MainActivity main) throws Exception {
		ApplicationBase.flagGuard = true;
		ApplicationBase.setScreenGuard();
		WalletRun.run(500);
		return (FMGuardLoginPattern) main.getSupportFragmentManager().findFragmentByTag("2");
	}

	/** the screen that sets a new pattern (password management's "change the pattern") */
	public static FMGuardLoginPattern newPatternScreen(MainActivity main) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("procType", "3");
		bundle.putString("pType", FMGuardLoginPattern._ActionCreatePattern);
		BaseFragment.AddFragment(main, android.R.id.content, true, "12", bundle, true, "process_reissue");
		WalletRun.run(500);
		return (FMGuardLoginPattern) main.getSupportFragmentManager().findFragmentByTag("12");
	}

	@Test
	public void aChangedPatternUnlocksAfterARestartAndTheOldOneIsRefusedWithTheFailureCount() throws Exception {
		MainActivity main = WalletRun.startToMain();
		Member.join(main, "03678", "2");
		FMGuardLoginPattern setting = newPatternScreen(main);
		draw(setting.mLockPatternView, 2, 5, 8, 7);
		WalletRun.run(300);
		draw(setting.mLockPatternView, 2, 5, 8, 7);
		WalletRun.run(1500);

		newProcess();
		main = WalletRun.startToMain();
		FMGuardLoginPattern lock = lockScreen(main);
		assertTrue(lock.isVisible());
		draw(lock.mLockPatternView, 0, 3, 6, 7, 8);
		WalletRun.run(1500);
		assertNull(ApplicationBase.token);
		assertTrue(ApplicationBase.isGuardShowing());
		assertTrue(Screens.dialogTexts(main.getSupportFragmentManager(), "dialog").contains(main.getString(R.string.login_fail_cnt, 1)));
		Screens.dialog(main.getSupportFragmentManager(), "dialog").dismiss();

		draw(lock.mLockPatternView, 2, 5, 8, 7);
		WalletRun.run(1500);
		assertNotNull(ApplicationBase.token);
		assertFalse(ApplicationBase.isGuardShowing());
	}

	@Test
	public void aNewPatternNeedsFourDotsAndTheSameDrawingTwice() throws Exception {
		MainActivity main = WalletRun.startToMain();
		FMGuardLoginPattern setting = newPatternScreen(main);

		draw(setting.mLockPatternView, 0, 1, 2);
		assertEquals(main.getString(R.string.alp_pmsg_connect_x_dots), setting.mTxtInfo.getText().toString());
		assertEquals(LockPatternView.DisplayMode.Wrong, setting.mLockPatternView.getDisplayMode());
		WalletRun.run(1200);

		draw(setting.mLockPatternView, 0, 1, 2, 5);
		assertEquals(main.getString(R.string.alp_msg_redraw_pattern_to_confirm), setting.mTxtInfo.getText().toString());
		assertTrue(setting.mLockPatternView.getPattern().isEmpty());
		WalletRun.run(300);

		draw(setting.mLockPatternView, 0, 1, 2, 4);
		WalletRun.run(300);
		assertEquals(LockPatternView.DisplayMode.Wrong, setting.mLockPatternView.getDisplayMode());
		assertTrue(Screens.dialogTexts(main.getSupportFragmentManager(), "dialog").contains(main.getString(R.string.join_pattern_wrong_msg)));
	}
}
