/*
 * Shows the device's videos as a two-column grid of folders, built from a MediaStore video query
 * grouped by parent directory, with a combined "All Videos" entry at the front. onCreateView binds
 * the views and starts loader 102 only when storage permission is held. onLoadFinished passes the
 * cursor to loadFolders, which rebuilds the shared folders list and a fresh FolderAdapter. The
 * editMode flag controls which toolbar buttons show, whether cells show an edit icon and whether a
 * tap opens a folder; several handlers and both background tasks set it. Creating, renaming and
 * deleting folders change external storage directly and then ask the media scanner to update
 * MediaStore, and tapping a folder may first show an interstitial ad, paced by counters held in
 * InitApplication.
 */
package app.gallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dialogs.DeleteConfirmDialog;
import dialogs.NewFolderDialog;
import dialogs.RenameDialog;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import photo.galleryphotovault.gallerz.Activity.GalleryGridActivityVideo;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Extera.BottomListDialog;
import photo.galleryphotovault.gallerz.Vault.Vault_Activity;

public class VideoFolderFragment
        extends Fragment implements LoaderManager.LoaderCallbacks {
RequestOptions requestOptions;
GridView gridView;
FolderAdapter adapter;
/**
 * Shared by the loader callbacks, the adapter and every click handler. It is replaced rather than
 * cleared, so the adapter reads it through the outer field on each call. After loadFolders, index
 * 0 holds the combined entry.
 */
ArrayList<VideoFolder> folders = new ArrayList<>();
RelativeLayout toolbar;
TextView titleView, editButton, doneButton, countText;
ImageView newFolderButton, lockerButton;
public Boolean syncing = false;
TextView countLabel;

/**
 * Placeholder request that Glide shows in each cell until the folder's real thumbnail arrives. It
 * is picked once in onCreateView from the night-mode flag, so a later theme change does not update
 * it.
 */
RequestBuilder<Drawable> thumbnailRequest;
/**
 * True while the grid is in edit mode. Cells then show edit icons, except at position 0, and taps
 * do not open folders.
 */
boolean editMode = false;


/**
 * Copies from the root of the app's assets each file whose name matches fileName, ignoring case,
 * into folderName under the external storage root. The folder is created first if it is missing.
 * Copy failures are only logged, so the caller gets no signal that the file is absent.
 */
private void copyAssetFile( Activity activity, String fileName, String folderName){
    AssetManager assetManager = activity.getAssets();

    String[] files = null;
    try {
        files = assetManager.list("");
    } catch (IOException e) {
        Log.e("tag", "Failed to get asset file list.", e);
    }

    for(String filename : files) {
        if(fileName.equalsIgnoreCase(filename)) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

                File folder = new File(extStorageDirectory+"/"+folderName+"/");
                if (!folder.exists()) {
                    folder.mkdirs();
                    folder.mkdir();
                }
                // The written file takes the asset's own spelling of the name, not the fileName
                // argument. The two differ only in case.
                File outFile = new File(extStorageDirectory+"/"+folderName+"/", filename);
                out = new FileOutputStream(outFile);
                copyStream(in, out);

                // The finally block also closes both streams when open or copy throws. Calling
                // closeQuietly again on streams that are already closed has no effect.
                in.close();
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);
            }

        }
    }
}

/**
 * Copies in 1 KB chunks until read returns -1. Only the count actually read is written, because
 * the last chunk is usually partial: a 2500-byte asset is written as 1024, 1024 and 452 bytes. The
 * streams are left open for the caller to close.
 */
private void copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[1024];
    int read;
    while((read = in.read(buffer)) != -1){
        out.write(buffer, 0, read);
    }
}

@Override
public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    // 102 is the only id this fragment starts, so any other id yields no loader. The query returns
    // all columns sorted by DATE_TAKEN, newest first. As a result, the first row loadFolders meets
    // for each directory, which becomes that folder's thumbnail, is its most recent video by that
    // column.
    if (id == 102) {
        folders = new ArrayList<VideoFolder>();
        CursorLoader cursorLoader = new CursorLoader(
                getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC"
        );
        return cursorLoader;
    }

    return null;
}

