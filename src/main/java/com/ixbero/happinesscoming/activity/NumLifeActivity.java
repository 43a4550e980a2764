/*
 * Collects a name, a birthday and an optional message, then opens NumWebActivity with a result URL
 * built from them and the stored uid. Clicks from every button reach onClick, which branches on
 * view id. The birthday text is set only through the callback of the picker that showDateDialog
 * opens. initView sets the second button's label once, from whether a uid exists, and onClick
 * reads that label back to choose between clearing the form and opening the history page. The
 * share icon opens the Umeng share panel, and shareListener reports the outcome.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liangmutian.mypicker.DatePickerDialog;
import com.example.liangmutian.mypicker.DateUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;

import java.util.List;

/**
 * 数字人生
 */
public class NumLifeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;//返回键
    private ImageView message;//分享
    private TextView title;//标题
    private EditText et_name;//姓名
    private TextView tv_birthday;//生日
    private EditText et_memo;//赠言
    private TextView save;//提交
    private TextView clear;//清除
    /**
     * Holds the last date picker built by showDateDialog; each birthday tap builds a new one from
     * a fixed default date.
     */
    private Dialog dateDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_num_life);
        initView();
    }

    private void initView() {
        title= (TextView) findViewById(R.id.title);
        save= (TextView) findViewById(R.id.save);
        clear= (TextView) findViewById(R.id.clear);
        save.setOnClickListener(this);
        clear.setOnClickListener(this);
        et_name= (EditText) findViewById(R.id.et_name);
        tv_birthday= (TextView) findViewById(R.id.tv_birthday);
        tv_birthday.setOnClickListener(this);
        et_memo= (EditText) findViewById(R.id.et_memo);
        tv_left= (ImageView) findViewById(R.id.tv_left);
        message= (ImageView) findViewById(R.id.message);
        tv_left.setOnClickListener(this);
        title.setText("数字能量");
        // With an empty uid the second button clears the form; otherwise it opens the record
        // history. onClick later compares against the clear label, so the two texts must stay in
        // step.
        if(BastApplication.getUid().equals("")){
            clear.setText("清除");
        }else{
            clear.setText("记录");
        }
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
        message.setImageResource(R.mipmap.share);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_birthday:
                // The picker always starts at the fixed default date, not at a birthday already
                // chosen.
                showDateDialog(DateUtil.getDateForString("1990-01-01"));
                break;
            case R.id.save:
                if(et_name.getText().toString().trim().equals("")){
                    ShowMessage("请填写您的姓名");
                }else if(tv_birthday.getText().toString().trim().equals("请输入您的生日")){
                    ShowMessage("请填写您的生日");
                }else if(et_memo.getText().toString().trim().equals("")){
                    Intent intent = new Intent(this,NumWebActivity.class);
                    // Name and memo go through Uri.encode, so a name such as "A B" is sent as
                    // A%20B. The date and uid are appended unencoded.
                    intent.putExtra("url", Urls.front_number_result+"/?name="+Uri.encode(et_name.getText().toString())+"&date="+tv_birthday.getText().toString()+"&uid="+BastApplication.getUid());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this,NumWebActivity.class);
                    intent.putExtra("url", Urls.front_number_result+"/?name="+Uri.encode(et_name.getText().toString())+"&date="+tv_birthday.getText().toString()+"&uid="+BastApplication.getUid()+"&memo="+Uri.encode(et_memo.getText().toString()));
                    startActivity(intent);
                }
                break;
            case R.id.clear:
                // Branching on the label text ties this case to the choice made in initView.
                if(clear.getText().toString().equals("清除")){
                    et_name.setText("");
                    tv_birthday.setText("请输入您的生日");
                    et_memo.setText("");
                }else{
                    Intent intent = new Intent(this,NumWebActivity.class);
                    // Opens the history page in the same web screen, with the uid appended to its
                    // path.
                    intent.putExtra("url", "http://api.joyapp.example/pass/history/"+BastApplication.getUid());
                    startActivity(intent);
                }
                break;
            case R.id.message:
                UMWeb web = new UMWeb("http://api.joyapp.example/share/1");
                UMImage thumb =  new UMImage(this, R.mipmap.new_icon);
                web.setThumb(thumb);
                web.setTitle("数字能量");
                web.setDescription("幸福coming");
                // Offers only the listed QQ and WeChat targets; the result arrives at
                // shareListener.
                new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE).setCallback(shareListener).open();
                break;
        }
    }
    private void showDateDialog(List<Integer> date) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] dates) {
                // Pads month and day to two digits, so a pick of 1990, 3, 7 shows 1990-03-07, the
                // text the date parameter of the URL is later built from.
                tv_birthday.setText(dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1])
                        + "-" + (dates[2] > 9 ? dates[2] : "0" + dates[2]));
            }

            @Override
            public void onCancel() {

            }
        });
        builder.setSelectYear(date.get(0) - 1);
        builder.setSelectMonth(date.get(1) - 1);
        builder.setSelectDay(date.get(2) - 1);

        builder.setMaxYear(DateUtil.getYear() + 2025);
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        dateDialog = builder.create();
        dateDialog.show();
    }
    /**
     * Reports each share outcome with a long toast; the error toast appends the throwable's
     * message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("nxb","onResult");
            Toast.makeText(NumLifeActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("nxb","onError");
            Toast.makeText(NumLifeActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(NumLifeActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };
}
