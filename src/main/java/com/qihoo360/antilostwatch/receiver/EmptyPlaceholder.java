package com.qihoo360.antilostwatch.receiver;

/**
 * package local empty placeholder
 */
class EmptyPlaceholder {
}
