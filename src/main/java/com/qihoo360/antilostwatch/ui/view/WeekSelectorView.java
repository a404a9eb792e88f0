/*
 * Maps seven weekday check boxes to a bitmask: Sunday is 0x1 and each following day doubles, up to
 * Saturday at 0x40. getValidity reads the boxes into a mask, and setValidity checks the boxes for
 * the bits set in a mask.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.qihoo360.antilostwatch.elder.R;

public class WeekSelectorView extends LinearLayout {

    private Context context;

    /**
     * Filled in by initViews from the inflated layout. Every accessor below needs all seven to be
     * non-null.
     */
    private CheckBox mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox,
            sundayBox;

    public WeekSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public WeekSelectorView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Runs from both constructors, so the boxes exist before getValidity or setValidity can be
     * called.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_week_selector, this);

        mondayBox = (CheckBox) layout.findViewById(R.id.week_1);
        tuesdayBox = (CheckBox) layout.findViewById(R.id.week_2);
        wednesdayBox = (CheckBox) layout.findViewById(R.id.week_3);
        thursdayBox = (CheckBox) layout.findViewById(R.id.week_4);
        fridayBox = (CheckBox) layout.findViewById(R.id.week_5);
        saturdayBox = (CheckBox) layout.findViewById(R.id.week_6);
        // Sunday comes from week_0, matching bit 0x1, while week_1 to week_6 map to Monday through
        // Saturday.
        sundayBox = (CheckBox) layout.findViewById(R.id.week_0);
    }

    /**
     * Example: Monday and Friday checked give 0x2 | 0x20 = 0x22 (34); nothing checked gives 0.
     */
    public int getValidity() {
        int validity = 0;
        validity |= mondayBox.isChecked() ? 0x2 : 0;
        validity |= tuesdayBox.isChecked() ? 0x4 : 0;
        validity |= wednesdayBox.isChecked() ? 0x8 : 0;
        validity |= thursdayBox.isChecked() ? 0x10 : 0;
        validity |= fridayBox.isChecked() ? 0x20 : 0;
        validity |= saturdayBox.isChecked() ? 0x40 : 0;
        validity |= sundayBox.isChecked() ? 0x1 : 0;

        return validity;
    }

    /**
     * This only ever checks boxes and never unchecks them, so boxes already checked stay checked
     * and setValidity(0) changes nothing. Bits above 0x40 are ignored.
     */
    public void setValidity(int validity) {
        if ((validity & 0x1) != 0) {
            sundayBox.setChecked(true);
        }
        if ((validity & 0x2) != 0) {
            mondayBox.setChecked(true);
        }
        if ((validity & 0x4) != 0) {
            tuesdayBox.setChecked(true);
        }
        if ((validity & 0x8) != 0) {
            wednesdayBox.setChecked(true);
        }
        if ((validity & 0x10) != 0) {
            thursdayBox.setChecked(true);
        }
        if ((validity & 0x20) != 0) {
            fridayBox.setChecked(true);
        }
        if ((validity & 0x40) != 0) {
            saturdayBox.setChecked(true);
        }
    }

}
