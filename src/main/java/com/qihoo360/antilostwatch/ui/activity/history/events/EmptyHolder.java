/*
 * Empty class with only a no-argument constructor and no state.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

class EmptyHolder {
    EmptyHolder() {
    }
}
