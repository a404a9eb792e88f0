/*
 * Full-screen introduction pager with no title bar. It inflates one intro page into the pages
 * list, feeds that list to a ViewPager through WhatsNewPagerAdapter, and keeps a dot indicator in
 * step through PageChangeListener. The OK button and the plan link pass their clicks to listener
 * classes that receive this activity, and openWebPage opens WebActivity with a title and URL. On
 * destroy the activity removes itself from the application's activity stack.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.ui.view.PagePointlView;

import java.util.ArrayList;
import java.util.List;

public class WhatsNewActivity extends Activity {

	Context activityContext;
	private ViewPager viewPager;
	PagePointlView pageIndicator;
	private WhatsNewPagerAdapter pagerAdapter;
	List pages = new ArrayList();
	private LinearLayout operateLayout;

	SettingsStore watchSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityContext = this;
		setContentView(R.layout.layout_whatsnew_root);

		watchSettings = WatchApplication.getPasswordManager();

		operateLayout = (LinearLayout)findViewById(R.id.operate_layout);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		pageIndicator = (PagePointlView)findViewById(R.id.pageControl);
		planCheck = (CheckBox)findViewById(R.id.plan_check);
		planCheck.setChecked(true);
		// Pages must be added before the adapter is created and the page count is checked below.
		addIntroPage();

		pagerAdapter = new WhatsNewPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		// With one page or none the indicator is hidden; addIntroPage adds exactly one page, so
		// this branch is taken.
		if (pages.size() <= 1) {
			pageIndicator.setVisibility(View.INVISIBLE);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setCount(pages.size());
			// Otherwise the pager and the indicator both start at index 0, with one dot per page.
			viewPager.setCurrentItem(0);
			pageIndicator.setIndex(0);
		}

		Button btnOK = (Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(okListener);
		
		TextView plan = (TextView)findViewById(R.id.plan_detail);
		plan.setOnClickListener(new PlanLinkClickListener(this));
	}

	// 添加第一页
	private void addIntroPage() {
		View introPage = LayoutInflater.from(activityContext).inflate(R.layout.layout_what_new_0, null);
		pages.add(introPage);
	}

	CheckBox planCheck = null;

	/**
	 * Built during field initialization, so it already exists when onCreate attaches it to the
	 * button.
	 */
	private View.OnClickListener okListener = new WhatsNewOkClickListener(this);	

	final void openWebPage(Context context, String title, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
		ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the application's activity stack from holding this destroyed activity.
		WatchApplication.getActivityStack().remove(this);

	}
}
