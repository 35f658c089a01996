// Stand-in for the NiceSpinner library: its styled drop-down is not rebuilt here; a plain Spinner.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class NiceSpinner extends Spinner {
    public NiceSpinner(Context context) {
        super(context);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectedIndex() {
        return getSelectedItemPosition();
    }
}
