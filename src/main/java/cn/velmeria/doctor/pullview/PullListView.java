/*
 * Reports to a pull-to-refresh container whether this list is showing the very top or the very
 * bottom of its content, so that a drag in that direction may start a refresh or a load.
 */
package cn.velmeria.doctor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的列表：在顶部时可下拉，滚到底部时可上拉。
 */
public class PullListView extends ListView implements Pullable {

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // An empty list always counts as being at the top. Otherwise the first adapter item must
        // be on screen and its top must not be scrolled above the top padding.
        return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null
                && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean canPullUp() {
        // A pull up needs at least one item, the last item on screen, and that item's bottom
        // inside the bottom padding, so an empty list never allows it.
        return getCount() > 0 && getLastVisiblePosition() == getCount() - 1 && getChildAt(getChildCount() - 1) != null
                && getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
    }
}
