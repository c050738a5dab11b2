package android.support.v7.widget;

import android.content.Context;

/**
 * 代替 support-v7 的 LinearLayoutManager：只记下方向，RecyclerView 替身据此竖排（或横排）各项。
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int orientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Any int is kept here, while support-v7 throws IllegalArgumentException for values other than
	 * HORIZONTAL or VERTICAL.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}
}
