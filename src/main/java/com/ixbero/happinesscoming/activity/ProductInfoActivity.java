/*
 * Shows one product's details and lets the user pick a quantity, add the product to favorites, or
 * go on to order it. onCreate binds the views and click handlers, then initData posts the user id
 * and the "id" extra to the detail endpoint. The response fills the description image list, the
 * banner, the badged title and the price. The quantity is kept in num, which the minus, plus and
 * order handlers share. The order button passes num and the product id as strings to
 * ProductPayActivity.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.ImgsAdapter;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.ProducInfoBean;
import com.ixbero.happinesscoming.views.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ProductInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView title;
    private ImageView tv_left,btn_jian,btn_jia,img_collection,message;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private FinalBitmap bitmap;

    private ProducInfoBean producInfoBean;

    private TextView info_title,info_price,info_num,btn_ok;
    private XBanner banner;
    private MyListView info_detil_lv;
    /**
     * Quantity shown in info_num; it starts at 1 and only the minus and plus branches of onClick
     * change it.
     */
    private int num = 1;

    /**
     * Banner image URLs in response order; the banner adapter reads them by page position.
     */
    private List<String> images = new ArrayList<>();
    /**
     * One empty caption per banner image, so this list stays the same length as images when both
     * are passed to setData.
     */
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_info);
        // initView must run first, because the detail callback writes to the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        bitmap =FinalBitmap.create(this);

        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        info_title = (TextView) findViewById(R.id.info_title);
        info_price = (TextView) findViewById(R.id.info_price);
        btn_jian = (ImageView) findViewById(R.id.btn_jian);
        btn_jia = (ImageView) findViewById(R.id.btn_jia);
        img_collection = (ImageView) findViewById(R.id.img_collection);
        info_num = (TextView) findViewById(R.id.info_num);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        message = (ImageView) findViewById(R.id.message);

        tv_left.setOnClickListener(this);
        btn_jian.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_jia.setOnClickListener(this);
        img_collection.setOnClickListener(this);
        banner = (XBanner) findViewById(R.id.banner);
        info_detil_lv = (MyListView) findViewById(R.id.info_detil_lv);

        title.setText("商品详情");
    }

    private void initData() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Concatenating with "" sends the uid in its string form.
        params.put("uid", ""+ BastApplication.getUid());
        params.put("pid", getIntent().getStringExtra("id"));
        fh.post(Urls.product_detail, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Gson parses the raw response text; the screen is filled only when result is
                // true.
                producInfoBean = new Gson().fromJson(o.toString(), ProducInfoBean.class);
                if (producInfoBean.result){
                    info_detil_lv.setAdapter(new ImgsAdapter(ProductInfoActivity.this,producInfoBean.data.description_image));
                    // Each pass appends one URL and one empty caption at the same index, so the
                    // two lists stay aligned for setData.
                    for (int i=0; i<producInfoBean.data.product_bannar.size();i++){
                        images.add(i,producInfoBean.data.product_bannar.get(i));
                        titles.add(i,"");
                    }

                    banner.setData(images, titles);
                    banner.setmAdapter(new XBanner.XBannerAdapter()  {
                        @Override
                        public void loadBanner(XBanner banner, View view, int position) {
                            // Glide loads the URL for this page into the banner's page view, which
                            // the cast requires to be an ImageView.
                            Glide.with(ProductInfoActivity.this).load(images.get(position)).into((ImageView) view);
                        }
                    });
                    // Hides the page dots, uses the default page transform and sets a 1000 ms page
                    // change.
                    banner.setPointsIsVisible(false);
                    banner.setPageTransformer(Transformer.Default);
                    banner.setPageChangeDuration(1000);

                    // The badge text comes first and is followed by a space, so bstart is 0 and
                    // bend is 4. For a name "Tea" the text is "正品保证 Tea", and the spans cover
                    // indices 0 to 4, which leaves the space and the name unstyled.
                    String str = "正品保证 "+producInfoBean.data.product.name;
                    //设置背景颜色
                    int bstart = str.indexOf("正品保证");
                    int bend = bstart + "正品保证".length();
                    SpannableStringBuilder style = new SpannableStringBuilder(str);
                    // Red background, white text and 32 px size are all applied to that same badge
                    // range.
                    style.setSpan(new BackgroundColorSpan(Color.RED),bstart,bend , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置文字颜色
                    style.setSpan(new ForegroundColorSpan(Color.WHITE), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    //设置文字大小
                    style.setSpan(new AbsoluteSizeSpan(32), bstart, bend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    info_title.setText(style);
                    // The price is shown after a yen sign and a space.
                    info_price.setText("￥ "+producInfoBean.data.product.price);

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_jian:
                // Minus only acts while num is at least 1, so the count can reach 0 but never go
                // below it.
                if (num >= 1){
                    num --;
                    info_num.setText(""+num);
                }
                break;
            case R.id.btn_jia:
                // Plus acts whenever num is not negative, which holds given the minus guard.
                if (num >= 0){
                    num ++;
                    info_num.setText(""+num);
                }
                break;
            case R.id.img_collection:
                attention();
                break;
            case R.id.btn_ok:
                // With an empty uid the login screen opens and the method returns, so the quantity
                // check and the order screen are skipped.
                if (BastApplication.getUid().equals("")){
                    Intent intent = new Intent(ProductInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // A quantity of 0, reachable through the minus button, shows a message instead of
                // opening the order screen.
                if (num >=1 ){
                    Intent intent = new Intent(ProductInfoActivity.this, ProductPayActivity.class);
                    intent.putExtra("pid", getIntent().getStringExtra("id"));
                    // The quantity goes as a string extra, in the same way as pid.
                    intent.putExtra("num",""+num);
                    startActivity(intent);
                }else{
                    ShowMessage("至少选择一个商品哦，亲");
                }
                break;
        }
    }

    /**
     * Adds the shown product to the user's favorites and shows the server's message. It takes the
     * product id from the "id" extra, so it works before the detail response has loaded.
     */
    private void attention() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("pid", getIntent().getStringExtra("id"));
        fh.post(Urls.product_addFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Basebean bean = new Gson().fromJson(o.toString(),Basebean.class);
                ShowMessage(bean.message);
            }
        });
    }
}
