package com.qihoo360.antilostwatch.protocol.json.parser;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.api.result.BaseEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonParser for a reply given as text; text that is not a JSON object throws JSONException.
 */
public class JsonResponseParser extends JsonParser {

    public JsonResponseParser(BaseEvent result, HashMap types) {
        super(result, types);
    }

    public void parse(String json) throws JSONException {
        // Only an object is accepted; a JSON array or plain text throws here.
        parse(new JSONObject(json));
    }
}
