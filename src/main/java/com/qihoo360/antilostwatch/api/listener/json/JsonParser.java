/*
 * Maps a JSON object onto a BaseEvent by walking the event's own field table rather than the JSON
 * keys. Each registered name is looked up and converted by its type code. Nested objects and array
 * elements are built from DataFactory entries in the types map, keyed by field name, and then
 * filled recursively. Values reach an event only through its put method. After each object is
 * filled, nested ones included, the optional listener is told, so inner objects are reported
 * before their parent.
 */
package com.qihoo360.antilostwatch.api.listener.json;

import com.qihoo360.antilostwatch.api.listener.EventListener;
import com.qihoo360.antilostwatch.api.result.BaseEvent;
import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

import java.util.HashMap;
import java.util.Iterator;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	private HashMap  types = null;
	private BaseEvent result = null;
	private EventListener listener = null;
	
	public JsonParser()
	{
		result = null;
		types = null;
		listener = null;
	}
	
	public JsonParser(BaseEvent _result, HashMap  _types) {
		result = _result;
		types = _types;
	}
	
	public void setResult(BaseEvent __result){
		this.result = __result;
	}
	
	public void setListener(EventListener __listener){
		this.listener = __listener;
	}
	
	public void parseJson(String json){
		// A result must be set first, through the constructor or setResult.
		Assert.assertTrue(this.result != null);
		try {
			JSONObject jobject = new JSONObject(json);
			fillObject(jobject, result);
		} catch (JSONException e) {
			// propagate the parse error unchecked
			throw JsonParser.<RuntimeException>rethrow(e);
		}
	}
	
	public void setTypes(HashMap  _types){
		this.types = _types;
	}
	
	/**
	 * Unlike parseJson, this does no result check and leaves JSONException to the caller.
	 */
	public void parse(JSONObject jobject) throws JSONException {
		fillObject(jobject, this.result);
	}
	
	private void fillObject(JSONObject jobject, BaseEvent result) throws JSONException {
		HashMap fields  = result.getFields();
	    Iterator iterator = fields.keySet().iterator();
	    while(iterator.hasNext()){
	    	String field = (String)iterator.next();
	    	// JSON keys missing from the table are ignored, and table entries that are absent or
	    	// null in the JSON leave the event untouched.
	    	int type = (Integer) fields.get(field);
	    	// type codes: 0 int, 1 string, 2 boolean, 3 long, 4 object, 5 array, 6 double
	    	switch(type){
		    	case 2:{
		    		if( !jobject.isNull(field) ) {
		    			boolean b = jobject.getBoolean(field);
		    			result.put(field, b);
		    		}
		    	}break;
		    	
		    	case 6:{
		    		if( !jobject.isNull(field) ) {
		    			double b = jobject.getDouble(field);
		    			result.put(field, b);
		    		}
		    	}break;
		    	
		    	case 0:{
		    		if( !jobject.isNull(field) ) {
		    			int b = jobject.getInt(field);
		    			result.put(field, b);
		    		}
		    	}break;
		    	
		    	case 4:{
		    		// An object field with no factory in types is skipped entirely.
		    		if (!jobject.isNull(field) && types.get(field)!= null ) {
		    			JSONObject obj = jobject.getJSONObject(field);
		    			BaseValueMap _result = ((DataFactory)types.get(field)).create();
		    			// The child is put before it is filled, so the parent holds the same
		    			// instance that later receives the values.
		    			result.put(field, _result);
		    			fillObject(obj, _result);
		    		}
		    	}break;
		    	
		    	case 1:{
		    		if (!jobject.isNull(field)) {
		    			String b = jobject.getString(field);
		    			result.put(field, b);		
					}
		    	} break;
		    	
		    	case 5:{
		    		if (!jobject.isNull(field)) {
		    			JSONArray a = jobject.getJSONArray(field);
		    			fillArray(a, result, field);
		    		}
		    	} break;
		    	
		    	case 3:{
		    		if (!jobject.isNull(field)) {
		    			long a = jobject.getLong(field);
		    			result.put(field, a);
		    		}
		    	}break;
		    	
		    	// Unknown type codes are ignored.
		    	default:{
		    		;
		    	}break;
	    	}
	    }
	    
	    if(this.listener != null)
	    	this.listener.onParsed(result);
	}
	
	/**
	 * Calls put once per element under the same field name, so the event's put decides whether
	 * elements accumulate or overwrite. JSON objects become factory-built maps, other elements are
	 * passed as they are, and objects with no factory are dropped.
	 */
	private void fillArray(JSONArray jobjects, BaseEvent result, String field) throws JSONException {
		int c = jobjects.length();
		for(int i = 0; i < c; ++i)
		{
			Object obj= jobjects.get(i);
			if(obj instanceof JSONObject)
			{
				if( types.get(field) != null) {
					JSONObject jobject = (JSONObject) obj;
					BaseValueMap _result = ((DataFactory)types.get(field)).create();
				    result.put(field, _result);
				    this.fillObject(jobject, _result);
				}
			}
			else
				result.put(field, obj);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
