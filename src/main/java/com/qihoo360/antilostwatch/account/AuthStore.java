/*
 * Reads, writes and deletes the stored share account through the application's database helper.
 * Lookups take the first row whose share_type is 4, while deletion removes the row whose id is 4.
 */
package com.qihoo360.antilostwatch.account;

import android.content.Context;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.ShareAccount;

import java.sql.SQLException;

public class AuthStore {
	public static ShareAccount getShareAccount(Context context){
		ShareAccount shareAccount = null;
		MyDBHelper dbHelper = WatchApplication.getPreferences().getDbHelper();
		// A null context or a missing helper returns null without querying.
		if(context != null && dbHelper != null){
			try {
				// A SQLException is swallowed, so a failed query and an absent row both give null.
				shareAccount = dbHelper.getShareAccountDao().queryBuilder().where().eq("share_type",4).queryForFirst();
			} catch (SQLException ex) {
			}
		}
		return shareAccount;
	}
	
	public static void saveShareAccount(Context context, ShareAccount shareAccount){
		if(context != null && shareAccount != null){
			// createOrUpdate inserts the account or replaces the existing row with the same id.
			WatchApplication.getPreferences().getDbHelper().getShareAccountDao().createOrUpdate(shareAccount);
		}
	}
	
	public static void deleteShareAccount(Context context){
		MyDBHelper dbHelper = WatchApplication.getPreferences().getDbHelper();
		if(context != null && dbHelper != null){
			dbHelper.getShareAccountDao().deleteById(4);
		}
	}
}
