/*
 * Singleton that swaps the single child of a container and plays a paired out/in animation. All
 * animations are loaded once, in the constructor, from the first Context passed to getInstance.
 * Only the two horizontal slide-in animations report their end through TransitionEndListener,
 * which calls the static listener field.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.qihoo360.antilostwatch.elder.R;

public class PageTransition {
	private Context context;
	private static PageTransition instance;
	/**
	 * Shared callback read by TransitionEndListener at the moment an animation ends. Set it before
	 * switching views to be notified.
	 */
	static TransitionCallback listener=null;
	
	private Animation slideInLeft;
	private Animation slideInRight;
	private Animation slideOutLeft;
	private Animation slideOutRight;

	private Animation slideInDown;
	private Animation slideOutUp;
	// platform fade animations used by type 3
	private Animation enterAlpha;
	private Animation exitAlpha;
	/**
	 * The same Animation objects are reused for every switch, so starting one on a new view
	 * restarts it.
	 */
	private PageTransition(Context context) {
		this.context = context;
		
		slideOutLeft = AnimationUtils.loadAnimation(this.context, R.anim.out_to_left);
		slideInRight = AnimationUtils.loadAnimation(this.context, R.anim.in_from_right);
		slideInRight.setAnimationListener(new TransitionEndListener());
		slideOutRight = AnimationUtils.loadAnimation(this.context, R.anim.out_to_right);
		slideInLeft = AnimationUtils.loadAnimation(this.context, R.anim.in_from_left);
		slideInLeft.setAnimationListener(new TransitionEndListener());
		
		slideInDown = AnimationUtils.loadAnimation(this.context, R.anim.in_from_down);
		slideOutUp = AnimationUtils.loadAnimation(this.context, R.anim.out_to_up);
		
		enterAlpha = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in);
		exitAlpha = AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out);
	}

	/**
	 * Not synchronized, and later calls ignore their context and keep the one stored first.
	 */
	public static PageTransition getInstance(Context context) {
		if (instance == null) {
			instance = new PageTransition(context);
		}
		return instance;
	}

	public void switchView(int anim_type, ViewGroup container, View destination, ViewGroup.LayoutParams layoutParams) {
		if(container == null)
			return;
		// Removes views still animating out from an earlier switch, so getChildAt(0) returns the
		// current page.
		container.clearDisappearingChildren();
		View source = container.getChildAt(0);
		// A null destination leaves the container untouched. Any anim_type other than 0 to 3 still
		// swaps the views, but with no animation.
		if(destination != null) {
			if(anim_type == 0) {
				if(source != null)
					source.startAnimation(slideOutLeft);
				destination.startAnimation(slideInRight);
			} else
			if(anim_type == 1) {
				if(source != null)
					source.startAnimation(slideOutRight);
				destination.startAnimation(slideInLeft);
			} else
			if(anim_type == 2) {
				if(source != null)
					source.startAnimation(slideOutUp);
				destination.startAnimation(slideInDown);
			} else
			if(anim_type == 3) {
				if(source != null)
					source.startAnimation(exitAlpha);
				destination.startAnimation(enterAlpha);
			}
			// The old view is removed right after its exit animation starts. Its out-animation is
			// still visible only because the container keeps removed views that are animating
			// until they finish.
			container.removeAllViews();
			container.addView(destination, layoutParams);
		}
	}

	public void switchView(int anim_type, ViewGroup container, View destination) {
		// Lays the destination out to fill the container, since -1 is MATCH_PARENT.
		switchView(anim_type, container, destination, new RelativeLayout.LayoutParams(-1, -1));
	}

}
