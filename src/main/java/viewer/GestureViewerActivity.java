package viewer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the full-screen image viewers: holds the gesture settings their pages share.
 */
public abstract class GestureViewerActivity extends AppCompatActivity {

    private final TransitionHelper transitionHelper = new TransitionState();

    /**
     * The helper each page's GestureImageView is passed to before it is shown.
     */
    protected TransitionHelper getTransitionHelper() {
        return transitionHelper;
    }

    /**
     * Redraws the pages, e.g. after their images or settings changed.
     */
    protected abstract void refreshPages();
}
