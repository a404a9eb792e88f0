/*
 * An empty class with a no-argument constructor and no state.
 */
package com.qihoo360.antilostwatch.http;

/**
 * @hide 空请求对象,仅起占位作用
 *
 */
public class EmptyHolder {

    public EmptyHolder() {

    }

}
