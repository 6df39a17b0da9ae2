package com.brideno.masterproject;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.R;

/**
 * Shows an image resource full screen ("url_main_image"), with the item's thumbnail ("url_title_image")
 * while it loads; pinch to zoom, drag to move the zoomed image.
 */
public class PngViewerActivity extends BaseActivity {

    private static final float MAX_SCALE = 5f;

    private ImageView image;
    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX, lastY;
    private int lastPointerId;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        image = findViewById(R.id.image_viewer);
        Glide.with(this)
                .load(getIntent().getStringExtra("url_main_image"))
                .thumbnail(Glide.with(this).load(getIntent().getStringExtra("url_title_image")))
                .fitCenter()
                .into(image);

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                image.setScaleX(scale);
                image.setScaleY(scale);
                if (scale == 1f) {
                    image.setTranslationX(0);
                    image.setTranslationY(0);
                }
                return true;
            }
        });
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && scale > 1f
                        && event.getPointerId(0) == lastPointerId) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                lastPointerId = event.getPointerId(0);
                return true;
            }
        });
    }
}
