/*
 * Card showing a safe zone's label and address, with one action button. setMode sets the button
 * text and the edit view visibility. setAddress stores in the button's tag whether the address is
 * real, and setClickListener sends clicks on both the button and the label row to one listener.
 * setAddressDelayed posts an AddressRunnable 200 ms later on a handler bound to the thread that
 * created the view.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

public class SafeZoneInfoView  extends LinearLayout {
    private Context context;
    private View rootView;
    private Handler handler;
    private View labelLayout, editView;
    private TextView labelView;
    TextView addressView;
    Button actionButton;
    public SafeZoneInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SafeZoneInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void initViews() {
        // Created on the thread that builds the view, normally the UI thread, so the delayed task
        // runs there.
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly inside this LinearLayout.
        rootView = inflater.inflate(R.layout.layout_safe_zone_info, this);
        labelLayout = rootView.findViewById(R.id.label_layout);
        editView = rootView.findViewById(R.id.edit_view);
        labelView = (TextView)rootView.findViewById(R.id.label_view);
        addressView = (TextView)rootView.findViewById(R.id.address_view);
        actionButton = (Button)rootView.findViewById(R.id.action);
    }

    /**
     * Mode 0 shows the view text and hides editing, mode 1 shows the edit text, and any other
     * value shows the add text; both of the last two show the edit view.
     */
    public void setMode(int mode) {
        if (mode == 0) {
            actionButton.setText(R.string.zone_view);
            editView.setVisibility(GONE);
        } else if (mode == 1) {
            actionButton.setText(R.string.zone_edit);
            editView.setVisibility(VISIBLE);
        } else {
            actionButton.setText(R.string.zone_add);
            editView.setVisibility(VISIBLE);
        }
    }

    public void setAddressDelayed(int mode, String addr) {
        Runnable task = new AddressRunnable(this, addr, mode);
        // Repeated calls each post their own task, so the last one posted sets the final text.
        handler.postDelayed(task, 200);
    }

    /**
     * status 1 marks addr as a found address; 0 is a loading or failure text. The action button
     * carries the flag in its tag, so its click handler saves only a found address.
     */
    public void setAddress(int status, String addr) {
        addressView.setText(addr);
        actionButton.setTag(Boolean.valueOf(status == 1));
    }

    public void setLabel(String label) {
        if (label != null && label.length() > 0) {
            labelView.setText(label);
        } else {
            labelView.setText(R.string.safezone_no_label);
        }
    }

    /**
     * Returns a prompt string instead of an empty address, so the caller always gets text to
     * display.
     */
    public String getAddressText() {
        String text = addressView.getText().toString();
        if (text == null || text.length() == 0) {
            text = context.getString(R.string.set_safe_zone_info_toast);
        }
        return text;
    }

    /**
     * The same listener serves both views, so it has to tell them apart by the view passed in.
     */
    public void setClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
        labelLayout.setOnClickListener(listener);
    }
}
