/*
 * Empty interface, so implementing it adds no methods to a class.
 */
package com.qihoo360.antilostwatch.ui.view.track;

public interface TrackObserver {
}
