/*
 * Click listener that runs onClicked once and then ignores further clicks for 250 ms, so fast
 * repeated taps trigger one action. Subclasses put their work in onClicked, since onClick is
 * final.
 */
package com.priralio.utils;

import android.os.Handler;
import android.view.View;

public abstract class OneShotClickListener implements View.OnClickListener
{
    public boolean hasClicked = false;
    public boolean isOneClicked = true;		// 중복클릭 막으려면 'true', 아니면 'false'.

    @SuppressWarnings("deprecation")
    @Override
    public final void onClick(View v)
    {
        // The flag is set before onClicked runs, so a click raised from inside onClicked is also
        // ignored.
        if(!hasClicked && isOneClicked)
        {
            hasClicked = true;
            onClicked(v);

            // Handler() binds to the current thread's Looper, which is the UI thread for view
            // clicks, so the reset runs there 250 ms later.
            new Handler().postDelayed(new Runnable(){
                @Override
                    public void run(){
                        hasClicked = false;
                    }
                },250);
        }
    }

    public abstract void onClicked(View v);

    public void setOneClicked(boolean flag) {
        isOneClicked = flag;
    }
}
