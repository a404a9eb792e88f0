/*
 * Returns a new insertion-ordered map binding step_log to its factory.
 */
package com.qihoo360.antilostwatch.protocol;

import java.util.LinkedHashMap;

public class SplashParams {
	public static LinkedHashMap createStepLogMap() {
		return new StepLogRegistryMap();
	}
}
