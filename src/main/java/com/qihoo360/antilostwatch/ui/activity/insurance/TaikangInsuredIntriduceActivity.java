/*
 * Shows the insurance introduction view under a title bar in the scrolling base activity. The
 * view's bottom section is set to GONE before the view is added as the main content.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

/**
 * 保险介绍页
 */
public class TaikangInsuredIntriduceActivity extends ScrollerBaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setTitleText(R.string.insure_title);
        InsuranceIntriduceView introView = new InsuranceIntriduceView(context);
        introView.setButtomViewVisiblity(View.GONE);
        addMainView(introView);
    }

}
