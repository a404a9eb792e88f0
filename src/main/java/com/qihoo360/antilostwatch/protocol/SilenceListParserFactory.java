/*
 * Supplies a new SilentItem on each create() call; SilenceListRegistry registers it under
 * silence_list.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class SilenceListParserFactory implements DataFactory {

	public SilentItem createSilenceItem() {
		return new SilentItem();
	}

	public BaseValueMap create() {
		return createSilenceItem();
	}

}
