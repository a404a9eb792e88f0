/*
 * A FrameLayout that inflates the insurance introduction layout into itself while it is
 * constructed and wires its two buttons to listeners. setAdminVisible shows exactly one of the
 * admin and non-admin panels. Callers can also set the bottom area's visibility and store an
 * above-max-times flag.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qihoo360.antilostwatch.elder.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class InsuranceIntriduceView extends FrameLayout {
    Context context = null;
    private Button applyDoctorButton = null;

    /**
     * Written by setAboveMaxTimes; an AtomicBoolean, so reads from other threads see the latest
     * value.
     */
    AtomicBoolean aboveMaxTimes = new AtomicBoolean(false);
    private View notAdminView = null;

    private View adminShowView = null;

    private View insuredButtomView = null;

    /**
     * Each constructor delegates to the three-argument one, so every instance inflates its layout
     * during construction and the setters can use the child views at once.
     */
    public InsuranceIntriduceView(Context context) {
        this(context, null);
    }

    public InsuranceIntriduceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsuranceIntriduceView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout(context);
    }

    /**
     * Must run after inflation, because findViewById searches only children that are already
     * attached.
     */
    private void initViews() {
        insuredButtomView = findViewById(R.id.insured_buttom);

        applyDoctorButton = (Button) findViewById(R.id.apply_open_tel_doctor_btn);
        applyDoctorButton.setOnClickListener(new IntroduceOpenClickListener(this));
        View nextButton = findViewById(R.id.already_opened_btn);
        nextButton.setOnClickListener(new IntroduceIdCardClickListener(this));
        notAdminView = findViewById(R.id.not_admin_view);
        adminShowView = findViewById(R.id.admin_show_view);
    }

    private void inflateLayout(Context context) {
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        inflate(this.context, R.layout.taikang_insured_introduce_layout, this);
        initViews();
    }

    public void setAdminVisible(boolean admin) {
        if (admin) {
            notAdminView.setVisibility(View.GONE);
            adminShowView.setVisibility(View.VISIBLE);
        } else {
            notAdminView.setVisibility(View.VISIBLE);
            adminShowView.setVisibility(View.GONE);
        }
    }

    public void setAboveMaxTimes(boolean above) {
        aboveMaxTimes.set(above);
    }

    /**
     * The value goes straight to setVisibility, so it should be View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void setButtomViewVisiblity(int visiblity) {
        insuredButtomView.setVisibility(visiblity);
    }
}
