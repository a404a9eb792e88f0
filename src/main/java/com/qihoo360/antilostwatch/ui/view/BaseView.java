/*
 * Abstract LinearLayout base that keeps the context and a LayoutInflater for subclasses. It also
 * fetches the ORMLite database helper through OpenHelperManager on first use and caches it.
 * releaseDbHelper releases the helper only if this view fetched one. onResume2 and onPause2 are
 * empty hooks.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;

public abstract class BaseView extends LinearLayout{

	protected LayoutInflater inflater;
	protected Context context;
	private MyDBHelper dbHelper = null;
	
	public BaseView(Context context, AttributeSet attrs){
		super(context, attrs);
		initContext(context);
	}
	
	public BaseView(Context context) {
		super(context);
		initContext(context);
	}
	
	private void initContext(Context cx){
		this.context = cx;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Clearing the field lets the next getHelper fetch a helper again, and each fetch is paired
	 * with one release.
	 */
	public void releaseDbHelper(){
		if (dbHelper != null){
			OpenHelperManager.releaseHelper();
			dbHelper = null;
		}
	}
	
	public void onResume2(){
		
	}
	
	public void onPause2(){
		
	}
	
	public Context getBaseActivity(){
		return context;
	}
	
	public MyDBHelper getHelper(){
		if (dbHelper == null){
			dbHelper = OpenHelperManager.getHelper(context.getApplicationContext(), MyDBHelper.class);
		}
		return dbHelper;
	}
	
}