@Override

public void onLoadFinished(Loader loader, Object data) {
    // The raw LoaderCallbacks type hands data over as Object, so it is cast back to the Cursor the
    // CursorLoader produces.
    loadFolders(loader, (Cursor) data);

}

@Override
public void onLoaderReset(Loader loader) {

}

// Groups the videos by parent directory and adds an "All Videos" entry in front.
public void loadFolders(Loader<Cursor> loader, Cursor cursor) {
    folders = new ArrayList<VideoFolder>();

    String path = null;

    try {
        // MediaStore.Images.Media.DATA and the video DATA column share one column name, so this
        // index is valid on the video cursor.
        int pathLoc = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // On an empty cursor the read in the first pass throws and the inner catch absorbs it.
        // moveToNext then returns false, so folders stays empty. A null cursor instead jumps to
        // the outer catch.
        cursor.moveToFirst();
        boolean folderFound;
        int location = 0;
        do {
            try {
                path = cursor.getString(pathLoc);
                File parentFile = new File(cursor.getString(pathLoc)).getParentFile();
                folderFound = false;

                // Linear search over the folders found so far, comparing directories without
                // regard to case. For example, rows /storage/emulated/0/Movies/a.mp4 and then
                // /storage/emulated/0/Movies/b.mp4: the first adds a folder with count 1 and
                // thumbnail a.mp4, and the second finds it at index 0 and raises the count to 2.
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getPath().equalsIgnoreCase(parentFile.getAbsolutePath())) {
                        folderFound = true;
                        location = i;
                        break;
                    }
                }

                if (folderFound) {
                    folders.get(location).setVideoCount(folders.get(location).videoCount + 1);
                } else {
                    // A new folder's thumbnail is the current row. Because of the DESC sort, that
                    // is the folder's newest video.
                    VideoFolder folder = new VideoFolder(parentFile.getAbsolutePath(), path, 1);
                    folders.add(folder);
                }
            } catch(Exception e) {e.printStackTrace();}
        } while(cursor.moveToNext());
        System.gc();
    } catch ( Exception e) {
        e.printStackTrace();
    }

    try {
        // The combined entry gets a thumbnail from a random row: with 5 rows, nextInt(5) picks 0
        // to 4. With 0 rows nextInt throws, the exception is caught, and path keeps the last value
        // read in the loop, which is null when there were no rows.
        Random r = new Random();
        int position = r.nextInt(cursor.getCount());
        cursor.moveToPosition(position);
        try {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            e.printStackTrace();
        }
    } catch (Exception e) {e.printStackTrace();}

    try {
        // The combined entry counts every row. Its path is the plain label, so File.getName in the
        // adapter shows "All Videos". Position 0 is handled specially on tap, long before this
        // label could be used as a directory.
        VideoFolder folder = new VideoFolder("All Videos", path, cursor.getCount());
        folders.add(0, folder);
    } catch (Exception e) {}

    try {
        // A new adapter is made on each load. It reads the outer folders field, so it always shows
        // the list just built.
        adapter = new FolderAdapter();
        gridView.setAdapter(adapter);
    } catch (Exception e) {}

    try {
        // The combined entry is subtracted from the album count. For example, 12 videos in 3
        // directories gives a folders size of 4 and the text "12 Videos | 3 Albums".
        countText.setText(
                Integer.toString(cursor.getCount())
                        + " Videos | "
                        + Integer.toString(folders.size() - 1)
                        + " Albums");

    } catch (Exception e) {e.printStackTrace();}
}

