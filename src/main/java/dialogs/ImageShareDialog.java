/*
 * Shows a full-screen preview of one image over a blur view, with share targets below it. The
 * image is identified either by a content Uri or by a file path, both stored as fragment
 * arguments. onCreateDialog reads them back into fields, loads the preview with Glide and wires
 * four share rows to share. share builds an ACTION_SEND intent, either for any handler or for one
 * fixed app package. Tapping the blur view dismisses the dialog.
 */
package dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.github.mmin18.widget.RealtimeBlurView;

import java.io.File;

import com.bumptech.glide.Glide;
import photo.galleryphotovault.gallerz.R;

/**
 * The ValidFragment check is suppressed because the uri and path come in through the constructor;
 * it keeps them in the fragment arguments, where a dialog the framework re-creates finds them.
 */
@SuppressLint("ValidFragment")

public class ImageShareDialog extends DialogFragment {

    Dialog dialog;

    RealtimeBlurView blurView;

    /**
     * A non-null uri takes precedence in both the preview and share; path is used only when uri is
     * null.
     */
    Uri uri;
    String path;

    LinearLayout shareLayout, whatsappLayout, facebookLayout, instagramLayout;

    Activity activity;

    @SuppressLint("ValidFragment")
    public ImageShareDialog(Uri uri, String path) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putString("path", path);
        setArguments(args);
    }

    public ImageShareDialog() {
    }

    private void share(Uri uri, String path, boolean singleApp, String pName) {

        if (uri != null) {

            try {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/*");
                // A Uri that was passed in is forwarded as is, with no read-permission flag added.
                share.putExtra(Intent.EXTRA_STREAM, uri);
                if (singleApp) {

                    share.setPackage(pName);
                }
                startActivity(share);


            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (path != null) {


            try {

                File file = new File(path);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                    try {

                        Intent share = new Intent(android.content.Intent.ACTION_SEND);


                        @SuppressLint("WrongConstant") Uri contentUri = FileProvider.getUriForFile(getActivity(), "" + getActivity().getPackageName() + ".provider", file);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, contentUri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        if (singleApp) {

                            share.setPackage(pName);
                        }
                        startActivity(share);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }


                } else {

                    try {

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

                        if (singleApp) {

                            share.setPackage(pName);
                        }
                        startActivity(share);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = getActivity();
        // Expects the arguments written by the two-argument constructor; either value may be null.
        uri = getArguments().getParcelable("uri");
        path = getArguments().getString("path");
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_information_1);
        blurView = dialog.findViewById(R.id.blurview);


        // Both dimensions are set to MATCH_PARENT, so the window fills the screen instead of
        // wrapping the layout.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wlp);


        ImageView image;

        if (uri == null) {
            image = dialog.findViewById(R.id.iv_image);
            Glide.with(getActivity()).load(path).into(image);
        } else {
            image = dialog.findViewById(R.id.iv_image);
            Glide.with(getActivity()).load(uri).into(image);
        }


        shareLayout = dialog.findViewById(R.id.lv_share);
        whatsappLayout = dialog.findViewById(R.id.lv_whatsapp);
        facebookLayout = dialog.findViewById(R.id.lv_facebook);
        instagramLayout = dialog.findViewById(R.id.lv_instagram);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // singleApp is false, so the empty package name is never applied and the system
                // lets the user pick a handler.
                share(uri, path, false, "");
            }
        });

        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                share(uri, path, true, "com.whatsapp");
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches make the same call, because share itself chooses between uri and
                // path.
                if (uri == null) {

                    share(uri, path, true, "com.facebook.katana");
                } else {

                    share(uri, path, true, "com.facebook.katana");
                }
            }
        });

        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (uri == null) {

                    share(uri, path, true, "com.instagram.android");
                } else {

                    share(uri, path, true, "com.instagram.android");
                }
            }
        });


        blurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }
}
