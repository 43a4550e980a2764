/*
 * Shows one image full screen, loaded with Glide from the URL extra. When the thumbnail's
 * rectangle is passed, the view starts shrunk onto that rectangle and animates to full size over
 * 300 ms. A tap closes the screen with a fade.
 */
package com.ixbero.happinesscoming.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixbero.happinesscoming.R;

/**
 * Full-screen image. Extras: INTENT_IMAGE_URL_TAG (the image) and INTENT_IMAGE_X/Y/W/H_TAG (the
 * thumbnail's screen rectangle, from which the image grows in). A tap closes it.
 */
public class ImagesDetailActivity extends BaseActivity {

    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_detail);
        img = (ImageView) findViewById(R.id.img);
        Glide.with(this).load(getIntent().getStringExtra("INTENT_IMAGE_URL_TAG")).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        img.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener at once makes the grow-in run on the first draw only, not
                // on every redraw.
                img.getViewTreeObserver().removeOnPreDrawListener(this);
                int w = getIntent().getIntExtra("INTENT_IMAGE_W_TAG", 0);
                int h = getIntent().getIntExtra("INTENT_IMAGE_H_TAG", 0);
                // A missing size extra (default 0) or a view not yet measured skips the animation,
                // so the image simply appears at full size.
                if (w > 0 && h > 0 && img.getWidth() > 0 && img.getHeight() > 0) {
                    // A top-left pivot makes the translation place the view's corner exactly at
                    // the thumbnail's x and y.
                    img.setPivotX(0);
                    img.setPivotY(0);
                    // For example, a 270-pixel-wide thumbnail in a 1080-pixel-wide view gives a
                    // start scale of 0.25.
                    img.setScaleX((float) w / img.getWidth());
                    img.setScaleY((float) h / img.getHeight());
                    img.setTranslationX(getIntent().getIntExtra("INTENT_IMAGE_X_TAG", 0));
                    img.setTranslationY(getIntent().getIntExtra("INTENT_IMAGE_Y_TAG", 0));
                    img.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(300).start();
                }
                return true;
            }
        });
    }
}
