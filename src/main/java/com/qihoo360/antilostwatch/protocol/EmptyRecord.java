/*
 * A CommandHeader subtype that adds no fields or behavior.
 */
package com.qihoo360.antilostwatch.protocol;

public class EmptyRecord extends CommandHeader {
}
