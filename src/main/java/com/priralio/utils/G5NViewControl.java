/*
 * Returns a screen-dependent adjustment value from the display's full pixel size and density, or
 * -999 when none of its cases match.
 */
package com.priralio.utils;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;

public class G5NViewControl {

    public static int getDensityScreen(FragmentActivity act) {
        // Below API 24 no case is checked and -999 is returned.
        if(Build.VERSION.SDK_INT >= 24) {
            Display display = act.getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);

            float density = dm.density;
            // This case is tested first. For example, a 1080x1920 display at 720 dpi returns 100
            // here, not 80.
            if(dm.widthPixels == 1080 && dm.heightPixels == 1920 && dm.densityDpi >= 500) {
                return 100;
            }
            if(dm.densityDpi > 640 && density > 4.0) {
                // For example, densityDpi 720 with density 4.5 returns 80.
                return dm.densityDpi-640;
            }
        }

        return -999;
    }
}
