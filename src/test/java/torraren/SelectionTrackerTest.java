/*
 * Checks that a transition animator built by SelectionTracker from a grid and a pager asks the
 * grid's tracker for the entered item's view. A six-item GridView and a six-page ViewPager are
 * laid out side by side so grid children exist. Entering id 2 must record the request, query
 * position 2 first, and take grid child 2 as the from-view.
 */
package torraren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SelectionTrackerTest {
    @Test
    public void enteringAnIdAsksTheGridForThatItemsView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final GridView grid = new GridView(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 6; i++) items.add("item " + i);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 6; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.addView(grid, new LinearLayout.LayoutParams(480, 800));
        root.addView(pager, new LinearLayout.LayoutParams(480, 800));
        activity.setContentView(root);
        // An exact measure and layout with no frame pass gives the grid its children, so
        // getChildAt returns real views.
        root.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 960, 800);

        final List<Integer> asked = new ArrayList<>();
        SimpleTracker gridTracker = new SimpleTracker() {
            @Override protected View getViewAt(int position) {
                asked.add(position);
                // Records every position asked for, then maps it to a child index by subtracting
                // the first visible position.
                return grid.getChildAt(position - grid.getFirstVisiblePosition());
            }
        };
        SimpleTracker pagerTracker = new SimpleTracker() {
            @Override protected View getViewAt(int position) {
                // Returning null means no pager view is ever found, so only the grid side is
                // checked.
                return null;
            }
        };
        ViewsTransitionAnimator<Integer> animator = SelectionTracker.create(grid, gridTracker).attachToPager(pager, pagerTracker);
        // The false argument skips the animation, so the from-view lookup is checked on its own.
        animator.enter(2, false);

        assertEquals(Integer.valueOf(2), animator.getRequestedId());
        assertEquals(2, (int) asked.get(0));
        // Position 2 minus first visible position 0 gives child 2, the view the animator must
        // start from.
        assertSame(grid.getChildAt(2), animator.getFromView());
    }
}
