// Stand-in for the Facebook SDK: the outcome of a Facebook operation such as login.
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
