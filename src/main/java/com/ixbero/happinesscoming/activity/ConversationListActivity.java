package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 消息: the message centre opened from "我的" (extras name and image, the user's own chat name and
 * avatar). Its rows open the friends, customer-service and notification screens.
 */
public class ConversationListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        ((TextView) findViewById(R.id.title)).setText("消息");
        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.tv_frends).setOnClickListener(this);
        findViewById(R.id.tv_kefu).setOnClickListener(this);
        findViewById(R.id.tv_notify).setOnClickListener(this);
        // The chats started from here show the user under this name and avatar.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(BastApplication.getUid(),
                getIntent().getStringExtra("name"), Uri.parse(getIntent().getStringExtra("image"))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_frends:
                startActivity(new Intent(this, FrendsListActivity.class));
                break;
            case R.id.tv_kefu:
                startActivity(new Intent(this, ComMessageActivity.class));
                break;
            case R.id.tv_notify:
                startActivity(new Intent(this, MessageActivity.class));
                break;
        }
    }
}
