/*
 * Shows one teacher's profile and courses, and lets the user follow or unfollow that teacher.
 * initData posts the intent's "id" and the current uid. A successful reply fills the header views,
 * the course list and the follow state held in isF and fid. onClick reads that state to pick the
 * add or remove favourite request. Each successful reply switches the icon, updates isF and opens
 * a confirmation popup through showPopwindow, which dims the activity window until it is
 * dismissed.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Teacner_Info_Adapter;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.FavoriteAddBean;
import com.ixbero.happinesscoming.bean.TeacherInfoBean;
import com.ixbero.happinesscoming.views.CircleImageView;
import com.ixbero.happinesscoming.views.MyListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TeacherInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    private MyListView best_list;
    private CircleImageView teacher_head;
    private TextView teacher_name;
    private TextView teacher_add;
    private TextView teacher_memo;
    /**
     * Parsed profile reply. The add-favourite request reads the teacher id from it, so it must be
     * set before that request is built.
     */
    private TeacherInfoBean teacherInfoBean;
    /**
     * Follow flag as sent by the server: "0" means not followed and any other value means
     * followed. It stays null until a successful profile reply, which lets onClick ignore early
     * taps.
     */
    private String isF;
    /**
     * Favourite id sent with a remove request. An add reply replaces it with the id the server
     * returns.
     */
    private String fid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_teacher_info);
        initView();

        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message=(ImageView)findViewById(R.id.message);
        best_list=(MyListView)findViewById(R.id.best_list);
        teacher_head=(CircleImageView)findViewById(R.id.teacher_head);
        teacher_name=(TextView)findViewById(R.id.teacher_name);
        teacher_add=(TextView)findViewById(R.id.teacher_add);
        teacher_memo=(TextView)findViewById(R.id.teacher_memo);

        // Shows the follow icon by default until the profile reply gives the real state.
        message.setImageResource(R.mipmap.focus);
        message.setVisibility(View.VISIBLE);

        tv_left.setOnClickListener(this);
        message.setOnClickListener(this);

        title.setText("讲师介绍");

    }
    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        // The teacher to load comes from the launching intent's "id" extra.
        params.put("id",getIntent().getStringExtra("id"));
        params.put("uid",BastApplication.getUid());
        fh.post(Urls.customer_teacher_info, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The reply can arrive after the user has left the screen, so the views of a
                // destroyed activity are not touched.
                if (isDestroyed()){
                    return;
                }

                teacherInfoBean=new Gson().fromJson(o.toString(),TeacherInfoBean.class);
                if (teacherInfoBean.result){
                    Glide.with(TeacherInfoActivity.this).load(teacherInfoBean.data.teacher.image).into(teacher_head);
                    teacher_name.setText(teacherInfoBean.data.teacher.name);
                    isF=teacherInfoBean.data.isF;
                    fid=teacherInfoBean.data.isF;
                    // The icon mirrors isF: "0" shows focus, and any other value shows unfocus.
                    // isF.equals would throw if the server left the field out.
                    if (teacherInfoBean.data.isF.equals("0")){
                        message.setImageResource(R.mipmap.focus);
                    }else {
                        message.setImageResource(R.mipmap.unfocus);
                    }
                    teacher_add.setText(teacherInfoBean.data.teacher.company);
                    teacher_memo.setText(teacherInfoBean.data.teacher.motto);
                    best_list.setAdapter(new Teacner_Info_Adapter(TeacherInfoActivity.this,teacherInfoBean.data.course));

                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.message:
                // The branch uses the locally tracked state. "0" adds a favourite for this
                // teacher; anything else sends the stored fid to remove it. Nothing is sent until
                // the profile has loaded.
                if (isF == null){
                    break;
                }
                if (isF.equals("0")){
                    FinalHttp fh=new FinalHttp();
                    AjaxParams params=new AjaxParams();
                    params.put("uid",BastApplication.getUid());
                    // teacherInfoBean is never null here: isF is only set inside the same
                    // successful reply that assigned it, and the null check above returns first
                    // otherwise.
                    params.put("lid",teacherInfoBean.data.teacher.id);
                    fh.post(Urls.customer_addFavorite, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);

                            FavoriteAddBean favoriteAddBean=new Gson().fromJson(o.toString(),FavoriteAddBean.class);
                            if (favoriteAddBean.result){
                                message.setImageResource(R.mipmap.unfocus);
                                // Keeps the id of the new favourite so the next tap removes
                                // exactly this entry.
                                fid=favoriteAddBean.data.favorite;
                                isF="1";
                                showPopwindow(favoriteAddBean.message);
                            }
                        }
                    });
                }else {
                    FinalHttp fh=new FinalHttp();
                    AjaxParams params=new AjaxParams();
                    params.put("uid",BastApplication.getUid());
                    params.put("fid",fid);
                    fh.post(Urls.customer_removeFavorite, params, new AjaxCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);

                            Basebean basebean=new Gson().fromJson(o.toString(),Basebean.class);
                            if (basebean.result){
                                message.setImageResource(R.mipmap.focus);
                                // fid is left as it is because the next add replaces it before any
                                // remove can use it.
                                isF="0";
                                showPopwindow(basebean.message);
                            }
                        }
                    });
                }
                break;
                case R.id.tv_left:
                    finish();
                    break;
        }
    }
    private View showPopwindow;
    /**
     * Builds a new popup on each call from pop_layout. It shows str, hides the back button and
     * offers a single "知道了" button that closes it.
     */
    private void showPopwindow(String str) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater)TeacherInfoActivity.this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        showPopwindow = inflater.inflate(R.layout.pop_layout, null);

        // Full screen width, and as tall as its content.
        final PopupWindow window = new PopupWindow(showPopwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 使其聚集
        window.setFocusable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable lets the popup close on Back. The drawable is transparent, so only
        // the layout's own look shows.
        window.setBackgroundDrawable(dw);
        // 设置动画效果
        window.setAnimationStyle(R.style.popuwindow_style);

        // Dims the activity while the popup is up. Both the button and the dismiss listener set it
        // back to 1f, so every way of closing it restores the screen.
        backgroundAlpha(this,0.5f);  //0.0-1.0
        TextView textView3=(TextView)showPopwindow.findViewById(R.id.textView3);
        TextView textView5=(TextView)showPopwindow.findViewById(R.id.textView5);
        TextView back=(TextView)showPopwindow.findViewById(R.id.back);
        textView3.setText(str);
        back.setVisibility(View.GONE);
        textView5.setText("知道了");
        // 在屏幕中间显示
        window.showAtLocation((View) findViewById(R.id.teacher_head),
                Gravity.CENTER, 0, 0);

        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                backgroundAlpha(TeacherInfoActivity.this,1f);
            }
        });
        // Covers closing by Back, which skips the button listener.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(TeacherInfoActivity.this,1f);
            }
        });

    }

    /**
     * 弹出悬浮框后将屏幕背景变暗
     * @param bgAlpha 透明度（0~1）
     *
     */
    public void backgroundAlpha(Activity context,float bgAlpha){
        // Sets the alpha of the given activity's whole window, so 0.5f draws it half transparent
        // and 1f draws it opaque. No range check is made. FLAG_DIM_BEHIND is added on each call
        // and stays set afterwards.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

}
