package com.qihoo360.antilostwatch.http;

/**
 * Gives RequestListener empty onStart and onFinish bodies, so subclasses need only implement
 * onResult.
 */
public abstract class CallbackAdapter implements RequestListener {
    @Override
    public void onStart() {
        //NO_OP
    }
    @Override
    public void onFinish() {
        //NO_OP
    }
}
