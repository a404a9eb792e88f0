/*
 * Package-private class with no members and no behaviour.
 */
package com.qihoo360.antilostwatch.manager;

class Placeholder {

}
