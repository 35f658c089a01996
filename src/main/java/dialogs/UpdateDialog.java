/*
 * Shows an update prompt whose body text comes from the "message" argument, and forwards each of
 * its three buttons to UpdateListener. None of the handlers dismisses the dialog, so the listener
 * receives the Dialog and closes it itself.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Objects;

import photo.galleryphotovault.gallerz.R;

@SuppressLint({"ValidFragment"})
public class UpdateDialog extends DialogFragment {
    Dialog dialog;
    UpdateListener listener;

    public interface UpdateListener {
        void onCancel(Dialog dialog);

        void onDontShow(Dialog dialog);

        void onUpdate(Dialog dialog);
    }

    public UpdateDialog(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * The framework re-creates the dialog (rotation, process restore) through this constructor;
     * the caller's listener is gone then, so the dialog closes itself.
     */
    public UpdateDialog() {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (this.listener == null) dismiss();
        // Builds on the DialogFragment's default Dialog instead of creating a new one, then
        // restyles its window.
        this.dialog = super.onCreateDialog(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Window features have to be requested before content is set, so this comes before
            // setContentView. Below KitKat the title bar is not removed.
            Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        }
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_update);
        // Full width, and a height fitted to the content.
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvDoNotShow = (TextView) this.dialog.findViewById(R.id.tv_dontshow);
        TextView tvCancel = (TextView) this.dialog.findViewById(R.id.tv_cancel);
        TextView tvUpdate = (TextView) this.dialog.findViewById(R.id.tv_update);
        ((TextView) this.dialog.findViewById(R.id.tv_subtext)).setText(getArguments().getString("message"));
        // Each tap passes the same Dialog so the listener can dismiss it; the three actions differ
        // only in which callback they call.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UpdateDialog.this.listener.onCancel(UpdateDialog.this.dialog);
            }
        });
        tvDoNotShow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UpdateDialog.this.listener.onDontShow(UpdateDialog.this.dialog);
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                UpdateDialog.this.listener.onUpdate(UpdateDialog.this.dialog);
            }
        });
        return this.dialog;
    }
}
