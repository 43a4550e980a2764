/*
 * Shows the outcome of a VIP top-up from intent extras and routes the user onward. The boolean
 * "flag" extra picks the success or failure look. The "message" extra fills the failure detail.
 * The "btn_right" extra becomes the right button's label, and onClick chooses that button's action
 * by comparing its label text, so the caller's label also decides what the button does.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

/**
 * VIP充值结果
 */
public class VIPPayResultActivity extends BaseActivity implements View.OnClickListener {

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
        setContentView(R.layout.activity_vippay_result);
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

        // An absent "flag" extra defaults to false, so a launch without it shows the failure
        // state. On success the detail text view keeps whatever the layout gives it.
        if(getIntent().getBooleanExtra("flag",false)){
            img.setImageResource(R.mipmap.chengong);
            tv_result.setTextColor(Color.parseColor("#8FC31F"));
            tv_result.setText("已成功充值VIP");
        }else{
            tv_result.setTextColor(Color.parseColor("#FF5C5C"));
            img.setImageResource(R.mipmap.shibai);
            tv_result_message.setText(getIntent().getStringExtra("message"));
            tv_result.setText("VIP充值失败");
        }

        title.setText("VIP充值");

        tv_back.setText("返回首页");
        // This label drives the tv_todo branch of onClick. A label matching neither compared
        // string leaves the button with no action.
        tv_todo.setText(getIntent().getStringExtra("btn_right"));
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_back:
                // Opens the main screen; this activity is not finished here.
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_todo:
                // The label set from "btn_right" selects the action: one string just closes this
                // screen, the other opens the VIP info screen first.
                if(tv_todo.getText().toString().equals("重新充值")){
                    finish();
                }else if(tv_todo.getText().toString().equals("查看VIP")){
                    Intent intent = new Intent(this,VIPInfoActivity.class);
                    // Forwards the "ono" extra received from the caller to the VIP info screen,
                    // then closes this result screen.
                    intent.putExtra("ono",getIntent().getStringExtra("ono"));
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
