package com.ixbero.happinesscoming.Utils;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Callback for OkHttpUtils requests whose reply is read as a string: callers handle the reply
 * body in onResponse and a failed request in onError.
 */
public abstract class StringCallBack extends StringCallback {

    @Override
    public abstract void onError(Call call, Exception e);

    @Override
    public abstract void onResponse(String response);
}
