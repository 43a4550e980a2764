/*
 * Lists the current user's saved addresses and marks which one is the default. The user can delete
 * an address, set the default, or add a new one through the footer row. The list is fetched in
 * onResume, so it reloads whenever the screen returns to the foreground, including after the
 * add-address screen closes. choselist holds one flag per address in the same order as the
 * adapter's list, and the adapter reads and changes it by position. When the screen is started
 * with the pay_flag extra, the delete buttons are hidden and tapping a row returns that address to
 * the caller with result code 36.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.AddListBean;
import com.ixbero.happinesscoming.bean.Basebean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//我的---地址管理
public class AddListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left, message;
    private TextView title;
    private AddListBean addListBean;
    private ListView lv_add;
    /**
     * Parallel to the adapter's address list: index i is true when address i is the default. It
     * starts empty, so contains(true) is false until a load succeeds.
     */
    private List<Boolean> choselist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate keeps the list current after returning from
        // AddadrActivity or any other screen.
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        lv_add = (ListView) findViewById(R.id.lv_add);

        tv_left.setOnClickListener(this);
        title.setText("地址管理");

        // Inflated with a null parent, the footer is added once and stays under the rows each time
        // the adapter is replaced.
        View footview = getLayoutInflater().inflate(R.layout.add_foot_layout, null);
        lv_add.addFooterView(footview);
        footview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddListActivity.this, AddadrActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.customer_addressList, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson = new Gson();
                addListBean = gson.fromJson(o.toString(), AddListBean.class);
                // On a false result the previous adapter, if any, stays in place. Otherwise the flags
                // are rebuilt with the new adapter, one per address from the server's primary field.
                if (addListBean.result) {
                    choselist = new ArrayList<>();
                    for (AddListBean.Data.address address : addListBean.data.address) {
                        // For a reply whose primary values are "0", "1", "0", the flags become
                        // false, true, false; any value other than "1" counts as not default.
                        choselist.add(address.primary.equals("1"));
                    }
                    lv_add.setAdapter(new AddListAdapter(AddListActivity.this, addListBean.data.address));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // Back is allowed only when some address is the default; with an empty list the
                // user stays here and sees the message.
                if (choselist.contains(true)) {
                    finish();
                } else {
                    ShowMessage("先添加一个默认地址哦，亲");
                }
                break;
        }
    }

    /**
     * Builds one row per address from the list it is given and reads the outer choselist at the
     * same position, so the two must have the same length and order.
     */
    public class AddListAdapter extends BaseAdapter {
        Context context;
        List<AddListBean.Data.address> list;

        public AddListAdapter(Context context, List<AddListBean.Data.address> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the address; code that needs the address
            // reads list directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call and the recycled view is ignored, so each row's
            // listeners capture the current position i.
            final View rootview = LayoutInflater.from(context).inflate(R.layout.add_item_layout, null);
            TextView item_name = (TextView) rootview.findViewById(R.id.item_name);//姓名
            TextView item_tel = (TextView) rootview.findViewById(R.id.item_tel);//电话
            TextView item_add = (TextView) rootview.findViewById(R.id.item_add);//地址
            ImageView item_primary_img = (ImageView) rootview.findViewById(R.id.item_primary_img);//选中或没选中的图
            LinearLayout item_del_lin = (LinearLayout) rootview.findViewById(R.id.item_del_lin);//删除键
            LinearLayout item_primary_lin = (LinearLayout) rootview.findViewById(R.id.item_primary_lin);//选中标记的layout


            // In pay mode deleting is hidden, but the default marker still works.
            if (getIntent().getBooleanExtra("pay_flag", false)) {
                item_del_lin.setVisibility(View.GONE);
            }

            item_name.setText(list.get(i).name);
            item_tel.setText(list.get(i).telephone);
            item_add.setText(list.get(i).province + list.get(i).city + list.get(i).zone + list.get(i).detail);
            if (choselist.get(i)) {
                item_primary_img.setImageResource(R.mipmap.add_chose);
            } else {
                item_primary_img.setImageResource(R.mipmap.add_unchose);
            }
            item_del_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", "" + BastApplication.getUid());
                    params.put("aid", list.get(i).id);
                    fh.post(Urls.customer_deleteAddress, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Gson gson = new Gson();
                            Basebean basebean = gson.fromJson(o.toString(), Basebean.class);
                            if (basebean.result) {
                                // After a successful delete the whole list and its flags are
                                // fetched again, because the positions shift once a row is gone.
                                initData();
                            }
                        }
                    });
                }
            });
            item_primary_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", "" + BastApplication.getUid());
                    params.put("aid", list.get(i).id);
                    fh.post(Urls.customer_setAddressPrimary, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Gson gson = new Gson();
                            Basebean basebean = gson.fromJson(o.toString(), Basebean.class);
                            if (basebean.result) {
                                // The default is changed locally without refetching: every flag is
                                // cleared and only i is set. With flags false, true, false and the
                                // third row tapped, they become false, false, true, and
                                // notifyDataSetChanged redraws the icons.
                                for (int j = 0; j < choselist.size(); j++) {
                                    choselist.set(j, false);
                                }
                                choselist.set(i, true);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            rootview.setOnClickListener(new View.OnClickListener() {//选择地址，返回给付款界面
                @Override
                public void onClick(View view) {
                    // Outside pay mode a row tap does nothing.
                    if (getIntent().getBooleanExtra("pay_flag", false)) {
                        Intent intent = new Intent();
                        // These values come from the list handed to this adapter, the one shown.
                        intent.putExtra("id", list.get(i).id);
                        intent.putExtra("name", list.get(i).name);
                        intent.putExtra("tel", list.get(i).telephone);
                        intent.putExtra("add", list.get(i).province + list.get(i).city +
                                list.get(i).zone + list.get(i).detail);
                        // The caller must match result code 36 and read the id, name, tel and add
                        // extras; add joins province, city, zone and detail with no separators.
                        setResult(36, intent);
                        finish();
                    }
                }
            });
            return rootview;
        }
    }
}
