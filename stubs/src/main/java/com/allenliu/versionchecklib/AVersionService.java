// Stand-in for CheckVersionLib 1.x's AVersionService: requests the VersionParams URL over okhttp 3 and hands the
// reply body to the subclass's onResponses on the main thread; showVersionDialog opens the download activity.
package com.allenliu.versionchecklib;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {
    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private VersionParams versionParams;

    /** Gets the version reply; call service.showVersionDialog to offer the update. */
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionParams = intent.getParcelableExtra(VERSION_PARAMS_KEY);
        Request request = new Request.Builder().url(versionParams.requestUrl)
                .method(versionParams.requestMethod.name(), null).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                stopSelf();
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    body = r.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> {
                    onResponses(AVersionService.this, body);
                    stopSelf();
                });
            }
        });
        return START_NOT_STICKY;
    }

    /** Starts the VersionParams' download activity with the download URL, title and message. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        startActivity(new Intent(this, versionParams.customDownloadActivityClass)
                .putExtra("downloadUrl", downloadUrl)
                .putExtra("title", title)
                .putExtra("text", updateMsg)
                .putExtra(VERSION_PARAMS_KEY, versionParams)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
