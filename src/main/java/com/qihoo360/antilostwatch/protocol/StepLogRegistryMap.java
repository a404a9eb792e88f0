/*
 * LinkedHashMap preloaded with one entry: step_log mapped to a StepLogProvider.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

final class StepLogRegistryMap extends LinkedHashMap {
	StepLogRegistryMap() {
		put("step_log", new StepLogProvider());
	}
}
