/*
 * Shows a central info panel with four action buttons (record, power, locate, BLE) arranged on a
 * circle around it, and reflects voice download and playback state on the record button. Path
 * callbacks (setMoveInfoWindow, setRotateInfoWondow and the set...LinePoint methods) receive
 * PathPoint coordinates that become either the panel's offsetX/offsetY or a button's distance from
 * the panel. Button placement reads those offsets through polarPoint, so the panel must be
 * positioned before its buttons. A VoiceLoader started in the constructor and a PlaybackManager
 * taken from the application report back through the listener methods, which update actionState,
 * the playing flags and the record icon. setActiviy must run before getScreenHeight or
 * getScreenWidth.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nineoldandroids.view.ViewHelper;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.manager.VoiceLoadListener;
import com.qihoo360.antilostwatch.manager.PlaybackManager;
import com.qihoo360.antilostwatch.manager.PlaybackListener;
import com.qihoo360.antilostwatch.pathanimation.PathPoint;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens to its own VoiceLoader, and acts as a PlaybackListener on the shared PlaybackManager
 * only from registerListener until unregisterListener.
 */
public class CustomCircleInfoWindow extends LinearLayout implements VoiceLoadListener, PlaybackListener {
	final Context context;
	protected View contentView;
	private LayoutInflater inflater;
	private View infoView;
	private View recordView;
	private View powerView;
	private View locateView;
	private View bleView;
	private Point powerPos;
	private Point locatePos;
	private Point recordPos;
	private Point blePos;
	private View infoTriangle;
	private TextView recordImg;
	private TextView infoTimeText;
	private TextView infoAddressText;
	private TextView powerNumberText;
	private TextView locateTypeText;
	private TextView infoTypeText;
	private TextView infoRadText;
	/**
	 * When true, updateInfoWindow hides all four buttons before placing them.
	 */
	private boolean hidden = false;
	private final Paint paint;
	private String deviceId = null;
	/* For ormlite */
	private MyDBHelper dbHelper = null;
	private Animation rotateAnimation;
	private ActionListener actionListener;

	String label;
	/**
	 * Decides whether the record button is shown, and whether the BLE button sits at 135 degrees
	 * or takes the record button's 45-degree slot.
	 */
	private boolean expanded = false;
	private boolean pending = false;
	private boolean paused = false;
	/**
	 * Parsed once from the string SDK field. Values above 10 position buttons with ViewHelper
	 * instead of layout margins.
	 */
	private int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	private int playMode;

	int playPosition = 0;
	boolean ended = false;
	private VoiceLoader pollThread;
	boolean windowShown;

	/**
	 * Static, so every instance shares it. It is 1 while a download runs and 0 after a result or
	 * success. A value of 2 at success triggers a playback restart.
	 */
	static int actionState = 0;
	/**
	 * Sets a button's distance from the panel center as a fraction of the panel width. The panel's
	 * own orbit uses radiusRatio, or wideRadiusRatio in wideMode.
	 */
	private static float offsetRatio = 0.6f;
	private static float radiusRatio = 0.6f;
	private static float wideRadiusRatio = 0.65f;

	/**
	 * Top-left margins of the info panel. polarPoint and layoutButtons add half the panel size
	 * back to find its center.
	 */
	private int offsetX;
	private int offsetY;

	/**
	 * Circle center that setRotateInfoWondow passes to updateInfoWindow.
	 */
	private int pivotX;
	private int pivotY;
	private boolean wideMode = false;
	boolean muted = false;

	private DisplayMetrics displayMetrics;
	private Activity activity;
	private int screenHeight;
	private int screenWidth;
	private AnimStateListener animStateListener;

