/*
 * Shows the signed-in user's bank cards, lets one be picked and handed back to the caller, and
 * lets cards be deleted in edit mode. Each onResume posts the uid to the card-list endpoint; a
 * result-true response becomes the shared model that the inner adapter reads for every row.
 * bianjiflag is edit mode, which decides whether rows show a delete icon. cacheflag stays "0"
 * until the first list loads, so edit mode cannot be toggled before the adapter exists. A
 * successful delete reloads the list through the same path.
 */
package com.ixbero.happinesscoming.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.BankAdapter;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.CustomerBankModle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ChooseBankActivity extends BaseActivity {

    BankAdapter adapter;
    ImageView tv_left;
    TextView title_tv;
    TextView category;

    private ListView lv_bank;
    private CustomerBankModle customerbankmodle;
    private BankAdaper bankadapter;
    private Basebean basemodle;
    private ImageView bank_bianji;
    /**
     * Edit mode: "1" shows each row's delete icon and "0" hides it. getView reads this flag every
     * time rows are rebuilt, so a change only appears after notifyDataSetChanged.
     */
    private String bianjiflag="0";
    /**
     * Becomes "1" once a card list has loaded. Until then, taps on the edit toggle are ignored.
     */
    private String cacheflag="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank);
        tv_left = (ImageView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_tv = (TextView) findViewById(R.id.title);
        title_tv.setText("选择银行卡");
        category = (TextView) findViewById(R.id.message);
        category.setText("编辑");

        lv_bank = (ListView) findViewById(R.id.lv_bank);
        // Header and footer are added before any adapter is set. Older Android releases require
        // headers to be added before setAdapter.
        View footview = getLayoutInflater().inflate(R.layout.customerbank_foot,null);
        View headview = new View(ChooseBankActivity.this);
        lv_bank.addFooterView(footview);
        lv_bank.addHeaderView(headview);
        // The footer's add button only opens AddBankActivity. A new card shows up later because
        // onResume reloads the list when this screen comes back.
        footview.findViewById(R.id.add_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ChooseBankActivity.this,AddBankActivity.class);
                startActivity(intent);
            }
        });
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips 0→1→0, and the label switches between the two texts.
                // notifyDataSetChanged makes every visible row rerun getView and pick up the new
                // icon visibility.
                if (cacheflag.equals("1")){
                if (bianjiflag.equals("1")){
                    bianjiflag = "0";
                    category.setText("编辑");
                    bankadapter.notifyDataSetChanged();
                }else if (bianjiflag.equals("0")){
                    bianjiflag="1";
                    bankadapter.notifyDataSetChanged();
                    category.setText("完成");
                }}
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, refreshes the list after returning from
        // AddBankActivity.
        initdata();
    }

    /**
     * The model and a new adapter are replaced only when the response has result true. A failed
     * request or result false leaves the previous list and its model on screen.
     */
    private void initdata() {
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.customer_customer_bank, params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(ChooseBankActivity.this, "网络连接失败，请检查网络连接...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                CustomerBankModle modle = gson.fromJson(response.toString(), CustomerBankModle.class);
                // Only a result-true response swaps in the model and a fresh adapter. The first
                // such response also unlocks the edit toggle for the rest of the activity's life.
                if (modle.result){
                customerbankmodle = modle;
                bankadapter = new BankAdaper();
                    lv_bank.setAdapter(bankadapter);
                cacheflag = "1";}
            }});
    }

    /**
     * Rows come straight from customerbankmodle.data. getCount uses its size, and each row's
     * listeners capture that row's index into the same list.
     */
    class BankAdaper extends BaseAdapter{

        @Override
        public int getCount() {
            return customerbankmodle.data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row instead of reusing convertView. Every row therefore
            // gets new views and new listeners bound to its own position.
            View rootview = getLayoutInflater().inflate(R.layout.customerbank_item,null);
            LinearLayout lin_chose_bank_item  = (LinearLayout) rootview.findViewById(R.id.lin_chose_bank_item);
            ImageView bank_icon = (ImageView) rootview.findViewById(R.id.bank_icon);
            TextView bank_num = (TextView) rootview.findViewById(R.id.bank_num);
            final TextView bank_name = (TextView) rootview.findViewById(R.id.bank_name);
            final ImageView  bank_bianji = (ImageView) rootview.findViewById(R.id.bank_bianji);
            if (bianjiflag.equals("1")){
                bank_bianji.setVisibility(View.VISIBLE);
            }else if (bianjiflag.equals("0")){
                bank_bianji.setVisibility(View.GONE);
            }
            final String card_num = customerbankmodle.data.get(position).card_no;

            // Only numbers of exactly 16 or 19 digits get the short form. Anything else shows the
            // raw bank_name and card number as stored.
            if(!checkcard(card_num)){

                bank_name.setText(customerbankmodle.data.get(position).bank_name);
                bank_num.setText(card_num);


            }else {

                // bank_name is "<bank>.<card type>"; show the bank, then the last four digits and the card type
                String card_name = customerbankmodle.data.get(position).bank_name;
                String card_name2 = card_name.substring(0, card_name.indexOf("."));
                bank_name.setText(card_name2);
                // Example: card_no "6222000000000000123" (19 digits) and bank_name "X.Y". This
                // shows name "X" and number text "尾号0123  Y".
                bank_num.setText("尾号" + card_num.substring(card_num.length() - 4, card_num.length()) + "  " + card_name.substring(card_name.indexOf(".")+1,card_name.length()));
            }
            // Sends result code 100 with the row's bank_id, plus the shown bank name followed by
            // the row's shown number text, then closes.
            lin_chose_bank_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent();
                    intent.putExtra("bank_id",customerbankmodle.data.get(position).bank_id);
                    // Builds the returned label from the texts already shown. For the example
                    // above it becomes "X  尾号0123  Y".
                    intent.putExtra("bank_name",bank_name.getText().toString().trim()+"  "+bank_num.getText());
                    setResult(100, intent);
                    finish();
                }
            });
            // The icon is chosen by matching the displayed bank name against four fixed names. Any
            // other name, including an unshortened one, gets the last icon.
            if (bank_name.getText().toString().trim().equals("建设银行")){
                bank_icon.setBackgroundResource(R.mipmap.jiansheyinhang);
            }else if (bank_name.getText().toString().trim().equals("工商银行")){
                bank_icon.setBackgroundResource(R.mipmap.choosebank_ic_gongshang);
            }else if (bank_name.getText().toString().trim().equals("农业银行")){
                bank_icon.setBackgroundResource(R.mipmap.zhongguonongye);
            }else if (bank_name.getText().toString().trim().equals("招商银行")){
                bank_icon.setBackgroundResource(R.mipmap.zhaoshangyinhang);
            }else {
                bank_icon.setBackgroundResource(R.mipmap.zhongguoyinhang);
            }

            // Tapping the delete icon asks for confirmation. Cancel does nothing, and delete posts
            // this row's bank_id.
            bank_bianji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ChooseBankActivity.this);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                        }
                    );
                    builder.setTitle("温馨提示");
                    builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            FinalHttp fh = new FinalHttp();
                            AjaxParams params = new AjaxParams();
                            params.put("bank_id", customerbankmodle.data.get(position).bank_id);
                            fh.post(Urls.customer_delete_bank, params, new AjaxCallBack<Object>() {
                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    Toast.makeText(ChooseBankActivity.this, "网络连接失败，请检查网络连接...", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(Object response) {
                                    super.onSuccess(response);
                                    Gson gson = new Gson();
                                    basemodle = gson.fromJson(response.toString(), Basebean.class);
                                    // On result true the whole list is fetched again and the
                                    // adapter replaced, while edit mode stays as it was. On result
                                    // false the server's message is shown and the list is left
                                    // unchanged.
                                    if (basemodle.result) {
                                        initdata();
                                    } else {
                                        Toast.makeText(ChooseBankActivity.this, basemodle.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }}
                            );
                    builder.setMessage("是否删除该银行卡");
                    builder.show();
                }
            });
            return rootview;
        }
    }
    /**
     * Returns true only when the whole string is 16 or 19 digits. For example, 16 digits matches,
     * 17 does not, and spaces or dashes fail.
     */
    public boolean checkcard(String cardNumber) {
        Pattern p = Pattern.compile("^(\\d{16}|\\d{19})$");//设置正则表达式
        Matcher m = p.matcher(cardNumber);//进行匹配
        return m.matches();//验证信息
    }
}
