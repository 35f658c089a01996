/*
 * Shows a dialog with a text field for a folder name and two buttons. A text watcher keeps the
 * rename button enabled only while the field has text. A rename click with text passes the name to
 * a RenameListener and then dismisses the dialog, while cancel only dismisses it.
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
public class NewFolderDialog extends DialogFragment implements View.OnClickListener {


    Dialog dialog;
    EditText folderNameField;
    Button renameButton, cancelButton;

    RenameListener listener;

    Activity activity;

    /**
     * The listener is passed only through this constructor; the ValidFragment check is suppressed.
     * A dialog the framework re-creates through the constructor below has no listener and closes
     * itself.
     */
    @SuppressLint("ValidFragment")
    public NewFolderDialog(RenameListener listener) {
        this.listener = listener;
    }

    public NewFolderDialog() {
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_rename) {

            // The empty check repeats the watcher's rule because the button's state before the
            // first edit comes from the layout. Only the empty string is rejected, so a name made
            // of spaces passes through unchanged.
            if (folderNameField.getText().toString().isEmpty()) {

                folderNameField.setError("Enter Folder Name");
            } else {

                // The listener runs before dismiss, so it still sees the dialog open; if the
                // listener throws, the dialog stays on screen.
                listener.onRename(view, dialog, folderNameField.getText().toString());
                dialog.dismiss();
            }


        }

        if (view.getId() == R.id.btn_cancel) {

            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = getActivity();
        if (listener == null) dismiss();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_new_folder);
        folderNameField = dialog.findViewById(R.id.editText);
        renameButton = dialog.findViewById(R.id.btn_rename);
        cancelButton = dialog.findViewById(R.id.btn_cancel);


        folderNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text disables the button. The middle branch leaves an already enabled
                // button alone, and the last branch turns a disabled button on.
                if (s.toString().isEmpty()) {

                    renameButton.setEnabled(false);
                } else if (renameButton.isEnabled()) {

                } else {

                    renameButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        renameButton.setOnClickListener(this);

        cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        return dialog;
    }

    /**
     * onRename receives the raw field text, the clicked view and the dialog. This class dismisses
     * the dialog itself after the call.
     */
    public interface RenameListener {
        void onRename(View view, Dialog dialog, String name);
    }
}
