/*
 * Builds an exit prompt with two image buttons. One closes the app's activities. The other records
 * a flag in this activity's private preferences and opens the app's store page. The dialog starts
 * as DialogFragment's default and then gets a title-less, transparent, full-width window.
 */
package dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import photo.galleryphotovault.gallerz.R;

public class ExitDialog extends DialogFragment {

    Dialog dialog ;
    SharedPreferences preferences ;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before setContentView on the next lines, because the window
        // rejects feature requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getPreferences uses a file private to the hosting activity, so the flag is not visible
        // through the default shared preferences.
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        ImageView rateus = (ImageView) dialog.findViewById(R.id.iv_yes);

        ImageView no = (ImageView) dialog.findViewById(R.id.iv_no);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                System.gc();
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                getActivity().finishAffinity();
                getActivity().finish();
            }
        });
        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = preferences.edit();
                // The flag is written before the store is opened, so it is recorded even when no
                // app can handle the link and the catch below runs.
                editor.putBoolean("rate_dialog", true);
                editor.apply();
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=photo.galleryphotovault.gallerz"));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog.dismiss();
                System.gc();
            }
        });



        return dialog;
    }
}
