/*
 * Lists recommended items in a two-column pull-to-refresh grid, fetching one page at a time with
 * an optional keyword taken from the title field. mCount is the page number shared by all
 * requests. Search and refresh clear the adapter and reset it to 1 before fetching, while
 * load-more raises it by one and appends. Every response, whether success, false result or network
 * failure, ends the grid's loading state.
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
import com.ixbero.happinesscoming.adapter.Best_Adapter;
import com.ixbero.happinesscoming.bean.FrontHotListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BestActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener, TextView.OnEditorActionListener {


    private ImageView tv_left;
    private EditText title;
    private ImageView message;
    private PullLoadMoreRecyclerView hot_grid;
    private Best_Adapter best_Adapter;
    /**
     * Page to request next. Starts at 1.
     */
    private int mCount = 1;
    FrontHotListBean frontHotListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        initView();
        getData("");
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (EditText) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        hot_grid = (PullLoadMoreRecyclerView) findViewById(R.id.hot_grid);
        hot_grid.setGridLayout(2);
        best_Adapter = new Best_Adapter(this);
        hot_grid.setAdapter(best_Adapter);
        hot_grid.setOnPullLoadMoreListener(this);
        tv_left.setOnClickListener(this);
        title.setHint("搜索精品推荐");
        title.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. Returning false for other actions leaves
        // them to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((InputMethodManager) title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            // Clearing before the request keeps earlier results from mixing with the results of
            // the new search.
            setRefresh();
            getData(title.getText().toString());
            return true;
        }
        return false;
    }

    private void getData(String k) {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Numbers are sent as text; for example, after two load-mores from a fresh list the page
        // sent is "3".
        params.put("page", mCount + "");
        params.put("k",k+ "");
        fh.get(Urls.front_best_list, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                frontHotListBean = new Gson().fromJson(o.toString(), FrontHotListBean.class);
                if (frontHotListBean.result) {
                    // Results are always appended. Replacing the list relies on setRefresh having
                    // cleared the adapter first.
                    best_Adapter.addAllData(frontHotListBean.data);
                    // Ending the load state is needed on every path, or the refresh spinner or
                    // footer would stay visible.
                    hot_grid.setPullLoadMoreCompleted();

                } else {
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
        switch (v.getId()) {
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
        // Raised before the request so getData sends the new page number.
        mCount++;
        getData(title.getText().toString());
    }

    private void setRefresh() {
        best_Adapter.clearData();
        mCount = 1;
    }
}
