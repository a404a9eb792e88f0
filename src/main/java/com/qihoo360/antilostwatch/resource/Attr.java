/*
 * An empty final class with no members to read or set.
 */
package com.qihoo360.antilostwatch.resource;

public final class Attr {
}
