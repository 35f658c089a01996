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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.github.mmin18.widget.RealtimeBlurView;

import java.io.File;

import com.bumptech.glide.Glide;
import photo.galleryphotovault.gallerz.Extera.ContentUriHelper;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.VideoView.JCVideoPlayerStandard;

/**
 * The ValidFragment check is suppressed because the uri and path come in through the constructor;
 * it keeps them in the fragment arguments, where a dialog the framework re-creates finds them.
 */
@SuppressLint("ValidFragment")

public class VideoShareDialog extends DialogFragment {

    Dialog dialog;

    RealtimeBlurView blurView;

    /**
     * A non-null uri takes precedence over path for the player, the thumbnail and share.
     */
    Uri uri;
    String path;

    LinearLayout shareLayout, whatsappLayout, facebookLayout, instagramLayout;

    Activity activity;

    JCVideoPlayerStandard videoPlayer;

    RelativeLayout rootLayout;

    @SuppressLint("ValidFragment")
    public VideoShareDialog(Uri uri, String path) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putString("path", path);
        setArguments(args);
    }

    public VideoShareDialog() {
    }

    private void share(Uri uri, String path, boolean singleApp, String pName) {

        if (uri != null) {

            try {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("video/*");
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
                        share.setType("video/*");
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
                        share.setType("video/*");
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

    @SuppressLint({"SetTextI18n","ClickableViewAccessibility"})
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        activity = getActivity();
        // Expects the arguments written by the two-argument constructor.
        uri = getArguments().getParcelable("uri");
        path = getArguments().getString("path");
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_information_2);
        rootLayout = dialog.findViewById(R.id.lv_root);
        blurView = dialog.findViewById(R.id.blurview);


        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(wlp);


        //Load video
        if (uri == null) {

            // With only a path, the same string feeds both the player and Glide's thumbnail load.
            videoPlayer = dialog.findViewById(R.id.custom_videoplayer_standard);
            videoPlayer.setUp(path, 0, "");
            Glide.with(getActivity()).load(path).into(videoPlayer.thumbImageView);
        } else {

            // The player is given a file path, so the content Uri is first resolved through
            // ContentUriHelper. The thumbnail is still loaded from the Uri itself.
            File file = new File(ContentUriHelper.getPath(getActivity().getContentResolver(), uri));
            videoPlayer = dialog.findViewById(R.id.custom_videoplayer_standard);
            videoPlayer.setUp(file.getAbsolutePath(), 0, "");

            Glide.with(getActivity()).load(uri).into(videoPlayer.thumbImageView);
        }

        // Playback starts as soon as the dialog is built, after setUp in either branch has given
        // the player its source.
        videoPlayer.startVideo();

        shareLayout = dialog.findViewById(R.id.lv_share);
        whatsappLayout = dialog.findViewById(R.id.lv_whatsapp);
        facebookLayout = dialog.findViewById(R.id.lv_facebook);
        instagramLayout = dialog.findViewById(R.id.lv_instagram);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // singleApp is false, so the empty package name is never applied and the system
                // picks the handler.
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

        // Returning true consumes every touch the root layout receives. Touches that no child
        // handles stop here instead of reaching the dialog's own touch handling.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any exception from JCVideoPlayerStandard.releaseAllVideos() is only logged, so the dismiss below still
        // runs.
        try {

            // releaseAllVideos is a static call on the class rather than a call on this dialog's
            // videoPlayer.
            JCVideoPlayerStandard.releaseAllVideos();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Dismissing here closes the dialog every time the fragment pauses, for example when
        // another activity comes to the front. That includes the app opened by a share.
        dialog.dismiss();
    }
}
