/*
 * Builds the personal tab: profile fields and a set of menu rows. Each time the tab resumes it
 * reloads the current user's profile and opens a screen for whichever row is tapped. The profile
 * reply is kept both in myPageBean and in the shared Config.myPageBean. It also drives state
 * outside the fragment: a message on Config.kefuhandler, Config.cash_flag, the stored chat token,
 * the chat connection and the chat SDK's user-info cache. Every clickable view except the QR code
 * image first checks BastApplication.getUid() and sends a user without one to LoginActivity. The
 * QR code image and the message row also need a successful profile load.
 */
package com.ixbero.happinesscoming.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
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
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.AddCollectionActivity;
import com.ixbero.happinesscoming.activity.AddListActivity;
import com.ixbero.happinesscoming.activity.ConversationListActivity;
import com.ixbero.happinesscoming.activity.CouponActivity;
import com.ixbero.happinesscoming.activity.FavoriteListActivity;
import com.ixbero.happinesscoming.activity.GuanlianActivity;
import com.ixbero.happinesscoming.activity.HelpActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.OrderActivity;
import com.ixbero.happinesscoming.activity.PersonSettingActivity;
import com.ixbero.happinesscoming.activity.QRcodeActivity;
import com.ixbero.happinesscoming.activity.SettingActivity;
import com.ixbero.happinesscoming.activity.VIPActivity;
import com.ixbero.happinesscoming.activity.WalletActivity;
import com.ixbero.happinesscoming.activity.ZujiActivity;
import com.ixbero.happinesscoming.bean.MyPageBean;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * One onClick serves all fourteen clickable views by switching on the view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    private TextView tv_left;
    private TextView title;
    private TextView name;
    private TextView motto;
    private ImageView message;
    private ImageView header_img;
    private ImageView tv_vip;
    private ImageView img_erweima;
    private LinearLayout lin_person;
    private LinearLayout wallet_lin;
    private LinearLayout order_lin;
    private LinearLayout lin_coupon;
    private LinearLayout lin_vip;
    private LinearLayout lin_add;
    private LinearLayout favoritr_lin;
    private LinearLayout help_lin;
    private LinearLayout zuji_lin;
    private LinearLayout message_lin;
    private LinearLayout addCollection_lin;
    private LinearLayout bund_lin;
    private LinearLayout setting_lin;
    /**
     * Null until the first profile reply; it is replaced by every reply, including one whose
     * result is false, and the click handlers read the latest value.
     */
    private MyPageBean myPageBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and reused; on later calls it is removed from its old parent,
        // because Android throws when a view that already has a parent is added again.
        if(rootView!=null){
            ViewGroup parent=(ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }else {
            rootView=inflater.inflate(R.layout.fragment_me,container,false);
        }
        return rootView;
    }

    @Override
    protected void initView() {
        tv_left=(TextView)rootView.findViewById(R.id.tv_left);
        title=(TextView)rootView.findViewById(R.id.title);
        name=(TextView)rootView.findViewById(R.id.name);
        motto=(TextView)rootView.findViewById(R.id.motto);
        lin_vip=(LinearLayout)rootView.findViewById(R.id.lin_vip);
        message=(ImageView)rootView.findViewById(R.id.message);
        header_img=(ImageView)rootView.findViewById(R.id.header_img);
        tv_vip=(ImageView) rootView.findViewById(R.id.tv_vip);
        // The VIP badge starts hidden when there is no uid; onResume sets its visibility and image
        // again once a profile reply arrives.
        if(BastApplication.getUid().equals("")){
            tv_vip.setVisibility(View.GONE);
        }else {
            tv_vip.setVisibility(View.VISIBLE);
        }
        img_erweima=(ImageView)rootView.findViewById(R.id.img_erweima);
        lin_person=(LinearLayout)rootView.findViewById(R.id.lin_person);
        wallet_lin=(LinearLayout)rootView.findViewById(R.id.wallet_lin);
        order_lin=(LinearLayout)rootView.findViewById(R.id.order_lin);
        lin_coupon=(LinearLayout)rootView.findViewById(R.id.lin_coupon);
        lin_add=(LinearLayout)rootView.findViewById(R.id.lin_add);
        favoritr_lin=(LinearLayout)rootView.findViewById(R.id.favoritr_lin);
        help_lin=(LinearLayout)rootView.findViewById(R.id.help_lin);
        zuji_lin=(LinearLayout)rootView.findViewById(R.id.zuji_lin);
        message_lin=(LinearLayout)rootView.findViewById(R.id.message_lin);
        addCollection_lin=(LinearLayout)rootView.findViewById(R.id.addCollection_lin);
        bund_lin=(LinearLayout)rootView.findViewById(R.id.bund_lin);
        setting_lin=(LinearLayout)rootView.findViewById(R.id.setting_lin);

        lin_person.setOnClickListener(this);
        wallet_lin.setOnClickListener(this);
        setting_lin.setOnClickListener(this);
        order_lin.setOnClickListener(this);
        lin_vip.setOnClickListener(this);
        lin_coupon.setOnClickListener(this);
        lin_add.setOnClickListener(this);
        favoritr_lin.setOnClickListener(this);
        help_lin.setOnClickListener(this);
        zuji_lin.setOnClickListener(this);
        message_lin.setOnClickListener(this);
        addCollection_lin.setOnClickListener(this);
        img_erweima.setOnClickListener(this);
        bund_lin.setOnClickListener(this);
        // Binding and listeners need rootView, so initView only works after onCreateView has
        // inflated it.
        title.setText("我的");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means that coming back from, say, the person settings screen
        // reloads the name, motto and avatar. The uid is posted as a string; with no uid the
        // request is still sent with an empty value.
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",""+BastApplication.getUid());
        fh.post(Urls.customer_mypage,params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Both fields are set before the result flag is checked, so other code reading
                // Config.myPageBean sees even a failed reply.
                myPageBean=new Gson().fromJson(o.toString(),MyPageBean.class);
                Config.myPageBean=myPageBean;
                if(myPageBean.result){
                    // A reply that comes after the screen is gone finds no activity to load into.
                    if(getActivity()!=null){
                        Glide.with(getActivity()).load(myPageBean.data.user.image).into(header_img);
                    }
                    // Name and motto are set without an activity check because they only touch
                    // views this fragment holds.
                    name.setText(myPageBean.data.user.name);
                    motto.setText(myPageBean.data.user.motto);
                    if(BastApplication.getUid().equals("")){
                        tv_vip.setVisibility(View.GONE);
                    }else {
                        tv_vip.setVisibility(View.VISIBLE);
                    }
                    // Only the exact string "1" shows the isvip image; any other value, such as
                    // "0", shows the plain vip image.
                    if(myPageBean.data.user.vip.equals("1")){
                        tv_vip.setImageResource(R.mipmap.isvip);
                    }else {
                        tv_vip.setImageResource(R.mipmap.vip);
                    }
                    // One message is sent per successful load, with key "kefu" set to "1" or "0";
                    // whatever runs Config.kefuhandler reacts to that value.
                    if(myPageBean.data.user.kefu.equals("1")){
                        Message msg = Config.kefuhandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("kefu", "1");
                        msg.setData(bundle);
                        Config.kefuhandler.sendMessage(msg);
                    }else {
                        Message msg = Config.kefuhandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("kefu", "0");
                        msg.setData(bundle);
                        Config.kefuhandler.sendMessage(msg);
                    }
                    // Either role is enough: staff "0" with teacher "1" sets cash_flag true, and
                    // only both being non-"1" clears it.
                    if(myPageBean.data.user.staff.equals("1")||myPageBean.data.user.teacher.equals("1")){
                        Config.cash_flag=true;
                    }else {
                        Config.cash_flag=false;
                    }
                    // The token from the reply is saved first and then read back through
                    // Get_rongyun_token for the connection. The three connect callbacks are empty,
                    // so the outcome of the connection is not acted on here.
                    BastApplication.Save_rongyun_token(myPageBean.data.user.rongyun_token);
                    RongIM.connect(BastApplication.Get_rongyun_token(), new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {

                        }

                        @Override
                        public void onSuccess(String userId) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    // The chat SDK's cache is given the uid with the profile name and the avatar
                    // URL parsed as a Uri, so chat screens can show the latest profile.
                    UserInfo userInfo=new UserInfo(BastApplication.getUid(), Config.myPageBean.data.user.name,
                            Uri.parse(Config.myPageBean.data.user.image));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addCollection_lin://收藏按钮
                // This uid check repeats in every case except the QR code image: an empty uid
                // opens LoginActivity through context, otherwise the row's own screen opens
                // through the fragment.
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent itee = new Intent(getActivity(), AddCollectionActivity.class);
                    startActivity(itee);
                }
                break;
            case R.id.bund_lin://关联
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    // The bund row opens GuanlianActivity with no extras.
                    Intent it = new Intent(getActivity(), GuanlianActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.favoritr_lin://收藏
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent itet = new Intent(getActivity(), FavoriteListActivity.class);
                    startActivity(itet);
                }
                break;
            case R.id.help_lin://帮助
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {

                    Intent iteet = new Intent(getActivity(), HelpActivity.class);
                    startActivity(iteet);
                }
                break;
            // The QR code screen is built from myPageBean, which only a response in onResume sets,
            // so the tap does nothing until a load has succeeded.
            case R.id.img_erweima:
                if(myPageBean==null||!myPageBean.result){
                    break;
                }
                Intent i=new Intent(getActivity(),QRcodeActivity.class);
                // The QR screen receives name, vip, motto and crcode as extras, all taken from the
                // last successful reply rather than fetched again.
                i.putExtra("name",myPageBean.data.user.name);
                i.putExtra("vip",myPageBean.data.user.vip);
                i.putExtra("motto",myPageBean.data.user.motto);
                i.putExtra("crcode",myPageBean.data.user.crcode);
                startActivity(i);
                break;
            case R.id.lin_add://列表
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent itent = new Intent(getActivity(), AddListActivity.class);
                    // pay_flag false is passed so the list screen is opened from here rather than
                    // from a payment flow that would set it true.
                    itent.putExtra("pay_flag", false);
                    startActivity(itent);
                }
                break;
            case R.id.lin_coupon:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent iten = new Intent(getActivity(), CouponActivity.class);
                    // The coupon row opens CouponActivity with no extras.
                    startActivity(iten);
                }
                break;
            case R.id.lin_person:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), PersonSettingActivity.class);
                    // The person row opens PersonSettingActivity; when the user comes back,
                    // onResume reloads the profile.
                    startActivity(intent);
                }
                break;
            case R.id.lin_vip:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent ite = new Intent(getActivity(), VIPActivity.class);
                    // The VIP row opens VIPActivity; the badge image refreshes on the next resume
                    // from the new reply's vip value.
                    startActivity(ite);
                }
                break;
            case R.id.message_lin:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    // The conversation list opens only when the chat SDK returns an instance and
                    // a profile load has succeeded; otherwise the tap does nothing. Name and
                    // avatar come from the last profile load.
                    if (RongIM.getInstance()!=null&&myPageBean!=null&&myPageBean.result){
                        Intent intent=new Intent();
                        // The name and image extras come from myPageBean, the same profile data
                        // that was put into the chat user-info cache.
                        intent.putExtra("name",myPageBean.data.user.name);
                        intent.putExtra("image",myPageBean.data.user.image);
                        intent.setClass(getActivity(), ConversationListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.order_lin:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent it = new Intent(getActivity(), OrderActivity.class);
                    // The order row opens OrderActivity with no extras.
                    startActivity(it);
                }
                break;
            case R.id.setting_lin:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent i1 = new Intent(getActivity(), SettingActivity.class);
                    // The setting row opens SettingActivity with no extras.
                    startActivity(i1);
                }
                break;
            case R.id.wallet_lin:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent intents = new Intent(getActivity(), WalletActivity.class);
                    // The wallet row opens WalletActivity with no extras.
                    startActivity(intents);
                }
                break;
            case R.id.zuji_lin:
                if(BastApplication.getUid().equals("")){
                    Intent intent=new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                }else {
                    Intent intet = new Intent(getActivity(), ZujiActivity.class);
                    // The zuji row opens ZujiActivity with no extras.
                    startActivity(intet);
                }
                break;

        }
    }
}
