/*
 * Shows the user's orders in a RecyclerView, one row per order. Labels and price color are chosen
 * by the order's type code "1", "2" or "3", and the paid total is colored in two parts. A delete
 * control posts the user id and order number to Urls.order_cancle while a loading dialog is shown,
 * and removes the order once the server reports success. The row button's current label decides
 * whether the detail screen or the pay screen for that order type opens. Callers append pages with
 * addAllData and reset with clearData.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.ProductOrderInfoActivity;
import com.ixbero.happinesscoming.activity.ProductPayActivity;
import com.ixbero.happinesscoming.activity.SignUpInfoActivity;
import com.ixbero.happinesscoming.activity.SignUpPayActivity;
import com.ixbero.happinesscoming.activity.VIPInfoActivity;
import com.ixbero.happinesscoming.activity.VIPPayActivity;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.OrderListBean;
import com.ixbero.happinesscoming.views.RxDialogShapeLoading;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的订单适配器
 */
public class Order_Adapter extends RecyclerView.Adapter<Order_Adapter.ViewHolder> {
    /**
     * The adapter's own list: addAllData copies elements in, so later changes to the caller's list
     * do not show here.
     */
    private List<OrderListBean.Data.order> dataList = new ArrayList<>();
    private Context context;
    /**
     * Each delete click creates a new dialog and stores it here; the network callbacks dismiss
     * whatever dialog this field holds when they run.
     */
    private RxDialogShapeLoading rxDialogShapeLoading;

