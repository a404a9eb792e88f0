/*
 * Keeps small JSON strings in the device_data_cache table through ORMLite, keyed by a uid string
 * and an integer data type, and builds counters and new-message flags on top of them.
 * getCachedData reads the newest row for a key. saveCachedData deletes the rows for that key
 * before inserting one, so a save replaces the value rather than adding to it. Global values use
 * the fixed uid "uid_for_all". The message-flag methods are synchronized on the class, so their
 * read, edit and save of the shared flag row never interleave with one another, and errors caught
 * inside turn into defaults such as "", 0 or false.
 */
package com.qihoo360.antilostwatch.dao.cache;

import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.DeviceDataCache;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;

import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheUtil {

	/**
	 * Returns user_max_id from the global SYSTEMMESSAGE_UPDAGE_MAX_ID row, or 0 when that row is
	 * missing, empty or not valid JSON.
	 */
	public static int getUserMaxId() {
		int maxId = 0;
		try {
			final String json = getCachedData("uid_for_all",
					DeviceDataCache.SYSTEMMESSAGE_UPDAGE_MAX_ID);
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				maxId = object.optInt("user_max_id", 0);
			}
		} catch (Exception e) {

		}
		return maxId;
	}

	/**
	 * Returns the data of the row with the highest id for this uid and dataType; sorting by id
	 * descending makes queryForFirst pick the latest write if several rows exist. With no helper,
	 * no matching row or a query error, the result stays "".
	 */
	public static String getCachedData(String uid, int dataType) {
		String data = "";
		try {
			MyDBHelper helper = WatchApplication.getPreferences().getDbHelper();
			if (helper != null) {
				final QueryBuilder<DeviceDataCache, Integer> qb = helper
						.getDeviceDataCacheDao().queryBuilder();
				qb.orderBy("id", false);
				DeviceDataCache cache = qb.where().eq("uid", uid).and()
						.eq("dataType", dataType).queryForFirst();
				data = cache.getData();
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Only raises the stored value: with 40 stored, updateUserMaxId(35) writes nothing and
	 * updateUserMaxId(50) writes {"user_max_id":50}. An unreadable stored value counts as 0.
	 */
	public static void updateUserMaxId(int maxId) {
		int targetMaxId = CacheUtil.getUserMaxId();
		saveUserMaxIdIfGreater(targetMaxId, maxId);
	}

	private static void saveUserMaxIdIfGreater(int targetMaxId, int maxId) {
		// Because the test is >=, an equal value is written again.
		if (maxId >= targetMaxId) {
			try {
				JSONObject object = new JSONObject();
				object.put("user_max_id", maxId);
				String data = object.toString();
				CacheUtil.saveCachedData(data, "uid_for_all",
						DeviceDataCache.SYSTEMMESSAGE_UPDAGE_MAX_ID);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 发起一个不需要ui的请求
	 * 
	 * @param hurl
	 * @param event
	 * @param keyValues
	 * @param listener
	 */
	public static void sendRequest(String hurl, BaseEvent event,
			HashMap keyValues, EventListener listener) {
		try {
			// The hurl string is parsed as a JSON object and handed to a JsonParser built from
			// event and keyValues, with listener attached before parse runs; text that is not
			// valid JSON is dropped before parse is reached.
			final JsonParser parser = new JsonParser(event, keyValues);
			parser.setListener(listener);
			parser.parse(new JSONObject(hurl));
		} catch (JSONException e) {
		}
	}

	public static void saveCachedData(String data, String uid, int dataType) {
		try {
			MyDBHelper helper = WatchApplication.getPreferences().getDbHelper();
			if (helper != null) {
				// Deleting first leaves at most one row for the key after the insert; the new
				// object's generated id is still 0, so createOrUpdate inserts a fresh row.
				DeleteBuilder<DeviceDataCache, Integer> db = helper
						.getDeviceDataCacheDao().deleteBuilder();
				db.where().eq("uid", uid).and().eq("dataType", dataType)
						.prepare();
				db.delete();
				DeviceDataCache cache = new DeviceDataCache();
				cache.setData(data);
				cache.setDataType(dataType);
				cache.setUid(uid);
				helper.getDeviceDataCacheDao().createOrUpdate(cache);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 标记有新消息
	 * 
	 * @param uid
	 * @param hasNewMsg
	 */
	public static synchronized void setHasNewMessage(final String uid,
			final boolean hasNewMsg) {
		// The flag row stores watch_has_new_msg as bracketed uids run together, for example
		// "[a][b]"; the brackets stop partial matches, since "[11]" does not contain "[1]".
		final String data = getCachedData("uid_for_all", DeviceDataCache.WATCH_HAS_NEW_MESSAGE);
		final String needAddMsg = "[" + uid + "]";
		// Adding "c" to "[a][b]" gives "[a][b][c]"; a uid that is already present leaves the text
		// unchanged, but the row is still saved.
		if (hasNewMsg) {
			if (!TextUtils.isEmpty(data)) {
				try {
					final JSONObject json = new JSONObject(data);
					final String oldMsgUids = json.optString(
							"watch_has_new_msg", "");
					if (!TextUtils.isEmpty(oldMsgUids)) {
						if (!oldMsgUids.contains(needAddMsg)) {
							json.put("watch_has_new_msg", oldMsgUids
									+ needAddMsg);
						}
					} else {
						json.put("watch_has_new_msg", needAddMsg);
					}
					saveCachedData(json.toString(), "uid_for_all",
							DeviceDataCache.WATCH_HAS_NEW_MESSAGE);
				} catch (JSONException e) {
				}
			} else {
				try {
					final JSONObject json = new JSONObject();
					json.put("watch_has_new_msg", needAddMsg);
					saveCachedData(json.toString(), "uid_for_all",
							DeviceDataCache.WATCH_HAS_NEW_MESSAGE);
				} catch (JSONException e) {
				}
			}
		} else {
			// Clearing "b" from "[a][b][c]" gives "[a][c]"; the row is written only when the uid
			// was present.
			if (!TextUtils.isEmpty(data)) {
				try {
					final JSONObject json = new JSONObject(data);
					final String oldMsgUids = json.optString(
							"watch_has_new_msg", "");
					if (!TextUtils.isEmpty(oldMsgUids)
							&& oldMsgUids.contains(needAddMsg)) {
						json.put("watch_has_new_msg",
								oldMsgUids.replace(needAddMsg, ""));
						saveCachedData(json.toString(), "uid_for_all",
								DeviceDataCache.WATCH_HAS_NEW_MESSAGE);
					}
				} catch (JSONException e) {
				}
			}
		}
	}

	/**
	 * 是否有新消息
	 * 
	 * @param uid
	 * @return
	 */
	public static synchronized boolean isNewMessage(final String uid) {
		// True only when the bracketed uid occurs in the flag list; any read or parse error gives
		// false.
		try {
			final String data = getCachedData("uid_for_all", DeviceDataCache.WATCH_HAS_NEW_MESSAGE);
			final String needAddMsg = "[" + uid + "]";
			if (!TextUtils.isEmpty(data)) {
				final JSONObject json = new JSONObject(data);
				final String oldMsgUids = json.optString("watch_has_new_msg",
						"");
				if (!TextUtils.isEmpty(oldMsgUids)){
					if(oldMsgUids.contains(needAddMsg)){
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 
	 * 获取y用户下一页数据起始值
	 * @return
	 */
	public static int getUserNewMaxId() {
		// Same steps as getUserMaxId but on the USER_NEW_PUSHMESSAGE_UPDAGE_MAX_ID row, so the two
		// counters move independently.
		int maxId = 0;
		try {
			final String json = getCachedData("uid_for_all", DeviceDataCache.USER_NEW_PUSHMESSAGE_UPDAGE_MAX_ID);
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				maxId = object.optInt("user_max_id", 0);
			}
		} catch (Exception e) {

		}
		return maxId;
	}

	/**
	 * 更新y用户下一页数据起始值
	 * 
	 * @param maxId
	 */
	public static void updateUserNewMaxId(int maxId) {
		// Same raise-only rule as updateUserMaxId, on the other counter.
		int targetMaxId = CacheUtil.getUserNewMaxId();
		saveUserNewMaxIdIfGreater(targetMaxId, maxId);
	}

	/**
	 * 保存更新y用户下一页数据起始值
	 * 
	 * @param targetMaxId
	 * @param maxId
	 */
	private static void saveUserNewMaxIdIfGreater(int targetMaxId, int maxId) {
		if (maxId >= targetMaxId) {
			try {
				JSONObject object = new JSONObject();
				object.put("user_max_id", maxId);
				String data = object.toString();
				CacheUtil.saveCachedData(data, "uid_for_all",
						DeviceDataCache.USER_NEW_PUSHMESSAGE_UPDAGE_MAX_ID);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 删除指定uid、datatype的数据
	 * @param uid
	 * @param dataType
	 */
	public static void deleteCachedData(String uid, int dataType) {
		// Removes every row for the key, so a later getCachedData for it returns "".
		try {
			MyDBHelper helper = WatchApplication.getPreferences().getDbHelper();
			if (helper != null) {
				DeleteBuilder<DeviceDataCache, Integer> db = helper
						.getDeviceDataCacheDao().deleteBuilder();
				db.where().eq("uid", uid).and().eq("dataType", dataType)
						.prepare();
				db.delete();
			}
		} catch (Exception e) {
		}
	}
	
	public static synchronized boolean hasOtherNewMessage(final String uid) {
		try {
			final String data = getCachedData("uid_for_all", DeviceDataCache.WATCH_HAS_NEW_MESSAGE);
			final String needCheckMsg = "[" + uid + "]";
			if (!TextUtils.isEmpty(data)) {
				final JSONObject json = new JSONObject(data);
				final String oldMsgUids = json.optString("watch_has_new_msg", "");
				if (!TextUtils.isEmpty(oldMsgUids)){
					// Splitting "[a][b]" on "]" gives "[a" and "[b", and removing "[" leaves "a"
					// and "b". For uid "a", the loop skips "a" and returns true if "b" passes
					// userExists.
					final String[] uids = oldMsgUids.split("\\]");
					if(uids != null && uids.length > 0) {
						for(String oneUid : uids) {
							oneUid = oneUid.replace("[", "");
							if(userExists(oneUid) && !("[" + oneUid + "]").equals(needCheckMsg)) {
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public static synchronized void clearNewMessages() {
		try {
			MyDBHelper helper = WatchApplication.getPreferences().getDbHelper();
			if (helper != null) {
				DeleteBuilder<DeviceDataCache, Integer> db = helper
						.getDeviceDataCacheDao().deleteBuilder();
				// Matches only on dataType, so flag rows for every uid are deleted; only
				// SQLException is caught here.
				db.where()
						.eq("dataType", DeviceDataCache.WATCH_HAS_NEW_MESSAGE)
						.prepare();
				db.delete();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private static synchronized boolean userExists(String uid) {
		// Starts as true, so with no helper or a query error the uid counts as existing; otherwise
		// it is true only when a User row has this id.
		boolean exists = true;
		try {
			MyDBHelper helper = WatchApplication.getPreferences().getDbHelper();
			if (helper != null) {
				exists = (User) helper.getUserDao().queryBuilder().where()
						.eq("id", uid).queryForFirst() != null;
			}
		} catch (Exception e) {
		}
		return exists;
	}
}
