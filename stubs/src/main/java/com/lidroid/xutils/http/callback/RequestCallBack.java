// Stand-in for xUtils 2's RequestCallBack: the outcome of HttpUtils.send, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** msg is the reply body for an HTTP error status, else the error text. */
    public abstract void onFailure(HttpException error, String msg);
}