	/**
	 * The inflated layout's info, triangle and button views must carry
	 * RelativeLayout.LayoutParams, because every placement method casts their params to that type.
	 */
	public CustomCircleInfoWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.displayMetrics = new DisplayMetrics();
		this.context = context;
		powerPos = new Point();
		locatePos = new Point();
		recordPos = new Point();
		blePos = new Point();
		paint = new Paint();
		paint.setARGB(225, 255, 255, 255);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
		paint.setAntiAlias(true);
		inflater = (LayoutInflater) LayoutInflater.from(context);
		contentView = inflater
				.inflate(R.layout.layout_custom_info_window, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(contentView, lp);

		// initViews ends with set... calls that receive null and return at once, so nothing is
		// positioned until real path points arrive.
		initViews();
		// Starts the voice loader right away, so download callbacks can arrive from this point on.
		startTracker();
		// screenPoint is declared further down, but Java runs field initializers before the
		// constructor body, so it is already non-null here. Without an Activity context,
		// screenPoint.y stays 0 and so does sectionHeight.
		if ((context instanceof Activity)) {
			screenPoint.x = 0;
			screenPoint.y = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight();
		}

		// One fifth of the display height. For example, 1920 px gives 384.
		sectionHeight = screenPoint.y / 5;
	}

	private static int animDurationShort = 200;
	private static int animDurationMedium = 300;
	private static int animDurationLong = 400;
	private static int animDurationLongest = 700;
	private int topBound;
	private int screenCenterX;
	private int maxInfoY;
	/**
	 * With lineAngle 90, the 90 - angle term in each place...View call becomes 0. Line-animation
	 * callbacks therefore put buttons exactly at their base angles: record 45, BLE 135 or 45,
	 * locate 225, power 315.
	 */
	private int lineAngle = 90;
	private int startAngle;
	private int endAngle;

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 25 dp at density
	 * 1.5 is 37.5, plus 0.5 gives 38.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp
				* context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private boolean idle = false;

	/**
	 * Angles are in degrees, counterclockwise from the positive x axis. polarY subtracts because
	 * screen y grows downward, so angle 90 with radius 100 around (200, 300) gives (200, 200).
	 */
	private static int polarX(int centerX, int radius, int angle) {
		return (int) (centerX + radius * Math.cos(angle * Math.PI / 180));
	}

	private static int polarY(int centerY, int radius, int angle) {
		return (int) (centerY - radius * Math.sin(angle * Math.PI / 180));
	}

	private boolean rotating = false;

	/**
	 * Looks up the child views and gives each button its own click listener object bound to this
	 * window.
	 */
	private void initViews() {
		infoView = (View) contentView.findViewById(R.id.info);
		powerView = (View) contentView.findViewById(R.id.power);
		locateView = (View) contentView.findViewById(R.id.locate);
		recordView = (View) contentView.findViewById(R.id.record);
		bleView = (View) contentView.findViewById(R.id.ble);
		recordImg = (TextView) contentView.findViewById(R.id.record_img);
		infoTriangle = (View) contentView.findViewById(R.id.info_triangle);
		powerView.setOnClickListener(new PowerClickListener(this));
		locateView.setOnClickListener(new LocateClickListener(this));
		recordView.setOnClickListener(new RecordClickListener(this));
		bleView.setOnClickListener(new BleClickListener(this));
		infoTimeText = (TextView) contentView.findViewById(R.id.info_time);
		infoAddressText = (TextView) contentView.findViewById(R.id.info_address);
		powerNumberText = (TextView) contentView
				.findViewById(R.id.power_number);
		locateTypeText = (TextView) contentView.findViewById(R.id.locate_type);
		infoTypeText = (TextView) contentView.findViewById(R.id.info_type);
		infoRadText = (TextView) contentView.findViewById(R.id.info_rad);
		setMoveInfoWindow(null);
		setMoveInfoWindow2(null);
		setRecordLinePoint(null);
		setRotateInfoWondow(null);
		setLocateLinePoint(null);
		setPowerLinePoint(null);
		setBleLinePoint(null);
	}

	public void setAnimStateListener(AnimStateListener animStateListener) {
		this.animStateListener = animStateListener;
	}

