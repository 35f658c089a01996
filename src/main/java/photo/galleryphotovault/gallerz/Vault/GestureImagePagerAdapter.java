package photo.galleryphotovault.gallerz.Vault;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import pageradapter.PhotoPagerAdapter;

import imageloader.ImageLoader;

import com.alexvasilkov.gestures.views.GestureImageView;

import transition.TransitionHelper;

import java.util.ArrayList;

public class GestureImagePagerAdapter extends PhotoPagerAdapter {
    private final ViewPager pager;
    private ArrayList<String> paths;
    private final TransitionHelper imageLoader;
    private Context context;
    GestureImagePagerAdapter(Context context2, ViewPager viewPager, TransitionHelper imageLoader2, ArrayList<String> arrayList) {
        this.pager = viewPager;
        this.paths = arrayList;
        this.imageLoader = imageLoader2;
        this.context = context2;

    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onRecycleHolder(PagerHolder pagerHolder) {
        clearImage((GestureImageHolder) pagerHolder);
    }

    @Override
    public void onBindHolder(PagerHolder pagerHolder, int i) {
        loadImage((GestureImageHolder) pagerHolder, i);
    }

    public void clearImage(GestureImageHolder gestureImageHolder) {
        try {
            ImageLoader.forView(gestureImageHolder.image).clear(gestureImageHolder.image);
        } catch (Exception e) {
        }
        try {
            gestureImageHolder.image.setImageDrawable(null);
        } catch (Exception e2) {
        }
    }

    public void loadImage(GestureImageHolder gestureImageHolder, int i) {
        this.imageLoader.apply(gestureImageHolder.image);
        try {
            ImageLoader.forContext(context).load(this.paths.get(i)).into(gestureImageHolder.image);
        } catch (Exception e) {
        }
    }

    @Override
    public PagerHolder onCreateHolder(ViewGroup viewGroup) {
        return createHolder(viewGroup);
    }

    public GestureImageHolder createHolder(ViewGroup viewGroup) {
        GestureImageHolder gestureImageHolder = new GestureImageHolder(viewGroup);
        gestureImageHolder.image.getController().a().a(6.0f).b(3.0f);
        gestureImageHolder.image.getController().enableScrollInViewPager(this.pager);
        return gestureImageHolder;
    }

    static class GestureImageHolder extends PagerHolder {
        final GestureImageView image = (GestureImageView) this.itemView;

        GestureImageHolder(ViewGroup viewGroup) {
            super(new GestureImageView(viewGroup.getContext()));
        }
    }
}
