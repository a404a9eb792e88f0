/*
 * Package-private class with no fields or behaviour beyond a no-argument constructor.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search.request;

class KidSearchStub {
    KidSearchStub() {
        super();
    }
}
