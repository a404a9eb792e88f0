/*
 * Hosts a doctor-service introduction view in the scrolling base activity under a titled bar. The
 * view's bottom section is set to GONE before the view is added as the main content.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

/**
 * 泰康医生服务介绍页
 */
public class TaikangDoctorIntriduceActivity extends ScrollerBaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();

        setTitleText(R.string.taikang_tel_doctor_title);
        TaiKangDoctorIntriduceView introView = new TaiKangDoctorIntriduceView(
                context);
        introView.setButtomViewVisiblity(View.GONE);
        addMainView(introView);
    }

}
