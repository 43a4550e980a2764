/*
 * Shows four fixed full-screen images in a swipeable pager and opens MainActivity when the user
 * taps the last one. The ImageViews are built once in onCreate and kept in ads. The inner adapter
 * hands those same instances to the pager, adding and removing them as pages are created and
 * destroyed.
 */
package com.ixbero.happinesscoming.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbero.happinesscoming.R;
import com.ixbero.happinesscoming.views.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AdvActivity extends BaseActivity {

    private MyViewPager viewpage;
    private List<ImageView> ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv);
        viewpage = (MyViewPager) findViewById(R.id.viewpage);
        ads = new ArrayList<ImageView>();
        

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.one);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView imageView1 = new ImageView(this);
        imageView1.setImageResource(R.mipmap.two);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView imageView2 = new ImageView(this);
        imageView2.setImageResource(R.mipmap.three);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageView imageView3 = new ImageView(this);
        imageView3.setImageResource(R.mipmap.four);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);


        ads.add(imageView);
        ads.add(imageView1);
        ads.add(imageView2);
        ads.add(imageView3);


        viewpage.setAdapter(new MyAdapter());
        viewpage.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Index 3 is the fourth and last image, so taps on earlier pages do nothing.
                // Adding or removing images means changing this index as well.
                if (viewpage.getCurrentItem() == 3) {
                    Intent it = new Intent(AdvActivity.this, MainActivity.class);
                    startActivity(it);
                    // Finishing removes this screen, so pressing back in MainActivity does not
                    // return to the images.
                    finish();
                }

            }
        });
    }

    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {  //得到往viewpage中加入的个数
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) { //判断object是否就是view
            // This identity check works because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { //返回的东西和isViewFromObject有关系
            // The same ImageView instance is reused for its position. It can only have one parent,
            // so destroyItem must detach it before the pager asks for that position again.
            container.addView(ads.get(position));
            return ads.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { //删除position位置的view
            container.removeView(ads.get(position));
        }
    }

}
