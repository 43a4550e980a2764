/*
 * Displays a user's QR-code business card built from intent extras and lets the card image be
 * shared. initView fills the name and motto, picks the membership icon from the "vip" extra and
 * loads the "crcode" image address with Glide. It also turns the header's message icon into a
 * share button. Tapping that button opens a share panel for the same "crcode" image across QQ,
 * QZone and three WeChat targets, and shareListener reports the outcome with a toast.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixbero.happinesscoming.R;

public class QRcodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private ImageView tv_vip;
    private TextView title;
    private TextView name;
    private TextView motto;
    private ImageView message;
    private ImageView Qr_img;
    //分享需要
    private UMShareListener shareListener = new UMShareListener() {
        // Nothing is shown when sharing begins; only result, error and cancel produce a toast.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(QRcodeActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The error toast appends the throwable's message to the failure text.
            Toast.makeText(QRcodeActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(QRcodeActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initView();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_vip = (ImageView) findViewById(R.id.tv_vip);
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        motto = (TextView) findViewById(R.id.motto);
        message = (ImageView) findViewById(R.id.message);
        Qr_img = (ImageView) findViewById(R.id.Qr_img);
        tv_left.setOnClickListener(this);
        title.setText("二维码名片");
        name.setText(getIntent().getStringExtra("name"));
        // Exactly the string "1" selects the member icon; any other value gets the plain one.
        if (getIntent().getStringExtra("vip").equals("1")) {
            tv_vip.setImageResource(R.mipmap.isvip);
        } else {
            tv_vip.setImageResource(R.mipmap.vip);
        }
        motto.setText(getIntent().getStringExtra("motto"));
        // Glide loads the image asynchronously into Qr_img, so the card text can appear before the
        // code image does.
        Glide.with(this).load(getIntent().getStringExtra("crcode")).into(Qr_img);
        //分享
        message.setImageResource(R.mipmap.share);
        // The header's message slot is reused as the share button, so it is made visible here and
        // routed to onClick.
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.message:
                // Built from the same "crcode" extra as the displayed picture, so the shared image
                // matches the one on screen.
                UMImage image = new UMImage(this, getIntent().getStringExtra("crcode"));
                new ShareAction(this).withMedia(image)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener)
                        .open();
                break;

        }
    }
}
