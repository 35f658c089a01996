/*
 * Shows a list of image file paths as zoomable full-screen pages in a ViewPager, loading each one
 * with Glide. The recycling base class asks for new holders through onCreateViewHolder, fills them
 * through onBindViewHolder and empties them through onRecycleViewHolder. Scrolling therefore moves
 * each holder between createHolder, loadImage and clearImage. The adapter keeps the caller's list
 * object, so getCount always reflects that list's current size.
 */
package photo.galleryphotovault.gallerz.Vault;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;

import com.bumptech.glide.Glide;

import com.alexvasilkov.gestures.views.GestureImageView;

import viewer.TransitionHelper;

import java.util.ArrayList;

public class GestureImagePagerAdapter extends RecyclePagerAdapter<GestureImagePagerAdapter.GestureImageHolder> {
    private final ViewPager pager;
    /**
     * Same list object the caller passed in; getCount reads its size on every call, so edits made
     * by the caller change the page count.
     */
    private ArrayList<String> paths;
    private final TransitionHelper transitionHelper;
    private Context context;
    GestureImagePagerAdapter(Context context, ViewPager viewPager, TransitionHelper transitionHelper, ArrayList<String> paths) {
        this.pager = viewPager;
        this.paths = paths;
        this.transitionHelper = transitionHelper;
        this.context = context;

    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public void onRecycleViewHolder(GestureImageHolder pagerHolder) {
        clearImage((GestureImageHolder) pagerHolder);
    }

    @Override
    public void onBindViewHolder(GestureImageHolder pagerHolder, int i) {
        loadImage((GestureImageHolder) pagerHolder, i);
    }

    /**
     * Cancels any Glide request on the view, then drops its drawable, so a recycled view never
     * shows an old image. Each step has its own try, so the second still runs if the first throws.
     */
    public void clearImage(GestureImageHolder gestureImageHolder) {
        try {
            Glide.with(gestureImageHolder.image).clear(gestureImageHolder.image);
        } catch (Exception e) {
        }
        try {
            gestureImageHolder.image.setImageDrawable(null);
        } catch (Exception e) {
        }
    }

    /**
     * The transition helper is applied to the view before the load of the path at index i starts.
     * An exception while starting the load is swallowed, which leaves the page empty.
     */
    public void loadImage(GestureImageHolder gestureImageHolder, int i) {
        this.transitionHelper.apply(gestureImageHolder.image);
        try {
            Glide.with(context).load(this.paths.get(i)).into(gestureImageHolder.image);
        } catch (Exception e) {
        }
    }

    @Override
    public GestureImageHolder onCreateViewHolder(ViewGroup viewGroup) {
        return createHolder(viewGroup);
    }

    public GestureImageHolder createHolder(ViewGroup viewGroup) {
        GestureImageHolder gestureImageHolder = new GestureImageHolder(viewGroup);
        // Pinch zoom is capped at 6x, and a double tap zooms to 3x.
        gestureImageHolder.image.getController().getSettings().setMaxZoom(6.0f).setDoubleTapZoom(3.0f);
        // Ties the view's gesture controller to the pager that holds it.
        gestureImageHolder.image.getController().enableScrollInViewPager(this.pager);
        return gestureImageHolder;
    }

    static class GestureImageHolder extends RecyclePagerAdapter.ViewHolder {
        /**
         * Field initializers run after super(), so itemView is already the GestureImageView built
         * in the constructor and this cast always succeeds.
         */
        final GestureImageView image = (GestureImageView) this.itemView;

        GestureImageHolder(ViewGroup viewGroup) {
            super(new GestureImageView(viewGroup.getContext()));
        }
    }
}
