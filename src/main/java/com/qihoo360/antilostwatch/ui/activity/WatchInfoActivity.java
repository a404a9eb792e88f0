/*
 * Shows watch settings for the user whose id arrives in the "uid" extra, hosting WatchInfoFragment
 * declared in the inflated layout. onCreate finishes without building any screen when the extra is
 * empty or no database row matches; otherwise it hands the loaded User to the fragment, wires the
 * back listener and enables drag-to-close. Activity results are passed to the fragment, which owns
 * the request codes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;

import java.util.List;

/**
 * 手环信息
 */
public class WatchInfoActivity extends ScrollerBaseUIActivity {

    private WatchInfoFragment fragment = null;
    private String uid = null;

    private View watchInfoView = null;

    //user对象
    private User user = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        // An empty uid has already ended onCreate, so queryUser is reached only with a non-empty
        // id.
        user = queryUser(uid);
        if (user == null) {
            finish();
            return;
        }
        setHeaderTitle(R.string.watch_info);
        watchInfoView = layoutInflater.inflate(R.layout.layout_watch_info_acitvity, null);
        addMainView(watchInfoView);
        // The fragment is declared in the layout just inflated, so it can be found by id right
        // after addMainView.
        fragment = (WatchInfoFragment) getSupportFragmentManager().findFragmentById(R.id.watch_info_fragment);
        fragment.showUser(user);
        bindFragmentCallback();
        setDragEnabled(true);
    }

    private void bindFragmentCallback() {
        setBackListener(new BackPressClickListener(this));
    }

    private User queryUser(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // Matches on the "id" column; if several rows match, the first is used, and none gives
            // null.
            List<User> list = activity.getDatabaseHelper().getUserDao().queryForEq("id", uid);
            if (list.size() > 0) {
                return list.get(0);
            }
        } else {
            return WatchApplication.getCurrentUser();
        }
        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //fragment的Activity响应
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
