/*
 * Collects one device's profile from key/value pairs into a User, then merges that User into
 * another one. The constructor creates the User, sets its qid from the app preferences and
 * registers every accepted key in fields; put converts each incoming value and stores it on that
 * User. mergeUser copies each differing property onto a caller's User and returns the highest
 * change rank it saw, and hasUserChanged wraps it as a boolean. get returns the status codes by
 * name and the whole User for any other key.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.CommonUtils;

import java.text.ParseException;

public class DeviceEvent extends JsonResponse {
	User user = null;

	public DeviceEvent() {
		super();
		user = new User();
		// The qid comes from the app session rather than from the response, so it is already set
		// before any put call.
		user.setQid(WatchApplication.getPreferences().getAppSession());

		fields.put("id", 1);
		fields.put("is_admin", 1);
		fields.put("name", 1);
		fields.put("dob", 1);
		fields.put("grade1", 1);
		fields.put("grade2", 1);
		fields.put("icon_url", 1);
		fields.put("qr", 1);
		fields.put("pn", 1);
		fields.put("mod", 1);
		fields.put("id", 1);
		fields.put("cor_name", 1);
		fields.put("grade_s", 1);
		fields.put("tick_freq", 1);
		fields.put("flag", 1);
		fields.put("bt_addr", 1);
		fields.put("bt_pwd", 1);
		fields.put("weight", 1);
		fields.put("height", 1);
		fields.put("gender", 1);
		fields.put("serv_end", 1);
		fields.put("ver", 1);
		fields.put("active_time", 1);
		fields.put("serv_start", 1);
		fields.put("serv_flag", 1);
		fields.put("imei", 1);
		fields.put("is_deleted", 0);
		fields.put("long_connection", 0);
		fields.put("update_time", 3);
		fields.put("device_type", 0);
		fields.put("mute_type", 0);
		fields.put("ring_type", 0);
		fields.put("ring_volume", 0);
		fields.put("icon", 0);

	}

	/**
	 * Parses a String as a float. A non-String value (ClassCastException), null or bad text all
	 * give 0, so callers cannot tell a failure from a real zero.
	 */
	private float toFloat(Object obj) {
		float v = 0;
		try {
			v = Float.parseFloat((String) obj);
		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * Same rule as toFloat, for int: any cast or parse failure returns 0, so "12a" gives 0.
	 */
	private int toInt(Object obj) {
		int v = 0;
		try {
			v = Integer.parseInt((String) obj);
		} catch (Exception e) {
		}
		return v;
	}

	/**
	 * Null-safe equality: two nulls count as equal, and one null with one non-null does not.
	 */
	private boolean isSameString(String s1, String s2) {
		if (s1 != null) {
			return s1.equals(s2);
		}
		return s2 == null;
	}

	/**
	 * Only a string that parses to 1 sets admin; "0", "2", null or non-numeric text all clear it.
	 */
	private void setAdminFromString(Object obj) {
		try {
			final int v = Integer.parseInt((String) obj);
			user.setAdmin(v == 1);
		} catch (Exception e) {
			user.setAdmin(false);
		}
	}

	/**
	 * Copies each property of the parsed user that differs onto u and returns the highest rank
	 * among those changes: 0 if nothing changed, otherwise 1, 2 or 3. Ranks only grow through
	 * Math.max, so the order of the checks does not change the result. For example, if only the
	 * name and height differ, name gives 2, height keeps max(2,1)=2, and 2 is returned.
	 */
	public int mergeUser(User u) {
		int result = 0;
		// This runs before grade1 and grade2 are copied, so it compares u's old grades; only when
		// they already match and equal 9 and 0 is grade_s synced.
		if (u.getGrade1() == user.getGrade1()
				&& u.getGrade2() == user.getGrade2()) {
			// grades unchanged at 9/0: copy the grade description
			if (user.getGrade1() == 9 && user.getGrade2() == 0) {
				if (!u.getGrade_s().equals(user.getGrade_s())) {
					// Math.max(0, 1) is simply 1, because result is still 0 at this point.
					result = Math.max(0, 1);
					u.setGrade_s(user.getGrade_s());
				}
			}
		}
		if (!isSameString(u.getName(), user.getName())) {
			u.setName(user.getName());
			result = Math.max(result, 2);
		}
		if (!u.getBirthday().equals(user.getBirthday())) {
			u.setBirthday(user.getBirthday());
			result = Math.max(result, 1);
		}
		if (u.getGrade1() != user.getGrade1()) {
			u.setGrade1(user.getGrade1());
			result = Math.max(result, 1);
		}
		if (u.getGrade2() != user.getGrade2()) {
			u.setGrade2(user.getGrade2());
			result = Math.max(result, 1);
		}
		if (!isSameString(u.getPhone(), user.getPhone())) {
			u.setPhone(user.getPhone());
			// clear the short sim number
			u.setShortSimCard("");
			result = Math.max(result, 2);
		}

		if (!isSameString(u.getHeadIcon(), user.getHeadIcon())) {
			u.setHeadIcon(user.getHeadIcon());
			result = Math.max(result, 2);
		}
		if (u.isHasEdit() != user.isHasEdit()) {
			u.setHasEdit(user.isHasEdit());
			result = Math.max(result, 2);
		}
		if (u.getTickFreq() != user.getTickFreq()) {
			u.setTickFreq(user.getTickFreq());
			result = Math.max(result, 1);
		}
		if (!isSameString(u.getCorName(), user.getCorName())) {
			u.setCorName(user.getCorName());
			result = Math.max(result, 2);
		}
		if (u.getGender() != user.getGender()) {
			u.setGender(user.getGender());
			result = Math.max(result, 1);
		}
		if (u.getHeight() != user.getHeight()) {
			u.setHeight(user.getHeight());
			result = Math.max(result, 1);
		}
		if (u.getWeight() != user.getWeight()) {
			u.setWeight(user.getWeight());
			result = Math.max(result, 1);
		}

		if (!isSameString(u.getBtAddress(),
				user.getBtAddress())) {
			u.setBtAddress(user.getBtAddress());
			result = Math.max(result, 2);
		}
		if (!isSameString(u.getBtPassword(),
				user.getBtPassword())) {
			u.setBtPassword(user.getBtPassword());
			result = Math.max(result, 2);
		}

		if (!isSameString(u.getServEnd(), user.getServEnd())) {
			u.setServEnd(user.getServEnd());
			result = Math.max(result, 1);
		}

		if (!isSameString(u.getVer(), user.getVer())) {
			u.setVer(user.getVer());
			result = Math.max(result, 1);
		}
		// A null active time on u always counts as a change, even when the parsed value is also
		// null.
		if (u.getActiveTime() == null
				|| !u.getActiveTime().equals(user.getActiveTime())) {
			u.setActivetime(user.getActiveTime());
			result = Math.max(result, 1);
		}

		if (u.isAdmin() != user.isAdmin()) {
			u.setAdmin(user.isAdmin());
			// An admin change is the only one ranked 3, so it outranks every other difference.
			result = Math.max(result, 3);
		}

		if (!isSameString(u.getServStart(), user.getServStart())) {
			u.setServStart(user.getServStart());
			result = Math.max(result, 1);
		}
		if (u.getServFalg() != user.getServFalg()) {
			u.setServFalg(user.getServFalg());
			result = Math.max(result, 2);
		}
		if (!isSameString(u.getImei(), user.getImei())) {
			u.setImei(user.getImei());
			result = Math.max(result, 2);
		}
		if (u.isLongConnection() != user.isLongConnection()) {
			u.setIsLongConnection(user.isLongConnection());
			result = Math.max(result, 2);
		}
		if (u.getDeviceType() != user.getDeviceType()) {
			u.setDeviceType(user.getDeviceType());
			result = Math.max(result, 2);
		}
		if (u.getDeviceMuteType() != user.getDeviceMuteType()) {
			u.setDeviceMuteType(user.getDeviceMuteType());
			result = Math.max(result, 1);
		}
		if (u.getRingType() != user.getRingType()) {
			u.setRingType(user.getRingType());
			result = Math.max(result, 1);
		}
		if (u.getRingVolume() != user.getRingVolume()) {
			u.setRingVolume(user.getRingVolume());
			result = Math.max(result, 1);
		}
		if (u.getRelationshipIcon() != user.getRelationshipIcon()) {
			u.setRelationshipIcon(user.getRelationshipIcon());
			result = Math.max(result, 2);
		}

		// Update time is copied unconditionally and never raises the result, so a differing
		// timestamp on its own still returns 0.
		u.setUpdateTime(user.getUpdateTime());
		return result;
	}

	@Override
	public Object get(String key) {
		// Any key other than these three, including unregistered ones, returns the whole User
		// rather than a single value.
		if ("retcode".equals(key))
			return retCode;
		if ("errcode".equals(key))
			return errCode;
		if ("errmsg".equals(key))
			return errMsg;
		return user;
	}

	@Override
	public void put(String key, Object value) {
		if ("id".equals(key)) {
			user.setId((String) value);
		} else if ("is_admin".equals(key)) {
			setAdminFromString(value);
		} else if ("name".equals(key)) {
			user.setName((String) value);
		} else if ("dob".equals(key)) {
			// A date that fails to parse leaves the birthday unchanged.
			try {
				user.setBirthday(CommonUtils.parseDate((String) value));
			} catch (ParseException e) {
			}
		} else if ("grade1".equals(key)) {
			user.setGrade1(toInt(value));
		} else if ("grade2".equals(key)) {
			user.setGrade2(toInt(value));
		} else if ("icon_url".equals(key)) {
			user.setHeadIcon((String) value);
		} else if ("qr".equals(key)) {
			user.setQrcode((String) value);
		} else if ("pn".equals(key)) {
			user.setPhone((String) value);
		} else if ("mod".equals(key)) {
			user.setHasEdit(toInt(value) == 1);
		} else if ("cor_name".equals(key)) {
			user.setCorName((String) value);
		} else if ("grade_s".equals(key)) {
			user.setGrade_s((String) value);
		} else if ("tick_freq".equals(key)) {
			user.setTickFreq(toInt(value));
		} else if ("flag".equals(key)) {
			user.setFunctionFlag(toInt(value));
		} else if ("bt_addr".equals(key)) {
			// The address is normalized and then uppercased; a null result leaves the stored
			// address untouched.
			final String bt_addr = CommonUtils
					.normalizeAddress((String) value);
			if (bt_addr != null) {
				user.setBtAddress(bt_addr.toUpperCase());
			}
		} else if ("bt_pwd".equals(key)) {
			user.setBtPassword((String) value);
		} else if ("weight".equals(key)) {
			float w = toFloat(value);
			// A missing, unparseable or zero weight becomes 50, so "0" and "abc" both store 50;
			// height below uses 160 by the same rule.
			if (w == 0) {
				w = 50;
			}
			user.setWeight(w);
		} else if ("height".equals(key)) {
			float h = toFloat(value);
			if (h == 0) {
				h = 160;
			}
			user.setHeight(h);
		} else if ("gender".equals(key)) {
			user.setGender(toInt(value));
		} else if ("serv_end".equals(key)) {
			user.setServEnd((String) value);
		} else if ("ver".equals(key)) {
			user.setVer((String) value);
		} else if ("qid".equals(key)) {
			// The incoming value is ignored, and qid is reloaded from the app session.
			user.setQid(WatchApplication.getPreferences().getAppSession());
		} else if ("active_time".equals(key)) {
			try {
				user.setActivetime(CommonUtils.parseDateTime((String) value));
			} catch (ParseException e) {
			}
		} else if ("serv_start".equals(key)) {
			user.setServStart((String) value);
		} else if ("serv_flag".equals(key)) {
			user.setServFalg(toInt(value));
		} else if ("imei".equals(key)) {
			user.setImei((String) value);
		} else if ("is_deleted".equals(key)) {
			// These keys expect Integer values directly (Long for update_time), unlike the
			// string-parsed keys above; any other type throws ClassCastException.
			user.setIsDeleted((Integer) (value) == 1);
		} else if ("long_connection".equals(key)) {
			user.setIsLongConnection((Integer) (value) == 1);
		} else if ("update_time".equals(key)) {
			user.setUpdateTime((Long) value);
		} else if ("device_type".equals(key)) {
			user.setDeviceType((Integer) value);
		} else if ("mute_type".equals(key)) {
			user.setDeviceMuteType((Integer) value);
		} else if ("ring_volume".equals(key)) {
			user.setRingVolume((Integer) value);
		} else if ("ring_type".equals(key)) {
			user.setRingType((Integer) value);
		} else if ("icon".equals(key)) {
			user.setRelationshipIcon((Integer) value);
		} else {
			super.put(key, value);
		}
	}

	public boolean hasUserChanged(User u) {
		// mergeUser writes to u, so this check also updates u as a side effect.
		int result = mergeUser(u);
		return (result != 0);
	}

}
