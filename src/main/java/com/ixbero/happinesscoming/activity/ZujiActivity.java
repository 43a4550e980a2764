/*
 * Shows the user's footprint list in pages, with pull-to-refresh and load-more. initData requests
 * the current page for the uid. onRefresh resets to page 1 and sets refushflag so that the adapter
 * is emptied only when the new first page arrives, while onLoadMore moves to the next page and
 * appends it. Every response and every failure ends the spinner.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Zuji_Adapter;
import com.ixbero.happinesscoming.bean.ZujiBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZujiActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    private PullLoadMoreRecyclerView zuji_list;
    private int page=1;
    private ZujiBean zujiBean;
    private Zuji_Adapter zuji_adapter;
    /**
     * Set by onRefresh so that the next response replaces the rows instead of appending to them;
     * cleared once used.
     */
    private boolean refushflag;
    private RecyclerView mRecyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuji);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        zuji_list = (PullLoadMoreRecyclerView) findViewById(R.id.zuji_list);
        tv_left.setOnClickListener(this);
        title.setText("足迹");
        mRecyclerView=zuji_list.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);//显示滑动条
        // Shows the spinner for the first load, which onCreate starts.
        zuji_list.setRefreshing(true);
        zuji_list.setFooterViewText("加载中");
        zuji_list.setLinearLayout();
        zuji_list.setOnPullLoadMoreListener(this);

        zuji_adapter=new Zuji_Adapter(this);
        zuji_list.setAdapter(zuji_adapter);

    }
    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
        params.put("page",page+"");
        fh.get(Urls.foot,params,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Clearing on the response rather than in onRefresh keeps the old rows visible
                // while the request runs.
                if (refushflag){
                    zuji_adapter.clearData();
                    refushflag=false;
                }
                zujiBean=new Gson().fromJson(o.toString(),ZujiBean.class);
                // A false result adds nothing but still stops the spinner, so the list stays as it
                // was.
                if(zujiBean.result){
                    zuji_adapter.addAllData(zujiBean.data);
                    zuji_list.setPullLoadMoreCompleted();
                }else {
                    zuji_list.setPullLoadMoreCompleted();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                zuji_list.setPullLoadMoreCompleted();
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        refushflag=true;
        page=1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Example: after pages 1 and 2 have loaded, page becomes 3 and its items are appended to
        // the list.
        page++;
        initData();
    }
}