@Override
public View onCreateView(LayoutInflater inflater,
                         ViewGroup container,
                         Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.sub_fragment_images, container, false);
    try {
        titleView = root.findViewById(R.id.tv_title);
        countText = root.findViewById(R.id.tv_count);
        toolbar = root.findViewById(R.id.toolbar);
        newFolderButton = root.findViewById(R.id.iv_newfolder);
        countLabel = root.findViewById(R.id.tv_count);
        gridView = root.findViewById(R.id.gridView);
        gridView.setNumColumns(2);

        // Thumbnails skip the disk cache. Integer.MIN_VALUE is Glide's constant for the original
        // image size. lock() freezes the options so later apply calls cannot alter this shared
        // instance.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE).lock();


        thumbnailRequest = InitApplication.nightMode
                ? Glide.with(getActivity()).load(R.drawable.ic_dark_thumb).apply(requestOptions)
                : Glide.with(getActivity()).load(R.drawable.ic_light_thumb).apply(requestOptions);

        titleView.setText("Видео Альбомы");
        editButton = root.findViewById(R.id.tv_edit);
        doneButton = root.findViewById(R.id.tv_done);
        lockerButton = root.findViewById(R.id.iv_locker);
        newFolderButton.setVisibility(View.GONE);

        // Without write permission the hosting activity is finished instead of running the
        // MediaStore query.
        if (hasStoragePermission()) {
            getLoaderManager().initLoader(102, null, this);
        } else { getActivity().finish(); }



    } catch (Exception ex) {
        ex.printStackTrace();
    }

    // Enters edit mode and swaps the toolbar to the new-folder and done buttons. The refresh
    // redraws the cells so edit icons appear on every folder after position 0.
    editButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMode = true;
            editButton.setVisibility(View.GONE);
            lockerButton.setVisibility(View.GONE);
            newFolderButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    });

    // Reverses the edit button: normal toolbar back, and the refresh hides the edit icons again.
    doneButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMode = false;
            newFolderButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            lockerButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

        }
    });
    // Creates a folder with the entered name under the external storage root and copies a cover
    // video for the current theme into it. loadFolders builds folders only from MediaStore video
    // rows, so a directory without a scanned video would never appear in the grid.
    newFolderButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InitApplication.getInstance().isNightMode();
            try {
                NewFolderDialog dialog = new NewFolderDialog(new NewFolderDialog.RenameListener() {
                    @Override
                    public void onRename(View view, Dialog dia, String name) {
                        // The name is used as typed. mkdirs also creates any intermediate
                        // directories a name containing slashes implies.
                        File parentDir = Environment.getExternalStorageDirectory();
                        File dirVideo = new File(parentDir, name);
                        if (!dirVideo.exists()) {
                            dirVideo.mkdirs();
                        }
                        File coverFile = null;
                        if (InitApplication.nightMode)
                        {
                            // coverFile must name the same file copyAssetFile writes, the asset
                            // inside the new folder under external storage, or the scan below would
                            // look at a different path.
                            coverFile = new File(dirVideo, "video_folder_dark.mp4");
                            copyAssetFile(getActivity(), "video_folder_dark.mp4", name);
                        }
                        else{

                            coverFile = new File(dirVideo, "video_folder_light.mp4");
                            copyAssetFile(getActivity(), "video_folder_light.mp4", name);
                        }


                        // Scanning the copied cover inserts its MediaStore row, which is what
                        // makes the new directory show up when the grid next loads from
                        // MediaStore.
                        MediaScannerConnection.scanFile(VideoFolderFragment.this.getActivity(), new String[] {
                                coverFile.getAbsolutePath()
                        }, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });


                        // Returns the toolbar to normal mode once the folder is made.
                        editMode = false;
                        newFolderButton.setVisibility(View.GONE);
                        doneButton.setVisibility(View.GONE);
                        editButton.setVisibility(View.VISIBLE);
                        lockerButton.setVisibility(View.VISIBLE);
                    }
                });
                dialog.show(getFragmentManager(), "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    });

    // Opens the vault screen; the grid state is left unchanged.
    lockerButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), Vault_Activity.class);
            startActivity(i);
        }
    });

    return root;
}

/**
 * Adapter over the outer folders list; positions map directly to list indices. Counts and items
 * are read live, so notifyDataSetChanged is enough after editMode changes.
 */
class FolderAdapter extends BaseAdapter {

    SparseBooleanArray selectedItems = new SparseBooleanArray();


    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because folders has no stable key of its own.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Holder pattern: a new cell is inflated and its subviews are looked up once, then stored
        // in the tag. Recycled cells reuse those lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_item_directory, null);

