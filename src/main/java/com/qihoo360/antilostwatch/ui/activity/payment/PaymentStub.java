package com.qihoo360.antilostwatch.ui.activity.payment;

/**
 * Declares an empty package-private class with no members.
 */
class PaymentStub {
}
