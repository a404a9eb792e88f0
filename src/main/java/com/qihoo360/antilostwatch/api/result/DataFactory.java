/*
 * Builds a new empty value map each time JsonParser needs one.
 */
package com.qihoo360.antilostwatch.api.result;

public interface DataFactory {
	BaseValueMap create();
}
