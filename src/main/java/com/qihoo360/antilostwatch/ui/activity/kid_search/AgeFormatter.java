package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Context;

import com.qihoo360.antilostwatch.elder.R;

public class AgeFormatter {

    /**
     * Returns the localized age text if str parses as an int. On any failure, including null or
     * "abc", str comes back unchanged.
     */
    public static String formatAge(Context context, String str) {
        try {
            int age = Integer.parseInt(str);
            str = context.getString(R.string.kid_age, age);
        } catch (Exception e) {
        }

        return str;
    }
}
