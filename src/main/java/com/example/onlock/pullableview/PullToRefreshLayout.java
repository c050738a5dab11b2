package com.example.onlock.pullableview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.anzhiyun.R;

/**
 * 下拉刷新、上拉加载的布局。布局文件里只放一个实现 Pullable 的子 View（如 PullableListView），
 * 头部和底部由本类加上。内容在顶部时下拉超过头部高度再松手 -> onRefresh；
 * 内容在底部时上拉超过底部高度再松手 -> onLoadMore。结束时调用 refreshFinish / loadMoreFinish。
 */
public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * INIT moves to RELEASE_TO_* while pulling, to REFRESHING or LOADING on release, to DONE while
	 * the result shows, then back to INIT after HIDE_DELAY.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;
	/** 手指移动距离与布局移动距离之比 */
	private static final float RATIO = 2;
	/** 显示结果后收起的时间 */
	private static final long HIDE_DELAY = 1000;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int state = INIT;
	/** 下拉距离（>=0）和上拉距离（<=0） */
	private float pullDownY;
	private float pullUpY;
	private float lastY;
	private boolean pulling;
	/** 松手即刷新/加载的距离，等于头部、底部的高度 */
	private final float refreshDist;
	private View pullableView;
	private TextView headView;
	private TextView footView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels. At density 3 that is 180px, used both as the header and footer height
		// and as the release distance.
		refreshDist = 60 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content view must be the only child in the layout file. Header and footer are added
		// after it, so it stays child 0.
		pullableView = getChildAt(0);
		headView = (TextView) View.inflate(getContext(), R.layout.pull_head, null);
		footView = (TextView) View.inflate(getContext(), R.layout.pull_foot, null);
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist));
		addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) refreshDist));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 结束刷新；调用方也用它结束上拉加载，所以结束的是正在进行的那一个 */
	public void refreshFinish(int refreshResult) {
		finish(refreshResult);
	}

	/** 结束加载；调用方也用它结束下拉刷新，所以结束的是正在进行的那一个 */
	public void loadMoreFinish(int refreshResult) {
		finish(refreshResult);
	}

	private void finish(int result) {
		// The result text goes to the footer only while loading. Any other state writes it to the
		// header.
		if (state == LOADING) {
			footView.setText(result == SUCCEED ? R.string.pull_load_succeed : R.string.pull_load_fail);
		} else {
			headView.setText(result == SUCCEED ? R.string.pull_refresh_succeed : R.string.pull_refresh_fail);
		}
		// DONE ignores new pulls until the delayed reset returns to INIT and collapses both ends.
		state = DONE;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				state = INIT;
				pullDownY = 0;
				pullUpY = 0;
				updateTexts();
				requestLayout();
			}
		}, HIDE_DELAY);
	}

	private boolean canPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	private boolean canPullUp() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Halved, so a 120px finger move shifts the layout 60px.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
				break;
			}
			// A pull down starts only at the top with no pull up in progress, then continues
			// without rechecking. It is clamped at 0, so pushing back ends it rather than turning
			// into a pull up.
			if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				state = pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT;
				pulling = true;
			} else if (pullUpY < 0 || (dy < 0 && canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				state = -pullUpY >= refreshDist ? RELEASE_TO_LOAD : INIT;
				pulling = true;
			}
			updateTexts();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the distance starts the action and holds the header or footer fully
			// visible. A shorter pull snaps back.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				pullDownY = refreshDist;
				updateTexts();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				state = LOADING;
				pullUpY = -refreshDist;
				updateTexts();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		// pulling stays true until the next ACTION_DOWN, so the list gets cancels for the rest of
		// the gesture.
		if (pulling) {
			// 正在拉动时，列表本身不再处理这次触摸（不滚动、不点击）
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		} else {
			super.dispatchTouchEvent(ev);
		}
		return true;
	}

	private void updateTexts() {
		switch (state) {
		case INIT:
			headView.setText(R.string.pull_to_refresh);
			footView.setText(R.string.pull_up_to_load);
			break;
		case RELEASE_TO_REFRESH:
			headView.setText(R.string.pull_release_to_refresh);
			break;
		case REFRESHING:
			headView.setText(R.string.pull_refreshing);
			break;
		case RELEASE_TO_LOAD:
			footView.setText(R.string.pull_release_to_load);
			break;
		case LOADING:
			footView.setText(R.string.pull_loading);
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only one of pullDownY and pullUpY is nonzero. For example, pullDownY 90 with a 180px
		// header puts the header at -90..90 and the content from 90.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int contentHeight = pullableView.getMeasuredHeight();
		headView.layout(0, offset - headView.getMeasuredHeight(), width, offset);
		pullableView.layout(0, offset, width, offset + contentHeight);
		footView.layout(0, offset + contentHeight, width, offset + contentHeight + footView.getMeasuredHeight());
	}
}
