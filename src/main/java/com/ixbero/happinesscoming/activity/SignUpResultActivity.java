/*
 * Shows the outcome of a sign-up from the Intent extras and offers follow-up actions. The boolean
 * "flag" extra picks the success or failure image, text colour and headline, and on failure the
 * "message" extra is shown as the reason. The right-hand button's text comes from the "btn_right"
 * extra. onClick later compares that same text to decide whether to close the screen, open payment
 * or open the order details, and passes the "ono" extra on to the screen it opens.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

public class SignUpResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private TextView tv_back;
    private TextView tv_todo;
    private TextView tv_result;
    private ImageView message;
    private ImageView img;
    private TextView tv_result_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_result);
        initView();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_todo = (TextView) findViewById(R.id.tv_todo);
        tv_result_message = (TextView) findViewById(R.id.tv_result_message);
        tv_result = (TextView) findViewById(R.id.tv_result);
        message = (ImageView) findViewById(R.id.message);
        img = (ImageView) findViewById(R.id.img);
        tv_left.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_todo.setOnClickListener(this);

        // A missing "flag" extra counts as failure, so only an explicit true shows the success
        // state.
        if (getIntent().getBooleanExtra("flag", false)) {
            img.setImageResource(R.mipmap.chengong);
            tv_result.setTextColor(Color.parseColor("#8FC31F"));
            tv_result.setText("报名成功");
        } else {
            tv_result.setTextColor(Color.parseColor("#FF5C5C"));
            img.setImageResource(R.mipmap.shibai);
            // The reason text is filled only on failure; on success tv_result_message keeps
            // whatever the layout gives it.
            tv_result_message.setText(getIntent().getStringExtra("message"));
            tv_result.setText("报名失败");
        }
        title.setText("报名");
        tv_back.setText("返回首页");
        // The label set here is the only input onClick uses to pick this button's action, so the
        // strings sent by the caller and those compared in onClick must match exactly.
        tv_todo.setText(getIntent().getStringExtra("btn_right"));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_todo:
                // Any label other than the three compared here makes the tap do nothing.
                if (tv_todo.getText().toString().equals("重新报名")) {
                    finish();
                } else if (tv_todo.getText().toString().equals("去支付")) {
                    Intent intent = new Intent(SignUpResultActivity.this, SignUpPayActivity.class);
                    intent.putExtra("ono",getIntent().getStringExtra("ono"));
                    startActivity(intent);
                } else if (tv_todo.getText().toString().equals("查看订单")) {
                    Intent intent = new Intent(SignUpResultActivity.this, SignUpInfoActivity.class);
                    intent.putExtra("ono",getIntent().getStringExtra("ono"));
                    startActivity(intent);
                }
                break;
            case R.id.tv_back:
                // Opens the main screen without finishing this one, so this screen stays on the
                // back stack beneath it.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }
}
