/*
 * Empty interface with no methods; implementers supply nothing.
 */
package com.qihoo360.antilostwatch.ui.view;

public abstract interface AnimStateListener { }
