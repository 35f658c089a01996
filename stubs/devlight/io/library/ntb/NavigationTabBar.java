// Stand-in for the NavigationTabBar library: its animated bar is not rebuilt here; a plain bar that draws its models'
// icons in equal cells (the selected one opaque on its model's colour, the others faded) and selects a tab on tap.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class NavigationTabBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<Model> models = new ArrayList<Model>();
    private OnTabBarSelectedIndexListener listener;
    private int modelIndex = -1;

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final int color;

        Model(Builder builder) {
            this.icon = builder.icon.mutate();
            this.color = builder.color;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    public NavigationTabBar(Context context) {
        super(context);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModels(ArrayList<Model> models) {
        this.models = models;
        this.modelIndex = -1;
        invalidate();
    }

    /** Selects the tab at index and tells the listener (start, then end); animate is ignored. */
    public void setModelIndex(int index, boolean animate) {
        if (index < 0 || index >= models.size()) {
            return;
        }
        modelIndex = index;
        invalidate();
        // In this stub, both callbacks fire immediately and back to back on the calling thread.
        // The library instead calls onEndTabSelected only once its selection animation has
        // finished.
        if (listener != null) {
            listener.onStartTabSelected(models.get(index), index);
            listener.onEndTabSelected(models.get(index), index);
        }
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (models.isEmpty() || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) (event.getX() * models.size() / getWidth());
            setModelIndex(Math.min(Math.max(index, 0), models.size() - 1), true);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (models.isEmpty()) {
            return;
        }
        float cell = (float) getWidth() / models.size();
        int height = getHeight();
        int size = height / 2;
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            if (i == modelIndex) {
                paint.setColor(model.color);
                canvas.drawRect(i * cell, 0, (i + 1) * cell, height, paint);
            }
            int left = (int) (i * cell + (cell - size) / 2);
            int top = (height - size) / 2;
            model.icon.setBounds(left, top, left + size, top + size);
            model.icon.setAlpha(i == modelIndex ? 255 : 128);
            model.icon.draw(canvas);
        }
    }
}
