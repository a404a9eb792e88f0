/*
 * Inflates a title label and styles it in code with the safe-zone background, 14sp white text, a
 * shadow and fixed padding; subclasses can swap the layout through getLayoutId.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.antilostwatch.elder.R;

public class CustomTitleFragment extends Fragment {
    
    private Context context;
    protected TextView titleView = null;
    
    private int margin = 0;
    private int iconOffset = 0;
    
    private boolean hidden = false;

    protected int getLayoutId() {
        return R.layout.layout_track_custome_title;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        context = getActivity().getApplicationContext();
        // Stores the head icon size as a negative number; it is read after the view is created,
        // because it needs the activity.
        iconOffset = -context.getResources().getDimensionPixelSize(R.dimen.map_head_icon_size);
        
        titleView = (TextView) view.findViewById(R.id.title);

        titleView.setBackgroundResource(R.drawable.safe_zone_rad_bg);
        // A plain setTextSize value is taken in scaled pixels.
        titleView.setTextSize(14);
        titleView.setTextColor(Color.rgb(255, 255, 255));
        titleView.setShadowLayer(6, 0, 0, Color.rgb(1042, 185, 201));
        // Padding values are raw pixels, so the spacing does not scale with screen density.
        titleView.setPadding(20,  15,  20,  15);
        
    }
    
    @Override
    public void onHiddenChanged (boolean hidden){
        super.onHiddenChanged(hidden);
    }

}
