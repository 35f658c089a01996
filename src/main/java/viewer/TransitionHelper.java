package viewer;

import com.alexvasilkov.gestures.views.GestureImageView;

/**
 * Prepares a pager's GestureImageView before it is shown.
 */
public interface TransitionHelper {
    void apply(GestureImageView view);
}
