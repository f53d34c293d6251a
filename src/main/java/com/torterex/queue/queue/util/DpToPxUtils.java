/*
 * Converts dp to pixels by screen density, dropping the fraction: 3 dp at density 1.5 gives 4.
 */
package com.torterex.queue.queue.util;

import com.torterex.queue.queue.App;

public class DpToPxUtils {
    public static int dpToPx(float dp){
        float density = App.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }
}
