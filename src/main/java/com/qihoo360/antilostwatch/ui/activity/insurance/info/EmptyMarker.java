/*
 * Empty package-private class with no members or behaviour.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

class EmptyMarker {

}
