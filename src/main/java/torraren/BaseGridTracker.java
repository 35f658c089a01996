/*
 * Subclasses supply how to test whether a position is on screen and how to scroll to it. This
 * class turns an animator request for an id into a source view, or into none, through the
 * FromTracker. It also hides the grid while the transition is fully open, and it remembers that
 * state to decide whether to scroll.
 */
package torraren;

import android.graphics.Rect;
import android.view.View;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.FromTracker;

/**
 * Links a grid-like view to a ViewsTransitionAnimator by supplying the child view for a requested id and,
 * when autoScroll is set, scrolling toward it.
 */
public abstract class BaseGridTracker<P extends View, ID> extends ViewsTransitionAnimator.RequestListener<ID> {
    /**
     * Shared by every instance and overwritten on each call, so calls to isChildFullyVisible must
     * not overlap.
     */
    private static final Rect parentRect = new Rect();
    private static final Rect childRect = new Rect();
    private final FromTracker<ID> idMapper;
    private final P view;
    private final boolean autoScroll;
    private boolean expanded;

    abstract boolean isPositionVisible(P parent, int position);

    abstract void scrollToPosition(P parent, int position);

    BaseGridTracker(P view, FromTracker<ID> idMapper, boolean autoScroll) {
        this.view = view;
        this.idMapper = idMapper;
        this.autoScroll = autoScroll;
    }

    private static boolean isChildFullyVisible(View viewGroup, View view) {
        viewGroup.getGlobalVisibleRect(parentRect);
        parentRect.left += viewGroup.getPaddingLeft();
        parentRect.right -= viewGroup.getPaddingRight();
        parentRect.top += viewGroup.getPaddingTop();
        parentRect.bottom -= viewGroup.getPaddingBottom();
        view.getGlobalVisibleRect(childRect);
        // Padding is removed from the parent's rect first. A child then counts only if its visible
        // rect fits inside and matches its full size; for example, a 200 px tall child with 150 px
        // showing fails.
        return parentRect.contains(childRect) && view.getWidth() == childRect.width() && view.getHeight() == childRect.height();
    }

    @Override
    protected void initAnimator(ViewsTransitionAnimator<ID> transition) {
        super.initAnimator(transition);
        transition.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            public void onPositionUpdate(float position, boolean isLeaving) {
                // The grid is hidden only when the transition is fully open and not leaving, so it
                // reappears as soon as closing starts.
                BaseGridTracker.this.view.setVisibility(position == 1.0f && !isLeaving ? View.INVISIBLE : View.VISIBLE);
                BaseGridTracker.this.expanded = position == 1.0f;
            }
        });
    }

    @Override
    public void onRequestView(ID data) {
        int position = BaseGridTracker.this.idMapper.getPositionById(data);
        if (position == -1) {
            getAnimator().setFromNone(data);
        } else if (BaseGridTracker.this.isPositionVisible(view, position)) {
            View child = BaseGridTracker.this.idMapper.getViewById(data);
            if (child == null) {
                getAnimator().setFromNone(data);
                return;
            }
            getAnimator().setFromView(data, child);
            if (BaseGridTracker.this.autoScroll) {
                // Scrolls only while expanded and when the child is partly hidden; when collapsed,
                // nothing moves.
                if (!BaseGridTracker.this.expanded || isChildFullyVisible(view, child)) {
                    return;
                }
                BaseGridTracker.this.scrollToPosition(view, position);
            }
        } else {
            // Off-screen ids animate from nothing. With autoScroll the grid is scrolled so that
            // the view can be bound later.
            getAnimator().setFromNone(data);
            if (BaseGridTracker.this.autoScroll) {
                BaseGridTracker.this.scrollToPosition(view, position);
            }
        }
    }
}
