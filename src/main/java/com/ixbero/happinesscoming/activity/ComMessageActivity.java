/*
 * Shows a list of customer-service contacts and opens a private chat with the one the user taps.
 * onCreate binds the views and then starts a GET to Urls.customer_kefu_list. The response is
 * parsed into comMessageBean, and MyAdapter is attached only when the bean's result flag is true,
 * so the adapter always reads a bean that is already filled. Each row click hands that row's id
 * and name to RongIM.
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
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.ComMessageBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 客服消息
 */

public class ComMessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private TextView message;
    private ListView com_lv;
    /**
     * Written by the network callback; MyAdapter reads its data list for both the row count and
     * the rows, so this must be set before the adapter is attached.
     */
    private ComMessageBean comMessageBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_message);
        initView();
        initData();
    }


    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        com_lv = (ListView) findViewById(R.id.com_lv);
        tv_left.setOnClickListener(this);
        title.setText("客服回复");
    }

    private void initData()
    {
        FinalHttp fh  = new FinalHttp();
        fh.get(Urls.customer_kefu_list, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                comMessageBean= new Gson().fromJson(o.toString(), ComMessageBean.class);
                // When result is false no adapter is set and the list stays empty.
                if (comMessageBean.result)
                {
                    com_lv.setAdapter(new MyAdapter());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }


    /**
     * 客服列表
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes straight from the parsed list; for example, three contacts give
            // three rows.
            return comMessageBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the contact at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row rather than reusing the recycled view passed in.
            View rootview = getLayoutInflater().inflate(R.layout.frends_list_item_child_layout,null);
            ImageView item_img = (ImageView) rootview.findViewById(R.id.item_img);
            TextView item_name = (TextView) rootview.findViewById(R.id.item_name);
            Glide.with(ComMessageActivity.this).load(comMessageBean.data.get(i).image).into(item_img);
            item_name.setText(comMessageBean.data.get(i).name);

            // i is final so that the listener can read the contact at this row's position when the
            // row is clicked.
            rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat opens only when RongIM has an instance; otherwise the click does
                    // nothing.
                    if (RongIM.getInstance() != null) {
                        CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                        CSCustomServiceInfo csInfo = csBuilder.nickName("幸福coming").build();
                        RongIM.getInstance().startPrivateChat(ComMessageActivity.this, comMessageBean.data.get(i).id, comMessageBean.data.get(i).name);
                    }


                }
            });
            return rootview;
        }
    }
}
