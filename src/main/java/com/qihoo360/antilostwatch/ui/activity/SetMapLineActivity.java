/*
 * Screen with two mutually exclusive options, on and off, for the map line setting. onCreate
 * builds the layout, attaches one shared listener to both option rows, fills their description
 * texts according to the current user's device type and then marks the stored state.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;

/**
 * On/off choice for the map line. Its initial state comes from getSettings().isMapLine().
 */
public class SetMapLineActivity extends ScrollerBaseUIActivity {

    View onLayout;
    private ImageView onSwitch;
    private TextView onDisturbText;
    View offLayout;
    private ImageView offSwitch;

    private TextView offDisturbText;

    /**
     * Uses the _for_3rd texts when isTypeThreeUser is true for the current user, otherwise the
     * default texts; it writes to the description views, so it must run after onCreate has found
     * them.
     */
    private void registerReceiver() {
        if (DeviceTypeHelper.isTypeThreeUser(WatchApplication.getCurrentUser())){
            onDisturbText.setText(R.string.map_line_on_info_for_3rd);
            offDisturbText.setText(R.string.map_line_off_info_for_3rd);
        } else {
            onDisturbText.setText(R.string.map_line_on_info);
            offDisturbText.setText(R.string.map_line_off_info);
        }
    }

    /**
     * One listener serves both rows; it is given this activity.
     */
    private View.OnClickListener clickListener = new SetMapLineToggleListener(this);

    /**
     * Keeps exactly one switch selected: true selects on and clears off, false does the reverse.
     */
    final void updateSwitches(boolean isOn) {
        if (isOn) {
            onSwitch.setSelected(true);
            offSwitch.setSelected(false);
        } else {
            offSwitch.setSelected(true);
            onSwitch.setSelected(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetMapLineBackListener backListener = new SetMapLineBackListener(this);
        addBackButton(backListener);
        setTitleText(R.string.tab_setting_grid_map_line);

        View v = layoutInflater.inflate(R.layout.layout_set_mapline, null);
        this.addMainView(v);
        onLayout = v.findViewById(R.id.layout_on);
        onLayout.setOnClickListener(clickListener);
        onSwitch = (ImageView) v.findViewById(R.id.item_on_switch);
        onDisturbText = (TextView) v.findViewById(R.id.item_on_disturb);

        offLayout = v.findViewById(R.id.layout_off);
        offLayout.setOnClickListener(clickListener);
        offSwitch = (ImageView) v.findViewById(R.id.item_off_switch);
        offDisturbText = (TextView) v.findViewById(R.id.item_off_disturb);
        
        registerReceiver();       
        
        updateSwitches(getSettings().isMapLine());

    }

    @Override
    protected void onDestroy() {
        // No cleanup of its own beyond the base class.
        super.onDestroy();
    }
}
