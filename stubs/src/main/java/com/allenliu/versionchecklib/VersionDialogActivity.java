// Stand-in for CheckVersionLib 1.x's VersionDialogActivity: the subclass shows its own dialog
// (showVersionDialog) and calls downloadFile, which downloads the APK over okhttp 3 to the VersionParams'
// download folder (else the app's cache folder) and then opens it with the package installer.
package com.allenliu.versionchecklib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public abstract class VersionDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showVersionDialog();
    }

    public abstract void showVersionDialog();

    public void downloadFile(String url) {
        VersionParams params = getIntent().getParcelableExtra(AVersionService.VERSION_PARAMS_KEY);
        File dir = params != null && params.downloadAPKPath != null ? new File(params.downloadAPKPath)
                : getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        dir.mkdirs();
        final File apk = new File(dir, "update.apk");
        AVersionService.CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> finish());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response; BufferedSink sink = Okio.buffer(Okio.sink(apk))) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    sink.writeAll(r.body().source());
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                runOnUiThread(() -> {
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                });
            }
        });
    }
}
