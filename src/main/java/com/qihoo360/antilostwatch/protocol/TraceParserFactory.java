/*
 * Supplies a new TracePayload on each create() call; TraceRegistryMap registers it under trace.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class TraceParserFactory implements DataFactory {

	public TracePayload createTrack() {
		return new TracePayload();
	}

	public BaseValueMap create() {
		return createTrack();
	}

}
