package com.base.tools;

import android.support.v7.app.ActionBar;

public class UITools {
    /**
     * Sets the title and shows the Up arrow, which each activity handles as android.R.id.home.
     */
    public static void setTitle(String title, ActionBar actionBar) {
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