            try {
                holder.thumbnail = convertView.findViewById(R.id.squareImageView_width);
                holder.selectIcon = convertView.findViewById(R.id.iv_select);
                holder.editIcon = convertView.findViewById(R.id.ic_edit);
                holder.nameText = convertView.findViewById(R.id.tv_directory_name);
                holder.countText = convertView.findViewById(R.id.tvcount_images);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoFolder folder = folders.get(position);
        // Every folder cell shows the play overlay, since each one stands for videos.
        convertView.findViewById(R.id.ivVideoPlay).setVisibility(View.VISIBLE);

        try {
            holder.nameText.setTextSize(16);
            holder.countText.setVisibility(View.VISIBLE);
            // Loads the folder's thumbnail video path through Glide, showing the theme placeholder
            // from thumbnailRequest until the real frame is ready.
            Glide.with(getActivity())
                    .load(folder.getThumbnailPath())
                    .thumbnail(thumbnailRequest)
                    .into(holder.thumbnail);

            // Shows the last path segment. For the combined entry this is its own label.
            final String name = new File(folder.getPath()).getName();
            holder.nameText.setText(name);
            holder.countText.setText(Integer.toString(folder.getVideoCount()) + " Videos");
            // Position 0 never gets an edit icon, so the combined entry cannot be renamed or
            // deleted from here.
            if (editMode && position != 0) {
                holder.editIcon.setVisibility(View.VISIBLE);
            } else {
                holder.editIcon.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

        // Listeners are set again on every bind because recycled cells must act on the folder now
        // at this position, not on the one they showed before.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (editMode) {
                    // Menu choice 0 deletes and 1 renames. The listener is attached after show,
                    // which is early enough because it is needed only when an item is tapped.
                    BottomListDialog dialog = BottomListDialog.newInstance("Jordan", new String[]{"Delete", "Переименовать"});
                    try {
                        dialog.show(getFragmentManager(), "dialog");
                    } catch (Exception ex) { }
                    dialog.setListener(new BottomListDialog.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(int index) {
                            if (index == 0) {
                                try {
                                    DeleteConfirmDialog delDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                        @Override
                                        public void onDelete(View view, Dialog dialog) {
                                            try {
                                                // Runs DeleteFolderTask for this folder's directory;
                                                // the dialog closes at once while the task's own
                                                // progress dialog covers the work.
                                                new DeleteFolderTask(folder.getPath()).execute(new String[0]);
                                                dialog.dismiss();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onCancel(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    delDialog.show(getFragmentManager(), "");
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (index == 1) {
                                RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                    @Override
                                    public void onRename(View view, Dialog dialog, String name) {
                                        // Starts RenameFolderTask with the folder's path as both
                                        // the source string and the source File.
                                        new RenameFolderTask(getActivity(), folder.getPath(), new File(folder.getPath()), name).execute(new String[0]);
                                        dialog.dismiss();
                                    }
                                });
                                Bundle b = new Bundle();

                                // Prefills the rename dialog with the current folder name through
                                // the "filename" argument.
                                b.putString("filename", new File(folder.getPath()).getName());
                                renameDialog.setArguments(b);
                                renameDialog.show(getFragmentManager(), "");
                            }

                        }
                    });
                }
            }
        });

        // Ad pacing: adIntervalA counts taps from 1 up to adIntervalB and then wraps to 1. When A
        // equals B, this tap is an ad slot. For example, with B = 3, taps at A = 1 and A = 2 only
        // advance the counter, and the tap at A = 3 takes this branch.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InitApplication.adIntervalA == InitApplication.adIntervalB) {
                    if (editMode) return;
                    InterstitialAd ad = InitApplication.getInterstitialAd();
                    // With an ad ready, opening the folder waits until the ad is dismissed.
                    // adIntervalA advances only in that callback, so an ad slot with no ready ad
                    // leaves A at B and the next tap is again an ad slot.
                    if (ad != null && ad.isAdLoaded()) {
                        ad.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // adIntervalD counts dismissed ads against adIntervalC. For
                                // example, with C = 2: the first dismissal moves D from 1 to 2,
                                // the next one clears adsEnabled and resets D to 1. A D already
                                // above C is reset without clearing the flag.
                                if (InitApplication.adIntervalD >= InitApplication.adIntervalC) {
                                    if (InitApplication.adIntervalD == InitApplication.adIntervalC)
                                        InitApplication.adsEnabled = false;
                                    InitApplication.adIntervalD = 1;
                                } else {
                                    InitApplication.adIntervalD++;
                                }

                                if (InitApplication.adIntervalA >= InitApplication.adIntervalB) {
                                    InitApplication.adIntervalA = 1;
                                } else {
                                    InitApplication.adIntervalA++;
                                }
                                // Requests the next interstitial right away so a later ad slot can
                                // show one.
                                InitApplication.loadInterstitial(getActivity());

                                try {
                                    // Position 0 opens every video, passing the storage root and
                                    // the name "All". Other positions pass the folder's directory
                                    // path and its last segment, each with mediatype 1.
                                    if (position == 0) {
                                        Intent intent = new Intent(getActivity(), GalleryGridActivityVideo.class);
                                        intent.putExtra("mediatype", 1);
                                        intent.putExtra("directoryname", "All");
                                        intent.putExtra("listdata", "/storage/emulated/0/");
                                        getActivity().startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), GalleryGridActivityVideo.class);
                                        intent.putExtra("mediatype", 1);
                                        intent.putExtra("directoryname", (new File(folders.get(position).getPath())).getName());
                                        intent.putExtra("listdata", folders.get(position).getPath());
                                        getActivity().startActivity(intent);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });
                        ad.show();
                    } else {
                        // No ad is ready: one is requested for later and the folder opens at once.
                        InitApplication.loadInterstitial(getActivity());
                        try {
                            if (position == 0) {
                                Intent intent = new Intent(getActivity(), GalleryGridActivityVideo.class);
                                intent.putExtra("mediatype", 1);
                                intent.putExtra("directoryname", "All");
                                intent.putExtra("listdata", "/storage/emulated/0/");
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), GalleryGridActivityVideo.class);
                                intent.putExtra("mediatype", 1);
                                intent.putExtra("directoryname", (new File(folders.get(position).getPath())).getName());
                                intent.putExtra("listdata", folders.get(position).getPath());
                                getActivity().startActivity(intent);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    return;
                }


                // Outside ad slots the counter advances before the edit-mode check, so a tap in
                // edit mode still moves the ad schedule while opening nothing.
                if (InitApplication.adIntervalA >= InitApplication.adIntervalB) {
                    InitApplication.adIntervalA = 1;
                } else {
                    InitApplication.adIntervalA++;
                }
                if (editMode) return;
                try {
                    if (position == 0) {
                        Intent intent = new Intent(getActivity(), GalleryGridActivityVideo.class);
                        intent.putExtra("mediatype", 1);
                        intent.putExtra("directoryname", "All");
                        intent.putExtra("listdata", "/storage/emulated/0/");
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), GalleryGridActivityVideo.class);
                        intent.putExtra("mediatype", 1);
                        intent.putExtra("directoryname", (new File(folders.get(position).getPath())).getName());
                        intent.putExtra("listdata", folders.get(position).getPath());
                        getActivity().startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // A long press enters edit mode from any cell, including position 0. Returning true
        // consumes the event so the tap handler does not also run.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                editMode = true;
                editButton.setVisibility(View.GONE);
                lockerButton.setVisibility(View.GONE);
                newFolderButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

                return true;
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView thumbnail;
        TextView nameText, countText;
        ImageView selectIcon, editIcon;
    }
}

