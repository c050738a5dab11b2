package com.example.onlock.pullableview;

/**
 * PullToRefreshLayout 里的内容 View：说明现在能不能下拉、上拉
 */
public interface Pullable {
	/** 已到顶部，可以下拉刷新 */
	boolean canPullDown();

	/** 已到底部，可以上拉加载 */
	boolean canPullUp();
}
