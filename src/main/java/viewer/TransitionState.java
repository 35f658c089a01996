package viewer;

import android.view.Gravity;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

/**
 * Gives every full-screen image the same gesture settings: zoom up to 6x, 3x on double tap, the
 * image fitted inside the view and centred, no rotation. Paging inside a ViewPager is enabled by
 * the callers.
 */
public class TransitionState implements TransitionHelper {

    public TransitionState() {
    }

    @Override
    public void apply(GestureImageView view) {
        view.getController().getSettings()
                .setMaxZoom(6f)
                .setDoubleTapZoom(3f)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER)
                .setRotationEnabled(false);
    }
}
