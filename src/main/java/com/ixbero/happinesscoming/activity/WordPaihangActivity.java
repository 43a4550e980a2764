/*
 * Shows either the world ranking or the friend ranking, chosen by the string "flag" extra ("1"
 * means world), with the current user's card on top and the ranked list below. initView picks the
 * title and endpoint from that flag, makes the header square and sets up ScrollView focus.
 * initData then posts the uid, stores the parsed PaihangBean and only after that attaches
 * MyAdapter, which reads every row from the shared bean. In world mode, tapping a row opens a
 * confirm popup that can send a friend request. The message view opens a share panel in either
 * mode. backgroundAlpha dims the window while the popup is visible, and each way of closing it
 * restores full opacity.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.PaihangBean;
import com.ixbero.happinesscoming.views.MyListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 世界/好友排行榜
 */
public class WordPaihangActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private TextView tv_name, tv_star, tv_paihang;
    private TextView message;
    private ImageView heard_bg;
    private ScrollView scrollView;
    private ImageView header_img, vip_img;
    private MyListView paihang_lv;
    private LinearLayout lin_zhengming;
    /**
     * Set by a successful initData response. MyAdapter reads every row from it, so the adapter
     * must not be attached before it exists.
     */
    private PaihangBean paihangBean;
    /**
     * Chosen in initView from the flag extra and used by initData, so initView has to run first,
     * as onCreate does.
     */
    private String url;
    private RelativeLayout rel_head;
    /**
     * Root view of the most recently opened add-friend popup, replaced each time showPopwindow
     * runs.
     */
    private View showPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_paihang);
        initView();
        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_paihang = (TextView) findViewById(R.id.tv_paihang);
        message = (TextView) findViewById(R.id.message);
        heard_bg = (ImageView) findViewById(R.id.heard_bg);
        header_img = (ImageView) findViewById(R.id.header_img);
        vip_img = (ImageView) findViewById(R.id.vip_img);
        paihang_lv = (MyListView) findViewById(R.id.paihang_lv);
        lin_zhengming = (LinearLayout) findViewById(R.id.lin_zhengming);
        rel_head = (RelativeLayout) findViewById(R.id.rel_head);
        tv_left.setOnClickListener(this);
        lin_zhengming.setOnClickListener(this);
        message.setOnClickListener(this);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_head.getLayoutParams();
        // The header's height is set to the screen width, making it square; on a screen 1080
        // pixels wide it becomes 1080 pixels tall.
        params.height = width;
        rel_head.setLayoutParams(params);

        // The "flag" extra must be present, because equals is called on it directly here, in
        // initData and in the adapter. Only "1" selects world mode. Any other value gives the
        // friend ranking, which hides the proof link and relabels the message view.
        if (getIntent().getStringExtra("flag").equals("1")) {
            title.setText("世界排行榜");
            url = Urls.game_chart_list;
            lin_zhengming.setVisibility(View.VISIBLE);
        } else {
            title.setText("好友排行榜");
            url = Urls.game_friend_chart;
            lin_zhengming.setVisibility(View.GONE);
            message.setText("邀请");
        }

        scrollView = ((ScrollView) findViewById(R.id.scrollView));

        // The ScrollView takes focus before its descendants, and each touch requests focus onto
        // the ScrollView itself, so the embedded list does not take focus. Returning false lets
        // the scroll still handle the touch normally.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                return false;
            }
        });

    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                paihangBean = new Gson().fromJson(o.toString(), PaihangBean.class);
                // When result is false nothing is filled in and no adapter is set, so the list
                // stays empty.
                if (paihangBean.result) {
                    Glide.with(WordPaihangActivity.this).load(paihangBean.data.user.image).into(heard_bg);
                    Glide.with(WordPaihangActivity.this).load(paihangBean.data.user.image).into(header_img);
                    tv_name.setText(paihangBean.data.user.name);
                    // A vip value of "1" shows the VIP badge; any other value shows the plain
                    // icon.
                    if (paihangBean.data.user.vip.equals("1")) {
                        vip_img.setImageResource(R.mipmap.isvip);
                    } else {
                        vip_img.setImageResource(R.mipmap.vip);
                    }
                    tv_star.setText(paihangBean.data.user_p);
                    // World mode checks confirm first: "0" shows the upload-proof prompt whatever
                    // the rank is. Otherwise, and always in friend mode, a user_num of "0" means
                    // not ranked. Any other value is appended to the rank prefix; for example, "7"
                    // displays rank 7.
                    if (getIntent().getStringExtra("flag").equals("1")) {
                        if (paihangBean.data.user.confirm.equals("0")) {
                            tv_paihang.setText("请上传证明材料才可以获奖");
                        } else {
                            if (paihangBean.data.user_num.equals("0")) {
                                tv_paihang.setText("您还没有上榜，请继续努力");
                            } else {
                                tv_paihang.setText("当前排名第" + paihangBean.data.user_num);
                            }
                        }
                    } else {
                        if (paihangBean.data.user_num.equals("0")) {
                            tv_paihang.setText("您还没有上榜，请继续努力");
                        } else {
                            tv_paihang.setText("当前排名第" + paihangBean.data.user_num);
                        }
                    }

                    // Attached only here, after paihangBean is set, since getCount reads its list.
                    paihang_lv.setAdapter(new MyAdapter());
                }
            }
        });


    }


    /**
     * Feedback for the share panel opened from the message view: it toasts on success, on error
     * (with the throwable's message) and on cancel, and does nothing on start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WordPaihangActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WordPaihangActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WordPaihangActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.lin_zhengming:
                Intent intent = new Intent(this, ZengmingActivity.class);
                startActivity(intent);
                break;
            case R.id.message:
                // 分享
                UMWeb web = new UMWeb("http://www.share-site.example/");
                UMImage thumb = new UMImage(WordPaihangActivity.this, R.mipmap.new_icon);
                web.setThumb(thumb);
                // The share title uses the user name from Config.myPageBean, which must already be
                // loaded when this is tapped.
                web.setTitle(Config.myPageBean.data.user.name + "邀请你加入幸福coming一起学习");
                web.setDescription("幸福coming");
                // The panel offers five targets and reports the outcome through shareListener. It
                // opens in both modes, because the message view's listener is set regardless of
                // the flag.
                new ShareAction(WordPaihangActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener)
                        .open();
                break;
        }
    }

    /**
     * Serves the rows of paihangBean.data.list. getItem returns the position itself rather than
     * the entry.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paihangBean.data.list.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row, so colours and backgrounds set below never carry
            // over from one position to another.
            view = getLayoutInflater().inflate(R.layout.paihang_item_layout, null);

            TextView tv_item_num = ((TextView) view.findViewById(R.id.tv_item_num));
            ImageView img_item_head = ((ImageView) view.findViewById(R.id.img_item_head));
            TextView tv_item_name = ((TextView) view.findViewById(R.id.tv_item_name));
            ImageView img_item_vip = ((ImageView) view.findViewById(R.id.img_item_vip));
            TextView tv_item_memo = ((TextView) view.findViewById(R.id.tv_item_memo));
            TextView tv_item_star = ((TextView) view.findViewById(R.id.tv_item_star));
            LinearLayout lin_item = ((LinearLayout) view.findViewById(R.id.lin_item));
            // Only world mode shades rows: a confirm of "0" greys the row, and any other value
            // makes it white. Friend rows keep the layout background.
            if (getIntent().getStringExtra("flag").equals("1")) {
                if (paihangBean.data.list.get(i).confirm.equals("0")) {
                    lin_item.setBackgroundColor(Color.parseColor("#E8E8E8"));
                } else {
                    lin_item.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }
            tv_item_num.setText(paihangBean.data.list.get(i).num);
            Glide.with(WordPaihangActivity.this).load(paihangBean.data.list.get(i).image).into(img_item_head);
            tv_item_name.setText(paihangBean.data.list.get(i).name);
            if (paihangBean.data.list.get(i).vip.equals("1")) {
                img_item_vip.setImageResource(R.mipmap.isvip);
            } else {
                img_item_vip.setImageResource(R.mipmap.vip);
            }
            tv_item_memo.setText(paihangBean.data.list.get(i).motto);
            tv_item_star.setText(paihangBean.data.list.get(i).point);

            // Positions 0 and 1, the first two rows, get the highlighted rank-number colour.
            if (i < 2) {
                tv_item_num.setTextColor(Color.parseColor("#FD4A2E"));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row opens the add-friend popup only in the world ranking. The row's
                    // user id is passed.
                    if (getIntent().getStringExtra("flag").equals("1")) {
                        showPopwindow(paihangBean.data.list.get(i).id);
                    }
                }
            });

            return view;
        }
    }

    private void showPopwindow(final String id) {
        // 加载popupWindow的布局文件
        showPopwindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_layout, null);
        // The popup spans the screen width and wraps its content's height. setFocusable lets it
        // take input while it is open.
        final PopupWindow window = new PopupWindow(showPopwindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.popuwindow_style);
        // Dims the activity to half opacity while the popup shows; every close path below resets
        // it to 1.
        backgroundAlpha(this, 0.5f);//0.0-1.0
        TextView textView3 = (TextView) showPopwindow.findViewById(R.id.textView3);
        TextView textView5 = (TextView) showPopwindow.findViewById(R.id.textView5);
        TextView back = (TextView) showPopwindow.findViewById(R.id.back);
        textView3.setText("是否添加对方为好友");
        textView5.setText("确定");
        back.setText("取消");
        // Shown centred, anchored to the ScrollView's window.
        window.showAtLocation((View) findViewById(R.id.scrollView), Gravity.CENTER, 0, 0);
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's id is compared with the user's own uid, so tapping one's own row only
                // shows a message.
                if (id.equals(BastApplication.getUid())) {
                    ShowMessage("不能添加自己为好友哦，亲");
                } else {
                    // Before the request, the current user's name and image from Config.myPageBean
                    // are pushed into the RongIM user info cache.
                    UserInfo userInfo = new UserInfo(BastApplication.getUid(),
                            Config.myPageBean.data.user.name,
                            Uri.parse(Config.myPageBean.data.user.image));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);


                    FinalHttp fh = new FinalHttp();
                    AjaxParams params = new AjaxParams();
                    params.put("uid", "" + BastApplication.getUid());
                    params.put("fid", id);
                    // The response is reported by message: a success notice, or the server's own
                    // message text when result is false.
                    fh.post(Urls.customer_add_friend, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                            if (basebean.result) {
                                ShowMessage("已向该用户发出好友申请");
                            } else {
                                ShowMessage(basebean.message);
                            }
                        }
                    });

                }
                // The popup closes right away on both branches, without waiting for the request's
                // response.
                backgroundAlpha(WordPaihangActivity.this, 1f);
                window.dismiss();
            }
        });

        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                backgroundAlpha(WordPaihangActivity.this, 1f);
            }
        });

        // popupWindow隐藏时恢复屏幕正常透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(WordPaihangActivity.this, 1f);
            }
        });

    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Works on whichever activity is passed in: it sets that window's alpha and adds the
        // dim-behind flag. The flag is not cleared, so restoring with 1f relies on the alpha
        // alone.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}
