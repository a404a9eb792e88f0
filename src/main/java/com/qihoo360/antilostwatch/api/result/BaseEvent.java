/*
 * Base for parsed records. Subclasses store and return values through put and get, and fields maps
 * each field name to the type code that JsonParser reads. Typed getters convert the string form of
 * the stored value. The opt variants return the default on any exception, including a missing key
 * whose get returns null.
 */
package com.qihoo360.antilostwatch.api.result;

import java.util.HashMap;

public abstract class BaseEvent {
	protected HashMap fields = new HashMap();
	
	public boolean getBoolean(String  name){
		// Gives true only for the text true in any letter case; any other text gives false, not an
		// exception.
		return Boolean.parseBoolean(get(name).toString());
	}
	
	public boolean optBoolean(String name, boolean def){
		try {
			return getBoolean(name);
		} catch (Exception e) {
			return def;
		}
	}
	
	public int optInt(String name, int def){
		try {
			return getInt(name);
		} catch (Exception e) {
			return def;
		}
	}
	
	public long optLong(String name,long def){
		try {
			return getLong(name);
		} catch (Exception e) {
			return def;
		}
	}
	
	public double optDouble(String name, double def){
		try {
			return getDouble(name);
		} catch (Exception e) {
			return def;
		}
	}
	
	public String  optString(String name,String def){
		try {
			String result =  get(name).toString();
			// A missing key makes toString throw, and the catch turns that into def.
			return result == null ? def : result;
		} catch (Exception e) {
			return def;
		}
	}
	
	public double getDouble(String  name){
		return Double.parseDouble( get(name).toString() );
	}
	
	public String  getText(String  name){
		return getString (name);
	}
	
	public int getInt(String  name){
		return Integer.parseInt( get(name).toString() );
	}
	
	public long getLong(String name){
		return Long.parseLong( get(name).toString() );
	}
	
	public String getString(String  name){
		// Missing values read as an empty string.
		return optString(name, "");
	}
	
	public HashMap getFields()
	{
		return fields;
	}

	public abstract Object get(String key);
	public abstract void put(String key, Object val);
}
