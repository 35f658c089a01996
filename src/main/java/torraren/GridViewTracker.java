package torraren;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alexvasilkov.gestures.transition.tracker.FromTracker;

public class GridViewTracker<ID> extends BaseGridTracker<GridView, ID> {
    public GridViewTracker(GridView gridView, FromTracker<ID> idMapper, boolean autoScroll) {
        super(gridView, idMapper, autoScroll);
        if (autoScroll) {
            // Only with auto-scroll: after each scroll, the view for the pending or open id is
            // supplied once its position becomes visible.
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }

                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                    ID pendingOrOpenID = GridViewTracker.this.getAnimator() == null ? null : GridViewTracker.this.getAnimator().getRequestedId();
                    if (pendingOrOpenID != null) {
                        int index = idMapper.getPositionById(pendingOrOpenID);
                        // i is the first visible position and i2 the visible count. For example,
                        // i=10 and i2=6 cover positions 10 through 15.
                        if (index >= i && index < i + i2) {
                            View childView = idMapper.getViewById(pendingOrOpenID);
                            if (childView != null) {
                                GridViewTracker.this.getAnimator().setFromView(pendingOrOpenID, childView);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    boolean isPositionVisible(GridView gridView, int i) {
        return i >= gridView.getFirstVisiblePosition() && i <= gridView.getLastVisiblePosition();
    }

    @Override
    void scrollToPosition(GridView gridView, int i) {
        gridView.setSelection(i);
    }
}
