/*
 * Shows a two-column, paged list of articles that the user can search, pull to refresh and scroll
 * to load more. Each path sets page and refushflag and then calls initData with the search box
 * text. initData fetches that page from Urls.article_list, clears the adapter first when
 * refushflag is set, and appends the parsed articles. Failed pages and pages whose result is false
 * end the loading indicator and roll page back, so the same page is asked for again next time.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Find_Class_Adapter;
import com.ixbero.happinesscoming.bean.ArticleListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 美文分类
 */

public class FindClassActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener, TextView.OnEditorActionListener {

    private ImageView tv_left;
    /**
     * The title bar's text field serves as the search box; its text is the keyword for every
     * request.
     */
    private EditText title;
    private ImageView message;
    private PullLoadMoreRecyclerView find_class_list;
    private Find_Class_Adapter find_class_adapter;
    private RecyclerView mRecyclerView;
    /**
     * The next page to request. It resets to 1 on search and refresh and goes up by one on each
     * load-more, and back down when that page fails.
     */
    private int page = 1;
    private ArticleListBean articleListBeam;
    /**
     * Set by search and refresh so that the next successful response clears the old items before
     * adding new ones.
     */
    private boolean refushflag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_class);
        initView();
        initData("");
    }


    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (EditText) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        tv_left.setOnClickListener(this);
        find_class_list = (PullLoadMoreRecyclerView) findViewById(R.id.find_class_list);
        // Two columns per row.
        find_class_list.setGridLayout(2);
        find_class_adapter = new Find_Class_Adapter(this);
        find_class_list.setAdapter(find_class_adapter);
        find_class_list.setOnPullLoadMoreListener(this);
        title.setHint("搜索美文");
        title.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            InputMethodManager imm = (InputMethodManager)title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token is used to close the keyboard before the search
            // runs.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            refushflag = true;
            page = 1;
            initData(title.getText().toString());
            // Returning true marks the search action as handled; any other action returns false
            // and gets the default handling.
            return true;
        }
        return false;
    }

    private void initData(String k)
    {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("page",page+"");
        params.put("k",k+"");
        fh.get(Urls.article_list, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The flag is only cleared here in onSuccess, so after a failed refresh it stays
                // set and the next successful response still clears the list.
                if (refushflag)
                {
                    find_class_adapter.clearData();
                    refushflag = false;
                }
                articleListBeam  = new Gson().fromJson(o.toString(), ArticleListBean.class);
                if (articleListBeam.result)
                {
                    find_class_adapter.addAllData(articleListBeam.data);
                    // Both branches complete the pull or load-more, which stops its indicator.
                    find_class_list.setPullLoadMoreCompleted();
                }
                else
                {
                    find_class_list.setPullLoadMoreCompleted();
                    // A page that did not come is asked for again by the next load-more.
                    if (page > 1)
                    {
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                find_class_list.setPullLoadMoreCompleted();
                // Example: page is 2 after a load-more, and a failure sets it back to 1, so the
                // next load-more asks for page 2 again. Page 1 is never decremented, which keeps
                // page at 1 or above.
                if (page > 1)
                {
                    page--;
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

    @Override
    public void onRefresh() {
        refushflag = true;
        page = 1;
        initData(title.getText().toString());
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request is sent, so the request asks for the next page.
        page++;
        initData(title.getText().toString());
    }
}
