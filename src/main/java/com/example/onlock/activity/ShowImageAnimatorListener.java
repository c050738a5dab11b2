package com.example.onlock.activity;

import android.widget.ImageView;

/**
 * Callbacks for the image animation: a sets center crop on showimg, b calls EndMove, and c does
 * nothing.
 */
class ShowImageAnimatorListener implements com.nineoldandroids.a.a.a_2 {
    final MyActivity activity;

    ShowImageAnimatorListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.nineoldandroids.a.a animation) {
        activity.showimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void b(com.nineoldandroids.a.a animation) {
        activity.EndMove();
    }

    @Override
    public void c(com.nineoldandroids.a.a animation) {
    }
}
