/*
 * Shows a user's basic info, held in an embedded fragment, for the id passed in the "uid" extra,
 * and finishes when the id is empty or no matching user is stored. When the "from" extra is
 * "setting", the screen can be dragged, gets a header back button and hides the done button.
 * Otherwise dragging is locked and the done button is shown, with its text chosen by a
 * first-activation check. Activity results go to the fragment, and a back press asks the fragment
 * to save admin changes first. Listeners created with this activity call back into
 * sendHomeBroadcast and isAppOnTop.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.text.ParseException;
import java.util.List;

public class UserBasicInfoActivity extends ScrollerBaseUIActivity {

    private UserBasicInfoFragment infoFragment = null;

    private String userId = null;

    private Button doneButton = null;

    /**
     * Set in onCreate: false when opened from settings, true otherwise. unregisterReceiver can
     * return true only while this is set.
     */
    boolean needActivation = false;

    private View.OnClickListener doneClickListener = new UserBasicInfoClickListener(this);

    private View infoView = null;

    private User user = null;

    /**
     * Sends the local broadcast through the application context, then leaves through
     * super.onBackPressed. This skips the fragment save done by this class's onBackPressed.
     */
    void sendHomeBroadcast(Context context) {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_GOTO_HOME_TRACK");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
        super.onBackPressed();
    }

    private long parseTimeMillis(String date) throws ParseException {
        return CommonUtils.parseDate(date).getTime();
    }

    /**
     * Returns true only for an admin user in the activation flow whose servFalg is 0 and whose
     * active time lies within 30 seconds of the parsed service start. For example, a start of
     * 10:00:00 with activation at 10:00:25 gives 25000 ms, which is at most 30000, so the result
     * is true; activation at 10:00:31 gives false. Any exception, such as an unparseable date or a
     * null active time, is printed and the method returns false.
     */
    final boolean unregisterReceiver() {
        boolean flag = false;
        // The local variable shadows the field, so the checks below all use the same snapshot of
        // the user.
        User user = this.user;
        boolean isAdmin = user != null && user.isAdmin();
        if (isAdmin && needActivation) {
            try {
                int servFalg = user.getServFalg();
                if (servFalg == 0) {
                    String servStart = user.getServStart();
                    long millis = parseTimeMillis(servStart);
                    long throughMilliSeconds = user.getActiveTime().getTime();
                    // activation happened within 30 seconds of the service start
                    if (Math.abs(throughMilliSeconds - millis) <= 30 * 1000) {
                        flag = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * A non-empty id returns the first row whose "id" column matches, or null if there is none. An
     * empty id returns the application's current user. onCreate only calls this with a non-empty
     * id.
     */
    private User loadUser(String userId) {
        User user = null;
        if (!TextUtils.isEmpty(userId)) {
            List<User> list = activity.getDbHelper().getUserDao().queryForEq("id", userId);
            int size = list.size();
            if (size > 0) {
                user = list.get(0);
            }
        } else {
            user = WatchApplication.getCurrentUser();
        }
        return user;
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single button, whose listener receives the
     * dialog.
     */
    final void isAppOnTop() {
        CustomDialog infoDialog = new CustomDialog(activity);
        infoDialog.setTitle(R.string.first_active_msg_title);
        infoDialog.setBodyTextRes(R.string.first_active_msg_text);
        infoDialog.setCancelable(false);
        infoDialog.setRightButton(R.string.addwatch_ok, new UserBasicInfoDismissListener(this, infoDialog), R.style.dialog_button_default);
        infoDialog.show();
    }

    /**
     * Adds a header back button. onCreate calls this only on the settings path.
     */
    public void registerReceiver() {
        addBackButton(new UserBasicInfoBackListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed straight to the fragment.
        infoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment saves before the activity is closed.
        infoFragment.saveIfAdminChanged();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(userId)) {
            // Finishing here skips all later setup, so the fragment and the done button remain
            // unset.
            finish();
        } else {
            user = loadUser(userId);
            if (user == null) {
                finish();
            } else {
                setHeaderTitle(R.string.baby_info);
                infoView = layoutInflater.inflate(R.layout.layout_new_baby_info, null);
                addMainView(infoView);
                doneButton = (Button) infoView.findViewById(R.id.item_done);

                String type = getIntent().getStringExtra("from");
                FragmentManager fragmentManager = getSupportFragmentManager();
                int id = R.id.basic_info_fragment;
                // The fragment is declared in the inflated layout. The cast assumes it is a
                // UserBasicInfoFragment.
                Fragment fx = fragmentManager.findFragmentById(id);
                UserBasicInfoFragment fragment = (UserBasicInfoFragment) fx;
                infoFragment = fragment;
                fragment.bindUser(user);

                if ("setting".equals(type)) {
                    registerReceiver();
                    setDragEnabled(true);
                    needActivation = false;
                    doneButton.setVisibility(View.GONE);
                } else {
                    doneButton.setVisibility(View.VISIBLE);
                    setDragEnabled(false);
                    needActivation = true;
                    // The done button's text depends on the first-activation check: R.string.ok
                    // when it passes, and R.string.addwatch_ok otherwise.
                    if (unregisterReceiver()) {
                        doneButton.setText(R.string.ok);
                    } else {
                        doneButton.setText(R.string.addwatch_ok);
                    }
                    doneButton.setOnClickListener(doneClickListener);
                }
            }
        }
    }
}
