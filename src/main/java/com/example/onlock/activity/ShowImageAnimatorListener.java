package com.example.onlock.activity;

import android.widget.ImageView;

/**
 * Callbacks for the image animation: start sets center crop on showimg, end calls EndMove, and
 * cancel and repeat do nothing.
 */
class ShowImageAnimatorListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final MyActivity activity;

    ShowImageAnimatorListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
        activity.showimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
        activity.EndMove();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
    }
}
