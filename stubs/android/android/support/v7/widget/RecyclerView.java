package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 代替 support-v7 的 RecyclerView（此处拿不到该库）：只有代码调用到的成员。
 * 设置适配器时为每一项建一个 ViewHolder、绑定，并把各项视图按布局管理器的方向（竖排）依次放进一个可滚动的列表。
 * 不回收视图，不做动画。
 */
public class RecyclerView extends ScrollView {

	private final LinearLayout content;
	private LayoutManager layoutManager;
	private ItemAnimator itemAnimator;
	private Adapter adapter;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setLayoutManager(LayoutManager layout) {
		layoutManager = layout;
		fillItems();
	}

	public void setItemAnimator(ItemAnimator animator) {
		itemAnimator = animator;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		fillItems();
	}

	@SuppressWarnings("unchecked")
	private void fillItems() {
		content.removeAllViews();
		if (layoutManager instanceof LinearLayoutManager) {
			// A horizontal row is placed inside a ScrollView, which scrolls only vertically, so
			// unlike RecyclerView the row cannot be scrolled sideways.
			content.setOrientation(((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL
					? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		}
		if (adapter == null || layoutManager == null) {
			return;
		}
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// The view type is always 0 here, while RecyclerView passes the adapter's
			// getItemViewType(position).
			ViewHolder holder = adapter.onCreateViewHolder(content, 0);
			adapter.onBindViewHolder(holder, i);
			content.addView(holder.itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ItemAnimator {
	}
}
