/*
 * Gives HttpCallback implementations an empty onError, so subclasses that ignore failures need not
 * override it.
 */
package com.obveren.core.http;

public abstract class DefaultResultCallback<T> implements HttpCallback<T> {

    @Override
    public void onError(ServerResultCode code, String message) {
    }
}
