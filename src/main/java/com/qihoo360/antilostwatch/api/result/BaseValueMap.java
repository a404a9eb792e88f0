/*
 * Abstract BaseEvent subtype that DataFactory returns and JsonParser fills for nested data.
 */
package com.qihoo360.antilostwatch.api.result;

public abstract class BaseValueMap extends BaseEvent{}
