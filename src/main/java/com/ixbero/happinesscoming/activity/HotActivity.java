/*
 * Shows a searchable two-column grid of hot articles with pull-to-refresh and load-more. getData
 * sends a GET with the page number mCount and the keyword k, then appends the returned items to
 * Hot_Adapter. A search from the keyboard and a pull-to-refresh both clear the adapter and return
 * to page 1 before fetching, while load-more moves on to the next page with the same text. Every
 * reply, whether it succeeds, fails or errors, ends the grid's loading state.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Hot_Adapter;
import com.ixbero.happinesscoming.bean.FrontHotListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 热门文章也就是查询
 */
public class HotActivity extends BaseActivity implements View.OnClickListener,PullLoadMoreRecyclerView.PullLoadMoreListener, TextView.OnEditorActionListener {
    private ImageView tv_left;
    private EditText title;
    private ImageView message;
    private PullLoadMoreRecyclerView hot_grid;
    private Hot_Adapter hot_Adapter;
    /**
     * Page number for the next request; it starts at 1 and goes back to 1 in setRefresh.
     */
    private int mCount=1;
    FrontHotListBean frontHotListBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        initView();
        getData("");
    }

    private void initView() {
        tv_left= (ImageView) findViewById(R.id.tv_left);
        title= (EditText) findViewById(R.id.title);
        message= (ImageView) findViewById(R.id.message);
        hot_grid= (PullLoadMoreRecyclerView) findViewById(R.id.hot_grid);
        hot_grid.setGridLayout(2);
        hot_Adapter = new Hot_Adapter(this);
        hot_grid.setAdapter(hot_Adapter);
        hot_grid.setOnPullLoadMoreListener(this);
        tv_left.setOnClickListener(this);
        title.setHint("搜索热门推荐");
        title.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. It hides the keyboard, starts again from
        // page 1 with the typed text, and returns true so the action is consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
            InputMethodManager imm = (InputMethodManager) title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏软键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            setRefresh();
            getData(title.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * The keyword is sent as given. On first load it is the empty string, and after that it is the
     * current text of the search field.
     */
    private void getData(String k) {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("page",""+mCount);
        params.put("k",""+k);
        fh.get(Urls.front_hot_list,params,new AjaxCallBack<Object>(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                frontHotListBean=new Gson().fromJson(o.toString(),FrontHotListBean.class);
                if(frontHotListBean.result){
                    // Results are appended, not replaced, so callers that start over must clear
                    // the adapter first.
                    hot_Adapter.addAllData(frontHotListBean.data);
                    hot_grid.setPullLoadMoreCompleted();
                }else{
                    hot_grid.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                hot_grid.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        setRefresh();
        getData(title.getText().toString());
    }
    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so each load-more asks for the page after
        // the last one, using the current search text.
        mCount++;
        getData(title.getText().toString());
    }
    /**
     * Clears the shown items and resets the page number; it must run before getData so old rows
     * are not kept above the new page 1.
     */
    private void setRefresh(){
        hot_Adapter.clearData();
        mCount=1;
    }
}