/**
 * One grid entry. path is a directory's absolute path, or the label for the combined entry.
 * thumbnailPath is a video file path, and the count is raised through setVideoCount while
 * loadFolders groups rows.
 */
public class VideoFolder {

    int videoCount;
    private String path;
    private String thumbnailPath;

    public VideoFolder(String path, String thumbnailPath, int videoCount) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.videoCount = videoCount;
    }

    public String getPath() {
        return path;
    }

    public void setVideoCount(int count) {
        videoCount = count;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getVideoCount() {
        return videoCount;
    }
}

// Leaves edit mode; returns true if it was active.
public boolean exitEditMode() {
    // Also refreshes the adapter so edit icons disappear; when not in edit mode nothing is
    // touched.
    if (editMode) {
        editMode = false;
        newFolderButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        lockerButton.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        return true;
    }
    return false;

}

/**
 * Below API 23 storage permission is granted at install, so only newer versions are checked. Any
 * result other than PERMISSION_GRANTED counts as not granted.
 */
public boolean hasStoragePermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        return false;
    }
    return true;
}

/**
 * Renames a folder by copying it to a sibling directory with the new name, deleting the original
 * after a successful copy, then scanning the old and new paths so MediaStore follows the move.
 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which fills oldPaths,
 * newPaths and deletedOriginal for the scan callbacks.
 */
