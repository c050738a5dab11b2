/*
 * Animates a full-screen image between the rectangle of the tapped thumbnail and the whole screen,
 * using translation and scale animators. A subclass calls setShowImage after laying out its view,
 * then startMove to grow the image. moveBack later posts the shrink. The moveBack flag is set by
 * whichever direction started last, and EndMove reads it to decide between finishing the activity
 * and hiding showimg so onShowEnd can show the real content.
 */
package com.example.onlock.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.example.onlock.entity.ImageBDInfo;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 大图界面的基类：showimg 铺满界面，打开时从被点的缩略图所在矩形（ImageBDInfo）放大到全屏，
 * 关闭时缩回那个矩形再结束界面。动画用 nineoldandroids，开始时 CENTER_CROP，结束时 EndMove。
 */
public class MyActivity extends Activity {

	ImageView showimg;
	private ImageBDInfo bdInfo;
	protected float Width;//屏幕宽度
	protected float Height;//屏幕高度
	private boolean moveBack;//正在缩回
	private final Handler handler = new Handler();
	private static final long DURATION = 300;

	// 子类 setContentView 之后调用：动画用的图和起点矩形
	protected void setShowImage(ImageView img, ImageBDInfo info) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen size in pixels; the thumbnail size is divided by it to get a scale, e.g. a
		// 270-pixel-wide thumbnail on a 1080-pixel screen gives scaleX 0.25.
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		showimg = img;
		bdInfo = info;
	}

	// 从缩略图放大到全屏
	protected void startMove() {
		moveBack = false;
		showimg.setVisibility(View.VISIBLE);
		move(bdInfo.x, bdInfo.y, bdInfo.width / Width, bdInfo.height / Height, 0, 0, 1, 1);
	}

	// 关闭：等界面排好后再缩回
	protected void moveBack() {
		handler.post(new MoveBackRunnable(this));
	}

	void MoveBackView() {
		moveBack = true;
		showimg.setVisibility(View.VISIBLE);
		onMoveBack();
		// This is startMove reversed; onMoveBack runs before the animation, so subclass content
		// hides first.
		move(0, 0, 1, 1, bdInfo.x, bdInfo.y, bdInfo.width / Width, bdInfo.height / Height);
	}

	void EndMove() {
		if (moveBack) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			showimg.setVisibility(View.GONE);
			onShowEnd();
		}
	}

	// 放大结束，子类显示自己的内容
	protected void onShowEnd() {
	}

	// 开始缩回，子类藏起自己的内容
	protected void onMoveBack() {
	}

	private void move(float fromX, float fromY, float fromScaleX, float fromScaleY, float toX, float toY, float toScaleX, float toScaleY) {
		// With the pivot at the top-left corner, translationX/Y is the image's top-left position,
		// so bdInfo.x and y map straight to screen coordinates.
		ViewHelper.setPivotX(showimg, 0);
		ViewHelper.setPivotY(showimg, 0);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
				ObjectAnimator.ofFloat(showimg, "translationX", fromX, toX),
				ObjectAnimator.ofFloat(showimg, "translationY", fromY, toY),
				ObjectAnimator.ofFloat(showimg, "scaleX", fromScaleX, toScaleX),
				ObjectAnimator.ofFloat(showimg, "scaleY", fromScaleY, toScaleY));
		set.setDuration(DURATION);
		set.addListener(new ShowImageAnimatorListener(this));
		set.start();
	}
}
