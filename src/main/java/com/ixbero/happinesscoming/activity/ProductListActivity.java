/*
 * Lists products page by page in one column, filtered by a category strip and a search keyword. A
 * category request builds typelist with an "all" entry first, then one map per category; tapping a
 * chip sets type, marks that chip and reloads from page 1. getData sends the page, the category id
 * and the keyword. refush_flag tells its callback to clear the list before adding results. Load
 * more raises page, and a failed or unsuccessful next-page response lowers it again. Both the
 * keyboard search action and pull to refresh restart at page 1 with the current text.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.google.gson.Gson;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Product_Adapter;
import com.ixbero.happinesscoming.bean.FrontHotListBean;
import com.ixbero.happinesscoming.bean.ProductTypeListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {


    private ImageView tv_left,message;
    private Button btn_shaixuan;
    private EditText title;
    FamiliarRecyclerView mHorFamiliarRecyclerView;
    private PullLoadMoreRecyclerView hot_grid;
    private Product_Adapter hot_Adapter;
    FrontHotListBean frontHotListBean;
    /**
     * True while the next successful response should replace the list instead of appending to it.
     * setRefresh and chip taps set it, and the success callback clears it after emptying the
     * adapter.
     */
    private boolean refush_flag;
    /**
     * Page number sent with each request; it is 1 after any refresh or chip tap.
     */
    private int page = 1;
    MyAdapter2 adapter2;
    ProductTypeListBean productTypeListBean;
    /**
     * Chip data as maps with "id", "name" and "select" keys; "select" is "1" for the chosen chip
     * and "" for the rest. It stays null until the category response arrives.
     */
    List<Map<String,String>> typelist;
    /**
     * Category id sent as cid; it is empty for the "all" chip and on the first load.
     */
    private String type = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initView();
        // First load asks for page 1 with no category and no keyword. refush_flag is false here,
        // but the adapter starts empty anyway.
        getData("");
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        btn_shaixuan = (Button) findViewById(R.id.btn_shaixuan);
        title = (EditText) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        hot_grid = (PullLoadMoreRecyclerView) findViewById(R.id.hot_grid);
        // One column, so the grid acts as a plain list.
        hot_grid.setGridLayout(1);
        hot_Adapter = new Product_Adapter(this);
        hot_grid.setAdapter(hot_Adapter);
        hot_grid.setOnPullLoadMoreListener(new PullLoadMoreListener());

        mHorFamiliarRecyclerView= (FamiliarRecyclerView) findViewById(R.id.mHorRecyclerView);
        mHorFamiliarRecyclerView.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener()   {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                type = typelist.get(position).get("id");
                page = 1;
                refush_flag = true;
                // Clears every mark and then sets the tapped one, so exactly one chip is
                // highlighted after each tap.
                for (int i=0; i< typelist.size(); i++){
                    typelist.get(i).put("select","");
                }
                typelist.get(position).put("select", "1");
                adapter2.notifyDataSetChanged();
                // Reuses the current search text, so the category and keyword filters combine.
                getData(title.getText().toString());

            }
        });

        tv_left.setOnClickListener(this);
        btn_shaixuan.setOnClickListener(this);
        title.setHint("搜索商家、商品或商圈");

        FinalHttp ff = new FinalHttp();
        ff.get(Urls.product_type_list, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                productTypeListBean = new Gson().fromJson(o.toString(),ProductTypeListBean.class);
                typelist = new ArrayList<>();
                // The "all" entry takes position 0 with an empty id and starts selected, so each
                // server category sits one position after its index in the response.
                Map<String,String> maps = new HashMap<String, String>();
                maps.put("id", "");
                maps.put("name", "全部");
                maps.put("select", "1");
                typelist.add(maps);
                try {
                    // The loop count comes from the raw JSON "data" array while the values come
                    // from the Gson bean. Both parse the same text, so index i refers to the same
                    // category in each.
                    JSONArray data = new JSONObject(o.toString()).getJSONArray("data");

                    for (int i=0; i< data.length(); i++){
                        Map<String,String> map = new HashMap<String, String>();
                        map.put("id", productTypeListBean.data.get(i).id);
                        map.put("name",productTypeListBean.data.get(i).name);
                        map.put("select", "");
                        typelist.add(map);
                    }
                    // The adapter is created only after typelist is fully built, because its count
                    // and bindings read that list.
                    adapter2 = new MyAdapter2(ProductListActivity.this);
                    mHorFamiliarRecyclerView.setAdapter(adapter2);
                } catch (JSONException e) {
                    // On a JSON error no adapter is set, so the category strip stays empty.
                    e.printStackTrace();
                }
            }
        });

        title.setOnEditorActionListener(this);

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; other actions return false and are left to the
        // editor.
        if (actionId==EditorInfo.IME_ACTION_SEARCH){
            InputMethodManager imm = (InputMethodManager)title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the window token of the currently focused view.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Resets to page 1 and marks a refresh before fetching, so the search results replace
            // the old list.
            setRefresh();
            getData(title.getText().toString());
            return true;

        }
        return false;
    }

    private void getData(String k) {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("page", ""+page);
        params.put("cid", ""+type);
        params.put("k", ""+k);
        fh.get(Urls.product_lists, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                frontHotListBean = new Gson().fromJson(o.toString(),FrontHotListBean.class);
                if (frontHotListBean.result){
                    if (refush_flag){
                        // Empties the list once per refresh, right before adding the first page of
                        // results.
                        hot_Adapter.clearData();
                        refush_flag= false;
                    }
                    hot_Adapter.addAllData(frontHotListBean.data);
                    // Both branches, and the failure callback, end the pull indicator so the list
                    // can take another gesture.
                    hot_grid.setPullLoadMoreCompleted();
                }else{
                    // A next page that did not come is asked for again by the next load more.
                    if (!refush_flag){
                        page--;
                    }
                    hot_grid.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed next page is asked for again by the next load more.
                if (!refush_flag){
                    page--;
                }
                hot_grid.setPullLoadMoreCompleted();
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
    /**
     * Only resets the state; callers follow it with getData.
     */
    private void setRefresh(){
        refush_flag = true;
        page =1;
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            setRefresh();
            getData(title.getText().toString());
        }

        @Override
        public void onLoadMore() {
            // Example: after page 2 has loaded, load more asks for page 3. If that request fails,
            // page goes back to 2, so the next load more asks for 3 again.
            page++;
            getData(title.getText().toString());
        }
    }

    class MyViewHolder2 extends RecyclerView.ViewHolder {
        TextView item_tv;
        public MyViewHolder2(View itemView) {
            super(itemView);
            item_tv = (TextView) itemView.findViewById(R.id.item_tv);
        }
    }

    /**
     * Binds typelist directly, so after the "select" values change the chip tap handler calls
     * notifyDataSetChanged to redraw the highlight.
     */
    class MyAdapter2 extends RecyclerView.Adapter<MyViewHolder2> {
        private Context context;

        public MyAdapter2(Context context) {
            this.context = context;
        }

        @Override
        public MyViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            // 创建ViewHolder，返回每一项的布局
            return new MyViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_textview_layout, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder2 holder, int i) {
            holder.item_tv.setText(typelist.get(i).get("name"));
            // A chip with an empty "select" gets grey text; the selected chip gets white text.
            if (typelist.get(i).get("select").equals("")){
                holder.item_tv.setTextColor(Color.parseColor("#737373"));
            }else{
                holder.item_tv.setTextColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            // The count follows typelist, including the leading "all" entry.
            return  typelist.size();
        }
    }


}
