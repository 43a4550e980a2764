/*
 * Shows the current user's notifications. It posts the uid to customer_notify and parses the reply
 * into a MessageBean. When the result flag is true it attaches an adapter that reads every row
 * from that bean. The back arrow closes the screen.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.MessageBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的消息通知
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_message;
    private MessageBean messageBean;
    private TextView title;
    /**
     * The message view is looked up but has no click listener.
     */
    private ImageView tv_left,message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) this.findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);

        lv_message = (ListView) this.findViewById(R.id.lv_message);

        tv_left.setOnClickListener(this);
        title.setText("通知");
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.customer_notify, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The adapter is set only when result is true; otherwise, or if the request fails,
                // the list stays empty.
                messageBean = new Gson().fromJson(o.toString(), MessageBean.class);
                if (messageBean.result) {
                    lv_message.setAdapter( new MyAdapter());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }


    /**
     * Reads the outer messageBean directly, so it works only after a successful response has been
     * assigned; the row count is the size of data.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return messageBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the message at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new row on every call rather than reusing the recycled view. Passing a
            // null parent means the layout_ attributes on the row's root are not applied.
            View rootview = getLayoutInflater().inflate(R.layout.message_item_layout, null);
            TextView tv_item_time=(TextView)rootview.findViewById(R.id.tv_item_time);
            TextView tv_item_title=(TextView)rootview.findViewById(R.id.tv_item_title);
            ImageView img_item_title=(ImageView) rootview.findViewById(R.id.img_item_title);
            TextView tv_item_content=(TextView)rootview.findViewById(R.id.tv_item_content);
            tv_item_time.setText(messageBean.data.get(i).created);
            tv_item_title.setText(messageBean.data.get(i).name);
            // Glide loads the image URL in the background and fills the row's image when it
            // arrives.
            Glide.with(MessageActivity.this).load(messageBean.data.get(i).image).into(img_item_title);
            tv_item_content.setText(messageBean.data.get(i).content);
            return rootview;
        }
    }
}
