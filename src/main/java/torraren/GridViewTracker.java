/*
 * Adapts BaseGridTracker to GridView: visibility comes from the first and last visible positions,
 * and scrolling uses setSelection. With autoScroll it also listens to scrolling, so that an id
 * requested while off screen gets its view bound once it scrolls in.
 */
package torraren;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alexvasilkov.gestures.transition.tracker.FromTracker;

public class GridViewTracker<ID> extends BaseGridTracker<GridView, ID> {
    public GridViewTracker(GridView gridView, FromTracker<ID> idMapper, boolean autoScroll) {
        super(gridView, idMapper, autoScroll);
        if (autoScroll) {
            // Replaces any scroll listener already set on the grid, since a GridView keeps only
            // one.
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // getAnimator is null until the animator is set up, so scrolls before that are
                    // ignored.
                    ID pendingOrOpenID = GridViewTracker.this.getAnimator() == null ? null : GridViewTracker.this.getAnimator().getRequestedId();
                    if (pendingOrOpenID != null) {
                        int index = idMapper.getPositionById(pendingOrOpenID);
                        // For example, firstVisibleItem=10 and visibleItemCount=6 cover positions
                        // 10 through 15.
                        if (index >= firstVisibleItem && index < firstVisibleItem + visibleItemCount) {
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
    boolean isPositionVisible(GridView gridView, int position) {
        // Both ends are inclusive: with first 10 and last 15, positions 10 and 15 both count as
        // visible.
        return position >= gridView.getFirstVisiblePosition() && position <= gridView.getLastVisiblePosition();
    }

    @Override
    void scrollToPosition(GridView gridView, int position) {
        gridView.setSelection(position);
    }
}
