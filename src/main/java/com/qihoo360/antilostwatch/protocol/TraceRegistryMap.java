/*
 * Registry holding one entry, trace, mapped to the TracePayload factory.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

final class TraceRegistryMap extends LinkedHashMap {
	TraceRegistryMap() {
		put("trace", new TraceParserFactory());
	}
}