@SuppressLint("StaticFieldLeak")
public class RenameFolderTask extends AsyncTask  {
    File fromFile;
    String newFileName;
    ProgressDialog progressDialog;
    Context context;
    String parentPath, sourcePath;
    /**
     * Read by the old-path scan callback, which may run after doInBackground has returned.
     */
    Boolean deletedOriginal = false;
    List<String> newPaths = new ArrayList<String>();
    List<String> oldPaths = new ArrayList<String>();

    RenameFolderTask(Context c, String path, File f, String newName) {
        context = c;
        sourcePath = path;
        fromFile = f;
        newFileName = newName;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        File f = new File(sourcePath);
        // Everything before the last slash. For example, /storage/emulated/0/Movies/Trip gives
        // /storage/emulated/0/Movies.
        String parentFolderPath = f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf("/"));
        // Only getAbsolutePath of this is used: "Holiday" becomes "/Holiday" whatever the
        // process working directory. Appended to parentFolderPath, that gives the sibling
        // "/storage/emulated/0/Movies/Holiday".
        File to = new File("/", newFileName);
        // The folder itself is recorded before recursion, so it is scanned even when it is not a
        // directory.
        oldPaths.add(fromFile.getAbsolutePath());
        try {
            if (fromFile.isDirectory()) {
                collectOldPaths(fromFile);
            }
        } catch (Exception ex) {
        }

        // Copy and delete happen only under this storage prefix. For other paths both are skipped,
        // but the scans below still run.
        if (fromFile.getAbsolutePath().contains("/storage/emulated/0/")) {
            try {
                // Commons IO merges into a destination directory that already exists, so renaming
                // onto an existing sibling's name combines the two folders' contents.
                FileUtils.copyDirectory(fromFile, new File(parentFolderPath + to.getAbsolutePath()));
            } catch (IOException | IllegalArgumentException ex) {
                ex.printStackTrace();
                // A failed copy keeps the original: nothing is deleted and nothing is rescanned.
                return null;
            }
            try {
                FileUtils.deleteDirectory(fromFile);
                // This is set only when deleteDirectory returned without throwing.
                deletedOriginal = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Same target as the copy above, rebuilt to collect what now exists there.
        File newFile = new File(parentFolderPath+to.getAbsolutePath());
        newPaths.add(newFile.getAbsolutePath());
        try {
            if (newFile.isDirectory()) {
                collectNewPaths(newFile);
            }
        } catch (Exception ex) {
        }

        String[] arrayOldPaths = oldPaths.toArray(new String[oldPaths.size()]);
        // Scanning paths that no longer exist returns their MediaStore entries. Once the original
        // was deleted, each returned uri is deleted so stale rows stop showing under the old
        // folder; an original still there keeps its rows.
        MediaScannerConnection.scanFile(getActivity(), arrayOldPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {
                Log.d("Delete -->>>", "" + s);
                if (uri != null && deletedOriginal) {
                    context.getContentResolver().delete(uri, null, null);
                }
            }
        });

        String[] arrayNewPaths = newPaths.toArray(new String[newPaths.size()]);
        MediaScannerConnection.scanFile(getActivity(), arrayNewPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {
                Log.d("Update -->>>", "" + s);
            }
        });


