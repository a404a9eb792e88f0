/*
 * Keeps a tappable label placed just above a point on the map, and builds the intent that opens
 * CorrectLocationActivity with the track's data. setPoint and show place the label using margins
 * worked out from the point, the label's measured size and an upward offset read in onViewCreated.
 * hide, or setTrack(null), makes the label invisible. Subclasses can supply another layout through
 * getLayoutId.
 */
package com.qihoo360.antilostwatch.ui.view.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.Track;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.activity.CorrectLocationActivity;

public class CorrectLocationFragment extends Fragment {
    
    protected TextView locationText = null;
    protected Context context;
    
    private int offsetX = 0;
    private int offsetY = 0;
    
    private int pointX = 0;
    private int pointY = 0;
    
    private boolean shown = false;
    
    Track track;
    
    /**
     * Does nothing without a track or a current user. The extras carry the uid, the track time in
     * ms, lat, lng, address and poi; the activity starts it and then applies the push_left_acc
     * enter animation.
     */
    final void openCorrectLocation(Track track) {
        if (track != null) {
            User user = WatchApplication.getCurrentUser();
            if (user != null) {
                Activity activity = getActivity();
                Intent intent = new Intent(context, CorrectLocationActivity.class);
                intent.putExtra("uid", user.getId());
                intent.putExtra("time", track.getTime().getTime());
                intent.putExtra("lat", track.getLat());
                intent.putExtra("lng", track.getLng());
                intent.putExtra("address", track.getAddress());
                intent.putExtra("poi", track.getPoi());
                
                activity.startActivity(intent);
                ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
            }
        }
        
    }
    
    private void updateLayoutMargins() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) locationText.getLayoutParams();
        
        // Centres the label horizontally on the point and puts its bottom edge offsetY above it: a
        // point (300, 500) with a 120x40 label and offsetY 32 gives a left margin of 240 and a top
        // margin of 428.
        lp.leftMargin = pointX - offsetX - locationText.getMeasuredWidth() / 2;
        // The opposite margins take the negative size of the left and top margins.
        lp.rightMargin = -Math.abs(lp.leftMargin);
        lp.topMargin = pointY - offsetY - locationText.getMeasuredHeight();
        lp.bottomMargin = -Math.abs(lp.topMargin);
        
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        locationText.setLayoutParams(lp);
    }

    protected int getLayoutId() {
        return R.layout.layout_track_correct_location_info;
    }

    /**
     * Needs the view to exist, since locationText is read; while the label is hidden, the new
     * point is applied by the next show.
     */
    public void setPoint(Point point) {
        this.pointX = point.x;
        this.pointY = point.y;
        
        if (locationText.getVisibility() == View.VISIBLE) {
            updateLayoutMargins();
        }
        
    }
    
    public void setTrack(Track track) {
        this.track = track;
        if (track == null) {
            hide();
        }
    }
    
    public void hide() {
        locationText.setVisibility(View.INVISIBLE);
        shown = false;
    }  
    
    public void show() {
        updateLayoutMargins();
        locationText.setVisibility(View.VISIBLE);
        shown = true;
    }
    
    public boolean isShowing() {
        return shown;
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
        // Two-thirds of the head icon size in integer arithmetic: 48 px gives 32.
        offsetY = context.getResources().getDimensionPixelSize(R.dimen.map_head_icon_size) * 2 / 3;
        
        locationText = (TextView) view.findViewById(R.id.text);

        locationText.setOnClickListener(new CorrectLocationClickListener(this));
        
        // Each new view starts in the hidden state, as isShowing reports it.
        shown = false;
        
    }

}
