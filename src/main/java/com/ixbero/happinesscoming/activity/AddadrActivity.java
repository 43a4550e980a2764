/*
 * Collects a receiving address (name, phone, a province, city and optional county from an area
 * picker, a detail line and a primary toggle) and posts it to the server. Tapping the area row
 * runs an AddressPickTask whose callback fills the area fields and label. The add button checks
 * the form in a fixed order and calls updataAdd only when every check passes. updataAdd closes the
 * screen once the server reports success. The primary flag is flipped by taps and is read only
 * when the request is built.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.AddressPickTask;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.Utils.Utils;
import com.ixbero.happinesscoming.bean.Basebean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AddadrActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_left;
    private TextView title;
    private LinearLayout lin_choseare;
    private TextView tv_are;
    private TextView add_btn;
    private LinearLayout primary_lin;
    private ImageView primary_img;
    /**
     * Starts false, so an address is sent as not primary unless the user taps the toggle an odd
     * number of times.
     */
    private boolean primary_flag;
    private EditText et_detail;
    private EditText et_name;
    private EditText et_tel;
    /**
     * These stay null until an area is picked. add_zone is null when the picked area has no
     * county level, so no zone is sent for it.
     */
    private String add_city, add_province, add_zone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addadr);
        initView();

    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        tv_are = (TextView) findViewById(R.id.tv_are);
        tv_left.setOnClickListener(this);
        lin_choseare = (LinearLayout) findViewById(R.id.lin_choseare);
        add_btn = (TextView) findViewById(R.id.add_btn);
        primary_lin = (LinearLayout) findViewById(R.id.primary_lin);
        primary_img = (ImageView) findViewById(R.id.primary_img);
        et_detail = (EditText) findViewById(R.id.et_detail);
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        lin_choseare.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        primary_lin.setOnClickListener(this);
        primary_img.setOnClickListener(this);
        title.setText("添加地址");
    }

    /**
     * Every form value becomes a POST parameter. The area values come from the last pick, and the
     * edit texts are read at call time, so they match what onClick has just checked.
     */
    private void updataAdd() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Concatenating with an empty string turns the uid into the text value the parameter map
        // takes.
        params.put("uid", BastApplication.getUid()+"");
        params.put("city", add_city);
        params.put("province", add_province);
        params.put("zone", add_zone);
        params.put("detail", et_detail.getText().toString());
        params.put("name", et_name.getText().toString());
        params.put("telephone", et_tel.getText().toString());
        if (primary_flag) {
            params.put("primary", "1");
        } else {
            params.put("primary", "0");
        }
        fh.post(Urls.customer_saveAddress, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The reply is parsed as a Basebean. Only a true result closes the screen;
                // otherwise the filled form stays open with no message.
                Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                if (basebean.result) {
                    finish();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.add_btn:
                // Checks run in order: name, phone, area, detail. The first that fails shows its
                // message and returns, so at most one message appears per tap.
                if (et_name.getText().toString().equals("")) {
                    ShowMessage("请填写收货人姓名");
                    return;

                }
                if (!Utils.checkphone(et_tel.getText().toString())) {
                    ShowMessage("请输入正确的手机号");
                    return;
                }
                // The label keeps its placeholder text until onAddressPicked replaces it, so this
                // string compare is what detects that no area was picked. The two strings must
                // stay identical for the check to work.
                if (tv_are.getText().toString().equals("选择所在地区")) {
                    ShowMessage("请选择所在地区");
                    return;
                }
                if (et_detail.getText().toString().equals("")) {
                    ShowMessage("请填写详细地址");
                    return;
                }
                updataAdd();
                break;
            case R.id.lin_choseare:
                // 调用地址联动
                AddressPickTask task = new AddressPickTask(this);
                task.setHideProvince(false);
                task.setHideCounty(false);
                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        ShowMessage("数据初始化失败");
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // Example: a pick with no county shows the province and city names joined
                        // without a separator, and sends no zone.
                        if (county == null) {
                            tv_are.setText(province.getAreaName() + city.getAreaName());

                            add_city = city.getAreaName();
                            add_province = province.getAreaName();
                            add_zone = null;
                        } else {
                            tv_are.setText(province.getAreaName() + city.getAreaName() + county
                                    .getAreaName());
                            add_city = city.getAreaName();
                            add_province = province.getAreaName();
                            add_zone = county.getAreaName();
                        }
                    }
                });
                // The task is started with three fixed area names as its arguments.
                task.execute("辽宁", "大连", "中山");
                break;
            case R.id.primary_lin:
            case R.id.primary_img:
                // The row and the image share this case, so tapping either one flips the same flag
                // and swaps the icon to match.
                primary_flag = !primary_flag;
                if (primary_flag) {
                    primary_img.setImageResource(R.mipmap.add_chose);
                } else {
                    primary_img.setImageResource(R.mipmap.add_unchose);
                }
                break;
        }
    }
}
