package com.base.tools;

import android.app.Activity;
import android.view.ViewGroup;

public class StatusBarUtil {
    /**
     * Applies fitsSystemWindows to the root of the activity's content view.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
    }
}
