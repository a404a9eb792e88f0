/*
 * Parses a comma-separated list of key=value pairs and hands each pair to the result event through
 * put.
 */
package com.qihoo360.antilostwatch.api.listener.text;

import com.qihoo360.antilostwatch.api.result.BaseEvent;

public class VoiceMessageStore {
	protected BaseEvent result = null;
	
	public void setResult(BaseEvent __result){
		this.result = __result;
	}
	
	public void parse(String message){
		// doubled commas are replaced so they are not split on
	    String strs = message.replaceAll(",,", "\u224c");
		// The placeholder is not turned back into a comma, so it stays in the values that are put.
		String[] keys = strs.split(",");
		for(int i = 0; i < keys.length; ++i){
			String item = keys[i];
			int p = item.indexOf("=");
			// The key must be nonempty, so items with no = or a leading = are skipped. Splitting
			// happens at the first =, so a=1,b=x=y gives a to 1 and b to x=y.
			if(p >= 1){
				String k = item.substring(0, p);
				String v = item.substring(p + 1);
				String[] ss = new String[2];
				ss[0] = k;
				ss[1] = v;
				if(ss.length > 1) {
					result.put(ss[0], ss[1]);
				} else {
					result.put(ss[0], "");
				}
			}
		}
	}
}
