package com.example.onlock.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView：第一项在顶部时可下拉，最后一项露出底部时可上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// An empty list can be pulled both ways.
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		// A top of 0 or more means the first row is not scrolled partly off.
		return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		// Child views cover only visible rows, so the last visible row is child (last - first).
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1
				&& (last == null || last.getBottom() <= getMeasuredHeight());
	}
}
