/*
 * Builds a cyclic wheel of province names from the provinces string array and reports the chosen
 * name. The constructor loads the array before inflating the layout because the wheel adapter is
 * created from it. selectedIndex starts at 0, so the wheel opens on the first province and
 * selectedProvince returns it until the index changes. selectedIndex is package-visible, unlike
 * the other state.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.ui.widget.ArrayWheelAdapter;
import com.qihoo360.antilostwatch.ui.widget.WheelView;

/**
 * 投保码省份滚轮对象
 */
public class ProvincePicker {

    private Context context = null;
    private View view;
    WheelView wheelView;
    int selectedIndex = 0;
    private String[] provinces = null;

    public ProvincePicker(Context context) {
        this.context = context;
        loadProvinces();
        initWheel();
    }

    private void initWheel() {
        view = LayoutInflater.from(context).inflate(
                R.layout.provinces_layout, null);
        wheelView = (WheelView) view.findViewById(R.id.province);
        ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(provinces);
        wheelView.setAdapter(wheelAdapter);
        wheelView.setCyclic(true);
        wheelView.addSelectionListener(new WheelSelectionListener(this));
        wheelView.setCurrentItem(selectedIndex);
    }

    private void loadProvinces() {
        provinces = context.getResources().getStringArray(R.array.provinces);
    }

    public String selectedProvince() {
        if (provinces != null) {
            // An index at or past the array length, or an array that was never loaded, yields an
            // empty string rather than throwing.
            if (selectedIndex < provinces.length) {
                return provinces[selectedIndex];
            }
        }
        return "";
    }

    public View getView() {
        return view;
    }

}
