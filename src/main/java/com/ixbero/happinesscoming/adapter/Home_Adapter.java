/*
 * Renders the home feed straight from the shared Config.list. Each entry's getInt_title() value,
 * 101 to 104, picks a layout in getItemViewType and onCreateViewHolder and a branch in
 * onBindViewHolder. The adapter keeps no list of its own, so the count and every bind read
 * Config.list, and whoever changes that list must notify this adapter. Taps in the horizontal
 * strip are routed by the ad's type string to screens started from the stored context. With isAni
 * set, binding the last row plays an entry animation once per list size and then calls
 * OnAniEndListener.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.bumptech.glide.Glide;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.activity.BestInfoActivity;
import com.ixbero.happinesscoming.activity.ClassActivity;
import com.ixbero.happinesscoming.activity.FindArticleActivity;
import com.ixbero.happinesscoming.activity.HeanthchecjpointsinfoActivity;
import com.ixbero.happinesscoming.activity.HotInfoActivity;
import com.ixbero.happinesscoming.activity.ImagesDetailActivity;
import com.ixbero.happinesscoming.activity.LoginActivity;
import com.ixbero.happinesscoming.activity.MainActivity;
import com.ixbero.happinesscoming.activity.ProductInfoActivity;
import com.ixbero.happinesscoming.bean.TalkMoreBean;

import java.util.List;

public class Home_Adapter extends RecyclerView.Adapter<MyViewHolder> {
    private Context context;
    /**
     * Config.list size at the last animation run. It starts at 0, so the first bind of the last
     * row with isAni set animates. It blocks replays until the list size changes.
     */
    private int count = 0;
    private static final int VIEW_TYPE_1 = 101;
    private static final int VIEW_TYPE_2 = 102;
    private static final int VIEW_TYPE_3 = 103;
    private static final int VIEW_TYPE_4 = 104;
    private static final int VIEW_TYPE_5 = 105;
    private OnAniEndListener onAniEndListener;
    /**
     * Off by default, so no entry animation plays until setAni(true) is called.
     */
    private boolean isAni = false;
    public Home_Adapter(Context context) {
        this.context = context;
    }

    public Home_Adapter(Context context, List<String> list) {
        this.context = context;
    }

    public boolean isAni() {
        return isAni;
    }

    public void setAni(boolean ani) {
        isAni = ani;
    }

    /**
     * listPosition indexes Config.list and adPosition indexes that entry's getAds(). l, t, w and h
     * are the tapped view's screen rectangle, passed so the image screen can start from it.
     */
    private void navigateToImagesDetail(int l, int t, int w, int h, int listPosition, int adPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_IMAGE_URL_TAG", Config.list.get(listPosition).getAds().get(adPosition).cover);
        bundle.putInt("INTENT_IMAGE_X_TAG", l);
        bundle.putInt("INTENT_IMAGE_Y_TAG", t);
        bundle.putInt("INTENT_IMAGE_W_TAG", w);
        bundle.putInt("INTENT_IMAGE_H_TAG", h);
        readyGo(ImagesDetailActivity.class, bundle);
        // Called right after the activity is started, so the fade in and fade out animations
        // replace the default transition into the image screen.
        MainActivity.mainActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Starts clazz from the adapter's context; a null bundle starts it with no extras.
     */
    private void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder viewHolder;
        if (viewType == VIEW_TYPE_1) {
            viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_item_time, parent, false));
        } else if (viewType == VIEW_TYPE_2) {
            viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_item_com, parent, false));
        } else if (viewType == VIEW_TYPE_3) {
            viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_item_per, parent, false));
        } else {
            viewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.home_item_hor, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // These literals are the same values getItemViewType maps to view types, so each branch
        // uses holder fields from the layout that was inflated for it.
        if (Config.list.get(position).getInt_title()==101) {
            //发表时间
            holder.time.setText(Config.list.get(position).getC());
        }else if (Config.list.get(position).getInt_title()==102) {
            //默认提示
            holder.tv_com.setText(Config.list.get(position).getC());

        }else if (Config.list.get(position).getInt_title()==103) {
            //论坛评论
            holder.tv_per_talk.setText(Config.list.get(position).getC());
            // A head image of "0" shows the bundled happiess mipmap without loading anything; any
            // other value is passed to Glide as the load source.
            if (Config.list.get(position).getHeadimage().equals("0")){
                holder.heam_img.setImageResource(R.mipmap.happiess);
            }else {
                Glide.with(context)
                        .load(Config.list.get(position).getHeadimage())
                        .into(holder.heam_img);
            }

        }else if (Config.list.get(position).getInt_title()==104) {
            //水平
            holder.mHorFamiliarRecyclerView.setAdapter(new MyAdapter2(position, context));
            // The listener captures the outer list position; adPosition indexes that entry's ads.
            // type is a string "1" to "7", and any other value does nothing.
            holder.mHorFamiliarRecyclerView.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(FamiliarRecyclerView parent, View view, int adPosition) {
                    if (Config.list.get(position).getAds().get(adPosition).type.equals("1")){
                        // An empty uid sends the user to LoginActivity instead, so ClassActivity
                        // opens only once a uid is set.
                        if (BastApplication.getUid().equals("")){
                            Intent intent=new Intent(context,LoginActivity.class);
                            context.startActivity(intent);
                        }else {
                            Intent intent=new Intent(context,ClassActivity.class);
                            intent.putExtra("id",Config.list.get(position).getAds().get(adPosition).id);
                            context.startActivity(intent);
                        }

                    }else if (Config.list.get(position).getAds().get(adPosition).type.equals("2")){
                        Intent intent=new Intent(context,FindArticleActivity.class);
                        intent.putExtra("name",Config.list.get(position).getAds().get(adPosition).name);
                        intent.putExtra("id",Config.list.get(position).getAds().get(adPosition).id);
                        context.startActivity(intent);
                    }else if (Config.list.get(position).getAds().get(adPosition).type.equals("3")){
                        Intent intent=new Intent(context,HotInfoActivity.class);
                        intent.putExtra("name",Config.list.get(position).getAds().get(adPosition).name);
                        intent.putExtra("id",Config.list.get(position).getAds().get(adPosition).id);
                        context.startActivity(intent);
                    }else if (Config.list.get(position).getAds().get(adPosition).type.equals("4")){
                        Rect frame = new Rect();
                        MainActivity.mainActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        // The top of the visible display frame is used as the status bar height
                        // and added to the on-screen y. For example, a view at screen y 300 with
                        // frame.top 50 is passed as y 350.
                        int statusBarHeight = frame.top;
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        location[1] += statusBarHeight;
                        int width = view.getWidth();
                        int height = view.getHeight();
                        // The argument order is list entry first, then ad, matching
                        // navigateToImagesDetail(…, listPosition, adPosition).
                        navigateToImagesDetail(location[0], location[1], width, height, position,adPosition);
                    }else if (Config.list.get(position).getAds().get(adPosition).type.equals("5")){
                        Intent intent=new Intent(context,ProductInfoActivity.class);
                        intent.putExtra("id",Config.list.get(position).getAds().get(adPosition).id);
                        context.startActivity(intent);

                    }else if (Config.list.get(position).getAds().get(adPosition).type.equals("6")){
                        Intent intent=new Intent(context,HeanthchecjpointsinfoActivity.class);
                        // This screen takes the ad id under "tid" and its name under "title",
                        // unlike the "id" and "name" keys the other types use.
                        intent.putExtra("tid",Config.list.get(position).getAds().get(adPosition).id);
                        intent.putExtra("title",Config.list.get(position).getAds().get(adPosition).name);
                        context.startActivity(intent);
                    }else if (Config.list.get(position).getAds().get(adPosition).type.equals("7")){
                        Intent intent=new Intent(context,BestInfoActivity.class);
                        intent.putExtra("name",Config.list.get(position).getAds().get(adPosition).name);
                        intent.putExtra("id",Config.list.get(position).getAds().get(adPosition).id);
                        context.startActivity(intent);
                    }
                }
            });

        }

        // Only the bind of the last row can start the animation, and only when the list size
        // differs from count. For example, if the list grows from 5 to 8 entries, binding position
        // 7 animates once and sets count to 8, and rebinding position 7 later does nothing until
        // the size changes again.
        if (position == Config.list.size() - 1 && count != Config.list.size() && isAni) {
            count = Config.list.size();
            // Animates the view returned by holder.getItem() for that last row.
            startAnim(holder.getItem());
        }

    }

    /**
     * Called when the last-row animation ends. Only one listener is held, and a null one is
     * skipped.
     */
    public interface OnAniEndListener {
        void onAniEnd();
    }

    public void setOnAniEndListener(OnAniEndListener onAniEndListener) {
        this.onAniEndListener = onAniEndListener;
    }


    private void startAnim(View v) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.home_per_anim);
        v.startAnimation(animation);
        // Of the three callbacks, only onAnimationEnd acts, by forwarding to onAniEndListener when
        // one is set.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onAniEndListener != null) {
                    onAniEndListener.onAniEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Maps int_title 101 to 104 onto the matching view types. Any other value falls back to
        // VIEW_TYPE_2, the home_item_com layout.
        return Config.list.get(position).getInt_title()==101 ? VIEW_TYPE_1
                : Config.list.get(position).getInt_title()==102 ? VIEW_TYPE_2
                : Config.list.get(position).getInt_title()==103 ? VIEW_TYPE_3
                : Config.list.get(position).getInt_title()==104 ? VIEW_TYPE_4 : VIEW_TYPE_2;
    }

    @Override
    public int getItemCount() {
        // Reads Config.list on each call, so edits there change the count directly, but
        // RecyclerView still needs a notify call to redraw.
        return Config.list.size();
    }
}
