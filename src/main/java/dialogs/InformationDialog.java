/*
 * Shows a full-screen details panel for one file: its name, absolute path, size and last-modified
 * time. The file comes either from a content Uri, resolved to a path through ContentUriHelper, or
 * from a plain path. Both values are stored as fragment arguments and read back in onCreateDialog.
 * The OK button and the blur view both dismiss the dialog.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.github.mmin18.widget.RealtimeBlurView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import photo.galleryphotovault.gallerz.Extera.ByteUnit;
import photo.galleryphotovault.gallerz.Extera.ContentUriHelper;
import photo.galleryphotovault.gallerz.R;

@SuppressLint("ValidFragment")
public class InformationDialog extends DialogFragment {

    Uri uri;
    String path;
    Button okButton;
    RealtimeBlurView blurView;
    Dialog dialog;
    Activity activity;

    /**
     * The uri takes precedence; path is read only when the uri is null. Both are kept in the
     * fragment arguments, where a dialog the framework re-creates finds them.
     */
    @SuppressLint("ValidFragment")
    public InformationDialog(Uri uri, String path) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putString("path", path);
        setArguments(args);
    }

    public InformationDialog() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = getActivity();
        uri = getArguments().getParcelable("uri");
        // Expects the arguments written by the two-argument constructor; either value may be null.
        path = getArguments().getString("path");
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_information);
        blurView = dialog.findViewById(R.id.blurview);


        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wlp);

        okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        TextView name = dialog.findViewById(R.id.tv_name);
        // This local TextView hides the path field, which is why the field is read as this.path
        // below.
        TextView path = dialog.findViewById(R.id.tv_path);
        TextView size = dialog.findViewById(R.id.tv_size);
        TextView date = dialog.findViewById(R.id.tv_date);

        File file = null;

        if (uri != null) {

            // ContentUriHelper turns the content Uri into a file-system path, so File can report
            // the name, size and date.
            file = new File(ContentUriHelper.getPath(getActivity().getContentResolver(), uri));

        } else {

            file = new File(this.path);

        }

        // Any exception inside this block is ignored, so text views that were not yet filled keep
        // their layout text.
        try {

            name.setText(file.getName());
            path.setText(file.getAbsolutePath());

            String filesize = null;

            ByteUnit kb = ByteUnit.KB;
            ByteUnit mb = ByteUnit.MB;
            ByteUnit gb = ByteUnit.GB;

            // The size is shown in the largest unit whose count is greater than 1024 of the next
            // smaller unit. The test is strictly greater, so a file of exactly 1024 KB shows as
            // "1024kb" rather than in MB. The (int) casts drop any fraction, so sizes always round
            // down.
            if ((int) (file.length() / kb.getBytes()) > 1024) {

                if ((int) (file.length() / mb.getBytes()) > 1024) {

                    filesize = "" + (int) (file.length() / gb.getBytes()) + "gb";
                } else {

                    filesize = "" + (int) (file.length() / mb.getBytes()) + "mb";
                }
            } else {

                filesize = "" + (int) (file.length() / kb.getBytes()) + "kb";
            }

            size.setText(filesize);

            // lastModified is 0 for a missing file, which formats as the epoch. "HH" is the
            // 24-hour field, so 13:05 shows as 13:05.
            Date lastModDate = new Date(file.lastModified());
            // The one-argument SimpleDateFormat uses the default locale for the month
            // abbreviation.
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy,HH:mm");

            date.setText(sdf.format(lastModDate));
        } catch (Exception e) {

        }

        return dialog;
    }
}
