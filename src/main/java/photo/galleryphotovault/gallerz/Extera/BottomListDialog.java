package photo.galleryphotovault.gallerz.Extera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A titled list of choices. The chosen index goes to the listener, then the dialog closes.
 */
public class BottomListDialog extends DialogFragment {

    public interface OnItemChosenListener {
        void onItemChosen(int position);
    }

    private OnItemChosenListener listener;

    public static BottomListDialog newInstance(String title, String[] items) {
        BottomListDialog dialog = new BottomListDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("items", items);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(OnItemChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setItems(getArguments().getStringArray("items"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.onItemChosen(which);
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
