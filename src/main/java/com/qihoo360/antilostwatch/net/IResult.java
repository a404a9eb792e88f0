package com.qihoo360.antilostwatch.net;

/**
 * Outcome of an account request: onSuccess for any server answer (see its code), onFailure when
 * no answer was read.
 */
public interface IResult<T> {
    void onSuccess(NetworkResult<T> result);

    void onFailure(String error);
}
