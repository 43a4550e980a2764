/*
 * Runs a chat-style feed kept in the shared list Config.list. Its HomeSaveBean entries are tagged
 * by int_title: 101 for the time header, 102 for talk prompts, 103 for the user's replies and 104
 * for follow-ups. initData clears the list and fetches the home data. A background thread then
 * passes the talk items one per second to ViewHandler, which adds them to the list on the main
 * thread. A tap on the left or right button appends a reply, records lastAction and disables both
 * buttons. When the adapter reports an animation end, lastAction decides whether to request a
 * follow-up (left) or a new batch (right), or to refresh the button texts and re-enable the
 * buttons.
 */
package com.ixbero.happinesscoming.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.GetTimeUtil;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.adapter.Home_Adapter;
import com.ixbero.happinesscoming.bean.HomeBean;
import com.ixbero.happinesscoming.bean.HomeBeanCopy;
import com.ixbero.happinesscoming.bean.HomeSaveBean;
import com.ixbero.happinesscoming.bean.TalkChangeBean;
import com.ixbero.happinesscoming.bean.TalkMoreBean;

import java.util.Timer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RecyclerViewFragment extends HeaderViewPagerFragment implements View.OnClickListener {
    private FamiliarRecyclerView mRecyclerView;
    private int countdown = 1;
    private Timer timer;
    private View footview,aniView;
    private TextView tv_left,tv_right;
    private Home_Adapter home_adapter;
    /**
     * Created in onCreateView, so it is bound to the main thread's Looper and can touch views and
     * the adapter.
     */
    private Handler ViewHandler;
    /**
     * -1 means no tap yet. 0 and 1 mean a left or right reply was just added, and 2 and 3 mean a
     * follow-up or a new batch was requested, so the next animation end refreshes the buttons.
     */
    private int lastAction = -1;
    private HomeBean homeBean;
    private TalkChangeBean talkChangeBean;
    private TalkMoreBean talkMoreBean;
    private HomeBeanCopy homeBeancopy;
    /**
     * Built by clickleft with the prompt id and uid, then posted by requestTalkMore;
     * requestTalkChange replaces it with uid only.
     */
    AjaxParams params;

    public static RecyclerViewFragment newInstance() {
        return new RecyclerViewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        aniView = LayoutInflater.from(getActivity()).inflate(R.layout.home_item_per, null);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Inserted items animate in over 1000 ms, which sets the pace of the animation-end
        // callbacks below.
        mRecyclerView.getItemAnimator().setAddDuration(1000);
        tv_left = view.findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_right = view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        footview = getActivity().getLayoutInflater().inflate(R.layout.footview_layout, null);
        home_adapter = new Home_Adapter(getActivity());
        mRecyclerView.setAdapter(home_adapter);
        mRecyclerView.addFooterView(footview);
        // initData runs each time the view is created and starts Config.list afresh with a 101
        // entry.
        initData();
        // The answer buttons are shown only while the list is scrolled to its end, and only when
        // they have text; scrolling away hides both.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isSlideToBottom(recyclerView)){
                     if(!tv_left.getText().toString().isEmpty()){
                            tv_left.setVisibility(View.VISIBLE);
                        }
                        if(!tv_right.getText().toString().isEmpty()){
                            tv_right.setVisibility(View.VISIBLE);
                        }

                }else {
                        tv_left.setVisibility(View.GONE);
                        tv_right.setVisibility(View.GONE);
                }
            }
        });
        home_adapter.setOnAniEndListener(new Home_Adapter.OnAniEndListener() {
            @Override
            public void onAniEnd() {
                // Each branch relies on a chat item having just animated in. 0 and 1 follow a
                // reply insert and start the matching request. 2 and 3 follow the server's insert
                // and refresh the buttons from the newest entry.
                if(lastAction != -1){
                    if(lastAction == 0){
                        requestTalkMore();
                    }else if(lastAction == 2){
                        // The newest entry is the 104 follow-up; its t and f become the new left
                        // and right answers, and an empty text hides its button.
                        tv_left.setText(Config.list.get(Config.list.size()-1).getT());
                        tv_right.setText(Config.list.get(Config.list.size()-1).getF());
                        if(!tv_left.getText().toString().isEmpty()){
                            tv_left.setVisibility(View.VISIBLE);
                        }else {
                            tv_left.setVisibility(View.GONE);
                        }
                        if(!tv_right.getText().toString().isEmpty()){
                            tv_right.setVisibility(View.VISIBLE);
                        }else {
                            tv_right.setVisibility(View.GONE);
                        }
                        tv_left.setEnabled(true);
                        tv_right.setEnabled(true);
                    }else if(lastAction == 1){
                        requestTalkChange();
                    }else if(lastAction == 3){
                        // Same refresh as case 2, but after a batch of 102 talk items, so the
                        // texts come from the last item of the batch.
                        tv_left.setText(Config.list.get(Config.list.size()-1).getT());
                        tv_right.setText(Config.list.get(Config.list.size()-1).getF());
                        if(!tv_left.getText().toString().isEmpty()){
                            tv_left.setVisibility(View.VISIBLE);
                        }else {
                            tv_left.setVisibility(View.GONE);
                        }
                        if(!tv_right.getText().toString().isEmpty()){
                            tv_right.setVisibility(View.VISIBLE);
                        }else {
                            tv_right.setVisibility(View.GONE);
                        }
                        tv_left.setEnabled(true);
                        tv_right.setEnabled(true);
                    }
                }
            }
        });
        ViewHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg!=null){
                    // Each message adds its talk item, takes the button texts from the newest
                    // entry and redraws the list, so talk items appear one at a time.
                    if(msg.getData().getBoolean("flag") == true){
                        // The button texts are set here but stay hidden until the list is at its
                        // bottom or an animation-end refresh runs.
                        Config.list.add((HomeSaveBean) msg.obj);
                        tv_left.setText(Config.list.get(Config.list.size()-1).getT());
                        tv_right.setText(Config.list.get(Config.list.size()-1).getF());
                        home_adapter.setAni(true);
                        home_adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        return view;
    }
    @Override
    public View getScrollableView() {
        return mRecyclerView;
    }

    /**
     * True once the viewport's bottom edge reaches the end of the content. Example: range 2000,
     * extent 800 and offset 1200 give 2000 >= 2000, so it returns true. A null view returns false.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    protected void initData(){
        // The list always restarts with a single 101 header holding the current time as HH:mm.
        HomeSaveBean timeBean = new HomeSaveBean();
        timeBean.setInt_title(101);
        timeBean.setC(GetTimeUtil.long2HHmm(System.currentTimeMillis()));
        Config.list.clear();
        Config.list.add(timeBean);
        FinalHttp fh = new FinalHttp();
        fh.get(Urls.front_home, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                homeBean = new Gson().fromJson(o.toString(), HomeBean.class);
                homeBeancopy = new Gson().fromJson(o.toString(), HomeBeanCopy.class);
                // Shares the parsed home data through Config.homeBean.
                Config.homeBean = homeBean;
                if(homeBean.result){
                    // Builds one talk item per second on a background thread, so five items take
                    // about five seconds. Each item goes in a message to ViewHandler, which adds
                    // it to Config.list on the main thread.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // An interrupt during sleep ends the loop early, and any items not
                                // yet sent are dropped.
                                for(int i = 0; i < homeBean.data.talk.size(); i++){
                                    HomeSaveBean homeSaveBean = new HomeSaveBean();
                                    homeSaveBean.setId(homeBean.data.talk.get(i).id);
                                    homeSaveBean.setC(homeBean.data.talk.get(i).c);
                                    homeSaveBean.setT(homeBean.data.talk.get(i).t);
                                    homeSaveBean.setF(homeBean.data.talk.get(i).f);
                                    homeSaveBean.setInt_title(102);
                                    // obtainMessage reuses a pooled Message already targeted at
                                    // ViewHandler.
                                    Message msg = ViewHandler.obtainMessage();
                                    msg.obj = homeSaveBean;
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("flag", true);
                                    msg.setData(bundle);
                                    ViewHandler.sendMessage(msg);
                                    sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Disabling both buttons before handling the tap blocks further taps until a refresh or a
        // failed request turns them back on.
        switch (view.getId()){
            case R.id.tv_left:
                tv_left.setEnabled(false);
                tv_right.setEnabled(false);
                clickleft();
                break;
            case R.id.tv_right:
                tv_left.setEnabled(false);
                tv_right.setEnabled(false);
                clickright();
                break;
        }
    }
    //点击左侧选项
    private void clickleft(){
        lastAction = 0;
        params = new AjaxParams();
        // These params are kept for requestTalkMore(). The id comes from the last entry, the prompt
        // being answered.
        params.put("id", Config.list.get(Config.list.size()-1).getId());
        params.put("uid", BastApplication.getUid());
        HomeSaveBean replyBean = new HomeSaveBean();
        replyBean.setInt_title(103);
        replyBean.setC(tv_left.getText().toString());
        // Guests get the head image value "0" for their reply item.
        if(BastApplication.getUid().equals("")){
            replyBean.setHeadimage("0");
        } else{
            replyBean.setHeadimage(BastApplication.getheadImage());
        }
        Config.list.add(replyBean);
        home_adapter.setAni(true);
        home_adapter.notifyItemInserted(Config.list.size()-1);
        // Scrolls to index size(), one past the newest entry, to bring the end of the list into
        // view.
        mRecyclerView.scrollToPosition(Config.list.size());
    }
    //加载后续对话
    private void requestTalkMore(){
        // Set before the response arrives, so the animation end of the inserted 104 item takes the
        // refresh branch.
        lastAction = 2;
        FinalHttp fh = new FinalHttp();
        fh.post(Urls.talk_more, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                talkMoreBean = new Gson().fromJson(o.toString(), TalkMoreBean.class);
                if(talkMoreBean.result){
                    HomeSaveBean homeSaveBean = new HomeSaveBean();
                    homeSaveBean.setInt_title(104);
                    // The 104 item carries the ads plus the next t, f and id; that id is what the
                    // next left tap sends.
                    homeSaveBean.setAds(talkMoreBean.data.list.ads);
                    homeSaveBean.setT(talkMoreBean.data.list.t);
                    homeSaveBean.setF(talkMoreBean.data.list.f);
                    homeSaveBean.setId(talkMoreBean.data.list.id);
                    Config.list.add(homeSaveBean);
                    home_adapter.notifyItemInserted(Config.list.size()-1);
                    mRecyclerView.scrollToPosition(Config.list.size());
                }else {
                    // Nothing is inserted on a false result, so no animation end will re-enable
                    // the buttons; they are re-enabled here instead.
                    tv_left.setEnabled(true);
                    tv_right.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                tv_left.setEnabled(true);
                tv_right.setEnabled(true);
            }
        });
    }
    //换一批对话
    private void requestTalkChange(){
        // Set before the request, so the animation end after the batch insert refreshes the
        // buttons.
        lastAction = 3;
        FinalHttp fh = new FinalHttp();
        params = new AjaxParams();
        params.put("uid", BastApplication.getUid());
        fh.post(Urls.talk_change, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                talkChangeBean = new Gson().fromJson(o.toString(), TalkChangeBean.class);
                if(talkChangeBean.result){
                    // Unlike the one-per-second start-up feed, the whole batch is added at once
                    // and redrawn with a single notifyDataSetChanged.
                    for(int i = 0; i < talkChangeBean.data.talk.size(); i++){
                        HomeSaveBean homeSaveBean = new HomeSaveBean();
                        homeSaveBean.setId(talkChangeBean.data.talk.get(i).id);
                        homeSaveBean.setC(talkChangeBean.data.talk.get(i).c);
                        homeSaveBean.setT(talkChangeBean.data.talk.get(i).t);
                        homeSaveBean.setF(talkChangeBean.data.talk.get(i).f);
                        homeSaveBean.setInt_title(102);
                        Config.list.add(homeSaveBean);
                    }
                    home_adapter.notifyDataSetChanged();
                    mRecyclerView.scrollToPosition(Config.list.size());
                }else {
                    tv_left.setEnabled(true);
                    tv_right.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                tv_left.setEnabled(true);
                tv_right.setEnabled(true);
            }
        });
    }
    //点击右侧选项
    private void clickright(){
        // No params are built here; requestTalkChange builds its own.
        lastAction = 1;
        // Builds the 103 reply from the right button's text; its animation end then starts
        // requestTalkChange because lastAction is 1.
        HomeSaveBean replyBean = new HomeSaveBean();
        replyBean.setInt_title(103);
        replyBean.setC(tv_right.getText().toString());
        if(!BastApplication.getUid().equals("")){
            replyBean.setHeadimage(BastApplication.getheadImage());
        } else{
            replyBean.setHeadimage("0");
        }
        Config.list.add(replyBean);
        home_adapter.setAni(true);
        home_adapter.notifyItemInserted(Config.list.size()-1);
        mRecyclerView.scrollToPosition(Config.list.size());
    }
}
