/*
 * Shows a full-screen form where the user picks one of four security questions and types an
 * answer, which goes back through SecurityListener. onCreateDialog fills the spinner, sizes the
 * window and wires the done button to onClick. onClick passes the answer text and the chosen
 * question's index. The dialog does not close itself on done: the listener gets the Dialog and
 * decides. The done button is enabled only once the answer has three or more characters.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

import photo.galleryphotovault.gallerz.R;

@SuppressLint("ValidFragment")
public class SecurityQuestionDialog extends DialogFragment implements View.OnClickListener {
    Button doneButton;
    EditText keyInput;
    Dialog dialog;
    Context context;
    NiceSpinner spinner;
    SecurityListener listener;

    public interface SecurityListener {
        void onSubmit(View view, Dialog dialog, String result, int questionId);
    }

    @SuppressLint("ValidFragment")
    public SecurityQuestionDialog(SecurityListener listener) {
        this.listener = listener;
    }

    /**
     * The framework re-creates the dialog (rotation, process restore) through this constructor;
     * the caller's listener is gone then, so the dialog closes itself.
     */
    public SecurityQuestionDialog() {
    }

    public void onClick(View view) {
        if (view.getId() == R.id.done) {
            // questionId is the spinner's selected index, which follows the order the questions
            // are added below, so 0 is the father question and 3 the dream-job one. The dialog
            // stays open after this call.
            this.listener.onSubmit(view, this.dialog, this.keyInput.getText().toString(), this.spinner.getSelectedIndex());
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.context = getActivity();
        if (this.listener == null) dismiss();
        this.dialog = new Dialog(getActivity());
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.forgetpassword_pin);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other settings. Then
        // MATCH_PARENT makes it fill the screen both ways.
        lp.copyFrom(this.dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().setAttributes(lp);
        this.spinner = (NiceSpinner) this.dialog.findViewById(R.id.nice_spinner);
        // The order of this list defines the ids sent to onSubmit, so reordering or inserting
        // entries changes which question a given id means.
        List<String> questions = new ArrayList();
        questions.add("Whats your father name ?");
        questions.add("Whats your mother name ?");
        questions.add("Whats your favorite movie ?");
        questions.add("Whats your dream job ?");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, questions);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(dataAdapter);
        // The done button gets its click listener here, but only the watcher below changes its
        // enabled state, so until the first edit it keeps the layout's state.
        this.doneButton = (Button) this.dialog.findViewById(R.id.done);
        this.doneButton.setOnClickListener(this);
        this.keyInput = (EditText) this.dialog.findViewById(R.id.get_security_key);
        this.keyInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The answer needs more than two characters: "ab" keeps done disabled, "abc"
                // enables it, and deleting back to two characters disables it again.
                if (s.toString().length() > 2) {
                    SecurityQuestionDialog.this.doneButton.setEnabled(true);
                } else {
                    SecurityQuestionDialog.this.doneButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return this.dialog;
    }
}
