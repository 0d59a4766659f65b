/*
 * Base for the app's activities. It keeps the most recently started or resumed activity in the
 * static mContext, which ApplicationBase casts and uses, and it drives ApplicationBase's two
 * countdowns. onResume cancels the close countdown and restarts the guard timer. When a MEMBER_NUM
 * preference is stored, onStop dismisses open dialogs, shows the guard and, if a session token
 * exists, starts the close countdown. onDestroy cancels both countdowns.
 */
package com.priralio.paynow;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.priralio.fragmentview.FMGuard;
import com.priralio.utils.Prefs;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends FragmentActivity {

    public static Context mContext;

    /**
     * Calls noteStateNotSaved on the framework Activity's fragment manager via reflection
     */
    private void invokeFragmentManagerNoteStateNotSaved() {

        // Walks up the superclasses to the one whose simple name is Activity, reads its mFragments
        // field and calls noteStateNotSaved on it. Any failure, including running out of
        // superclasses, is swallowed.
        try {
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!"Activity".equals(cls.getSimpleName()));
            Field fragmentMgrField = cls.getDeclaredField("mFragments");
            fragmentMgrField.setAccessible(true);

            Object fragmentMgr = fragmentMgrField.get(this);
            cls = fragmentMgr.getClass();

            Method noteStateNotSavedMethod = cls.getDeclaredMethod("noteStateNotSaved", new Class[]{});
            noteStateNotSavedMethod.invoke(fragmentMgr, new Object[]{});
        } catch (Exception ex) {
        }
    }


    public void Finish() {

        finish();

    }

    /**
     * Stops the guard countdown when guarding is off or the guard is showing with no return tag.
     * Otherwise it restarts the countdown, but only when a MEMBER_NUM preference is stored.
     */
    public void refreshGuardTimer() {
        FMGuard guardFm = (FMGuard) getSupportFragmentManager().findFragmentByTag("guard");

        if ((guardFm != null && guardFm.isVisible() && guardFm.getBeforeTag() == null) || !ApplicationBase.flagGuard) {

            ApplicationBase.mHandler.removeMessages(0);

        } else {
            if (!Prefs.getString(BaseActivity.mContext, "MEMBER_NUM", "").equals("") && ApplicationBase.flagGuard) {

                ApplicationBase.mHandler.removeMessages(0);

                ApplicationBase.StartGuardTimer();

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
    }

    @Override
    public void onDestroy() {
        // The handler is shared, so destroying any activity of this type cancels both countdowns.
        if (ApplicationBase.mHandler != null) {
            ApplicationBase.mHandler.removeMessages(0);
            ApplicationBase.mHandler.removeMessages(1);
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        mContext = this;

        // Coming back before the close countdown ends cancels it, which keeps the session.
        // mContext is set first because refreshGuardTimer reads it.
        ApplicationBase.mHandler.removeMessages(1);
        refreshGuardTimer();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Adds a fixed string entry to the bundle before the framework writes its own state.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {
        mContext = this;

        super.onStart();
    }

    @Override
    public void onStop() {

        // When a MEMBER_NUM is stored, open dialogs are dismissed and the guard is shown, so it is
        // already in place when the app returns.
        if (!Prefs.getString(mContext, "MEMBER_NUM", "").equals("")) {

            try {

                FragmentManager fm = getSupportFragmentManager();

                DialogFragment d = (DialogFragment) fm.findFragmentByTag("dialog");

                if (d != null) {
                    d.dismiss();
                }

                DialogFragment d1 = (DialogFragment) fm.findFragmentByTag("cooldeal_dialog");

                if (d1 != null) {
                    d1.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ApplicationBase.setScreenGuard();
        }

        // 로그아웃 되고 세션종료
        if (ApplicationBase.token != null && !Prefs.getString(mContext, "MEMBER_NUM", "").equals("")) {

            // The close countdown starts only while a session token exists; the countdown itself
            // clears the token when it finishes.
            ApplicationBase.StartApplicationClose();

        }

        super.onStop();
    }

}