        parentPath = parentFolderPath;

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the worker starts from an empty old-path
        // list.
        oldPaths.clear();
        // Indeterminate and not cancelable, so the user waits for onRenameDone to dismiss it.
        progressDialog = ProgressDialog.show(getActivity(), "Переименовать", "Rename your files", true, false);
    }

    @Override
    protected void onPostExecute(Object o) {
        // doInBackground returns null on every path, so onRenameDone always receives null.
        onRenameDone((String) o);
    }

    /**
     * Depth first: each child is added and then recursed into, and the folder is added twice at
     * the end. Trace for D holding a.mp4: D/a.mp4 is added, the recursive call adds D/a.mp4 again,
     * then D is added twice. The scanner simply receives repeated paths again. A null from
     * listFiles throws, and the caller's catch keeps what was collected so far.
     */
    public void collectNewPaths(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File f : files) {
                newPaths.add(f.getAbsolutePath());
                collectNewPaths(f);
            }
            newPaths.add(folder.getAbsolutePath());
        }
        newPaths.add(folder.getAbsolutePath());

    }

    /**
     * Files reach the list only through recursion: each plain file is added once, and each
     * directory twice, after its contents.
     */
    public void collectOldPaths(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            for (File f : files) {
                collectOldPaths(f);
            }
            oldPaths.add(folder.getAbsolutePath());
        }
        oldPaths.add(folder.getAbsolutePath());
    }

    /**
     * Leaves edit mode and redraws the grid. The renamed folder's contents show once MediaStore
     * has been updated and the grid reloads.
     */
    protected void onRenameDone(String s) {
        super.onPostExecute(s);
        editMode = false;
        newFolderButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        lockerButton.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

        if (progressDialog.isShowing()) progressDialog.dismiss();

        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/**
 * Deletes the direct entries of a folder under the storage prefix, then removes their MediaStore
 * rows. The directory itself is left in place, and a subdirectory that is not empty fails
 * File.delete and is skipped.
 */
@SuppressLint("StaticFieldLeak")
class DeleteFolderTask extends AsyncTask {

    String folderPath;
    ProgressDialog progressDialog;
    ArrayList<String> deletedPaths = new ArrayList<>();

    DeleteFolderTask(String path) {
        folderPath = path;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            ArrayList<String> filelist = new ArrayList<>();
            // A null from listFiles throws here, and the outer catch ends the task with nothing
            // deleted.
            File[] list = new File(folderPath).listFiles();
            for (File f : list) {
                filelist.add(f.getAbsolutePath());
            }

            for (int i = 0; i < filelist.size(); i++) {
                File f = new File(filelist.get(i));
                if (filelist.get(i).startsWith("/storage/emulated/0/")) {
                    // Only paths whose delete succeeded are recorded, so the scan targets just the
                    // rows of files that are really gone.
                    if (f.delete()) {
                        deletedPaths.add(f.getAbsolutePath());
                    }
                }
            }

            try {
                String[] arrayDeletedPaths = deletedPaths.toArray(new String[deletedPaths.size()]);
                MediaScannerConnection.scanFile(getActivity(), arrayDeletedPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        try {
                            // Each uri the scan returns for a missing file is deleted. A null uri,
                            // or an activity that is no longer attached, throws, and the empty
                            // catch absorbs it.
                            getActivity().getContentResolver().delete(uri, null, null);
                        } catch (Exception ex) {

                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Indeterminate and not cancelable, so the user waits until onDeleteDone dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "Delete", "Delete your files", true, false);
    }

    @Override
    protected void onPostExecute(Object o) {
        // doInBackground always returns null, so onDeleteDone receives null.
        onDeleteDone((String) o);
    }

    protected void onDeleteDone(String s) {
        super.onPostExecute(s);
        // Leaves edit mode and refreshes the grid. Counts change only after MediaStore changes and
        // the loader delivers a new cursor.
        editMode = false;
        newFolderButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        lockerButton.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();

        if (progressDialog.isShowing()) progressDialog.dismiss();
    }
}

@Override
public void onResume() {
    super.onResume();
}
}
