/*
 * Standalone page showing the anti-loss insurance introduction: sets up the back button and title,
 * then adds an InsuranceAntilostIntriduceView with its bottom view hidden as the main content.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

/**
 * <p>
 * 展示防丢保险介绍的页面
 * </p>
 *
 */

public class TaikangInsuredAntilostIntriduceActivity extends ScrollerBaseUIActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBackButton();
        setPageTitle(R.string.insure_antilost_title);
        InsuranceAntilostIntriduceView introduce = new InsuranceAntilostIntriduceView(activity);
        introduce.setButtomViewVisiblity(View.GONE);
        addMainView(introduce);
    }
}
