/*
 * Compound view that inflates a list-item layout into itself and keeps its icon and name views. It
 * reads the settings store singleton when built. It also fetches the ORMLite database helper on
 * the first getHelper call and caches it in a field.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.SettingsStore;

public class BabyHeadIconView extends LinearLayout {
	private Context context;
	private ImageView icon;
	private TextView nameView;
	private SettingsStore manager;
	private MyDBHelper dbHelper = null;
	private boolean enabled = true;
	private boolean checked = false;
	
	/**
	 * This is the only constructor, so the view needs an AttributeSet, as when it is inflated from
	 * XML.
	 */
	public BabyHeadIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public void initView(){
		manager = SettingsStore.getInstance(context);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list_item_babyheadicon, this);
		
		icon = (ImageView) findViewById(R.id.item_icon);
		nameView = (TextView) findViewById(R.id.item_name);
	}

	/**
	 * Requests the helper with the application context. Later calls return the cached instance.
	 */
	public MyDBHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = OpenHelperManager.getHelper(
					context.getApplicationContext(), MyDBHelper.class);
		}
		return dbHelper;
	}

	
}
