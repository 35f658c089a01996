/*
 * Shows a title-less confirmation dialog from the dialog_delete layout and forwards clicks on its
 * two buttons to a DeleteListener. onCreateDialog builds the dialog and registers this fragment as
 * the click handler for both buttons. onClick then passes the clicked view and the dialog to the
 * listener, which decides whether to dismiss it.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import photo.galleryphotovault.gallerz.R;

/**
 * The listener comes in through a constructor instead of fragment arguments, which the
 * ValidFragment lint check flags; that check is suppressed here. A dialog the framework re-creates
 * (rotation, process restore) has no listener and closes itself.
 */
@SuppressLint("ValidFragment")
public class DeleteConfirmDialog extends DialogFragment implements View.OnClickListener {

    Button cancelButton, deleteButton;
    DeleteListener listener;
    Dialog dialog;
    Activity activity;

    @SuppressLint("ValidFragment")
    public DeleteConfirmDialog(DeleteListener listener) {
        this.listener = listener;
    }

    public DeleteConfirmDialog() {
    }

    @Override
    public void onClick(View view) {

        // Neither branch dismisses the dialog, because the listener receives it for that purpose.
        // A click on any other view falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.btn_cancle:
                listener.onCancel(view, dialog);
                break;

            case R.id.btn_delete:
                listener.onDelete(view, dialog);
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = getActivity();
        if (listener == null) dismiss();
        dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent drawable replaces the default window frame, so only the layout's own
        // background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_delete);
        deleteButton = dialog.findViewById(R.id.btn_delete);
        cancelButton = dialog.findViewById(R.id.btn_cancle);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return dialog;
    }

    /**
     * Both callbacks receive the clicked view and the dialog that is still showing. The
     * implementer is responsible for dismissing it.
     */
    public interface DeleteListener {
        void onDelete(View view, Dialog dialog);
        void onCancel(View view, Dialog dialog);
    }
}
