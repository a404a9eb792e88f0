/*
 * Supplies a new AdConfig on each create() call; ActivityRegistryMap registers it under
 * start_pages.
 */
package com.qihoo360.antilostwatch.protocol;

import com.qihoo360.antilostwatch.api.result.BaseValueMap;
import com.qihoo360.antilostwatch.api.result.DataFactory;

class ActivityParserFactory implements DataFactory {

    public AdConfig createActivity() {
        return new AdConfig();
    }

    @Override
    public BaseValueMap create() {
        return createActivity();
    }
}
