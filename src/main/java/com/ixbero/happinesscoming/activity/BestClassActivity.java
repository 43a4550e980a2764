/*
 * Lists courses in a pull-to-refresh list filtered by category (cid), sort order and search
 * keyword, with the city taken from the application. Every request goes through getData. Its
 * response either replaces the list or, when onLoadMore has set more_flag, appends to it. Each
 * successful reply to a request sent with page "1" immediately triggers a load-more, so the first
 * screen shows pages 1 and 2. The three tab labels in tv_list show which filter or sort is active,
 * and the price and buy tabs switch between two order codes on each tap.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Best_Class_Adapter;
import com.ixbero.happinesscoming.bean.CourseListBean;
import com.ixbero.happinesscoming.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BestClassActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener,TextView.OnEditorActionListener {

    private ImageView tv_left;
    private EditText title;
    private ImageView message;

    private LinearLayout lin_all;
    private LinearLayout lin_price;
    private LinearLayout lin_buy;
    private PullLoadMoreRecyclerView best_class_list;
    private Best_Class_Adapter best_class_adapter;
    private RecyclerView mRecyclerView;
    private TextView all_tv;
    private TextView price_tv;
    private TextView buy_tv;
    /**
     * Starts false, so the first price tap sends order "3", the next "4", then "3" again.
     */
    private boolean price_flag;
    /**
     * Same alternation for the buy tab: "5" on the first tap, then "6".
     */
    private boolean buy_flag;
    /**
     * Null until a sheet item is picked. The items set it to "", "1" or "2".
     */
    private String cid;
    /**
     * Last page requested. setRefresh puts it back to 1.
     */
    private int page=1;
    /**
     * Null until a price or buy tab is tapped. Refresh and load-more reuse it.
     */
    private String order;
    private CourseListBean courseListBean;
    private List<TextView> tv_list = new ArrayList<>();
    /**
     * Set by onLoadMore so the next response is appended instead of replacing the list. Its
     * response clears it, and a failed load-more also takes its page back.
     */
    private boolean more_flag;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_class);
        initView();
        // Sending page "1" here makes the first response also fetch page 2.
        getData("1","","","");
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (EditText) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        lin_all = (LinearLayout) findViewById(R.id.lin_all);
        lin_price = (LinearLayout) findViewById(R.id.lin_price);
        lin_buy = (LinearLayout) findViewById(R.id.lin_buy);
        all_tv = (TextView) findViewById(R.id.all_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        buy_tv = (TextView) findViewById(R.id.buy_tv);
        lin_all.setOnClickListener(this);
        lin_price.setOnClickListener(this);
        lin_buy.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_list.add(all_tv);
        tv_list.add(price_tv);
        tv_list.add(buy_tv);
        // Marks the first tab as selected at start.
        getButton(0);

        best_class_list = (PullLoadMoreRecyclerView) findViewById(R.id.best_class_list);
        mRecyclerView = best_class_list.getRecyclerView();
        mRecyclerView.setVerticalScrollBarEnabled(true);
        // Shows the refresh indicator until the first response calls setPullLoadMoreCompleted.
        best_class_list.setRefreshing(true);
        best_class_list.setFooterViewText("加载中");
        best_class_list.setLinearLayout();
        best_class_list.setOnPullLoadMoreListener(this);
        best_class_adapter = new Best_Class_Adapter(this);
        best_class_list.setAdapter(best_class_adapter);
        title.setOnEditorActionListener(this);
        title.setHint("搜索课程信息");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            // A search sends empty page, cid and order, so it ignores the current filter and sort.
            // Because the page is not "1", its response replaces the list without an automatic
            // load-more.
            getData("","","", title.getText().toString());

            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_all:
                showpopwindow();
                break;
            case R.id.lin_price:
                getButton(1);
                // A new order starts again at page 1, whose response loads page 2.
                setRefresh();
                if (price_flag) {
                    order = "4";
                    getData(""+page,cid,order, title.getText().toString());
                } else {
                    order = "3";
                    getData(""+page,cid,order, title.getText().toString());
                }
                price_flag = price_flag ? false : true;
                break;
            case R.id.lin_buy:
                getButton(2);
                setRefresh();
                if (buy_flag) {
                    order = "6";
                    getData(""+page,cid,order, title.getText().toString());
                } else {
                    order = "5";
                    getData(""+page,cid,order, title.getText().toString());
                }
                buy_flag = buy_flag ? false : true;
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Each sheet item selects the first tab, relabels it, clears the list, stores its cid and
     * requests with an empty page and order. The order field keeps its old value for later refresh
     * and load-more.
     */
    private void showpopwindow() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder().setTitle("排序方式\n\n选择排序方式").setCancelable(false).setCanceledOnTouchOutside(false)
                .addSheetItem("全部", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                getButton(0);
                                best_class_adapter.clearData();
                                all_tv.setText("全部");
                                cid="";
                                getData("","","",title.getText().toString());
                            }
                        })
                .addSheetItem("线上课程", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                getButton(0);
                                best_class_adapter.clearData();
                                all_tv.setText("线上课程");
                                cid="1";
                                getData("",cid,"",title.getText().toString());
                            }
                        })
                .addSheetItem("线下课程", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                getButton(0);
                                best_class_adapter.clearData();
                                all_tv.setText("线下课程");
                                cid="2";
                                getData("",cid,"",title.getText().toString());
                            }
                        });
        actionSheetDialog.show();
    }

    private void getButton(int position) {
        for (int i = 0; i < tv_list.size(); i++) {
            // Only the tab at position ends up selected; for example, getButton(2) selects buy_tv
            // and clears the other two.
            tv_list.get(i).setSelected(i == position);
        }
    }

    /**
     * The page parameter hides the field inside this method and its callback, so the callback
     * changes the field through BestClassActivity.this.
     */
    private void getData(String page, String cid, String order,String k) {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("page", page);
        params.put("cid", cid);
        params.put("order", order);
        params.put("k", k);
        // Every request is scoped to the city id held by the application.
        params.put("city", BastApplication.getcityId());
        fh.post(Urls.course_lists, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Unless this response answers a load-more, the list is replaced and paging starts
                // again at page 1. Refreshes, searches and filter changes therefore start clean,
                // while load-more appends.
                if (!more_flag) {
                    setRefresh();
                }
                courseListBean = new Gson().fromJson(o.toString(), CourseListBean.class);
                // When result is false nothing is added, so a response that was not a load-more
                // leaves the list empty after setRefresh.
                if (courseListBean.result) {
                    best_class_adapter.addAllData(courseListBean.data.course);
                    best_class_list.setPullLoadMoreCompleted();
                    more_flag = false;
                } else {
                    best_class_list.setPullLoadMoreCompleted();
                    if (more_flag) {
                        // Example: after onLoadMore raised page from 2 to 3, a false result takes
                        // it back to 2, so the next pull asks for page 3 again.
                        BestClassActivity.this.page--;
                    }
                    more_flag = false;
                }
                // This compares the page text sent with this request, not the field.
                if (page.equals("1")) {
                    onLoadMore();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failure skips setRefresh, so a failed request that was not a load-more leaves
                // the current list and page as they were.
                best_class_list.setPullLoadMoreCompleted();
                if (more_flag) {
                    BestClassActivity.this.page--;
                }
                more_flag = false;
            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh sends an empty page with the current cid and order; its response resets the
        // page field, so the next load-more asks for page 2.
        getData("",cid,order, title.getText().toString());
    }

    @Override
    public void onLoadMore() {
        // Raised first so the request asks for the following page. more_flag makes its response
        // append.
        page++;
        more_flag = true;
        getData(""+page,cid,order, title.getText().toString());
    }

    private void setRefresh() {
        // Called before tab requests and inside responses that are not load-mores, so a list reset
        // always goes with page 1.
        best_class_adapter.clearData();
        page=1;
    }

}
