/*
 * Shows how many stars a finished level earned, read from the "get_star" extra that
 * TaskFinishActivity sends. Both tv_back and tv_left simply close the screen.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbero.happinesscoming.R;

public class TaskLastActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private ImageView star_one;
    private ImageView star_two;
    private ImageView star_three;
    private TextView title;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_last);
        initView();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        star_one = (ImageView) findViewById(R.id.star_one);
        star_two = (ImageView) findViewById(R.id.star_two);
        star_three = (ImageView) findViewById(R.id.star_three);
        title = (TextView) findViewById(R.id.title);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_left.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // Clearing the title leaves the bar with no heading on this screen.
        title.setText("");

        // The values "1", "2" and "3" light that many star images, filling from star_one onward.
        // Any other value leaves all three as the layout draws them. The extra must be present,
        // since equals is called on it directly.
        if (getIntent().getStringExtra("get_star").equals("1")) {
            star_one.setImageResource(R.mipmap.chuangguan_star);
        } else if (getIntent().getStringExtra("get_star").equals("2")) {
            star_one.setImageResource(R.mipmap.chuangguan_star);
            star_two.setImageResource(R.mipmap.chuangguan_star);
        } else if (getIntent().getStringExtra("get_star").equals("3")) {
            star_one.setImageResource(R.mipmap.chuangguan_star);
            star_two.setImageResource(R.mipmap.chuangguan_star);
            star_three.setImageResource(R.mipmap.chuangguan_star);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }
}
