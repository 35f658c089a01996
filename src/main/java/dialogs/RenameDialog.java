/*
 * Shows a rename prompt prefilled with the "filename" argument and hands the edited text back
 * through RenameListener. The caller builds it with the listener constructor and sets arguments
 * holding "filename" before showing it. onCreateDialog builds the view and wires both buttons to
 * onClick, which reports the text and closes the dialog. While the field is empty, the rename
 * button is disabled.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import photo.galleryphotovault.gallerz.R;

@SuppressLint("ValidFragment")
public class RenameDialog extends DialogFragment implements View.OnClickListener {
    Button cancelButton;
    EditText nameInput;
    Dialog dialog;
    Activity activity;
    Button renameButton;
    RenameListener listener;

    public interface RenameListener {
        void onRename(View view, Dialog dialog, String result);
    }

    @SuppressLint("ValidFragment")
    public RenameDialog(RenameListener listener) {
        this.listener = listener;
    }

    /**
     * The framework re-creates the dialog (rotation, process restore) through this constructor;
     * the caller's listener is gone then, so the dialog closes itself.
     */
    public RenameDialog() {
    }

    /**
     * Rename calls the listener first and dismisses after, so the listener sees the dialog still
     * open. Cancel only dismisses and never calls the listener.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_rename) {
            this.listener.onRename(view, this.dialog, this.nameInput.getText().toString());
            this.dialog.dismiss();
        }
        if (view.getId() == R.id.btn_cancel) {
            this.dialog.dismiss();
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.activity = getActivity();
        if (this.listener == null) dismiss();
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_rename);
        this.nameInput = (EditText)this.dialog.findViewById(R.id.editText);
        this.renameButton = (Button)this.dialog.findViewById(R.id.btn_rename);
        this.cancelButton = (Button)this.dialog.findViewById(R.id.btn_cancel);
        // The text is set before the watcher is added, so this prefill does not run the watcher,
        // and the rename button starts in whatever state the layout gives it.
        this.nameInput.setText(getArguments().getString("filename"));
        this.nameInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field, for example deleting the last character, disables rename;
                // any non-empty text enables it again.
                if (s.toString().isEmpty()) {
                    RenameDialog.this.renameButton.setEnabled(false);
                } else if (!RenameDialog.this.renameButton.isEnabled()) {
                    RenameDialog.this.renameButton.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.renameButton.setOnClickListener(this);
        this.cancelButton = (Button)this.dialog.findViewById(R.id.btn_cancel);
        this.cancelButton.setOnClickListener(this);
        return this.dialog;
    }
}
