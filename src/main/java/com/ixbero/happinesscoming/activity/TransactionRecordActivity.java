/*
 * Lists the current user's balance history. initData posts the uid to the amount-list endpoint.
 * When the reply's result is true, it attaches the inner Adapter, which reads every row straight
 * from amountListBean. Each row shows the payment method, the time, the remaining balance and a
 * signed amount coloured orange.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.AmountListBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_left;
    private TextView title;
    private AmountListBean amountListBean;
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transaction_record);
        initView();

        initData();
    }

    private void initView() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        listview=(ListView)findViewById(R.id.listview);

        tv_left.setOnClickListener(this);

        title.setText("历史记录");

    }
    private void initData() {

        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
        fh.post(Urls.customer_amountList, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

                // Stored in a field because the adapter reads it on every call. The adapter is
                // attached only after this assignment, so it never sees null.
                amountListBean=new Gson().fromJson(o.toString(),AmountListBean.class);
                if (amountListBean.result){
                    listview.setAdapter(new Adapter());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.message:
                Intent inten=new Intent(this,RechargeActivity.class);
                startActivity(inten);
                break;
            case R.id.tv_left:
                finish();
                break;
        }
    }

    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count is the size of the amounts list in the last successful reply.
            return amountListBean.data.amounts.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the record; rows read the record directly by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every call inflates a new row.
            View rootview=getLayoutInflater().inflate(R.layout.wallet_item_layout,null);
            TextView item_pay_mode=(TextView)rootview.findViewById(R.id.item_pay_mode);
            TextView item_pay_time=(TextView)rootview.findViewById(R.id.item_pay_time);
            TextView item_all_price=(TextView)rootview.findViewById(R.id.item_all_price);
            TextView item_pay_price=(TextView)rootview.findViewById(R.id.item_pay_price);
            item_pay_mode.setText(amountListBean.data.amounts.get(position).method);
            item_pay_time.setText(amountListBean.data.amounts.get(position).limit_created);
            item_all_price.setText("余额："+amountListBean.data.amounts.get(position).total);
            // A record whose save is 0 counts as spending and shows "-" plus used. For example,
            // save "0" and used "20" give "-20". Otherwise a record whose used is 0 shows "+" plus
            // save. If both are non-zero, the amount keeps the layout's default text. A value that
            // is not numeric makes Double.valueOf throw.
            if (Double.valueOf(amountListBean.data.amounts.get(position).save)==0.0){
                item_pay_price.setText("-"+amountListBean.data.amounts.get(position).used);
                item_pay_price.setTextColor(Color.parseColor("#FFA620"));
            }else if (Double.valueOf(amountListBean.data.amounts.get(position).used)==0.0){
                item_pay_price.setText("+"+amountListBean.data.amounts.get(position).save);
                item_pay_price.setTextColor(Color.parseColor("#FFA620"));
            }

            return rootview;
        }
    }
}
