// Stand-in for xUtils 2's HttpUtils: sends the RequestParams as a multipart POST over okhttp 3 and hands the
// reply body (a String) to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, where xUtils 2's send returns an HttpHandler through which the caller can
     * cancel the request; here an enqueued call cannot be stopped, and its callback is posted to
     * the main thread once it ends.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        Request request = new Request.Builder().url(url).method(method.name(), params.getRequestBody()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFailure(new HttpException(e.toString(), e), e.toString()));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                String body;
                try (Response r = response) {
                    body = r.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> {
                    if (response.isSuccessful()) {
                        callBack.onSuccess(new ResponseInfo<>((T) body));
                    } else {
                        String msg = "HTTP " + response.code() + " " + response.message();
                        callBack.onFailure(new HttpException(msg, null), body);
                    }
                });
            }
        });
    }
}
