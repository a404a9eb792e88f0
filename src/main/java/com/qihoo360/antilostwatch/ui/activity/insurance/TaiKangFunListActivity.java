/*
 * A menu of three rows, each opening a different screen for the current user. onCreate inflates
 * the layout and makes this activity the click listener of all three rows. onClick picks a
 * launcher by view id. Each launcher passes the user id as the "uid" extra and plays a slide-in
 * transition. If there is no current user at click time, the menu finishes instead of opening
 * anything.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.antilost.InsureAntilostActivity;
import com.qihoo360.antilostwatch.ui.widget.SettingItemView;

/**
 * 太康保险相关功能
 */
public class TaiKangFunListActivity extends ScrollerBaseUIActivity implements View.OnClickListener {

    private SettingItemView insuredAntilostItem = null;

    private SettingItemView insuredItem = null;

    private SettingItemView doctorItem = null;

    /**
     * The three open methods differ only in their target activity; each reads the current user
     * again at click time rather than caching it.
     */
    private void openInsuredAntilost() {
        User user = WatchApplication.getCurrentUser();
        if (user == null) {
            finish();
        } else {
            Intent intent = new Intent(activity, InsureAntilostActivity.class);
            intent.putExtra("uid", user.getId());
            startActivity(intent);
            ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
        }
    }

    private void openInsured() {
        User user = WatchApplication.getCurrentUser();
        if (user == null) {
            finish();
        } else {
            Intent intent = new Intent(activity, InsureActivity.class);
            intent.putExtra("uid", user.getId());
            startActivity(intent);
            ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
        }
    }

    private void openDoctor() {
        User user = WatchApplication.getCurrentUser();
        if (user == null) {
            finish();
        } else {
            Intent intent = new Intent(activity, TaiKangDoctorActivity.class);
            intent.putExtra("uid", user.getId());
            startActivity(intent);
            ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks from views with any other id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.layout_taikang_insured_antilost:
                openInsuredAntilost();
                break;
            case R.id.layout_taikang_insured:
                openInsured();
                break;
            case R.id.layout_taikang_doctor:
                openDoctor();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setTitleText(R.string.taikng_fun_title);
        // Inflated without a parent and then attached by addMainView; the three row lookups below
        // depend on this layout containing those ids.
        View mainView = layoutInflater.inflate(R.layout.layout_taikang_fun_list, null);
        addMainView(mainView);
        insuredAntilostItem = (SettingItemView) mainView.findViewById(R.id.layout_taikang_insured_antilost);
        insuredAntilostItem.setOnClickListener(this);
        insuredItem = (SettingItemView) mainView.findViewById(R.id.layout_taikang_insured);
        insuredItem.setOnClickListener(this);
        doctorItem = (SettingItemView) mainView.findViewById(R.id.layout_taikang_doctor);
        doctorItem.setOnClickListener(this);

        getIntent().getBooleanExtra("is_show_insured", true);
        getIntent().getBooleanExtra("is_show_doctor", true);
    }

}
