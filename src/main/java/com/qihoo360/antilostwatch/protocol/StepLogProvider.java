/*
 * Factory giving a fresh StepLogItem per create call; StepLogRegistryMap binds it to the step_log
 * key.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class StepLogProvider implements DataFactory {
	@Override
	public BaseValueMap create() {
		return createStepLog();
	}

	public StepLogItem createStepLog() {
		return new StepLogItem();
	}
}
