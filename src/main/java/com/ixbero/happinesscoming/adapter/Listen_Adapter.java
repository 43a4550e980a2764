/*
 * Lists tracks from MusicListBean and keeps flag_list alongside dataList to mark which row is
 * playing, so the play or pause icon survives rebinding. Rows whose url is null get an overlay and
 * a share icon. Tapping the overlay toggles the play flag and posts the position and state to
 * Config.listenhandler. The share icon posts the position to Config.listenhandler2. Rows with a
 * url open ListenActivity or ListenWebActivity instead. The collect button sends a favourite
 * request with the app's uid and the row's id, then shows the returned message.
 */
package com.ixbero.happinesscoming.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.ListenActivity;
import com.ixbero.happinesscoming.activity.ListenWebActivity;
import com.ixbero.happinesscoming.bean.Basebean;
import com.ixbero.happinesscoming.bean.MusicListBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Listen_Adapter extends RecyclerView.Adapter<Listen_Adapter.ViewHolder> {
    private List<MusicListBean.Data> dataList = new ArrayList<>();
    /**
     * Holds one Boolean per dataList entry at the same index. After an overlay tap, at most one
     * flag is true, and that row shows the pause icon.
     */
    private List<Boolean> flag_list=new ArrayList<>();
    private Context context;
    private MediaPlayer mediaPlayer;
    public Listen_Adapter(Context context) {
        this.context=context;
    }
    /**
     * Appends the items plus one false flag for each, so flag_list stays the same length as
     * dataList and new rows start not playing.
     */
    public void addAllData(List<MusicListBean.Data> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
        for (int i=0;i<list.size();i++){
            flag_list.add(false);
        }
    }

    /**
     * Clears both lists together so their indices stay aligned.
     */
    public void clearData() {
        dataList.clear();
        flag_list.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.listen_item_layout,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.listeh_item_title.setText(dataList.get(position).name);
        holder.listeh_item_name.setText(dataList.get(position).owner);
        Glide.with(context)
                .load(dataList.get(position).image)
                .into(holder.listen_item_img);
        // The flag sets the icon on every bind, so a recycled holder shows the state of its new
        // row.
        if (flag_list.get(position)){
            holder.img_player.setImageResource(R.mipmap.pause);
        }else {
            holder.img_player.setImageResource(R.mipmap.player);
        }
        // Null-url tracks show the overlay, the play button, the share icon and the collect
        // button; other rows hide them, also on a recycled view.
        if (dataList.get(position).url==null) {
            holder.meng.setVisibility(View.VISIBLE);
            holder.img_player.setVisibility(View.VISIBLE);
            holder.img_more.setImageResource(R.mipmap.share);
            holder.img_collection.setVisibility(View.VISIBLE);
        }else {
            holder.meng.setVisibility(View.GONE);
            holder.img_player.setVisibility(View.GONE);
            holder.img_more.setImageDrawable(null);
            holder.img_collection.setVisibility(View.GONE);
        }
        // The click listener is set on every row, but only a null-url row reacts, so taps on the
        // hidden overlay of other rows do nothing.
        holder.meng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataList.get(position).url==null){
                    Message msg=Config.listenhandler.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putInt("position",position);
                    // Tapping the playing row clears every flag and sends play_flag false. Tapping
                    // any other row clears all flags, sets this one and sends true. For example,
                    // flags [false, true, false] and a tap on row 0 give [true, false, false] with
                    // play_flag true. A second tap on row 0 clears every flag and sends play_flag
                    // false.
                    if (flag_list.get(position)){
                        for (int i = 0; i < flag_list.size(); i++) {
                            flag_list.set(i,false);
                        }
                        bundle.putBoolean("play_flag",false);
                    }else {
                        for (int i = 0; i < flag_list.size(); i++) {
                            flag_list.set(i,false);
                        }
                        flag_list.set(position,true);
                        bundle.putBoolean("play_flag",true);
                    }
                    msg.setData(bundle);
                    // Rebinds every row, so the previous row loses its pause icon and the tapped
                    // one gets it.
                    notifyDataSetChanged();
                    Config.listenhandler.sendMessage(msg);
                }
            }
        });
        holder.item_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null url does nothing here. An empty url opens ListenActivity with the name as
                // title and the id as mid. Any other url opens ListenWebActivity with that url.
                if (dataList.get(position).url!=null) {
                    if (dataList.get(position).url.equals("")) {
                        Intent intent = new Intent(context, ListenActivity.class);
                        intent.putExtra("title", dataList.get(position).name);
                        intent.putExtra("mid", dataList.get(position).id);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ListenWebActivity.class);
                        intent.putExtra("url", dataList.get(position).url);
                        context.startActivity(intent);
                    }
                }
            }
        });
        holder.img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows with a null url post to listenhandler2, and these are the rows that
                // show the share icon.
                if (dataList.get(position).url==null){
                    Message msg=Config.listenhandler2.obtainMessage();
                    Bundle bundle=new Bundle();
                    bundle.putInt("position",position);
                    msg.setData(bundle);
                    Config.listenhandler2.sendMessage(msg);
                }
            }
        });
        holder.img_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs for whichever row's collect button is tapped; that button is visible only
                // on null-url rows.
                attention(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
    /**
     * Resolves the row's child views once. meng is kept as a plain View because only its
     * visibility and click listener are used.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView listeh_item_title,listeh_item_name;
        public ImageView listen_item_img,img_player,img_more,img_collection;
        public LinearLayout item_lin;
        public View meng;
        public ViewHolder(View itemView) {
            super(itemView);
            listeh_item_title= (TextView) itemView.findViewById(R.id.listeh_item_title);
            listeh_item_name= (TextView) itemView.findViewById(R.id.listeh_item_name);
            listen_item_img= (ImageView) itemView.findViewById(R.id.listen_item_img);
            img_player= (ImageView) itemView.findViewById(R.id.img_player);
            img_more= (ImageView) itemView.findViewById(R.id.img_more);
            img_collection= (ImageView) itemView.findViewById(R.id.img_collection);
            item_lin= (LinearLayout) itemView.findViewById(R.id.item_lin);
            meng=itemView.findViewById(R.id.meng);
        }
    }
    /**
     * Posts the uid and the track id, as mid, to Urls.life_addFavorite. An empty uid is sent as it
     * is, with no login check here. Only onSuccess is overridden: the response text is parsed as a
     * Basebean, and its message is shown in a short toast.
     */
    private void attention(final int i){
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid", BastApplication.getUid());
        params.put("mid",dataList.get(i).id);
        fh.post(Urls.life_addFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                Gson gson=new Gson();
                Basebean bean=gson.fromJson(o.toString(),Basebean.class);
                Toast.makeText(context,bean.message,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
