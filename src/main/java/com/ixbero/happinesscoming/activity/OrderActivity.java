/*
 * Shows the user's orders as a paged list with two tabs, pull to refresh and load more. Every
 * request goes through initData, which reads the shared fields page, type, refushflag and
 * refushcount when it sends, and again when the reply comes back. Callers set those fields first.
 * A tab switch or refresh sets refushflag and resets page to 1, so the reply clears the adapter
 * before adding. Load more raises page, so the reply appends. Empty or failed next pages move page
 * back, so the next load more asks for the same page again.
 */
package com.ixbero.happinesscoming.activity;

import android.graphics.Color;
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
import com.ixbero.happinesscoming.adapter.Order_Adapter;
import com.ixbero.happinesscoming.bean.OrderListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单页
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener {
    private ImageView tv_left;//返回键
    private TextView title;//标题
    private RecyclerView mRecyclerView;
    private PullLoadMoreRecyclerView order_list;
    private int page=1;
    private Order_Adapter order_adapter;
    private ImageView img_unfinish;
    private ImageView img_finish;
    private TextView tv_finish;
    private TextView tv_unfinish;
    private ImageView message;
    /**
     * True while the next reply should replace the list. Tab switches and refresh set it, and it
     * is cleared once such a reply is applied.
     */
    private boolean refushflag;//是否刷新
    /**
     * Counts the requests that replace the list (refresh and tab switches). A reply is applied only
     * while no later one of these has been sent, so a stale reply cannot clear or mix the list.
     */
    private int refushcount;
    /**
     * The tab now shown; kept so refresh and load more stay on it.
     */
    private String type="1";
    private OrderListBean orderListBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        initView();
        // The first load runs with refushflag false, so it neither raises refushcount nor clears
        // the adapter, which is still empty.
        initData(type);
    }

    private void initView() {
        tv_left= (ImageView) findViewById(R.id.tv_left);
        title= (TextView) findViewById(R.id.title);
        tv_unfinish= (TextView) findViewById(R.id.tv_unfinish);
        tv_finish= (TextView) findViewById(R.id.tv_finish);
        img_finish= (ImageView) findViewById(R.id.img_finish);
        img_unfinish= (ImageView) findViewById(R.id.img_unfinish);
        message= (ImageView) findViewById(R.id.message);
        order_list= (PullLoadMoreRecyclerView) findViewById(R.id.order_list);
        tv_left.setOnClickListener(this);
        tv_unfinish.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        mRecyclerView = order_list.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the spinner for the first load; the reply paths below end it with
        // setPullLoadMoreCompleted.
        order_list.setRefreshing(true);
        order_list.setFooterViewText("加载中");
        order_list.setLinearLayout();

        order_list.setOnPullLoadMoreListener(this);
        order_adapter = new Order_Adapter(this);
        order_list.setAdapter(order_adapter);
        title.setText("订单");
    }

    /**
     *
     * @param type 订单类型（1未完成，2已完成）
     */
    private void initData(String type) {
        // Only replacing requests raise the counter. For example, a load more sent while
        // refushcount is 2 keeps 2. A refresh sent after it makes the count 3, so the load-more
        // reply sees 2 != 3 and is dropped, while the refresh reply with 3 is applied.
        final int count = refushflag ? ++refushcount : refushcount;
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", ""+BastApplication.getUid());
        params.put("type",type);
        params.put("page", ""+page);
        fh.get(Urls.order_lists, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if(count!=refushcount){
                    return;
                }
                if(refushflag){
                    order_adapter.clearData();
                    // The flag is cleared here rather than when sending. A later load more then
                    // keeps the matching count and appends to the new list.
                    refushflag=false;
                }
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    // The body is parsed twice. JSONObject reads "result" first, and Gson maps the
                    // full bean only when it is true. A body that is not JSON, or has no "result",
                    // prints the stack trace and stops the spinner.
                    if(jsonObject.getBoolean("result")){
                        orderListBean=new Gson().fromJson(o.toString(),OrderListBean.class);
                        if(orderListBean.result){
                            order_adapter.addAllData(orderListBean.data.order);
                            order_list.setPullLoadMoreCompleted();
                        }
                    }else{
                        // A next page that did not come is asked for again by the next load more.
                        if(page>1){
                            // The floor of 1 keeps a failed first page from leaving page at 0.
                            // Page 3 with no result goes back to 2, so the next load more asks for
                            // 3 again.
                            page--;
                        }
                        order_list.setPullLoadMoreCompleted();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    order_list.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed next page is asked for again by the next load more.
                if(!refushflag){
                    page--;
                }
                order_list.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_unfinish:
                tv_unfinish.setTextColor(Color.parseColor("#727171"));
                tv_finish.setTextColor(Color.parseColor("#C9C9C9"));
                img_unfinish.setVisibility(View.VISIBLE);
                img_finish.setVisibility(View.INVISIBLE);
                // Set before initData, so this request both raises the count and clears the list.
                refushflag=true;
                page=1;
                // Stored so later refreshes and load mores ask for this tab.
                type="1";
                initData(type);
                break;
            case R.id.tv_finish:
                tv_unfinish.setTextColor(Color.parseColor("#C9C9C9"));
                tv_finish.setTextColor(Color.parseColor("#727171"));
                img_unfinish.setVisibility(View.INVISIBLE);
                img_finish.setVisibility(View.VISIBLE);
                refushflag=true;
                page=1;
                type="2";
                initData(type);
                break;
        }
    }

    @Override
    public void onRefresh() {
        refushflag=true;
        page=1;
        initData(type);
    }

    @Override
    public void onLoadMore() {
        refushflag=false;
        // Raised before sending; a failed reply moves it back.
        page=page+1;
        initData(type);
    }
}
