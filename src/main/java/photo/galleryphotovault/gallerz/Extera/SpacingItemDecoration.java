package photo.galleryphotovault.gallerz.Extera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same gap on all four sides of every item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public SpacingItemDecoration(int offset) {
        this.offset = offset;
    }

    public SpacingItemDecoration(@NonNull Context context, @DimenRes int offsetId) {
        this(context.getResources().getDimensionPixelSize(offsetId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
