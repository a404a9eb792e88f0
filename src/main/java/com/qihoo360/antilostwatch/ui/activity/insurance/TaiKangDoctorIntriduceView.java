/*
 * Compound view that inflates the introduction layout into itself. It attaches click listeners,
 * built with this view, to the apply button and to the already-opened view. All three constructors
 * lead to the three-argument one, so the layout is inflated whichever is used.
 * setButtomViewVisiblity shows or hides the bottom area of the layout.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qihoo360.antilostwatch.elder.R;

public class TaiKangDoctorIntriduceView extends FrameLayout {

    Context context = null;
    private Button applyButton = null;
    private View alreadyOpenedView = null;
    private View insuredButtomView = null;

    public TaiKangDoctorIntriduceView(Context context) {
        this(context, null);
    }

    public TaiKangDoctorIntriduceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaiKangDoctorIntriduceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout(context);
    }

    private void initViews() {
        insuredButtomView = findViewById(R.id.insured_buttom);
        alreadyOpenedView = findViewById(R.id.already_opened_btn);

        applyButton = (Button) findViewById(R.id.apply_open_tel_doctor_btn);
        applyButton.setOnClickListener(new DoctorOpenClickListener(this));

        alreadyOpenedView.setOnClickListener(new DoctorCallbackPhoneClickListener(this));
    }

    private void inflateLayout(Context context) {
        // Inflating with this view as the root attaches the children to it, which is why the
        // findViewById calls in initViews must come after this.
        inflate(this.context, R.layout.taikang_doctor_introduce_layout, this);
        initViews();
    }

    public void setButtomViewVisiblity(int visibility) {
        insuredButtomView.setVisibility(visibility);
    }

}
