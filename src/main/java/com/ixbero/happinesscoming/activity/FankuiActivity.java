/*
 * Sends the text the user types as feedback. Tapping tv_fankui posts the uid and the field's
 * content to Urls.front_comment. When a reply arrives, the server's message is shown and the field
 * is emptied, whatever the result flag says. Nothing loads at start, so onCreate runs only
 * initView.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 意见反馈
 */

public class FankuiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    private EditText et_fankui;
    private TextView tv_fankui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        initView();
    }


    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        et_fankui = (EditText) findViewById(R.id.et_fankui);
        tv_fankui = (TextView) findViewById(R.id.tv_fankui);
        tv_left.setOnClickListener(this);
        tv_fankui.setOnClickListener(this);
        title.setText("意见反馈");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_fankui:
                FinalHttp fh  = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("uid",BastApplication.getUid() +"");
                // The text is sent as typed, with no check for length or blank input.
                params.put("content",et_fankui.getText().toString());

                fh.post(Urls.front_comment, params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                        // The server's message is shown as it comes, so both success and refusal
                        // reach the user through this one call.
                        ShowMessage(basebean.message);
                        // The field is cleared after any reply that arrives, including one whose
                        // result is false.
                        et_fankui.setText("");
                    }
                });

                break;
        }
    }
}
