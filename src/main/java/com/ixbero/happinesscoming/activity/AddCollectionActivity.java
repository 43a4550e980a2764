/*
 * Shows the user's favourites in one of seven categories, picked from a horizontal tab strip, and
 * lets rows be opened, removed or, for audio, played. Each tab id maps to a loader that posts the
 * uid from BastApplication to a category endpoint, parses the reply into the shared
 * addCollectionBean and installs a matching BaseAdapter. Each list adapter reads that same bean
 * when it counts and draws rows. A long press on a row opens a confirmation popup; confirming
 * posts the removal and then reloads the list through the loader picked by the same id strings the
 * tabs use. Audio rows keep their play state in flag_list and send messages to the handler stored
 * in Config.listenhandler3, which drives a single MediaPlayer that starts playing in onPrepared.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Config;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.AddCollectionBean;
import com.ixbero.happinesscoming.bean.Basebean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 收藏
 */
public class AddCollectionActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    private ListView lv_addCollection;
    /**
     * Parsed reply of the most recent successful load, replaced by each loader. Adapters hold no
     * data of their own and read this field on every getCount and getView call. Whatever bean is
     * current is what the list shows, and what row positions index into.
     */
    private AddCollectionBean addCollectionBean;
    private FamiliarRecyclerView mHorFamiliarRecyclerView;
    private TitleAdapter titleAdapter;
    /**
     * Tab definitions, each a map with "id", "name" and "select". A "select" value of "1" marks
     * the highlighted tab. List order is display order, which differs from id order: 4, 1, 2, 3,
     * 5, 7, 6.
     */
    private List<Map<String, String>> typelist;
    /**
     * One player shared by all audio rows. It is created and given its listeners in initView,
     * driven from the handler, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Per-row play flags for musicAdapter, indexed by row position. A true entry draws the pause
     * icon for that row. musicAdapter.getView calls get(i), so the list needs at least as many
     * entries as the bean has rows.
     */
    private List<Boolean> flag_list = new ArrayList<Boolean>();
    /**
     * Holds the content view most recently inflated by the showPopwindow method; the method of the
     * same name reads and writes it.
     */
    private View showPopwindow;

    /**
     * Stops playback if running, then releases the native player. The field is cleared so the
     * released instance is not reused.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_collection);
        // initView has to come first: it finds lv_addCollection and creates the player, and both
        // are used by healthData's callback and by the handler.
        initView();
        // Loads the tab with id "4" first, matching the tab that initView marks with select "1".
        healthData();
        // Handler() with no looper argument binds to the looper of the calling thread, the main
        // thread here. It is published on a static Config field so musicAdapter rows can reach the
        // player through messages. Each message's Bundle carries "position" (a row index) and
        // "play_flag" (start or pause).
        Config.listenhandler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    final Bundle bundle = msg.getData();
                    // A true play_flag loads and plays the row at position. A false one pauses.
                    // Example: tapping the play area of row 2 sends position 2 with play_flag
                    // true, so the file URL of data entry 2 is loaded.
                    if (bundle.getBoolean("play_flag")) {
                        // reset, setDataSource and prepareAsync run here on the main thread, like
                        // every other call on the player, and prepareAsync does not block. start()
                        // is left to onPrepared.
                        try {
                            mediaPlayer.reset();
                            // position indexes addCollectionBean.data, so this reads whatever bean
                            // is current when the message is handled.
                            mediaPlayer.setDataSource(addCollectionBean.data.get(bundle.getInt("position")).file);
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Pauses the current player; it does not reset it or change its data
                        // source.
                        mediaPlayer.pause();
                    }
                }
            }
        };
    }

    /**
     * Builds the fixed tab list, creates and wires the player, looks up the views and installs the
     * tab click handling. onCreate calls it before any load.
     */
    private void initView() {
        typelist = new ArrayList<>();
        Map<String, String> map4 = new HashMap<>();
        map4.put("id", "4");
        map4.put("name", "养生闯关");
        map4.put("select", "1");
        // The first tab is the only one created with select "1", matching the healthData call in
        // onCreate.
        typelist.add(map4);
        Map<String, String> map1 = new HashMap<>();
        map1.put("id", "1");
        map1.put("name", "精品课堂");
        map1.put("select", "0");
        typelist.add(map1);
        Map<String, String> map2 = new HashMap<>();
        map2.put("id", "2");
        map2.put("name", "生活小馆");
        map2.put("select", "0");
        typelist.add(map2);
        Map<String, String> map3 = new HashMap<>();
        map3.put("id", "3");
        map3.put("name", "放松聆听");
        map3.put("select", "0");
        typelist.add(map3);

        Map<String, String> map5 = new HashMap<>();
        map5.put("id", "5");
        map5.put("name", "发现美文");
        map5.put("select", "0");
        typelist.add(map5);

        Map<String, String> map7 = new HashMap<>();
        map7.put("id", "7");
        map7.put("name", "精品推荐");
        map7.put("select", "0");
        typelist.add(map7);

        Map<String, String> map6 = new HashMap<>();
        map6.put("id", "6");
        map6.put("name", "热门推荐");
        map6.put("select", "0");
        typelist.add(map6);




        mediaPlayer = new MediaPlayer();
        // Playback goes to the music stream. The three listeners are this activity, so buffering,
        // preparation and completion events arrive at the overridden methods further down.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);


        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        lv_addCollection = (ListView) findViewById(R.id.lv_addCollection);
        mHorFamiliarRecyclerView = (FamiliarRecyclerView) findViewById(R.id.mHorRecyclerView);

        tv_left.setOnClickListener(this);

        title.setText("收藏");
        titleAdapter = new TitleAdapter(this);
        // TitleAdapter reads typelist directly, so later edits to the maps show up after
        // notifyDataSetChanged.
        mHorFamiliarRecyclerView.setAdapter(titleAdapter);
        mHorFamiliarRecyclerView.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                // Clears every tab's mark before the clicked one is set. The value written is ""
                // rather than "0", which onBindViewHolder treats the same way because it checks
                // only for "1".
                for (int i = 0; i < typelist.size(); i++) {
                    typelist.get(i).put("select", "");
                }
                // Dispatches on the tab's id, not its position. Example: position 1 holds id "1"
                // and calls classData; position 5 holds id "7" and falls to the final else, which
                // also catches any id not matched above.
                if (typelist.get(position).get("id").equals("1")) {
                    classData();
                } else if (typelist.get(position).get("id").equals("2")) {
                    productData();
                } else if (typelist.get(position).get("id").equals("3")) {
                    musicData();
                } else if (typelist.get(position).get("id").equals("4")) {
                    healthData();
                }else if (typelist.get(position).get("id").equals("5")) {
                    meiwenData();
                }else if (typelist.get(position).get("id").equals("6")) {
                    remenData();
                }else {
                    jingpinData();
                }
                // The highlight moves right away, while the load started above completes later in
                // its own callback.
                typelist.get(position).put("select", "1");
                titleAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 课堂收藏
     */
    private void classData() {
        // Course favourites: posts the uid, converted to a string, to the course endpoint and
        // shows the rows with classAdapter.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.course_favorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // A new adapter is set only when result is true. Otherwise the list is emptied,
                // since the adapter already on it reads this bean too.
                addCollectionBean = new Gson().fromJson(o.toString(), AddCollectionBean.class);
                if (addCollectionBean.result) {
                    lv_addCollection.setAdapter(new classAdapter());
                } else {
                    lv_addCollection.setAdapter(null);
                }
            }
        });
    }

    /**
     * 生活馆收藏
     */
    private void productData() {
        // Shop favourites: same request pattern as classData, against the product endpoint,
        // rendered by productAdapter.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.product_favorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // Overwrites the shared bean before the adapter is swapped, so the adapter already
                // on the list reads the new data until it is replaced.
                addCollectionBean = new Gson().fromJson(o.toString(), AddCollectionBean.class);
                if (addCollectionBean.result) {
                    lv_addCollection.setAdapter(new productAdapter());
                } else {
                    lv_addCollection.setAdapter(null);
                }
            }
        });
    }

    /**
     * 放松聆听
     */
    private void musicData() {
        // Audio favourites: same request pattern, against the life endpoint, rendered by
        // musicAdapter with per-row play flags.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.life_favorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                addCollectionBean = new Gson().fromJson(o.toString(), AddCollectionBean.class);
                if (addCollectionBean.result) {
                    // Appends one false flag per returned row before the adapter is set, because
                    // musicAdapter.getView looks up flag_list.get(i) for each row it draws.
                    for (int i = 0; i < addCollectionBean.data.size(); i++) {
                        flag_list.add(false);
                    }
                    lv_addCollection.setAdapter(new musicAdapter());
                } else {
                    lv_addCollection.setAdapter(null);
                }
            }
        });
    }

    /**
     * 养生闯关
     */
    private void healthData() {
        // Favourites for the tab with id "4": posts the uid to the game collection endpoint and
        // renders with HealthAdapter. onCreate also calls it for the first screen.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", "" + BastApplication.getUid());
        fh.post(Urls.game_collection, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The bean filled here also needs open, star, num, tid and cid per row, which
                // HealthAdapter reads.
                addCollectionBean = new Gson().fromJson(o.toString(), AddCollectionBean.class);
                if (addCollectionBean.result) {
                    lv_addCollection.setAdapter(new HealthAdapter());
                } else {
                    lv_addCollection.setAdapter(null);
                }
            }
        });
    }

    /**
     * 美文
     */
    private void meiwenData() {
        // Favourites for the tab with id "5": same request pattern, rendered by meiwenAdapter.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", ""+BastApplication.getUid());
        fh.post(Urls.front_ArticleFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                addCollectionBean = new Gson().fromJson(o.toString(), AddCollectionBean.class);
                if (addCollectionBean.result) {
                    lv_addCollection.setAdapter(new meiwenAdapter());
                } else {
                    lv_addCollection.setAdapter(null);
                }
            }
        });
    }

    /**
     * 热门推荐
     */
    private void remenData() {
        // Favourites for the tab with id "6": same request pattern, rendered by remenAdapter.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", ""+BastApplication.getUid());
        fh.post(Urls.front_HotFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                addCollectionBean = new Gson().fromJson(o.toString(), AddCollectionBean.class);
                if (addCollectionBean.result) {
                    lv_addCollection.setAdapter(new remenAdapter());
                } else {
                    lv_addCollection.setAdapter(null);
                }
            }
        });
    }
    /**
     * 精品推荐
     */
    private void jingpinData() {
        // Favourites for the tab with id "7", which is reached through the final else of the tab
        // dispatch: same request pattern, rendered by jingpinAdapter.
        FinalHttp fh = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("uid", ""+BastApplication.getUid());
        fh.post(Urls.front_BestFavorite, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                addCollectionBean = new Gson().fromJson(o.toString(), AddCollectionBean.class);
                if (addCollectionBean.result) {
                    lv_addCollection.setAdapter(new jingpinAdapter());
                } else {
                    lv_addCollection.setAdapter(null);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back icon registers this listener; it closes the activity.
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    /**
     * Required by MediaPlayer.OnBufferingUpdateListener; buffering progress is not shown.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /**
     * Required by MediaPlayer.OnCompletionListener; nothing here changes flag_list, so the row
     * icon keeps its current state when a track ends.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    /**
     * Called once prepareAsync in the handler finishes. The parameter shadows the field, but it is
     * the same player, since this listener is set on that one instance only.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * 设置窗口背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        final WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * 显示删除确认的popuwindow
     */
    private void showPopwindow(final String url, final String id, final String flag) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showPopwindow = inflater.inflate(R.layout.pop_layout, null);
        // Full width and wrapping its content in height, so the layout in pop_layout decides how
        // tall the dialog is.
        final PopupWindow window = new PopupWindow(showPopwindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus, so the back key goes to the popup while it
        // is open.
        window.setFocusable(true);
        //    实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // Gives the window a transparent background drawable, so only pop_layout's own content is
        // drawn.
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.popuwindow_style);
        // Dims this activity's window while the popup is up. Each way of closing the popup sets it
        // back to 1.
        backgroundAlpha(this, 0.5f);
        TextView textView3 = (TextView) showPopwindow.findViewById(R.id.textView3);
        TextView textView5 = (TextView) showPopwindow.findViewById(R.id.textView5);
        TextView back = (TextView) showPopwindow.findViewById(R.id.back);
        textView3.setText("是否删除");
        textView5.setText("确定");
        back.setText("取消");
        // The tab strip view supplies the window token; Gravity.CENTER with zero offsets centres
        // the popup on screen, not on that view.
        window.showAtLocation((View) findViewById(R.id.mHorRecyclerView), Gravity.CENTER, 0, 0);
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm posts uid and fid to the removal path. The server's message is shown
                // whatever its result, then the popup closes and the current category is reloaded.
                FinalHttp fh = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("uid", BastApplication.getUid());
                params.put("fid", id);
                fh.post(Urls.BaseUrl + url, params, new AjaxCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        Basebean bean = new Gson().fromJson(o.toString(), Basebean.class);
                        ShowMessage(bean.message);
                        window.dismiss();
                        backgroundAlpha(AddCollectionActivity.this, 1f);
                        // Reloads the category that owns the removed row. A flag outside "1" to
                        // "7" matches no case, and the list is left as it was.
                        switch (flag) {
                            case "1":
                                classData();
                                break;
                            case "2":
                                productData();
                                break;
                            case "3":
                                musicData();
                                break;
                            case "4":
                                healthData();
                                break;
                            case "5":
                                meiwenData();
                                break;
                            case "6":
                                remenData();
                                break;
                            case "7":
                                jingpinData();
                                break;
                        }
                    }
                });
            }
        });
        // Cancel closes the popup without a request. dismiss also runs the OnDismissListener
        // below, so the alpha is reset twice, which is harmless.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
                backgroundAlpha(AddCollectionActivity.this, 1f);
            }
        });
        // Covers closing by touch or key as well as by the buttons, so the dimmed window is always
        // restored.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(AddCollectionActivity.this, 1f);
            }
        });
    }

    /**
     * Course rows. getItem and getItemId return the position itself. getView inflates a new row on
     * every call and ignores the recycled view, so each row's listeners capture that call's
     * position i.
     */
    class classAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addCollectionBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.best_item_layout, null);
            ImageView img_item = (ImageView) rootview.findViewById(R.id.img_item);
            TextView title_item = (TextView) rootview.findViewById(R.id.title_item);
            TextView num_item = (TextView) rootview.findViewById(R.id.num_item);
            TextView free_item = (TextView) rootview.findViewById(R.id.free_item);
            LinearLayout item_lin = (LinearLayout) rootview.findViewById(R.id.item_lin);
            // Course rows load small_image into the thumbnail, unlike the other adapters, which
            // use image.
            Glide.with(AddCollectionActivity.this).load(addCollectionBean.data.get(i).small_image).into(img_item);
            title_item.setText(addCollectionBean.data.get(i).name);
            num_item.setText(addCollectionBean.data.get(i).read_num + "人已学习");
            // cate_id "1" rows show a plain price label: is_vip "2" shows a red VIP label, any
            // other value shows a green free label. Any other cate_id shows a white sign-up label
            // on an image background. setBackgroundResource(0) removes a background left by the
            // other branch.
            if (addCollectionBean.data.get(i).cate_id.equals("1")) {
                if (addCollectionBean.data.get(i).is_vip.equals("2")) {
                    free_item.setTextColor(Color.parseColor("#E63212"));
                    free_item.setText("VIP");
                    free_item.setBackgroundResource(0);

                } else {
                    free_item.setText("免费");
                    free_item.setTextColor(Color.parseColor("#8FC31F"));
                    free_item.setBackgroundResource(0);
                }
            } else {
                free_item.setText("报名");
                free_item.setTextColor(Color.parseColor("#ffffff"));
                free_item.setBackgroundResource(R.mipmap.baoming_btn);

            }
            // With an empty uid the tap goes to login. Otherwise only rows whose cate_id is not
            // "1" open SignUpActivity; for cate_id "1" the label does nothing.
            free_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BastApplication.getUid().equals("")){
                        Intent intent = new Intent(AddCollectionActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        if (!addCollectionBean.data.get(i).cate_id.equals("1")) {
                            Intent intent = new Intent(AddCollectionActivity.this, SignUpActivity.class);
                            // The extras carry the display strings and values that SignUpActivity
                            // reads by these keys; read_num already has its text suffix attached
                            // here.
                            intent.putExtra("read_num", addCollectionBean.data.get(i).read_num + "人已观看");
                            intent.putExtra("cid", addCollectionBean.data.get(i).cid);
                            intent.putExtra("title", addCollectionBean.data.get(i).name);
                            intent.putExtra("price", addCollectionBean.data.get(i).price);
                            intent.putExtra("img_url", addCollectionBean.data.get(i).image);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Opening a course also needs a non-empty uid. The course is passed to ClassActivity
            // by its id, not its cid.
            item_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BastApplication.getUid().equals("")){
                        Intent intent = new Intent(AddCollectionActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(AddCollectionActivity.this, ClassActivity.class);
                        intent.putExtra("id", addCollectionBean.data.get(i).id);
                        startActivity(intent);
                    }

                }
            });
            // The removal uses cid while opening uses id. Returning true consumes the long press,
            // so the click listener does not also fire.
            item_lin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopwindow("course/removeFavorite/", addCollectionBean.data.get(i).cid, "1");
                    return true;
                }
            });
            return rootview;
        }
    }

    /**
     * Tab strip adapter over typelist. It draws each tab name and colours the selected one. The
     * tab click handler calls notifyDataSetChanged after changing the select values.
     */
    class TitleAdapter extends RecyclerView.Adapter<MyViewHolder2> {
        private Context context;
        private List<String> data;

        public TitleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MyViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each tab view is inflated from item_titleview_layout with no parent passed to the
            // inflater.
            return new MyViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_titleview_layout, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder2 myViewHolder2, int i) {
            myViewHolder2.item_tv.setText(typelist.get(i).get("name"));
            // Dark text for the tab whose select is "1", grey for any other value, including the
            // "" written by the click handler.
            if (typelist.get(i).get("select").equals("1")) {
                myViewHolder2.item_tv.setTextColor(Color.parseColor("#292C2C"));
            } else {
                myViewHolder2.item_tv.setTextColor(Color.parseColor("#99A2AB"));
            }
        }

        @Override
        public int getItemCount() {
            return typelist.size();
        }
    }

    /**
     * Holds the tab's text view, found once when the holder is created so binding does not search
     * the view tree again.
     */
    class MyViewHolder2 extends RecyclerView.ViewHolder {
        TextView item_tv;

        public MyViewHolder2(View itemView) {
            super(itemView);
            item_tv = (TextView) itemView.findViewById(R.id.item_tv);
        }
    }

    /**
     * Shop rows: sales count, name, price and image, with a tap to open the product and a long
     * press to remove it.
     */
    class productAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addCollectionBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.shenghuo_item_layout, null);
            TextView title = (TextView) rootview.findViewById(R.id.item_title);
            TextView item_read = (TextView) rootview.findViewById(R.id.item_read);
            TextView item_price = (TextView) rootview.findViewById(R.id.item_price);
            ImageView item_img = (ImageView) rootview.findViewById(R.id.item_img);
            LinearLayout lin_item = (LinearLayout) rootview.findViewById(R.id.lin_item);
            // sales_num gets the purchase-count suffix; the gravity and visibility calls set up
            // the shared shenghuo layout for this row type.
            item_read.setText(addCollectionBean.data.get(i).sales_num + "人已购买");
            item_read.setGravity(Gravity.LEFT);
            title.setText(addCollectionBean.data.get(i).name);
            // The price is shown as a yen sign followed by the raw price value from the bean.
            item_price.setText("￥" + addCollectionBean.data.get(i).price);
            item_price.setVisibility(View.VISIBLE);

            Glide.with(AddCollectionActivity.this).load(addCollectionBean.data.get(i).image).into(item_img);
            lin_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AddCollectionActivity.this, ProductInfoActivity.class);
                    // The id is converted to a string before being put in the extra, so
                    // ProductInfoActivity receives a String under "id".
                    intent.putExtra("id", "" + addCollectionBean.data.get(i).id);
                    startActivity(intent);
                }
            });
            // Removal uses the product path with the row's cid and flag "2", so productData
            // reloads afterwards.
            lin_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopwindow("product/removeFavorite/", addCollectionBean.data.get(i).cid, "2");
                    return true;
                }
            });
            return rootview;
        }
    }

    /**
     * Audio rows. The play icon comes from flag_list, and a tap on the meng overlay updates those
     * flags and asks the handler to play or pause.
     */
    class musicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addCollectionBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.listen_item_layout, null);
            TextView listeh_item_title = (TextView) rootview.findViewById(R.id.listeh_item_title);
            TextView listeh_item_name = (TextView) rootview.findViewById(R.id.listeh_item_name);
            ImageView listen_item_img = (ImageView) rootview.findViewById(R.id.listen_item_img);
            final ImageView img_player = (ImageView) rootview.findViewById(R.id.img_player);
            ImageView img_more = (ImageView) rootview.findViewById(R.id.img_more);
            LinearLayout item_lin = (LinearLayout) rootview.findViewById(R.id.item_lin);
            View meng = rootview.findViewById(R.id.meng);
            listeh_item_title.setText(addCollectionBean.data.get(i).name);
            listeh_item_name.setText(addCollectionBean.data.get(i).owner);
            // Shows the tappable overlay and play button and hides the more button for this use of
            // listen_item_layout.
            meng.setVisibility(View.VISIBLE);
            img_player.setVisibility(View.VISIBLE);
            img_more.setVisibility(View.GONE);

            Glide.with(AddCollectionActivity.this).load(addCollectionBean.data.get(i).image).into(listen_item_img);

            // Rows flagged true show the pause icon; every other row shows the play icon.
            if (flag_list.get(i)) {
                img_player.setImageResource(R.mipmap.pause);
            } else {
                img_player.setImageResource(R.mipmap.player);
            }
            // Makes playback exclusive: every flag is cleared, then the tapped row is set unless
            // it was already playing. Example: rows 0 to 2 all false; tapping row 1 sets flag 1
            // and sends play_flag true. Tapping row 1 again clears all and sends false, which
            // pauses. Tapping row 2 while row 1 plays clears row 1, sets row 2 and loads its file.
            meng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Message msg = Config.listenhandler3.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    if (flag_list.get(i)) {
                        // The loop counter shadows the captured row index only inside the loop;
                        // after each loop, i is the tapped row's position again.
                        for (int i = 0; i < flag_list.size(); i++) {
                            flag_list.set(i, false);
                        }
                        bundle.putBoolean("play_flag", false);
                    } else {
                        for (int i = 0; i < flag_list.size(); i++) {
                            flag_list.set(i, false);
                        }
                        flag_list.set(i, true);
                        bundle.putBoolean("play_flag", true);
                    }
                    msg.setData(bundle);

                    // Redraws the icons first. sendMessage only queues the message, so reset and
                    // prepareAsync run on the main thread after this click handler returns.
                    notifyDataSetChanged();
                    Config.listenhandler3.sendMessage(msg);
                }
            });
            // The long press is set on the row container, not the overlay. Removal uses the life
            // path with the row's cid and flag "3".
            item_lin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopwindow("life/removeFavorite/", addCollectionBean.data.get(i).cid, "3");
                    return true;
                }
            });

            return rootview;
        }
    }

    /**
     * Rows for the tab with id "4", each with a RadioButton bound to the row's open value. Tapping
     * the radio posts the open or close request and updates the bean once the server agrees.
     */
    class HealthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addCollectionBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.addcollection_item_layout, null);
            TextView tv_title = (TextView) rootview.findViewById(R.id.tv_title);
            TextView tv_state = (TextView) rootview.findViewById(R.id.tv_state);
            TextView tv_progress = (TextView) rootview.findViewById(R.id.tv_progress);
            LinearLayout item_lin = (LinearLayout) rootview.findViewById(R.id.item_lin);
            RadioButton radio = (RadioButton) rootview.findViewById(R.id.cb);
            // The button is checked when open is "1" and unchecked for any other value.
            radio.setChecked(addCollectionBean.data.get(i).getOpen().equals("1") ? true : false);
            tv_title.setText(addCollectionBean.data.get(i).name);
            tv_state.setText(addCollectionBean.data.get(i).star);
            // The progress text turns red for open rows and grey otherwise, following the same
            // open check as the radio.
            if (addCollectionBean.data.get(i).open.equals("1")) {
                tv_progress.setTextColor(Color.parseColor("#FC5341"));
            } else {
                tv_progress.setTextColor(Color.parseColor("#8F8F8F"));
            }
            tv_progress.setText("完次数：" + addCollectionBean.data.get(i).num + "次");
            // An open of "" sends the open request; any other value sends the close request. On a
            // true result the bean is updated to "1" or "" and the list rebinds, so the radio and
            // colour follow the new value. On a false result the server message is shown and the
            // bean is left unchanged.
            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addCollectionBean.data.get(i).getOpen().equals("")) {
                        FinalHttp fh = new FinalHttp();
                        AjaxParams params = new AjaxParams();
                        params.put("uid", BastApplication.getUid());
                        params.put("cid", addCollectionBean.data.get(i).getCid());
                        fh.post(Urls.game_openCollection, params, new AjaxCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                super.onSuccess(o);
                                Basebean baseBean = new Gson().fromJson(o.toString(), Basebean.class);
                                if (baseBean.result) {
                                    addCollectionBean.data.get(i).setOpen("1");
                                    notifyDataSetChanged();
                                } else {
                                    ShowMessage(baseBean.message);
                                }
                            }
                        });
                    } else {
                        FinalHttp fh = new FinalHttp();
                        AjaxParams params = new AjaxParams();
                        params.put("uid", BastApplication.getUid());
                        params.put("cid", addCollectionBean.data.get(i).getCid());
                        fh.post(Urls.game_closeCollection, params, new AjaxCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                super.onSuccess(o);
                                Basebean baseBean = new Gson().fromJson(o.toString(), Basebean.class);
                                if (baseBean.result) {
                                    addCollectionBean.data.get(i).setOpen("");
                                    notifyDataSetChanged();
                                } else {
                                    ShowMessage(baseBean.message);
                                }
                            }
                        });
                    }
                }
            });
            // Passes the row's tid and cid to HeanthchecjpointsinfoActivity.
            item_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AddCollectionActivity.this, HeanthchecjpointsinfoActivity.class);
                    intent.putExtra("tid", addCollectionBean.data.get(i).getTid());
                    intent.putExtra("cid", addCollectionBean.data.get(i).getCid());
                    startActivity(intent);
                }
            });
            // Removal uses the game path with the row's cid and flag "4", so healthData reloads
            // afterwards.
            item_lin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopwindow("game/removeCollection/", addCollectionBean.data.get(i).cid, "4");
                    return true;
                }
            });


            return rootview;
        }
    }

    /**
     * Article rows on zuji_item_layout: title, count, created text and image. A tap opens
     * FindArticleActivity by id and name, and a long press removes the row with flag "5".
     */
    class meiwenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addCollectionBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.zuji_item_layout, null);
            TextView title_item = (TextView) rootview.findViewById(R.id.title_item);
            TextView num_item = (TextView) rootview.findViewById(R.id.num_item);
            TextView free_item = (TextView) rootview.findViewById(R.id.free_item);
            ImageView img_item = (ImageView) rootview.findViewById(R.id.img_item);
            ImageView imageView = (ImageView) rootview.findViewById(R.id.imageView);
            LinearLayout item_lin = (LinearLayout) rootview.findViewById(R.id.item_lin);
            title_item.setText(addCollectionBean.data.get(i).name);
            num_item.setText(addCollectionBean.data.get(i).read_num+"人已学习");
            // The label slot shows the row's created value in light grey instead of a price.
            free_item.setText(addCollectionBean.data.get(i).created);
            free_item.setTextColor(Color.parseColor("#DEDEDE"));
            Glide.with(AddCollectionActivity.this).load(addCollectionBean.data.get(i).image).into(img_item);
            // INVISIBLE hides this image but keeps its space, so the row layout does not shift.
            imageView.setVisibility(View.INVISIBLE);
            item_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddCollectionActivity.this, FindArticleActivity.class);
                    intent.putExtra("name",addCollectionBean.data.get(i).name);
                    intent.putExtra("id",addCollectionBean.data.get(i).id);
                    startActivity(intent);
                }
            });
            item_lin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopwindow("front/removeArticleFavorite/", addCollectionBean.data.get(i).cid, "5");
                    return true;
                }
            });
            return rootview;
        }
    }
    /**
     * Same layout and binding as meiwenAdapter. A tap opens HotInfoActivity instead, and a long
     * press removes the row through the hot favourites path with flag "6".
     */
    class remenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addCollectionBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.zuji_item_layout, null);
            TextView title_item = (TextView) rootview.findViewById(R.id.title_item);
            TextView num_item = (TextView) rootview.findViewById(R.id.num_item);
            TextView free_item = (TextView) rootview.findViewById(R.id.free_item);
            ImageView img_item = (ImageView) rootview.findViewById(R.id.img_item);
            ImageView imageView = (ImageView) rootview.findViewById(R.id.imageView);
            LinearLayout item_lin = (LinearLayout) rootview.findViewById(R.id.item_lin);
            title_item.setText(addCollectionBean.data.get(i).name);
            num_item.setText(addCollectionBean.data.get(i).read_num+"人已学习");
            free_item.setText(addCollectionBean.data.get(i).created);
            free_item.setTextColor(Color.parseColor("#DEDEDE"));
            Glide.with(AddCollectionActivity.this).load(addCollectionBean.data.get(i).image).into(img_item);
            imageView.setVisibility(View.INVISIBLE);
            item_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddCollectionActivity.this, HotInfoActivity.class);
                    intent.putExtra("name",addCollectionBean.data.get(i).name);
                    intent.putExtra("id",addCollectionBean.data.get(i).id);
                    startActivity(intent);
                }
            });
            item_lin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // remenData reloads after a confirmed removal, because the flag passed here is
                    // "6".
                    showPopwindow("front/removeHotFavorite/", addCollectionBean.data.get(i).cid, "6");
                    return true;
                }
            });
            return rootview;
        }
    }

    /**
     * Same layout and binding as meiwenAdapter. A tap opens BestInfoActivity, and a long press
     * removes the row through the best favourites path with flag "7".
     */
    class jingpinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addCollectionBean.data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            View rootview = getLayoutInflater().inflate(R.layout.zuji_item_layout, null);
            TextView title_item = (TextView) rootview.findViewById(R.id.title_item);
            TextView num_item = (TextView) rootview.findViewById(R.id.num_item);
            TextView free_item = (TextView) rootview.findViewById(R.id.free_item);
            ImageView img_item = (ImageView) rootview.findViewById(R.id.img_item);
            ImageView imageView = (ImageView) rootview.findViewById(R.id.imageView);
            LinearLayout item_lin = (LinearLayout) rootview.findViewById(R.id.item_lin);
            title_item.setText(addCollectionBean.data.get(i).name);
            num_item.setText(addCollectionBean.data.get(i).read_num+"人已学习");
            free_item.setText(addCollectionBean.data.get(i).created);
            free_item.setTextColor(Color.parseColor("#DEDEDE"));
            Glide.with(AddCollectionActivity.this).load(addCollectionBean.data.get(i).image).into(img_item);
            imageView.setVisibility(View.INVISIBLE);
            item_lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddCollectionActivity.this, BestInfoActivity.class);
                    intent.putExtra("name",addCollectionBean.data.get(i).name);
                    intent.putExtra("id",addCollectionBean.data.get(i).id);
                    startActivity(intent);
                }
            });
            item_lin.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Flag "7" makes the confirm callback rerun jingpinData, the loader for this
                    // tab.
                    showPopwindow("front/removeBestFavorite/", addCollectionBean.data.get(i).cid, "7");
                    return true;
                }
            });
            return rootview;
        }
    }
}
