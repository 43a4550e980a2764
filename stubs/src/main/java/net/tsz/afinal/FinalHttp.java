// Stand-in for afinal's FinalHttp: GET (params as a query string) and POST (form fields, or multipart when files
// are put) over okhttp 3; the reply body goes to the AjaxCallBack as a String on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One OkHttpClient is shared by all instances and by FinalBitmap; a failed body read goes to
 * onFailure like a network error, and a non-2xx status calls onFailure with the status and the
 * body instead of onSuccess.
 */
public class FinalHttp {
    static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        get(url, null, callBack);
    }

    public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).build(), callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(new Request.Builder().url(url).post(params.getRequestBody()).build(), callBack);
    }

    private <T> void send(Request request, final AjaxCallBack<T> callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFailure(e, 0, e.toString()));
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
                int code = response.code();
                main.post(() -> {
                    if (response.isSuccessful()) {
                        callBack.onSuccess((T) body);
                    } else {
                        callBack.onFailure(new IOException("HTTP " + code + " " + response.message()), code, body);
                    }
                });
            }
        });
    }
}
