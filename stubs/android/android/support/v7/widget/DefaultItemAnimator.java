package android.support.v7.widget;

/**
 * 代替 support-v7 的 DefaultItemAnimator：RecyclerView 替身不做项动画，这里只是可传入的类型。
 */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
