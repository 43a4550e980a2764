/*
 * Lists the accounts linked to the current user and lets the user link another by phone number.
 * initData posts the uid, stores the parsed BindListBean, puts the number of linked people in the
 * title, and attaches MyAdapter, which reads its rows from that stored bean. The header action
 * opens a popup for a phone number; a successful link calls initData again, so the list and the
 * count refresh. While the popup is shown, backgroundAlpha dims the activity window, and it is set
 * back to full opacity when the popup is dismissed.
 */
package com.ixbero.happinesscoming.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.Utils.Utils;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.BindListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GuanlianActivity extends BaseActivity implements View.OnClickListener{
    private ImageView tv_left;
    private TextView title;
    private TextView message;
    private View showPopwindow;
    /**
     * Last parsed link-list response. It is replaced on every initData call, including the refresh
     * after a successful link, and MyAdapter reads it directly.
     */
    private BindListBean bindListBean;
    private ListView gl_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanlian);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        gl_list= (ListView) findViewById(R.id.gl_list);
        tv_left.setOnClickListener(this);
        title.setText("关联列表");
        message.setText("关联");
        message.setOnClickListener(this);

    }

    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.customer_bind_list,params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                bindListBean=new Gson().fromJson(o.toString(), BindListBean.class);
                if (bindListBean.result){
                    // The title carries the list size, so three linked accounts give the title
                    // followed by (3人).
                    title.setText("关联列表("+bindListBean.data.size()+"人)");
                    // A new adapter is attached on each successful load, so a refresh after
                    // linking rebuilds the list rather than appending to it.
                    gl_list.setAdapter(new MyAdapter());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.message:
                showPopwindow();
                break;
            case R.id.tv_left:
                finish();
                break;
        }

    }
//绑定
    private void showPopwindow() {
        // 加载popupWindow的布局文件
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // A fresh popup view and PopupWindow are built every time the popup opens; the field keeps
        // only the latest view.
        showPopwindow = inflater.inflate(R.layout.me_pop_layout, null);
        final PopupWindow window = new PopupWindow(showPopwindow, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Made focusable so the phone EditText inside the popup can take keyboard input.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        // 动画效果
        window.setAnimationStyle(R.style.popuwindow_style);
        // Halves the activity window's opacity while the popup is up; the dismiss listener below
        // sets it back to 1.
        backgroundAlpha(GuanlianActivity.this,0.5f);
        final EditText textView3= (EditText) showPopwindow.findViewById(R.id.textView3);
        TextView textView5 = (TextView) showPopwindow.findViewById(R.id.textView5);
        TextView back = (TextView) showPopwindow.findViewById(R.id.back);
        // Anchored on the activity's root layout and centred with no offset.
        window.showAtLocation((View) findViewById(R.id.activity_guanlian), Gravity.CENTER, 0, 0);
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // Only text that Utils.checkphone accepts is sent. Anything else shows a prompt and leaves
        // the popup open for correction.
        if (Utils.checkphone(textView3.getText().toString())) {
            FinalHttp fh=new FinalHttp();
            AjaxParams params=new AjaxParams();
            params.put("uid", BastApplication.getUid());
            params.put("telephone", textView3.getText().toString());
            fh.post(Urls.customer_bind_user, params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    Basebean basebean=new Gson().fromJson(o.toString(), Basebean.class);
                    // On success, initData reloads the list so the new link and the updated count
                    // appear. The server's message is shown and the popup closed whatever the
                    // result.
                    if (basebean.result){
                        initData();
                    }
                    ShowMessage(basebean.message);
                    window.dismiss();
                }
            });
        }else {
            ShowMessage("请输入正确的手机号");
        }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                // The dismiss listener also restores alpha, so this call repeats that restore.
                backgroundAlpha(GuanlianActivity.this,1f);
            }
        });
        // Restores full opacity on every dismissal, including the one in the request callback,
        // which does not reset alpha itself.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(GuanlianActivity.this,1f);
            }
        });
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context,float bgAlpha)
    {
        // Alpha is written into the activity window's attributes: 0.5 from showPopwindow halves
        // its opacity and 1 restores it. FLAG_DIM_BEHIND is added on each call and is not cleared
        // here.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count follows the stored list; this adapter is attached only after a result-true
            // response has set bindListBean.
            return bindListBean.data.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not used.
            View rootview=getLayoutInflater().inflate(R.layout.bindlist_item_layout,null);
            TextView item_name_tv=(TextView) rootview.findViewById(R.id.item_name_tv);
            TextView item_tel_tv=(TextView) rootview.findViewById(R.id.item_tel_tv);
            TextView item_guanlian_tv=(TextView) rootview.findViewById(R.id.item_guanlian_tv);
            ImageView item_header_img=(ImageView)rootview.findViewById(R.id.item_header_img);
            ImageView vip_img=(ImageView) rootview.findViewById(R.id.vip_img);
            item_name_tv.setText(bindListBean.data.get(i).name);
            item_tel_tv.setText(bindListBean.data.get(i).telephone);
            // sub_cnt is printed with 人 appended, so a value of 4 shows 4人.
            item_guanlian_tv.setText(bindListBean.data.get(i).sub_cnt+"人");
            Glide.with(GuanlianActivity.this).load(bindListBean.data.get(i).image).into(item_header_img);
            // A vip value of exactly "0" shows the vip icon; any other value shows the isvip icon.
            if (bindListBean.data.get(i).vip.equals("0")){
                 vip_img.setImageResource(R.mipmap.vip);
            }else {
                vip_img.setImageResource(R.mipmap.isvip);
            }
           return rootview;
        }
    }
}
