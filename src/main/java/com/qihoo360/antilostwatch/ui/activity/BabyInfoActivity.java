package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.view.BabyWeightRule;
import com.qihoo360.antilostwatch.ui.view.HeightRule;

/**
 * Picks the child's gender, height and weight with the two rulers. The values come in as the
 * "gender", "height" and "weight" extras and go back the same way with RESULT_OK (admins only).
 */
public class BabyInfoActivity extends ScrollerBaseUIActivity {

    User user;
    int gender;
    HeightRule heightRule;
    BabyWeightRule weightRule;
    private ImageView genderIcon;
    private TextView genderText;

    /**
     * Gender 1 is a girl, anything else a boy.
     */
    final void updateGenderView() {
        if (gender == 1) {
            genderIcon.setImageResource(R.drawable.s_sex_girl);
            genderText.setText(R.string.gender_1);
        } else {
            genderIcon.setImageResource(R.drawable.s_sex_boy);
            genderText.setText(R.string.gender_0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user there are no stored values to fall back on, so the screen
        // closes before any view is touched.
        user = WatchApplication.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        setTitleText(R.string.baby_info);
        initBackButton();
        // Intent extras win; the user's stored gender, height and weight only fill in what the
        // caller did not pass.
        gender = getIntent().getIntExtra("gender", user.getGender());
        float height = getIntent().getFloatExtra("height", user.getHeight());
        float weight = getIntent().getFloatExtra("weight", user.getWeight());

        View view = layoutInflater.inflate(R.layout.layout_baby_info, null);
        addMainView(view);
        View genderLayout = view.findViewById(R.id.layout_gender);
        genderLayout.setOnClickListener(new BabyInfoToggleListener(this));
        genderIcon = (ImageView) view.findViewById(R.id.item_gender_icon);
        genderText = (TextView) view.findViewById(R.id.item_gender);
        heightRule = (HeightRule) view.findViewById(R.id.height_rule);
        heightRule.setUpdateView((TextView) view.findViewById(R.id.item_height));
        heightRule.setHeightValue(height);
        weightRule = (BabyWeightRule) view.findViewById(R.id.weight_rule);
        weightRule.setWeightValue(weight);
        view.findViewById(R.id.item_done).setOnClickListener(new BabyInfoSubmitListener(this));
        // This must come after genderIcon and genderText are found, or it fails on null views.
        updateGenderView();
    }
}
