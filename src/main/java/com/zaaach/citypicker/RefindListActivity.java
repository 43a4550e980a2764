/*
 * Shows a portrait list of courses fetched from a remote endpoint and lets the user book one
 * through a confirmation popup. onCreate sets window flags, then initView binds the views and the
 * back button, and initData requests the list, parses it with Gson into refindListBean and
 * attaches MyAdapter only when result is true. Tapping a row passes its position to showPopwindow,
 * which dims the activity window and, on confirm, posts the user id and city id from the launching
 * intent plus that course's id. The adapter and the confirm handler both read refindListBean after
 * initData fills it.
 */
package com.zaaach.citypicker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaaach.citypicker.model.RefindListBean;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名界面
 */

public class RefindListActivity extends Activity {
    private ImageView tv_left, message;
    private TextView title;
    /**
     * Holds the most recently inflated popup content; each showPopwindow call replaces it.
     */
    private View showPopwindow;
    private ListView Refind_lv;
    /**
     * Null until the list request succeeds; MyAdapter and the booking handler both index into its
     * data.course list by row position.
     */
    private RefindListBean refindListBean;
    /**
     * Image loader created in initView and used by MyAdapter to load each course image into its
     * row.
     */
    private FinalBitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refind_list);
        // The translucent status bar flag is only applied on API 19 and above, where that flag
        // exists.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏（强制性）
        CityPickerActivity.setMiuiStatusBarDarkMode(this, true);
        CityPickerActivity.setMeizuStatusBarDarkIcon(this, true);

        // initView must run before initData, because the request's success callback sets an
        // adapter on Refind_lv, which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        bitmap = FinalBitmap.create(this);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        Refind_lv = (ListView) findViewById(R.id.Refind_lv);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        title.setText("报名预约");

    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        // The response arrives as an Object and is parsed through its toString; no failure
        // callback is overridden, so a failed request leaves the list without an adapter.
        fh.get("http://api.example/course/refind_list/", new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Log.e("txl_course_refind_list", o + "");
                refindListBean = new Gson().fromJson(o.toString(), RefindListBean.class);
                // When result is false nothing is shown; data.course is only read after this
                // check, through the adapter.
                if (refindListBean.result) {
                    Refind_lv.setAdapter(new MyAdapter());
                }
            }
        });
    }

    /**
     * position is the adapter row index, kept final so the confirm handler can look up the same
     * course in refindListBean when it is clicked.
     */
    private void showPopwindow(final int position) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        showPopwindow = inflater.inflate(R.layout.pop_layout, null);

        // Full screen width, with the height sized to the inflated pop_layout content.
        final PopupWindow window = new PopupWindow(showPopwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置popWindow弹出窗体可获取焦点
        window.setFocusable(true);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置popWindow的背景
        window.setBackgroundDrawable(dw);
        // 设置popWindow弹出窗体动画效果

        window.setAnimationStyle(R.style.popuwindow_style);
       // Dims the activity window to half opacity while the popup is up; each dismissal path below
       // sets it back to 1.
       backgroundAlpha(this, 0.5f);
        // 设置popWindow的显示位置，此处是在屏幕居中的位置
        window.showAtLocation((View) findViewById(R.id.tv_left), Gravity.CENTER, 0, 0);
        TextView textView = (TextView) showPopwindow.findViewById(R.id.textView3);
        textView.setText("是否在您选择的城市预约该课程");


        showPopwindow.findViewById(R.id.textView5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinalHttp fh = new FinalHttp();
                AjaxParams params = new AjaxParams();
                // uid and city_id come from the intent that started this activity, while cid is
                // the id of the tapped course.
                params.put("uid", getIntent().getStringExtra("uid"));
                params.put("city_id", getIntent().getStringExtra("city_id"));
                params.put("cid", refindListBean.data.course.get(position).id);
                fh.post("http://api.example/course/course_order", params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        Log.e("txl_course_order", o + "");
                        try {
                            JSONObject json = new JSONObject(o.toString());
                            // The popup is closed before the server's message field is read, so a
                            // missing message key lands in the catch with the popup already gone.
                            window.dismiss();
                            backgroundAlpha(RefindListActivity.this, 1f);

                            Toast.makeText(RefindListActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            // A parse failure still closes the popup and restores the alpha, just
                            // without the toast.
                            e.printStackTrace();
                            window.dismiss();
                            backgroundAlpha(RefindListActivity.this, 1f);
                        }

                    }
                });

            }
        });


        showPopwindow.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                backgroundAlpha(RefindListActivity.this, 1f);
            }
        });

        // 设置popWindow的消失监听
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on any dismissal, including ones not triggered by the
                // buttons, such as touching outside the focusable popup.
                backgroundAlpha(RefindListActivity.this, 1f);
            }
        });


    }

    /**
     * Sets the whole window's alpha, from 0.0 transparent to 1.0 opaque, and adds FLAG_DIM_BEHIND;
     * that flag is added on every call and never cleared.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);

    }

    /**
     * Only created after a successful response, so data.course is expected to be present whenever
     * these methods run.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return refindListBean.data.course.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the course, so callers of getItem receive an
            // Integer.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view argument is not used.
            View rootview = getLayoutInflater().inflate(R.layout.refind_item_layout, null);
            ImageView img_item = (ImageView) rootview.findViewById(R.id.img_item);
            TextView title_item = (TextView) rootview.findViewById(R.id.title_item);
            TextView num_item = (TextView) rootview.findViewById(R.id.num_item);
            TextView free_item = (TextView) rootview.findViewById(R.id.free_item);

            bitmap.display(img_item, refindListBean.data.course.get(i).image);

            title_item.setText(refindListBean.data.course.get(i).name);
            // read_num is a string shown with a suffix saying how many people have studied the
            // course, and price is shown as given.
            num_item.setText(refindListBean.data.course.get(i).read_num + "人已学习");
            free_item.setText(refindListBean.data.course.get(i).price);

            rootview.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // i is the row position, which the booking request matches to the same index
                    // in data.course.
                    showPopwindow(i);

                }
            });

            return rootview;
        }
    }
}
