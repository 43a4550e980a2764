/*
 * Shows the outcome of a product payment, using the layout shared with sign-up results and filling
 * it entirely from intent extras. The boolean "flag" extra chooses the success or failure picture,
 * colour and heading, and a failure also shows the "message" extra. The right-hand button takes
 * its label from the "btn_right" extra. onClick decides what that button does by comparing the
 * label text, so the caller controls the action through the label it passes.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

public class ProductPayResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private TextView tv_back;
    private TextView tv_todo;
    private TextView tv_result_message;
    private TextView tv_result;
    private ImageView message;
    private ImageView img;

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
        // A missing "flag" extra reads as false, so the screen falls back to the failure styling.
        if (getIntent().getBooleanExtra("flag", false)) {
            img.setImageResource(R.mipmap.chengong);
            tv_result.setTextColor(Color.parseColor("#8FC31F"));
            tv_result.setText("支付成功");
        } else {
            tv_result.setTextColor(Color.parseColor("#FF5C5C"));
            img.setImageResource(R.mipmap.shibai);
            tv_result_message.setText(getIntent().getStringExtra("message"));
            tv_result.setText("支付失败");
        }
        title.setText("支付");
        tv_back.setText("返回首页");
        tv_todo.setText(getIntent().getStringExtra("btn_right"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_back:
                // Opens the home screen without finishing this one.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_todo:
                // Only two label values do anything: one closes this screen, and the other opens
                // the order details with the "ono" extra. Any other label leaves the click without
                // effect.
                if (tv_todo.getText().toString().equals("重新支付")) {
                    finish();
                } else if (tv_todo.getText().toString().equals("查看订单")) {
                    Intent intent = new Intent(this, ProductOrderInfoActivity.class);
                    intent.putExtra("ono", getIntent().getStringExtra("ono"));
                    startActivity(intent);
                }
                break;
        }
    }
}
