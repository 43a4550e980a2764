/*
 * Hosts lib_zxing's CaptureFragment in fl_my_container to scan a code with the camera. The
 * fragment reports back through the AnalyzeCallback methods, and both of them end the screen
 * through finishWith. The caller reads result_type, 1 for a decoded code and 2 for a failure,
 * together with result_string.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

/**
 * 扫一扫. lib_zxing's scanner part shows the camera in fl_my_container; its callbacks below hand
 * the decoded text back to the caller as "result_type" (1 success, 2 failure) and "result_string".
 */
public class SecondActivity extends BaseActivity implements CaptureFragment.AnalyzeCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        ((ImageView) findViewById(R.id.tv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CaptureFragment capture = new CaptureFragment();
        capture.setAnalyzeCallback(this);
        // Replacing into the container starts the camera preview; this activity is registered as
        // the callback before the commit.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, capture).commit();
    }

    /** 扫描成功 */
    @Override
    public void onAnalyzeSuccess(String result) {
        finishWith(1, result);
    }

    /** 扫描失败 */
    @Override
    public void onAnalyzeFailed() {
        // A failure also returns an empty result_string, so callers should check result_type
        // first.
        finishWith(2, "");
    }

    private void finishWith(int type, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);
        bundle.putString("result_string", result);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is returned for a failed scan too; only the back button leaves without a
        // result.
        setResult(RESULT_OK, intent);
        finish();
    }
}
