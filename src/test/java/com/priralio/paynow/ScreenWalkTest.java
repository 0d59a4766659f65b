package com.priralio.paynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import standin.start.WalletRun;

/**
 * The ways in from the start, by touch, on a phone of 360 x 740 dp with the screens really laid out and drawn: each
 * control tapped is reached by a touch at its centre, and no control a screen on the way shows is 0 px or off the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

	private MainActivity main;

	@Before
	public void newProcess() {
		MainActivity.isVaccinePass = false;
	}

	@Test
	public void fromTheStartTheFirstScreensAreReachedByTouch() throws Exception {
		main = WalletRun.launch();
		WalletRun.runScan(main);
		WalletRun.run(500);
		FragmentManager fm = main.getSupportFragmentManager();

		tap(R.id.btn_permission_next);
		WalletRun.allowRequestedPermissions(main);
		for (int i = 0; i < 100 && fm.findFragmentByTag("intro") != null; i++) {
			WalletRun.run(100);
		}
		assertShows("main");

		tap(R.id.use_notice);
		assertShows("user_guide");
		back();

		tap(R.id.btnTitleLeft);
		assertTrue(SlideMenu.isDrawerOpen());
		tap(R.id.btnNotice);
		assertShows("notice");
		back();
		tap(R.id.btnTitleLeft);
		tap(R.id.slide_iv_top_setting);
		assertShows("slide_setting");
		back();

		tap(R.id.go_next);
		assertShows("join_main");
		assertShows("join_clause_view");
	}

	private void back() throws InterruptedException {
		main.onBackPressed();
		WalletRun.run(500);
	}

	/** the screen under the tag is shown on top, and each control it shows has a size and lies on the screen */
	private void assertShows(String tag) throws InterruptedException {
		WalletRun.run(1000);
		Fragment screen = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(tag + " shows", screen != null && screen.isVisible());
		List<String> faults = new ArrayList<String>();
		controls(screen.getView(), faults);
		assertEquals(tag, new ArrayList<String>(), faults);
	}

	private void controls(View view, List<String> faults) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.hasOnClickListeners() && (view.getWidth() == 0 || view.getHeight() == 0)) {
			faults.add(name(view) + " is 0 px");
		} else if (view.hasOnClickListeners() && !scrolls(view) && !onScreen(view)) {
			faults.add(name(view) + " is off the screen");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				controls(((ViewGroup) view).getChildAt(i), faults);
			}
		}
	}

	/** the view is in a container that scrolls it into sight */
	private static boolean scrolls(View view) {
		for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView || p instanceof ViewPager) {
				return true;
			}
		}
		return false;
	}

	private static boolean onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		View screen = view.getRootView();
		return at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight();
	}

	private static String name(View view) {
		return view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
	}

	/** the control with the id that a window shows, the one on the screen if several are (a pager's pages) */
	private static View shown(int id) {
		View found = null;
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			for (View view : withId(window, id, new ArrayList<View>())) {
				if (view.isShown() && (found == null || onScreen(view))) {
					found = view;
				}
			}
		}
		return found;
	}

	private static List<View> withId(View view, int id, List<View> out) {
		if (view.getId() == id) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				withId(((ViewGroup) view).getChildAt(i), id, out);
			}
		}
		return out;
	}

	/** a finger's tap at the centre of the control, through the window it lies in, as the screen hands it on */
	private void tap(int id) throws InterruptedException {
		View control = shown(id);
		assertTrue(main.getResources().getResourceEntryName(id) + " shows", control != null);
		assertTrue(name(control) + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
		assertTrue(name(control) + " lies on the screen", onScreen(control));
		int[] at = new int[2];
		control.getLocationInWindow(at);
		float x = at[0] + control.getWidth() / 2f;
		float y = at[1] + control.getHeight() / 2f;
		View window = control.getRootView();
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		window.dispatchTouchEvent(down);
		window.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		WalletRun.run(500);
	}
}
