/*
 * Shows a full-screen dialog that displays the user's stored security question and collects an
 * answer to it. The question comes from a fixed list, chosen by an index kept in the default
 * shared preferences. The Done button stays disabled until at least three characters are typed.
 * Done then hands the dialog and the answer field to a ForgetPasswordListener, which does any
 * checking and dismissing.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photo.galleryphotovault.gallerz.R;

@SuppressLint("ValidFragment")
public class ForgetPasswordDialog extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    Button doneButton, cancelButton;
    EditText securityKeyField;
    TextView questionText;
    SharedPreferences preferences;

    ForgetPasswordListener listener;


    /**
     * The listener is passed only through this constructor; the ValidFragment check is suppressed
     * on the class. A dialog the framework re-creates through the constructor below has no
     * listener and closes itself.
     */
    public ForgetPasswordDialog(ForgetPasswordListener listener) {
        this.listener = listener;

    }

    public ForgetPasswordDialog() {
    }


    @Override
    public void onClick(View view) {

        // Done does not dismiss the dialog. The listener receives the dialog and the EditText so
        // it can read the answer, show an error or close the dialog.
        if (view.getId() == R.id.done) {
            listener.onDone(view, dialog, securityKeyField);
        }

        if (view.getId() == R.id.cancel) {

            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (listener == null) dismiss();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.forgetpassword_dialog);

        // The current attributes are copied before width and height are changed, so the window's
        // other settings are kept and only its size becomes full screen.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wlp);

        // The order of this list defines the stored index: 0 selects the first question and 3 the
        // last.
        List<String> list = new ArrayList<>();
        list.add("Whats your father name ?");
        list.add("Whats your mother name ?");
        list.add("Whats your favorite movie ?");
        list.add("Whats your dream job ?");


        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        questionText = (TextView) dialog.findViewById(R.id.tv);
        // The stored SecurityIndex must be 0 to 3; any other value makes list.get throw
        // IndexOutOfBoundsException. A missing key falls back to 0, the first question.
        questionText.setText(list.get(preferences.getInt("SecurityIndex", 0)));

        doneButton = (Button) dialog.findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        cancelButton = (Button) dialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        securityKeyField = (EditText) dialog.findViewById(R.id.get_security_key);
        securityKeyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check runs on every edit. Typing "ab" leaves Done disabled, a third
                // character enables it, and deleting back to two characters disables it again. Its
                // state before the first edit comes from the layout.
                doneButton.setEnabled(s.toString().length() > 2 ? true : false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return dialog;
    }

    public interface ForgetPasswordListener {
        void onDone(View view, Dialog dialog, EditText securityKeyField);
    }


}
