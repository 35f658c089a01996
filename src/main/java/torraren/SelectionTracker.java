package torraren;

import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import be.ViewerTransition;
import bf.ViewPagerTracker;
import bg.IdMapper;
import bg.PagerIdMapper;

/**
 * Builds one ViewerTransition from a source tracker, such as a grid, to a target tracker, such as
 * a pager.
 */
public class SelectionTracker<ID> {
    private final ViewerTransition<ID> delegate = new ViewerTransition();

    private SelectionTracker() {
    }

    public static <ID> SelectionTracker<ID> create(GridView gridView, IdMapper<ID> idMapper) {
        // Auto-scroll is on by default.
        return create(gridView, idMapper, true);
    }

    /**
     * Returns null instead of throwing when creation fails, so callers must check the result.
     */
    public static <ID> SelectionTracker<ID> create(GridView gridView, IdMapper<ID> idMapper, boolean alltxt) {
        try {
            return create(new GridViewTracker(gridView, idMapper, alltxt));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <ID> SelectionTracker<ID> create(ViewerTransition.Tracker<ID> listener) {
        try {
            SelectionTracker<ID> selectionTracker = new SelectionTracker();
            selectionTracker.delegate.setFromTracker(listener);
            return selectionTracker;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ViewerTransition<ID> attachToPager(ViewPager pager, PagerIdMapper<ID> idExtractor) {
        return addListener(new ViewPagerTracker<>(pager, idExtractor));
    }

    /**
     * Sets the target side and returns the tracker's single shared transition.
     */
    public ViewerTransition<ID> addListener(ViewerTransition.Tracker<ID> listener) {
        this.delegate.setToTracker(listener);
        return this.delegate;
    }
}
