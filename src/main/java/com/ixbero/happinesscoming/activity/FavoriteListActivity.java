/*
 * Shows the users the current user follows, with a way to unfollow each one or chat with them.
 * initData posts the uid to Urls.customer_favorite and builds a new FavoriteAdapter from the
 * parsed favoriteBean. Each row's unfollow button posts the uid and that row's fid; on a true
 * result it runs initData again, so the list is rebuilt from the server. The chat button opens a
 * RongIM private chat using the row's lid and name.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.FavoriteBean;

import io.rong.imkit.RongIM;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 关注列表
 */

public class FavoriteListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    private ListView favorite_lv;
    /**
     * Replaced on every load; the adapter and its click listeners read whichever bean is current
     * when they run.
     */
    private FavoriteBean favoriteBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        initView();
        initData();
    }

    /**
     * Also called again after a successful unfollow. Each call replaces the adapter with a new one
     * built from the latest response, or empties the list when its result is false.
     */
    private void initData()
    {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.customer_favorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                favoriteBean = new Gson().fromJson(o.toString(), FavoriteBean.class);
                if (favoriteBean.result)
                {
                    // A fresh adapter is built each time, so the list shows exactly the latest
                    // list from the server.
                    favorite_lv.setAdapter(new FavoriteAdapter());
                }
                else
                {
                    // Setting null removes any rows shown before, so a false result leaves the
                    // list empty.
                    favorite_lv.setAdapter(null);
                }
            }
        });
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        favorite_lv = (ListView) findViewById(R.id.favorite_lv);
        tv_left.setOnClickListener(this);
        title.setText("关注");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    class FavoriteAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One row per followed user in data.
            return favoriteBean.data.size();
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
            // Each call inflates a new row and fills in the image, name and motto from data at
            // position i.
            View rootview = getLayoutInflater().inflate(R.layout.favorite_item_layout , null);
            ImageView item_img = (ImageView) rootview.findViewById(R.id.item_img);
            TextView item_name = (TextView) rootview.findViewById(R.id.item_name);
            TextView item_mome = (TextView) rootview.findViewById(R.id.item_mome);
            LinearLayout item_unfavorite = (LinearLayout) rootview.findViewById(R.id.item_unfavorite);
            LinearLayout item_talk = (LinearLayout) rootview.findViewById(R.id.item_talk);

            Glide.with(FavoriteListActivity.this).load(favoriteBean.data.get(i).image).into(item_img);
            item_name.setText(favoriteBean.data.get(i).name);
            item_mome.setText(favoriteBean.data.get(i).motto);

            // i is the row position captured when the row was built, but data.get(i) is looked up
            // at click time, so it reads the bean that is current then.
            item_unfavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid",BastApplication.getUid());
                    params.put("fid",favoriteBean.data.get(i).fid);
                    fh.post(Urls.customer_removeFavorite, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                            // On a false result nothing changes on screen, and the row stays until
                            // the next load.
                            if (basebean.result)
                            {
                                // Reloading replaces the adapter, so the removed user's row
                                // disappears and positions are renumbered from the new data.
                                initData();
                            }

                        }
                    });
                }
            });

            item_talk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat starts only when RongIM has an instance, and its target is lid, not
                    // the fid used for unfollowing.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(FavoriteListActivity.this, favoriteBean.data.get(i).lid, favoriteBean.data.get(i).name);
                    }
                }
            });

            return rootview;
        }
    }
}
