/*
 * Full-window guide overlay built through Builder, which sets fields on one GuideView and adds the
 * custom guide view as its child. show attaches it to the activity's decor view and hide detaches
 * it. On each layout the target's circle is recomputed from window positions to place the guide
 * view, and on each draw the same circle is cut out of a bgColor fill. A tap anywhere on the
 * overlay calls the OnClickCallback if one is set.
 */
package com.ixbero.happinesscoming.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * First-run guide overlay. It covers the whole window with bgColor, leaves a clear circle over
 * the target view, puts the custom guide view beside it on the chosen side, and reports any tap
 * to the click callback.
 */
public class GuideView extends FrameLayout {

    /** Where the custom guide view goes, relative to the target. */
    public enum Direction {
        TOP, BOTTOM, RIGHT_BOTTOM
    }

    /** Shape of the clear area over the target. */
    public enum MyShape {
        CIRCULAR
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    private View targetView;
    private View customGuideView;
    private Direction direction;
    private MyShape shape;
    private OnClickCallback onclickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the cover and the clear circle would
        // never be painted.
        setWillNotDraw(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onclickListener != null) {
                    onclickListener.onClickedGuideView();
                }
            }
        });
    }

    /** Adds the overlay on top of the activity's window. */
    public void show() {
        // Checking the parent keeps a second call from adding the overlay twice.
        if (getParent() == null) {
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The target's centre x, centre y and the circle's radius, in this view's coordinates. */
    private float[] targetCircle() {
        int[] target = new int[2];
        int[] self = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(self);
        // Subtracting this view's own window position turns the target's window position into
        // local coordinates; the radius is half the target's longer side, so a 100 x 60 target
        // gets a 50 px circle.
        return new float[]{target[0] - self[0] + targetView.getWidth() / 2f,
                target[1] - self[1] + targetView.getHeight() / 2f,
                Math.max(targetView.getWidth(), targetView.getHeight()) / 2f};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (customGuideView == null) {
            return;
        }
        float[] c = targetCircle();
        int w = customGuideView.getMeasuredWidth();
        int h = customGuideView.getMeasuredHeight();
        int x = direction == Direction.RIGHT_BOTTOM ? (int) (c[0] + c[2]) : (int) (c[0] - w / 2f);
        // TOP puts the guide view's bottom at the circle's top edge and the other directions put
        // its top at the circle's bottom edge; only RIGHT_BOTTOM starts at the circle's right
        // edge, the rest are centred on the target.
        int y = direction == Direction.TOP ? (int) (c[1] - c[2]) - h : (int) (c[1] + c[2]);
        // Keeps the guide view inside the overlay horizontally: with centre 300, width 200 and
        // overlay width 360, x goes from 200 to 160.
        x = Math.max(0, Math.min(x, getWidth() - w));
        customGuideView.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // With no shape set the path stays empty, so the inverse fill below covers the whole
        // overlay.
        if (shape == MyShape.CIRCULAR) {
            float[] c = targetCircle();
            path.addCircle(c[0], c[1], c[2], Path.Direction.CW);
        }
        // INVERSE_WINDING fills everything outside the circle, leaving the target visible.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
    }

    public static class Builder {

        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.paint.setColor(color);
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            guideView.onclickListener = callback;
            return this;
        }

        public GuideView build() {
            // Added with WRAP_CONTENT so FrameLayout measures it and onLayout can read its
            // measured size.
            if (guideView.customGuideView != null) {
                guideView.addView(guideView.customGuideView,
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }
}
