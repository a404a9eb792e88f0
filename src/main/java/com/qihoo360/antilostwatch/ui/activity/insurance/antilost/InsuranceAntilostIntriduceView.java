/*
 * Introduction panel for the anti-lost insurance, inflated into itself, with all three
 * constructors chaining into one. After inflating, it looks up its child views and attaches click
 * listeners to the two buttons, each given this view. Callers pick the admin or non-admin section
 * with showAdminView, set the bottom area's visibility and record the attempts flag.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qihoo360.antilostwatch.elder.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 防丢保险的介绍界面
 */
public class InsuranceAntilostIntriduceView extends FrameLayout {
    Context context = null;
    private Button telDoctorButton = null;
    /**
     * 标记 是否超过最大尝试次数
     */
    AtomicBoolean aboveMaxTimes = new AtomicBoolean(false);
    /**
     * 非管理员地看到的view
     */
    private View notAdminView = null;
    /**
     * 管理员看到的view
     */
    private View adminShowView = null;
    /**
     * 底部的view
     */
    private View insuredButtomView = null;

    public InsuranceAntilostIntriduceView(Context context) {
        this(context, null);
    }

    public InsuranceAntilostIntriduceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated here, so every lookup in initViews is done before any setter can be
     * called.
     */
    public InsuranceAntilostIntriduceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout(context);
    }

    /**
     * Runs right after inflation; both button listeners receive this view.
     */
    private void initViews() {
        insuredButtomView = findViewById(R.id.insured_buttom);
        telDoctorButton = (Button) findViewById(R.id.apply_open_tel_doctor_btn);
        telDoctorButton.setOnClickListener(new IntroduceOpenClickListener(this));

        View alreadyOpenBtn = findViewById(R.id.already_opened_btn);
        alreadyOpenBtn.setOnClickListener(new IntroduceIdCardClickListener(this));

        notAdminView = findViewById(R.id.not_admin_view);
        adminShowView = findViewById(R.id.admin_show_view);
    }

    private void inflateLayout(Context activity) {
        inflate(activity, R.layout.taikang_insured_antilost_introduce_layout, this);
        initViews();
    }

    /**
     * 隐藏或显示管理员或者非管理员界面<br>
     *
     * @param isAdmin true-显示管理员界面
     *                false-显示非管理员界面
     */
    public void showAdminView(boolean isAdmin) {
        // The two sections are kept opposite: one is GONE while the other is VISIBLE.
        if (isAdmin) {
            notAdminView.setVisibility(View.GONE);
            adminShowView.setVisibility(View.VISIBLE);
        } else {
            notAdminView.setVisibility(View.VISIBLE);
            adminShowView.setVisibility(View.GONE);
        }
    }

    public void setAboveMaxTimes(boolean b) {
        // The flag starts false and changes only through this setter.
        aboveMaxTimes.set(b);
    }

    public void setButtomViewVisiblity(int visiblity) {
        // Takes a View visibility constant such as View.GONE and applies it to the bottom area
        // only.
        insuredButtomView.setVisibility(visiblity);
    }
}
