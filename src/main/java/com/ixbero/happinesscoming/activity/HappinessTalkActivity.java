/*
 * Shows the user's current cards, lets the user shake the phone to fetch new ones, and shares the
 * card page link. onCreate gets the sensor and vibrator services before initData asks the server
 * for the current cards. An empty list shows a placeholder layout, and a non-empty one fills the
 * list through Adapter. The accelerometer listener is registered in onResume and unregistered in
 * onPause and onDestroy; it counts fast movements, and every eighth one plays a sound, vibrates
 * and calls getData, which replaces getCardBean and rebuilds the list. A failed card response
 * shows the server's message and unregisters the listener, which stops shake detection.
 */
package com.ixbero.happinesscoming.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixbero.happinesscoming.BastApplication;
import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.bean.GetCardBean;
import com.ixbero.happinesscoming.views.XCRoundRectImageView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HappinessTalkActivity extends BaseActivity implements View.OnClickListener{
    private ImageView tv_left;
    private TextView title;
    private ImageView message;
    private SensorManager sensorManager;
    private Sensor sensor;
    private Vibrator vibrator;
    /**
     * Minimum gap in milliseconds between processed sensor readings. Readings that arrive sooner
     * return early without updating the stored values.
     */
    private static final int UPTATE_INTERVAL_TIME = 50;
    /**
     * Threshold for the scaled speed computed in onSensorChanged; readings at or above it count
     * toward a shake.
     */
    private static final int SPEED_SHRESHOLD = 40;
    /**
     * The last processed accelerometer values, kept so that the next reading can take the change
     * on each axis.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Timestamp of the last processed reading. It starts at 0, so the first reading passes the
     * interval check, and that huge interval makes its speed close to zero.
     */
    private long lastUpdateTime;
    private ImageView image;
    private MediaPlayer mediaPlayer;
    /**
     * Most recent card response from either initData or getData; both Adapter and the share button
     * read it.
     */
    private GetCardBean getCardBean;
    private ListView sensor_lv;
    private LinearLayout sensor_lin;
    /**
     * Counts qualifying readings since the last fetch. It is reset only when it reaches 8, so
     * slower readings in between do not clear it.
     */
    private int progresscount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happiness_talk);
        // The services are obtained before initData runs, because its callback registers the
        // listener.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        image= (ImageView) findViewById(R.id.image);
        initview();
        initData();
    }

    private void initview() {
        tv_left = (ImageView) findViewById(R.id.tv_left);
        title = (TextView) findViewById(R.id.title);
        message = (ImageView) findViewById(R.id.message);
        sensor_lin= (LinearLayout) findViewById(R.id.sensor_lin);
        sensor_lv= (ListView) findViewById(R.id.sensor_lv);
        tv_left.setOnClickListener(this);
        title.setText("幸福心语");
        message.setImageResource(R.mipmap.share);
        message.setVisibility(View.VISIBLE);
        message.setOnClickListener(this);

    }

    private void initData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",  BastApplication.getUid()+"");
        fh.post(Urls.front_get_card_now, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                getCardBean=new Gson().fromJson(o.toString(), GetCardBean.class);
                if (getCardBean.result){
                    // An empty card list shows the placeholder and hides the list. The listener is
                    // registered from here only when there are cards.
                    if (getCardBean.data.list.size()==0){
                        sensor_lin.setVisibility(View.VISIBLE);
                        sensor_lv.setVisibility(View.GONE);
                    }else {
                        sensorManager.registerListener(sensorEventListener, sensor,
                                SensorManager.SENSOR_DELAY_GAME);
                        sensor_lv.setAdapter(new Adapter());
                        sensor_lin.setVisibility(View.GONE);
                        sensor_lv.setVisibility(View.VISIBLE);
                    }
                }else {
                    ShowMessage(getCardBean.message);
                    // A failed response stops shake detection, so no fetch can be triggered until
                    // onResume registers the listener again.
                    sensorManager.unregisterListener(sensorEventListener);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that the listener, which refers to this activity, receives no events
        // after the activity is destroyed.
        sensorManager.unregisterListener(sensorEventListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_left:
                finish();
                break;
            case R.id.message:
                // Needs getCardBean from a completed response, so nothing is shared before one. The
                // link shared is share_url from the most recent card response.
                if (getCardBean == null) {
                    break;
                }
                UMWeb web = new UMWeb(getCardBean.data.share_url);
                UMImage thumb = new UMImage(this, R.mipmap.new_icon);
                web.setThumb(thumb);
                web.setTitle("幸福coming");
                web.setDescription("幸福心语");
                new ShareAction(this).withMedia(web).
                        setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setCallback(shareListener).open();
                break;
        }
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(HappinessTalkActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HappinessTalkActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HappinessTalkActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;
            // Readings closer than 50 ms to the last processed one are skipped entirely.
            if (timeInterval < UPTATE_INTERVAL_TIME)
                return;
            lastUpdateTime = currentUpdateTime;
            // 传感器信息改变时执行该方法
            float[] values = event.values;
            float x = values[0]; // x轴方向的重力加速度，向右为正
            float y = values[1]; // y轴方向的重力加速度，向前为正
            float z = values[2]; // z轴方向的重力加速度，向上为正
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;
            lastX = x;
            lastY = y;
            lastZ = z;
            // Speed is the length of the change vector divided by the elapsed milliseconds, times
            // 100. A change of (12, 16, 0) over 50 ms has length 20, and 20/50*100 = 40, which
            // meets the threshold; a change of (3, 4, 0) over 50 ms gives 10 and is ignored.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                    + deltaZ * deltaZ)
                    / timeInterval * 100;
            // 达到速度阀值，认为位置移动了
            if (speed >= SPEED_SHRESHOLD) {
                progresscount++;
                // The eighth qualifying reading triggers one fetch: the sound, a one-second
                // vibration, the getData request, and then the count starts again at 0.
                if (progresscount==8){
                    playVoice(HappinessTalkActivity.this);
                    vibrator.vibrate(1000);
                    getData();
                    progresscount=0;
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
    public void playVoice(Context context) {
        try {
            // A player is created and started only when none exists, so a shake during playback
            // does not restart the sound. The completion listener below is attached to whichever
            // player is current.
            if (mediaPlayer == null) {
               mediaPlayer = MediaPlayer.create(context, R.raw.open);
                mediaPlayer.start();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != null) {
                        // Releasing and clearing the field on completion lets the next shake create
                        // and start a fresh player.
                        mp.release();
                        mediaPlayer = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {// 注册监听器
            // The accelerometer is looked up on every resume, and the listener is registered only
            // if the device reports one.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake detection rests while another screen covers this one; onResume registers it again.
        sensorManager.unregisterListener(sensorEventListener);
    }
    private void getData() {
        FinalHttp fh=new FinalHttp();
        AjaxParams params=new AjaxParams();
        params.put("uid",  BastApplication.getUid()+"");
        // Posts to front_get_card, not to the front_get_card_now endpoint that initData uses.
        fh.post(Urls.front_get_card, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
            getCardBean=new Gson().fromJson(o.toString(), GetCardBean.class);
                // The listener is re-registered and the list rebuilt from the new bean before
                // result is checked. A failed result then unregisters the listener and shows the
                // server's message.
                sensorManager.registerListener(sensorEventListener, sensor,
                        SensorManager.SENSOR_DELAY_GAME);
                sensor_lv.setAdapter(new Adapter());
                sensor_lin.setVisibility(View.GONE);
                sensor_lv.setVisibility(View.VISIBLE);
                if (!getCardBean.result) {
                    sensorManager.unregisterListener(sensorEventListener);
                    ShowMessage(getCardBean.message);
                }
            }
        });
    }
    /**
     * Both screen-size helpers cast the context to Activity, so they accept only an Activity.
     */
    public static int getScreenHeight(Context context){
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;  // 屏幕高度（像素）
    }
    public static int getScreenWidth(Context context){
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;  // 屏幕宽度（像素）
    }

    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count follows getCardBean's list; this adapter is attached only after a response
            // has been stored.
            return getCardBean.data.list.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rootview=getLayoutInflater().inflate(R.layout.sensor_item_layout,null);
            ImageView sensor_item_img = (ImageView) rootview.findViewById(R.id.sensor_item_img);
            TextView sensor_item_tv = (TextView) rootview.findViewById(R.id.sensor_item_tv);
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) sensor_item_img.getLayoutParams();
            // The image height keeps a 360:520 ratio to screen width. A 1080-pixel-wide screen
            // gives 1080*360/520 = 747 pixels after integer division.
            params.height=getScreenWidth(HappinessTalkActivity.this)*360/520;
            sensor_item_img.setLayoutParams(params);
            // The card image is loaded through XCRoundRectImageView with the card's image URL, not
            // through Glide as in the other lists.
            new XCRoundRectImageView().setImage(sensor_item_img,getCardBean.data.list.get(i).image,2100,1500,60);
            sensor_item_tv.setText(getCardBean.data.list.get(i).content);

            return rootview;
        }
    }
}
