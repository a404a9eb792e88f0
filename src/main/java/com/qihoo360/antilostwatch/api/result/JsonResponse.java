/*
 * Holds the common retcode, errcode and errmsg reply fields. The constructor registers them as
 * int, int and string for JsonParser.
 */
package com.qihoo360.antilostwatch.api.result;

public class JsonResponse extends BaseValueMap {
	
	public JsonResponse()
	{
		fields.put("retcode", 0);
		fields.put("errcode", 0);
		fields.put("errmsg", 1);
	}
	
	@Override
	public void put(String  key, Object value) {
		if("retcode".equals(key))
		{
			this.retCode = (Integer)value;
		}
		else if("errcode".equals(key))
		{
			this.errCode = (Integer)value;
		}
		else if("errmsg".equals(key))
		{
			this.errMsg = (String)value;
		}
	}

	@Override
	public Object get(String key) {
		// Unregistered keys give null, so getInt throws and optInt returns its default.
		if("retcode".equals(key))
			return retCode;
		else if("errcode".equals(key))
			return errCode;
		else if("errmsg".equals(key))
			return errMsg;
		else
			return null;
	}
	
	/**
	 * retcode stays 1 until a reply sets it.
	 */
	protected int retCode = 1;
	protected int errCode = 0;
	protected String  errMsg = "";
}
