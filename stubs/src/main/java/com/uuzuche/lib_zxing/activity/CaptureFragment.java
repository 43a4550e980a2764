// Stand-in for lib_zxing's scanner part: a camera preview that decodes the codes it sees. The camera
// is a device and is not rebuilt here: once the part is shown, the stand-in camera reports the code
// text a test set with setCodeForTests, once and on the main thread, as a success; with none set it
// sees nothing and reports nothing.
package com.uuzuche.lib_zxing.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

public class CaptureFragment extends Fragment {

    /** What a scan reports: the decoded text, or that the picture held no code. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(String result);

        void onAnalyzeFailed();
    }

    private static String testCode;

    private AnalyzeCallback callback;

    /** For tests only: the code in front of the camera (null: none). */
    public static void setCodeForTests(String code) {
        testCode = code;
    }

    public void setAnalyzeCallback(AnalyzeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        final String code = testCode;
        if (code != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onAnalyzeSuccess(code);
            });
        }
    }
}
