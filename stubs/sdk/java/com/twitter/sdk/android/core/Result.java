// Stand-in for the Twitter SDK's Result (sign-in service, not rebuilt here).
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
