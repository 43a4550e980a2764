/*
 * Collects a delivery address and saves it for the current user: recipient name, phone, a picked
 * province/city/county and a detail line, plus a default-address toggle. The area picker fills
 * tv_are and the three add_* fields. The add button validates the form in a fixed order, and only
 * when all checks pass does it post the form to the save endpoint. A result-true reply closes the
 * screen; any other reply leaves it open with the input intact.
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

public class ChoseAdrActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView tv_left;
    private TextView tv_are;
    private LinearLayout lin_choseare;
    private TextView add_btn;
    /**
     * Default-address toggle. It starts false and is sent as "1" or "0".
     */
    private boolean primary_flag;
    private LinearLayout primary_lin;
    private ImageView primary_img;
    private EditText et_detail;
    private EditText et_name;
    private EditText et_tel;
    /**
     * Set only by the area picker callback and sent as-is by updataAdd. The validation's area
     * check keeps a save from running before a pick has filled them.
     */
    private String add_city;
    private String add_province;
    private String add_zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_adr);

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

    private void updataAdd() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // Appending "" turns the uid into a String before it is put into the params.
        params.put("uid", BastApplication.getUid() + "");
        params.put("city", add_city);
        params.put("province", add_province);
        params.put("zone", add_zone);
        params.put("detail", et_detail.getText().toString());
        params.put("name", et_name.getText().toString());
        params.put("telephone", et_tel.getText().toString());
        if (primary_flag)
            params.put("primary", "1");
        else
            params.put("primary", "0");
        fh.post(Urls.customer_saveAddress, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                // Only result true closes the screen; a false result or a failed request leaves
                // the form open for another try.
                if (basebean.result) {
                    finish();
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
            case R.id.lin_choseare:
                AddressPickTask task = new AddressPickTask(this);
                task.setHideProvince(false);
                task.setHideCounty(false);
                // The picker runs asynchronously. Results arrive through this callback, which
                // updates both the shown area text and the fields sent on save.
                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        ShowMessage("数据初始化失败");
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {

                        // When the picker gives no county, add_zone is cleared, so no zone from an
                        // earlier pick is sent.
                        if (county == null) {
                            tv_are.setText(province.getAreaName() + city.getAreaName());

                            add_city = city.getAreaName();
                            add_province = province.getAreaName();
                            add_zone = null;
                        } else {
                            tv_are.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                            add_city = city.getAreaName();
                            add_province = province.getAreaName();
                            add_zone = county.getAreaName();
                        }
                    }
                });
                task.execute("辽宁", "大连", "中山");
                break;
            case R.id.add_btn:
                // Checks run in order and stop at the first failure with its message: name, phone
                // via Utils.checkphone, area text still equal to the prompt, then detail. Only
                // when all pass does updataAdd run.
                if (et_name.getText().toString().equals("")) {
                    ShowMessage("请填写收货人姓名");
                } else if (!Utils.checkphone(et_tel.getText().toString())) {
                    ShowMessage("请输入正确的手机号");
                } else if (tv_are.getText().toString().equals("选择所在地区")) {
                    ShowMessage("请选择所在地区");
                } else if (et_detail.getText().toString().equals("")) {
                    ShowMessage("请填写详细地址");
                } else {
                    updataAdd();
                }

                break;
            case R.id.primary_lin:
            // Tapping the row or the image flips the same flag, and the image then shows the
            // matching chosen or unchosen icon.
            case R.id.primary_img:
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
