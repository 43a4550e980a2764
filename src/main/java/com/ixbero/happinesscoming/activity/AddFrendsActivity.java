/*
 * Lets the user look up another user by phone number and send that user a friend request. A search
 * runs either from the keyboard's search action, which validates the number with Utils.checkphone
 * and hides the keyboard first, or from the search icon, which only requires non-empty text. Both
 * paths go through getData, which stores the reply in findFrendBean and fills the result panel.
 * The add button later reads the found user's id from that same field. Sending a request first
 * refreshes RongIM's cached info for the current user from Config.myPageBean, then posts both ids
 * and closes the screen on success.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.Utils.Utils;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.FindFrendBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//添加好友
public class AddFrendsActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView tv_left;//返回键
    private TextView person_btn;//添加为好友
    private EditText et_search;//查询的电话号
    private ImageView header_img;//头像
    private ImageView img_search;//搜索的按钮
    private ImageView img_vip;//vip图片
    private TextView name;//用户昵称
    private TextView motto;//签名
    private TextView tv_add;//城市
    private TextView tv_tel;//手机号
    private LinearLayout friend_lin;//添加好友的lin

    /**
     * Latest search reply, shared between getData and the add button. Each search replaces it, so
     * the add button acts on the most recent reply.
     */
    private FindFrendBean findFrendBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_frends);
        initView();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        header_img = (ImageView) findViewById(R.id.header_img);
        img_search = (ImageView) findViewById(R.id.img_search);
        img_vip = (ImageView) findViewById(R.id.img_vip);
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        motto = (TextView) findViewById(R.id.motto);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        person_btn = (TextView) findViewById(R.id.person_btn);
        et_search = (EditText) findViewById(R.id.et_search);
        friend_lin = (LinearLayout) findViewById(R.id.friend_lin);

        tv_left.setOnClickListener(this);
        person_btn.setOnClickListener(this);
        img_search.setOnClickListener(this);
        title.setText("添加好友");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled here; every other action returns false so
                // the editor keeps its default behaviour.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    if (Utils.checkphone(et_search.getText().toString())) {
                        InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        getData();
                        // Returning true marks the action handled; for an invalid number false is
                        // returned after the message, leaving the editor's default handling in
                        // place.
                        return true;
                    } else {
                        ShowMessage("请输入正确的手机号码");
                        return false;
                    }
                }
                return false;
            }
        });

    }
    private void getData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        // The field text is sent exactly as typed, without trimming.
        params.put("telephone", et_search.getText().toString());
        fh.post(Urls.customer_find_friends, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson = new Gson();
                findFrendBean = gson.fromJson(o.toString(), FindFrendBean.class);
                // On success every field of the panel is overwritten, so values from an earlier
                // search never mix with this one.
                if (findFrendBean.result) {
                    friend_lin.setVisibility(View.VISIBLE);
                    Glide.with(AddFrendsActivity.this).load(findFrendBean.data.F.image).into(header_img);
                    name.setText(findFrendBean.data.F.name);
                    motto.setText(findFrendBean.data.F.motto);
                    tv_add.setText(findFrendBean.data.F.city_name);
                    tv_tel.setText(findFrendBean.data.F.telephone);
                    // Any vip value other than "1" shows the plain vip icon.
                    if (findFrendBean.data.F.vip.equals("1")) {
                        img_vip.setImageResource(R.mipmap.isvip);
                    } else {
                        img_vip.setImageResource(R.mipmap.vip);
                    }
                }else {
                    // The user shown from an earlier search is hidden, since the add button reads
                    // this bean, which holds no user now.
                    friend_lin.setVisibility(View.GONE);
                    ShowMessage(findFrendBean.message);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {//点击返回键直接关闭
            case R.id.tv_left:
                finish();
                break;
            case R.id.img_search:
                // Unlike the keyboard path, this only checks for empty text, so the number is sent
                // without the Utils.checkphone validation.
                if (!et_search.getText().toString().equals("")) {
                    getData();
                }else {
                    Toast.makeText(this,"请填写要添加好友的手机号码，亲",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.person_btn://添加为好友
                // The found user's id is compared with the current uid, so searching your own
                // number shows your profile but blocks the request.
                if (findFrendBean.data.F.id.equals(BastApplication.getUid())) {
                    ShowMessage("不能添加自己为好友哦，亲");
                }else {
                    // RongIM's cache for the current user is refreshed with the name and image
                    // from Config.myPageBean before the request, whether or not the request later
                    // succeeds.
                    UserInfo userInfo = new UserInfo(BastApplication.getUid(), Config.myPageBean.data.user.name, Uri.parse(Config.myPageBean.data.user.image));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", "" + BastApplication.getUid());
                    params.put("fid", findFrendBean.data.F.id);
                    fh.post(Urls.customer_add_friend, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Gson gson = new Gson();
                            Basebean basebean = gson.fromJson(o.toString(), Basebean.class);
                            if (basebean.result) {
                                ShowMessage("已向该用户发出好友申请");
                                // On success the screen closes right after the toast; on failure
                                // it stays open and shows the server's message.
                                finish();
                            } else {
                                ShowMessage(basebean.message);
                            }
                        }
                    });
                }
                break;

        }
    }
}
