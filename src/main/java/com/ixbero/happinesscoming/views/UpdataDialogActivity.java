/*
 * Shows the version-check library's update prompt in a custom dialog. The dialog displays
 * Config.apk_memo. Its confirm button hands Config.apk_url to the inherited downloadFile, and its
 * cancel button closes the activity.
 */
package com.ixbero.happinesscoming.views;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.VersionDialogActivity;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;

public class UpdataDialogActivity extends VersionDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout only sits behind the popup that showVersionDialog builds separately.
        setContentView(R.layout.activity_updata_dialog);
    }

    @Override
    public void showVersionDialog() {

        final BaseDialog baseDialog = new BaseDialog(this,R.style.BaseDialog, R.layout.pop_layout);
        // The dialog cannot be closed by back press or outside touch, so the user must choose one
        // of its two buttons.
        baseDialog.setCancelable(false);
        TextView textView3 = baseDialog.findViewById(R.id.textView3);
        TextView textView5 = baseDialog.findViewById(R.id.textView5);
        TextView back = baseDialog.findViewById(R.id.back);
        textView3.setText("发现最新版本"+Config.apk_memo+"是否下载更新");
        textView5.setText("更新");
        back.setText("取消");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first removes the popup before the inherited download starts.
                baseDialog.dismiss();
                downloadFile(Config.apk_url);
            }
        });
        baseDialog.show();
    }
}
