package com.qihoo360.antilostwatch.ui.activity.kid_search;

import android.content.Context;

import com.qihoo360.antilostwatch.elder.R;

public class AgeFormatter {

    /**
     * Returns the localized age text if ageText parses as an int. On any failure, including null or
     * "abc", ageText comes back unchanged.
     */
    public static String formatAge(Context context, String ageText) {
        try {
            int age = Integer.parseInt(ageText);
            ageText = context.getString(R.string.kid_age, age);
        } catch (Exception e) {
        }

        return ageText;
    }
}
