package photo.galleryphotovault.gallerz.Extera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

public class ViewInflater {

    private ViewInflater() {
    }

    /**
     * Inflates layout with parent's layout params, without attaching it.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