	// Stacks all buttons at the center of the info view.
	private void layoutButtons() {
		// Uses the panel center as the target, so each button's top-left corner lands there, not
		// the button's own center. This collapsed layout is used while the panel is invisible.
		int x = offsetX + (infoView.getWidth() / 2);
		int y = offsetY + (infoView.getHeight() / 2);
		// 录音
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordView
					.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			recordView.setLayoutParams(params);
		}
		// 设备位置
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locateView
					.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			locateView.setLayoutParams(params);
		}
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.powerView
					.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			this.powerView.setLayoutParams(params);
		}
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bleView
					.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			bleView.setLayoutParams(params);
		}
	}

	/**
	 * With angle 90 the record button goes at 45 degrees, the panel's upper right. With radius 100
	 * around center (200, 300) that is (270, 229) before half the button's size is subtracted to
	 * center the button on the point. The button is hidden when the panel is invisible or the
	 * window is collapsed.
	 */
	private void placeRecordView(int radius, int angle) {
		if (infoView.getVisibility() == View.INVISIBLE || !expanded) {
			recordView.setVisibility(View.INVISIBLE);
			return;
		}
		Point point = polarPoint(90 - angle + 45, radius);
		int x = point.x - (recordView.getWidth() / 2);
		int y = point.y - (recordView.getHeight() / 2);
		recordPos.x = x;
		recordPos.y = y;
		// API levels above 10 move the view with ViewHelper.setX/setY. Older levels write the same
		// position into the layout margins instead.
		if (sdkVersion > 10) {
			ViewHelper.setX(recordView, x);
			ViewHelper.setY(recordView, y);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordView.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			recordView.setLayoutParams(params);
		}
		invalidate();
	}

	/**
	 * Base angle 315 is the lower right. Unlike the record button, this button does not depend on
	 * expanded.
	 */
	private void placePowerView(int radius, int angle) {
		if (infoView.getVisibility() == View.INVISIBLE) {
			this.powerView.setVisibility(View.INVISIBLE);
			return;
		}
		Point point = polarPoint(90 - angle + (315), radius);

		int x = point.x - (this.powerView.getWidth() / 2);
		int y = point.y - (this.powerView.getHeight() / 2);
		powerPos.x = x;
		powerPos.y = y;
		if (sdkVersion > 10) {
			ViewHelper.setX(this.powerView, x);
			ViewHelper.setY(this.powerView, y);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.powerView
					.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			this.powerView.setLayoutParams(params);
		}
		invalidate();
	}

	/**
	 * Base angle 225 is the lower left. Only the panel's visibility hides this button.
	 */
	private void placeLocateView(int radius, int angle) {

		if (infoView.getVisibility() == View.INVISIBLE) {
			locateView.setVisibility(View.INVISIBLE);
			return;
		}
		Point point = polarPoint(90 - angle + 225, radius);
		int x = point.x - (locateView.getWidth() / 2);
		int y = point.y - (locateView.getHeight() / 2);
		locatePos.x = x;
		locatePos.y = y;
		if (sdkVersion > 10) {
			ViewHelper.setX(locateView, x);
			ViewHelper.setY(locateView, y);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locateView.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			locateView.setLayoutParams(params);
		}
		invalidate();
	}

	private void placeBleView(int radius, int angle) {
		if (infoView.getVisibility() == View.INVISIBLE) {
			bleView.setVisibility(View.INVISIBLE);
			return;
		}

		// When collapsed, the record button is hidden, so BLE moves into the 45-degree upper-right
		// slot instead of 135 degrees at the upper left.
		Point point = polarPoint(90 - angle + (expanded ? 135 : 45), radius);
		int x = point.x - (bleView.getWidth() / 2);
		int y = point.y - (bleView.getHeight() / 2);
		blePos.x = x;
		blePos.y = y;
		if (sdkVersion > 10) {
			ViewHelper.setX(bleView, x);
			ViewHelper.setY(bleView, y);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bleView.getLayoutParams();
			params.leftMargin = x;
			params.topMargin = y;
			params.rightMargin = -Math.abs(x);
			params.bottomMargin = -Math.abs(y);
			params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			bleView.setLayoutParams(params);
		}
		invalidate();
	}

	/**
	 * Returns a new Point on a circle around the panel center, which is derived from
	 * offsetX/offsetY. Those offsets must therefore be current before buttons are placed.
	 */
	private Point polarPoint(int angle, int radius) {
		Point point = new Point();
		point.x = polarX(offsetX + infoView.getWidth() / 2, radius, angle);
		point.y = polarY(offsetY + (infoView.getHeight() / 2), radius, angle);
		return point;
	}

	public void onDownloadProgress(int progress, int total) {
	}

	@Override
	public void onDownloadStart(MediaUrl downloadItem) {
		actionState = 1;
	}

	@Override
	public void onDownloadResult(int tasks, MediaUrl downloadItem) {
		actionState = 0;
	}

	@Override
	public void onDownloadSuccess(MediaUrl downloadItem) {
		// Restarts playback only if actionState was 2 when the download finished. The shared state
		// is then reset to 0 either way.
		if (actionState == 2) {
			restartAnimation();
		}
		actionState = 0;
	}

	@Override
	public void onTrackStarted(String deviceId, int position) {
		// Clears the loading spinner, records the track position and switches the record icon to
		// the animated playing drawable.
		stopAnimation();
		playingIndex.set(position);
		playing.set(true);
		refreshRecordButton();
	}

	@Override
	public void onTrackStopped(String deviceId, int position, int error) {
		// Restores the static record icon but leaves playing and playingIndex as they are; those
		// reset only in onTrackCleared or unregisterListener. Errors are shown against the
		// Activity given to setActiviy.
		stopAnimation();
		recordImg.setBackgroundResource(R.drawable.info_circle_detail_record);
		PlaybackManager.showError(activity, error);
	}

	@Override
	public void onTrackCleared(String deviceId, int position) {
		playing.set(false);
		playingIndex.set(-1);
		refreshRecordButton();
	}

	@Override
	public void onTrackLoading(String deviceId, int position) {
		// Shows a spinning download icon until onTrackStarted or onTrackStopped cancels it.
		startRotate();
	}

	private void startTracker() {
		pollThread = new VoiceLoader(context);
		pollThread.setListener(this);
		pollThread.start();
	}

	private void startRotate() {
		// A fresh animation is loaded on each call, and stopAnimation cancels whichever one was
		// loaded last.
		rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.rotate_anim_pos);
		recordImg.setBackgroundResource(R.drawable.pop_player_download);
		recordImg.startAnimation(rotateAnimation);
	}

	private void restartAnimation() {
		stopAnimation();
		registerListener();
	}

	private void stopAnimation() {
		// Before the first startRotate there is nothing to cancel, so this does nothing.
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
			recordImg.clearAnimation();
		}
	}

	/**
	 * Requires context to be an Activity whose application is a WatchApplication, since both casts
	 * are unchecked. The manager is stopped first, then this view is added as a listener before
	 * play, so the loading and start callbacks for trackName reach it.
	 */
	final void registerListener() {
		if (actionListener != null) {
			// Reports the current pending flag to the action listener before playback changes.
			actionListener.onToggle(pending);
		}
		PlaybackManager pm = ((WatchApplication) ((Activity) context)
				.getApplication()).getAppSession();
		pm.stop();
		pm.addListener(this);
		pm.play(trackName, deviceId, playMode);
	}

	/**
	 * Accepts either an Activity or the WatchApplication itself as context. Any other context
	 * returns early and leaves the playing state untouched.
	 */
	final void unregisterListener() {
		PlaybackManager pm;
		if ((this.context instanceof Activity)) {
			pm = ((WatchApplication) ((Activity) context).getApplication())
					.getAppSession();
		} else if (this.context instanceof WatchApplication) {
			pm = ((WatchApplication) this.context).getAppSession();
		} else {
			return;
		}
		// The listener is removed before stop, so this view resets playing, playingIndex and the
		// icon itself instead of waiting for a callback.
		pm.removeListener(this);
		pm.stop();
		playing.set(false);
		playingIndex.set(-1);
		refreshRecordButton();
	}

	private AnimationDrawable drawable;

	/**
	 * While playing, each call loads and starts a new AnimationDrawable; the resource must be an
	 * animation list for the cast to succeed. When not playing, only the most recently loaded
	 * drawable is stopped.
	 */
	private void refreshRecordButton() {
		if (playing.get()) {
			drawable = (AnimationDrawable) context.getResources().getDrawable(
					R.drawable.anim_pop_play);
			recordImg.setBackgroundDrawable(drawable);
			drawable.start();
		} else {
			if (drawable != null) {
				drawable.stop();
			}
			recordImg
					.setBackgroundResource(R.drawable.info_circle_detail_record);
		}

	}

	private Marker currentMarker;
	String trackName = null;
	String trackNumber = null;
	private boolean trackSet = false;
	/**
	 * A value of -1 means no track position is playing. onTrackStarted sets it, and onTrackCleared
	 * and unregisterListener reset it.
	 */
	private AtomicInteger playingIndex = new AtomicInteger(-1);
	AtomicBoolean playing = new AtomicBoolean(false);

	/**
	 * Together these choose one of the four angle formulas in setRotateInfoWondow.
	 */
	private boolean clockwise = false;
	private boolean reversed = false;

	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
	}

	public Marker getCurrentMarker() {
		return currentMarker;
	}

	/**
	 * Creates the ORMLite helper lazily with the application context and caches it, so
	 * OpenHelperManager.getHelper is called at most once per instance.
	 */
	protected MyDBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(context.getApplicationContext(),
					MyDBHelper.class);
		}
		return dbHelper;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return 屏幕高度
	 */
	public int getScreenHeight() {
		// Requires setActiviy to have run first. displayMetrics is refreshed from the current
		// display on every call.
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return 屏幕宽度
	 */
	public int getScreenWidth() {
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	int sectionHeight = 0;

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Stores the Activity and derives layout bounds from it. The status bar height is taken as the
	 * top of the decor view's visible frame.
	 */
	public void setActiviy(Activity activity) {
		this.activity = activity;

		Rect rectangle = new Rect();
		((ViewGroup) this.activity.getWindow().getDecorView())
				.getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;

		// Takes half the height left below the status bar and a 40 dp band, then subtracts both
		// again. With a 1920 px screen, a 75 px status bar and 40 dp = 120 px: (1920 - 75 - 120) /
		// 2 = 862, then 862 - 75 - 120 = 667.
		maxInfoY = (getScreenHeight() - statusBarHeight - dpToPx(context, 40))
				/ 2 - statusBarHeight - dpToPx(context, 40);
		screenCenterX = getScreenWidth() / 2;
		screenWidth = getScreenWidth();
		// The same example gives topBound = 75 + 120 = 195.
		topBound = statusBarHeight + dpToPx(context, 40);
		screenHeight = getScreenHeight();
	}

	private boolean rotateEnabled = false;

	/**
	 * Line-animation callback. The point's mY becomes the button's distance from the panel center
	 * at the fixed lineAngle; a null point is ignored.
	 */
	public void setBleLinePoint(PathPoint point) {
		if (point != null) {
			placeBleView((int) point.mY, lineAngle);
		}
	}

	public void setLocateLinePoint(PathPoint point) {
		if (point != null) {
			placeLocateView((int) point.mY, lineAngle);
		}
	}

	
	int lastX = 0;
	
	int anchorOffset = 49;

	/**
	 * Treats the point as the panel center and stores top-left margins in offsetX/offsetY, offset
	 * by half the panel's measured size. Before the first layout that size is 0, so the point is
	 * used unchanged.
	 */
	public void setMoveInfoWindow(PathPoint point) {
		if (point != null) {
			offsetX = (int) (point.mX - (infoView.getHeight() / 2));
			offsetY = (int) (point.mY - (infoView.getWidth() / 2));
			applyInfoLayout();
		}
	}

	
	/**
	 * Performs exactly the same computation as setMoveInfoWindow.
	 */
	public void setMoveInfoWindow2(PathPoint point) {
		if (point != null) {
			offsetX = (int) (point.mX - (infoView.getHeight() / 2));
			offsetY = (int) (point.mY - (infoView.getWidth() / 2));
			applyInfoLayout();
		}
	}

	public void setPowerLinePoint(PathPoint point) {
		if (point != null) {
			placePowerView((int) point.mY, lineAngle);
		}
	}

	public void setRecordLinePoint(PathPoint point) {
		if (point != null) {
			placeRecordView((int) point.mY, lineAngle);
		}
	}

	private Point screenPoint = new Point();

	public void setRotateInfoWondow(PathPoint point) {
		// Acts only while the panel is VISIBLE. A null point or a non-visible panel leaves
		// everything unchanged.
		if (point != null && infoView.getVisibility() == View.VISIBLE) {
			int angle = 0;

			int mX = (int) (point.mX);
			int mY = (int) (point.mY);

			// Combine both path coordinates into one angle in degrees.
			if (clockwise) {
				if (reversed) {
					angle = mX - mY;
					if (angle < 0) {
						angle = (360 - Math.abs(angle));
					}
				} else {
					angle = mY + mX;
					if (angle > 360) {
						angle = angle - 360;
					}
				}
			} else {
				if (reversed) {
					angle = mY + mX;
				} else {
					angle = mX - mY;
				}
			}
			// Turns the triangle by angle + 270 degrees, for example 300 for angle 30, then moves
			// the panel to match.
			ViewHelper.setRotation(infoTriangle, angle + 270);
			updateInfoWindow(pivotX, pivotY, angle);
		}
	}

	// Places the info view on a circle around (x, y) at the given angle and
	// lays the buttons out around it.
	public void updateInfoWindow(final int x, final int y, final int angle) {

		// The panel's orbit radius is 0.6 of the panel width, or 0.65 in wideMode. A 200 px panel
		// gives 120 or 130.
		int convertWidth = infoView.getWidth();

		int posX = 0;
		int posY = 0;

		int radius = 0;

		double radians = 0;
		radius = (int) (convertWidth * (wideMode ? wideRadiusRatio
				: radiusRatio));
		// The first branch catches angle <= 0, and the last catches 1 to 90 as well as values
		// above 270. Every branch works out to posX = x - r*cos(angle) and posY = y -
		// r*sin(angle), up to int truncation. With r = 120, angle 120 gives (x + 60, y - 103) and
		// angle 30 gives (x - 103, y - 60).
		if ((angle <= 0 && angle <= 90)) {
			radians = angle * Math.PI / 180;
			int disX = (int) (radius * Math.cos(radians));
			int disY = (int) (radius * Math.sin(radians));
			posX = x - disX;
			posY = y - disY;
		} else if ((angle > 90 && angle <= 180)) {
			radians = (180 - angle) * Math.PI / 180;

			int disX = (int) (radius * Math.cos(radians));
			int disY = (int) (radius * Math.sin(radians));
			posX = x + disX;
			posY = y - disY;
		} else if ((angle > 180 && angle <= 270)) {
			radians = (270 - angle) * Math.PI / 180;

			int disX = (int) (radius * Math.cos(radians));
			int disY = (int) (radius * Math.sin(radians));
			posX = x + disY;
			posY = y + disX;
		} else {
			radians = (360 - angle) * Math.PI / 180;

			int disX = (int) (radius * Math.cos(radians));
			int disY = (int) (radius * Math.sin(radians));
			posX = x - disX;
			posY = y + disY;
		}

		// Turns the computed center into the top-left margins that applyInfoLayout and later
		// polarPoint read.
		offsetY = (int) (posY - (infoView.getHeight() / 2));
		offsetX = (int) (posX - (infoView.getWidth() / 2));
		applyInfoLayout();

		// Only hides the buttons; the place... calls below never set a button back to visible.
		if (hidden) {
			recordView.setVisibility(View.INVISIBLE);
			powerView.setVisibility(View.INVISIBLE);
			locateView.setVisibility(View.INVISIBLE);
			bleView.setVisibility(View.INVISIBLE);
		}
		// An invisible panel collapses the buttons onto its center. Otherwise each button is
		// placed 0.6 of the panel width from the center, at its own offset from angle.
		if (infoView.getVisibility() == View.INVISIBLE) {
			layoutButtons();
		} else {
			placePowerView((int) (infoView.getWidth() * offsetRatio), angle);
			placeRecordView((int) (infoView.getWidth() * offsetRatio), angle);
			placeLocateView((int) (infoView.getWidth() * offsetRatio), angle);
			placeBleView((int) (infoView.getWidth() * offsetRatio), angle);
		}
		invalidate();
	}

	private void applyInfoLayout() {

		// Requires RelativeLayout.LayoutParams. The same params object is also given to the
		// triangle view, so both share one set of margins, and any later change to it moves both.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
		params.leftMargin = offsetX;
		params.topMargin = offsetY;
		params.rightMargin = -Math.abs(offsetX);
		params.bottomMargin = -Math.abs(offsetY);
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		infoView.setLayoutParams(params);
		infoTriangle.setLayoutParams(params);
	}
}
