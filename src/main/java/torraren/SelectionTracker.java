package torraren;

import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.internal.IntoViewPagerListener;
import com.alexvasilkov.gestures.transition.tracker.FromTracker;
import com.alexvasilkov.gestures.transition.tracker.IntoTracker;

/**
 * Builds one ViewsTransitionAnimator from a source tracker, such as a grid, to a target tracker, such as
 * a pager.
 */
public class SelectionTracker<ID> {
    // The animator's constructor is not public: GestureTransitions keeps the source side until
    // addListener names the target and builds it.
    private GestureTransitions<ID> delegate;

    private SelectionTracker() {
    }

    public static <ID> SelectionTracker<ID> create(GridView gridView, FromTracker<ID> idMapper) {
        // Auto-scroll is on by default.
        return create(gridView, idMapper, true);
    }

    /**
     * Returns null instead of throwing when creation fails, so callers must check the result.
     */
    public static <ID> SelectionTracker<ID> create(GridView gridView, FromTracker<ID> idMapper, boolean autoScroll) {
        try {
            return create(new GridViewTracker(gridView, idMapper, autoScroll));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <ID> SelectionTracker<ID> create(ViewsTransitionAnimator.RequestListener<ID> listener) {
        try {
            SelectionTracker<ID> selectionTracker = new SelectionTracker();
            selectionTracker.delegate = GestureTransitions.from(listener);
            return selectionTracker;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ViewsTransitionAnimator<ID> attachToPager(ViewPager pager, IntoTracker<ID> idExtractor) {
        return addListener(new IntoViewPagerListener<>(pager, idExtractor));
    }

    /**
     * Sets the target side and returns the transition between the two sides.
     */
    public ViewsTransitionAnimator<ID> addListener(ViewsTransitionAnimator.RequestListener<ID> listener) {
        return this.delegate.into(listener);
    }
}