    public Order_Adapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, then rebinds every row; call clearData first to show a fresh
     * set.
     */
    public void addAllData(List<OrderListBean.Data.order> dataList) {
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Sends no notify call, so the RecyclerView keeps showing the old rows until addAllData or
     * another notify follows.
     */
    public void clearData() {
        dataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the layout's params and leaves attaching
        // the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        //判断按钮信息是否为空
        if (dataList.get(position).button.equals("")) {
            holder.item_button.setVisibility(View.INVISIBLE);
        } else {
            holder.item_button.setVisibility(View.VISIBLE);
            holder.item_button.setText(dataList.get(position).button);
        }
        //实付款
        holder.pay_price_tv.setText(dataList.get(position).total_price);

        // Spans cover the text just set: characters 0 to 5 get gray and 5 to the end get orange.
        // For a 9-character text that is 0–5 gray and 5–9 orange. A text shorter than 5 characters
        // makes setSpan throw.
        SpannableStringBuilder builder = new SpannableStringBuilder(holder.pay_price_tv.getText().toString());
        //字体颜色
        ForegroundColorSpan qian = new ForegroundColorSpan(Color.parseColor("#727171")); //深灰色
        ForegroundColorSpan hou = new ForegroundColorSpan(Color.parseColor("#E63212")); //橘黄色
        builder.setSpan(qian, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(hou, 5, holder.pay_price_tv.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.pay_price_tv.setText(builder);


        // For sign-up orders, a price of exactly "免费" turns green and any other price orange. A
        // type other than "1", "2" or "3" leaves these text views as the recycled holder last
        // showed them.
        if (dataList.get(position).type.equals("1")) {//报名课程
            if (dataList.get(position).price.equals("免费")) {
                holder.item_price.setTextColor(Color.parseColor("#8FC31F"));//绿色
            } else {
                holder.item_price.setTextColor(Color.parseColor("#E63212"));//橘黄色
            }
            holder.item_oid.setText(dataList.get(position).order_id);
            holder.item_state.setText(dataList.get(position).status_name);
            holder.item_infotitle.setText(dataList.get(position).name);
            holder.item_readnum.setText(dataList.get(position).descrie);
            holder.item_price.setText(dataList.get(position).price);
        } else if (dataList.get(position).type.equals("2")) {//VIP会员购买
            holder.item_price.setTextColor(Color.parseColor("#E63212"));//橘黄色
            // VIP rows ignore the order's name and always show this fixed title.
            holder.item_infotitle.setText("幸福comingVIP会员充值");
            holder.item_oid.setText(dataList.get(position).order_id);
            holder.item_state.setText(dataList.get(position).status_name);
            holder.item_readnum.setText(dataList.get(position).descrie);
            holder.item_price.setText(dataList.get(position).price);
        } else if (dataList.get(position).type.equals("3")) {//商品
            holder.item_oid.setText(dataList.get(position).order_id);
            holder.item_state.setText(dataList.get(position).status_name);
            holder.item_infotitle.setText(dataList.get(position).name);
            holder.item_readnum.setText(dataList.get(position).descrie);
            holder.item_price.setText(dataList.get(position).price);
            holder.item_price.setTextColor(Color.parseColor("#E63212"));//橘黄色
        }
        // The image loads for every type, including the unmatched ones.
        Glide.with(context).load(dataList.get(position).image).into(holder.item_img_title);

        // Replaces the listener from the holder's previous order. Position is captured at bind
        // time; a removal calls notifyDataSetChanged, which rebinds every row so the captured
        // positions match the list again.
        holder.item_button_del.setOnClickListener(new View.OnClickListener() {//删除订单
            @Override
            public void onClick(View v) {
                // The dialog can't be closed by an outside touch, so it stays up until one of the
                // callbacks dismisses it.
                rxDialogShapeLoading = new RxDialogShapeLoading(context);
                rxDialogShapeLoading.setCanceledOnTouchOutside(false);
                rxDialogShapeLoading.show();
                FinalHttp fh = new FinalHttp();
                AjaxParams params = new AjaxParams();
                //用户ID
                params.put("uid", BastApplication.getUid() + "");
                //订单号
                params.put("ono", dataList.get(position).order_id + "");

                fh.post(Urls.order_cancle, params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        // The response's toString() is parsed as Basebean. Only result true
                        // removes the order; with false the list stays the same, but the dialog is
                        // still dismissed.
                        Basebean basebean = new Gson().fromJson(o.toString(), Basebean.class);
                        if (basebean.result) {
                            dataList.remove(position);
                            notifyDataSetChanged();
                        }
                        rxDialogShapeLoading.dismiss();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // On failure the order stays in the list and only the dialog closes.
                        rxDialogShapeLoading.dismiss();
                    }
                });
            }
        });

        // Branches on the label the row shows, which is the server's button text. "查看详情" opens the
        // type's detail screen, "去付款" opens its pay screen, and any other label does nothing. Each
        // screen receives the order number under "ono".
        holder.item_button.setOnClickListener(new View.OnClickListener() {//按钮点击
            @Override
            public void onClick(View v) {
                if (dataList.get(position).type.equals("1")) {
                    if (holder.item_button.getText().toString().equals("查看详情")) {
                        Intent intent = new Intent(context, SignUpInfoActivity.class);
                        intent.putExtra("ono", dataList.get(position).order_id);
                        context.startActivity(intent);
                    } else if (holder.item_button.getText().toString().equals("去付款")) {
                        Intent intent = new Intent(context, SignUpPayActivity.class);
                        intent.putExtra("ono", dataList.get(position).order_id);
                        context.startActivity(intent);
                    }
                } else if (dataList.get(position).type.equals("2")) {
                    if (holder.item_button.getText().toString().equals("查看详情")) {
                        Intent intent = new Intent(context, VIPInfoActivity.class);
                        intent.putExtra("ono", dataList.get(position).order_id);
                        context.startActivity(intent);
                    } else if (holder.item_button.getText().toString().equals("去付款")) {
                        Intent intent = new Intent(context, VIPPayActivity.class);
                        intent.putExtra("ono", dataList.get(position).order_id);
                        context.startActivity(intent);
                    }
                } else if (dataList.get(position).type.equals("3")) {
                    if (holder.item_button.getText().toString().equals("查看详情")) {
                        Intent intent = new Intent(context, ProductOrderInfoActivity.class);
                        intent.putExtra("ono", dataList.get(position).order_id);
                        context.startActivity(intent);
                    } else if (holder.item_button.getText().toString().equals("去付款")) {
                        Intent intent = new Intent(context, ProductPayActivity.class);
                        intent.putExtra("ono", dataList.get(position).order_id);
                        // The quantity is descrie with the "数量：" text removed, so "数量：3" becomes
                        // "3"; replaceAll takes a regex, but this one has no special characters.
                        intent.putExtra("num", dataList.get(position).descrie.replaceAll("数量：", ""));
                        context.startActivity(intent);
                    }
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Row views are looked up once per inflated layout and reused on every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_oid;//订单ID
        public TextView item_state;//支付状态：已支付，未支付
        public LinearLayout item_lin;
        public TextView item_infotitle;//课程标题
        public TextView item_readnum;//阅读数
        public TextView item_price;//价格
        public TextView item_button;//按钮
        public TextView item_button_del;//删除按钮
        public TextView pay_price_tv;//实付款
        public ImageView item_img_title;

        public ViewHolder(View itemView) {
            super(itemView);
            item_oid = (TextView) itemView.findViewById(R.id.item_oid);
            item_state = (TextView) itemView.findViewById(R.id.item_state);
            item_infotitle = (TextView) itemView.findViewById(R.id.item_infotitle);
            item_readnum = (TextView) itemView.findViewById(R.id.item_readnum);
            item_price = (TextView) itemView.findViewById(R.id.item_price);
            item_button = (TextView) itemView.findViewById(R.id.item_button);
            item_button_del = (TextView) itemView.findViewById(R.id.item_button_del);
            pay_price_tv = (TextView) itemView.findViewById(R.id.pay_price_tv);
            item_img_title = (ImageView) itemView.findViewById(R.id.item_img_title);
            item_lin = (LinearLayout) itemView.findViewById(R.id.item_lin);
        }
    }
}
