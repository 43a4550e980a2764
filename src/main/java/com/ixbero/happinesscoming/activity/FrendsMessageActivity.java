/*
 * Lists the friend requests the current user has not yet confirmed and lets each one be accepted.
 * initData fetches the pending list into frendsMessageBean, once from onCreate and again after
 * each accepted request, and MyAdapter reads that field for both the row count and the row
 * contents. Accepting a request posts the confirmation. On success it reloads the list and removes
 * a system conversation whose target id comes from the "targe_id" intent extra.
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
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.FrendsMessageBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FrendsMessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private ListView lv_message;
    /**
     * Replaced on every load; the adapter reads this field whenever it is called, so it always
     * sees the latest response.
     */
    private FrendsMessageBean frendsMessageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frends_message);
        initView();

        initData();
    }


    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_left.setOnClickListener(this);
        title.setText("好友通知");
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The uid is sent in its string form to fetch the unconfirmed requests.
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.customer_unconfirm_friend, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                frendsMessageBean = new Gson().fromJson(o.toString(), FrendsMessageBean.class);
                // The adapter is set only when result is true. getCount then reads data.F, so F
                // must be present in a successful response. Otherwise the list is emptied, since
                // an adapter set by an earlier load reads this bean too.
                if (frendsMessageBean.result) {
                    lv_message.setAdapter(new MyAdapter());
                } else {
                    lv_message.setAdapter(null);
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

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Relies on initData having set frendsMessageBean before the adapter was installed.
            return frendsMessageBean.data.F.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on each call; the recycled view is not used.
            View rootview = getLayoutInflater().inflate(R.layout.frends_message_item_layout, null);
            ImageView item_img = (ImageView) rootview.findViewById(R.id.item_img);
            TextView item_name = (TextView) rootview.findViewById(R.id.item_name);
            TextView tv_addfreads = (TextView) rootview.findViewById(R.id.tv_addfreads);
            Glide.with(FrendsMessageActivity.this).load(frendsMessageBean.data.F.get(i).image).into(item_img);
            item_name.setText(frendsMessageBean.data.F.get(i).name);
            // The final index i ties each button to the request shown in its own row.
            tv_addfreads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", "" + BastApplication.getUid());
                    // fid is the requesting user's id, taken from the loaded list.
                    params.put("fid", frendsMessageBean.data.F.get(i).id);
                    fh.post(Urls.customer_confirm_friend, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                            // On success the list is fetched again, so the accepted request drops
                            // out of it. The server's message is shown whether or not the
                            // confirmation succeeded.
                            if (basebean.result) {
                                initData();
                                // The conversation id comes from the intent that started this
                                // screen; the removal is requested only after a successful
                                // confirmation.
                                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.SYSTEM, getIntent().getStringExtra("targe_id"));

                            }
                            ShowMessage(basebean.message);
                        }
                    });
                }
            });
            return rootview;
        }
    }
}
