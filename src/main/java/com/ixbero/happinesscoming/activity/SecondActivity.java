package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

/**
 * 扫一扫. The camera preview (fl_my_container) is a device part that is not rebuilt here: the
 * scanner's callbacks below receive the decoded text and hand it back to the caller as
 * "result_type" (1 success, 2 failure) and "result_string".
 */
public class SecondActivity extends BaseActivity {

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
    }

    /** 扫描成功 */
    public void onAnalyzeSuccess(String result) {
        finishWith(1, result);
    }

    /** 扫描失败 */
    public void onAnalyzeFailed() {
        finishWith(2, "");
    }

    private void finishWith(int type, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);
        bundle.putString("result_string", result);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
