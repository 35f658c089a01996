/*
 * Shows a two-column grid of media folders built from MediaStore and lets the user create, delete
 * and rename folders. Two loaders query images and videos sorted newest first. loadFolders waits
 * until it holds both cursors, merges them and groups the rows by parent directory into Folder
 * objects, which FolderAdapter binds to grid cells. The selectionMode flag is shared by the
 * toolbar buttons, the adapter and both background tasks, and it decides whether a cell opens its
 * folder or shows an edit icon. DeleteTask and RenameTask change files on a worker thread, then
 * ask the media scanner to bring MediaStore up to date.
 */
package app.gallery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import photo.galleryphotovault.gallerz.Activity.GalleryGridActivityAll;
import photo.galleryphotovault.gallerz.Extera.BottomListDialog;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Vault.Vault_Activity;

import org.apache.commons.io.FileUtils;

public class FolderFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Latest image cursor from loader 11101, kept so that a later video result can be merged with
     * it.
     */
    Cursor imageCursor;
    /**
     * Latest video cursor from loader 11102, the counterpart of imageCursor.
     */
    Cursor videoCursor;
    /**
     * titleView shows the fixed header text; countView shows the image and video totals from the
     * last merge.
     */
    TextView titleView,countView;
    RelativeLayout toolbar;
    ImageView createAlbumButton,lockerButton;
    TextView editButton,doneButton;
    /**
     * Two-column grid whose adapter is replaced each time the folder list is rebuilt.
     */
    GridView gridView;
    /**
     * Holds one entry per distinct parent directory, in the order each directory is first met in
     * the merged cursor. Every rebuild replaces it with a new list, and FolderAdapter reads it
     * through this field.
     */
    ArrayList<Folder> folders = new ArrayList<>();
    FolderAdapter adapter;
    /**
     * True while the toolbar shows the create and done buttons and the cells show an edit icon
     * instead of opening their folder. The edit button and a long press set it; the done button,
     * exitSelectionMode, a new album and the end of either task clear it.
     */
    boolean selectionMode = false;
    /**
     * Placeholder request for the night or day drawable, shown in each cell while its cover image
     * loads.
     */
    RequestBuilder<Drawable> thumbnailRequest;
    RequestOptions requestOptions;
    /**
     * Row counts of the two cursors, recomputed on every merge.
     */
    int imageCount = 0,videoCount = 0;


    /**
     * Runs for each loader result, stores the cursor by loader id and, once both cursors are
     * present, rebuilds the folder list. Example: 3 images in /DCIM/Camera, 1 video in
     * /DCIM/Camera and 2 videos in /Movies give Camera with 4 items and Movies with 2. Image rows
     * come before video rows and each set is sorted newest first, so a folder's cover is its
     * newest image, or its newest video when it holds no images.
     */
    public void loadFolders(Loader<Cursor> loader, Cursor data) {

        int idx;
        // Both branches do the same rebuild. Whichever cursor arrives second triggers the first
        // rebuild, and any later reload of either cursor rebuilds with the one stored from the
        // other loader.
        if (loader.getId() == 11101) {
            imageCursor = data;
            if (imageCursor != null && videoCursor != null){
                // MergeCursor presents all image rows followed by all video rows as one sequence.
                Cursor cursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});

                imageCount = imageCursor.getCount();
                videoCount = videoCursor.getCount();
                countView.setText(imageCount+" Фото"+" | "+videoCount+" Видео");

                folders = new ArrayList<Folder>();
                try {
                    // The DATA column holds each row's file path, and the folder key is the parent
                    // directory of that path.
                    idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    int pos = 0;
                    // The search sets pos and exists for each row. They start as "no match", so
                    // the first row always creates a folder.
                    boolean exists = false;
                    // Group the media rows by parent directory, counting the items of each folder
                    do {
                        // Each row is guarded on its own, so a row whose path can't be read is
                        // skipped and the pass goes on.
                        try {
                            String thumbnailPath = cursor.getString(idx);
                            File parentFile = new File(cursor.getString(idx)).getParentFile();

                            // Linear search over the folders built so far, comparing paths without
                            // regard to case. On a match it stops with pos at that index;
                            // otherwise exists ends false.
                            for (int i = 0, length = folders.size(); i < length; i++) {
                                try {
                                    if (folders.get(i).getPath().equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                        exists = true;
                                        pos = i;
                                        break;
                                    }
                                    exists = false;
                                } catch (Exception e) {
                                }
                            }
                            // A directory already in the list only gets its count raised, so its
                            // cover stays the first row seen for it.
                            if (exists) {
                                try {
                                    folders.get(pos).setItemCount(folders.get(pos).getItemCount() + 1);
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    // The second argument is the media file path used as the
                                    // cover, not a display name. getThumbnailPath hands it to the
                                    // image loader.
                                    Folder folder = new Folder(parentFile.getAbsolutePath(), thumbnailPath, 1);
                                    folders.add(folder);
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    while (cursor.moveToNext());
                    System.gc();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh adapter is set so that the grid redraws from the rebuilt list.
                try {
                    adapter = new FolderAdapter();
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                }
            }
        } else if (loader.getId() == 11102) {
            // Video result: the cursor is stored, then the same merge and grouping run as in the
            // image branch.
            videoCursor = data;
            if (imageCursor != null && videoCursor != null){
                Cursor cursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});

                imageCount = imageCursor.getCount();
                videoCount = videoCursor.getCount();
                countView.setText(imageCount+" Фото"+" | "+videoCount+" Видео");

                folders = new ArrayList<Folder>();
                try {
                    idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    int pos = 0;
                    boolean exists = false;
                    // Group the media rows by parent directory, counting the items of each folder
                    do {
                        try {
                            String thumbnailPath = cursor.getString(idx);
                            File parentFile = new File(cursor.getString(idx)).getParentFile();

                            for (int i = 0, length = folders.size(); i < length; i++) {
                                try {
                                    if (folders.get(i).getPath().equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                        exists = true;
                                        pos = i;
                                        break;
                                    }
                                    exists = false;
                                } catch (Exception e) {
                                }
                            }
                            if (exists) {
                                try {
                                    folders.get(pos).setItemCount(folders.get(pos).getItemCount() + 1);
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    Folder folder = new Folder(parentFile.getAbsolutePath(), thumbnailPath, 1);
                                    folders.add(folder);
                                } catch (Exception e) {
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    while (cursor.moveToNext());
                    System.gc();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    adapter = new FolderAdapter();
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Below Android 6.0 the storage permission is granted at install time, so only later versions
     * go through the runtime check.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Leaves selection mode and restores the toolbar. It returns true only if the mode was on, so
     * a caller can tell whether there was anything to undo.
     */
    public boolean exitSelectionMode() {
        if (selectionMode) {
            selectionMode = false;
            createAlbumButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            lockerButton.setVisibility(View.VISIBLE);
            // Redraws so the cells drop their edit icons and get the open-on-click listener again.
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Both queries sort by DATE_TAKEN, newest first, and that order decides which file becomes
        // each folder's cover.
        String order = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // Id 11101 queries images and id 11102 queries videos on external storage, with all
        // columns and no filter. Any other id gets no loader.
        if (id == 11101) {
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, order);
        } else if (id == 11102) {
            return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, order);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks interface hands over an Object, so the data is cast to a Cursor
        // before grouping.
        loadFolders(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while building the view makes this method return null, which leaves the
        // fragment without a view.
        try {
            View view = inflater.inflate(R.layout.sub_fragment_images, container, false);
            titleView = view.findViewById(R.id.tv_title);
            countView = view.findViewById(R.id.tv_count);
            toolbar = view.findViewById(R.id.toolbar);
            createAlbumButton = view.findViewById(R.id.iv_newfolder);
            lockerButton = view.findViewById(R.id.iv_locker);
            editButton = view.findViewById(R.id.tv_edit);
            doneButton = view.findViewById(R.id.tv_done);
            titleView.setText("Мои Альбомы");

            gridView = view.findViewById(R.id.gridView);
            gridView.setNumColumns(2);
            // Options for the placeholder: no disk caching, a size of Integer.MIN_VALUE (which
            // Glide reads as the original size), and lock() so the options can't change after they
            // are shared.
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Integer.MIN_VALUE)
                    .lock();
            if (InitApplication.nightMode) {
                thumbnailRequest = Glide.with(getActivity())
                        .load(R.drawable.ic_dark_thumb)
                        .apply(requestOptions);
            } else {
                thumbnailRequest = Glide.with(getActivity())
                        .load(R.drawable.ic_light_thumb)
                        .apply(requestOptions);
            }
            // The grid gets an adapter over the empty list at once, before the loaders deliver
            // anything.
            adapter = new FolderAdapter();
            gridView.setAdapter(adapter);
            // Without storage permission no query runs and the host activity is closed. initLoader
            // reuses an existing loader with the same id and delivers its last result again.
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(11101, null, this);
                getLoaderManager().initLoader(11102, null, this);
            } else {
                getActivity().finish();
            }

            // Enters selection mode: hides the edit and locker buttons, shows the create and done
            // buttons, and redraws the cells with edit icons.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionMode = true;
                    editButton.setVisibility(View.GONE);
                    lockerButton.setVisibility(View.GONE);
                    createAlbumButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            });

            // Leaves selection mode with the same steps as exitSelectionMode, but without a return
            // value.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionMode = false;
                    createAlbumButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
                    lockerButton.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            });
            lockerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the vault screen. This needs no selection-mode check because the
                    // locker button is hidden while the mode is on.
                    Intent intent = new Intent(getActivity(), Vault_Activity.class);
                    startActivity(intent);
                }
            });

            createAlbumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        NewFolderDialog dialog = new NewFolderDialog(new NewFolderDialog.RenameListener() {
                            @Override
                            public void onRename(View view, Dialog dialog, String newname) {

                                // The new album becomes a top-level directory of external storage
                                // named as typed in the dialog. mkdirs also creates any missing
                                // parents when the name contains slashes.
                                File file = new File(Environment.getExternalStorageDirectory(), newname);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // The night or day drawable is decoded to serve as the new album's
                                // cover picture.
                                Bitmap icon = null;

                                if (InitApplication.nightMode) {
                                    icon = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.ic_dark_album_create);
                                } else {
                                    icon = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.ic_light_album_create);
                                }

                                // Write a cover image into the new folder so the media scanner picks it up
                                File coverFile = null;

                                // The folder list is built only from MediaStore rows, so an empty
                                // directory would never appear in the grid. Once scanned, this
                                // cover file gives the new album one row.
                                coverFile = new File(file, "zzzzzz.png");

                                // try-with-resources closes the stream even when compress or flush
                                // throws. PNG is lossless, so the quality value of 100 has no
                                // effect.
                                try (OutputStream fOut = new FileOutputStream(coverFile)) {

                                    icon.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                    fOut.flush();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // The scan inserts the cover into MediaStore, and that change is
                                // what alters the loaders' results and so the grid. The callback
                                // does nothing.
                                MediaScannerConnection.scanFile(getActivity(), new String[]{coverFile.getAbsolutePath()},
                                        null, new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                                // Selection mode ends as soon as the folder and its cover are
                                // written, without waiting for the scan.
                                selectionMode = false;
                                createAlbumButton.setVisibility(View.GONE);
                                doneButton.setVisibility(View.GONE);
                                editButton.setVisibility(View.VISIBLE);
                                lockerButton.setVisibility(View.VISIBLE);
                            }
                        });

                        dialog.show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return view;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the files directly inside one folder on a worker thread behind a progress dialog,
     * then hands the deleted paths to the scanner.
     */
    @SuppressLint("StaticFieldLeak")
    class DeleteTask extends AsyncTask {
        ProgressDialog dialog;
        String folderPath;

        /**
         * Paths whose delete call succeeded; only these are passed to the scanner.
         */
        ArrayList<String> deletedPaths = new ArrayList<String>();

        DeleteTask(String folderPath) {
            this.folderPath = folderPath;
        }

        /**
         * The params are unused because the folder comes from the constructor. The method first
         * copies the child paths, then deletes each one that starts with "/storage/emulated/0/";
         * any other path is kept and only logged. File.delete removes an empty directory but fails
         * on one with contents, so nested folders that hold files remain.
         */
        protected String deleteFiles(String... params) {
            try {
                ArrayList<String> deletePaths = new ArrayList<String>();
                File file = new File(folderPath);
                // listFiles returns direct children only, so subfolders are not entered.
                File[] files = file.listFiles();
                for (File f : files) {
                    deletePaths.add(f.getAbsolutePath());
                }

                for (int i = 0; i < deletePaths.size(); i++) {
                    File child = new File(deletePaths.get(i));
                    if (deletePaths.get(i).startsWith("/storage/emulated/0/")) {
                        if (child.delete()) {
                            deletedPaths.add(child.getAbsolutePath());
                        }
                    }

                    Log.d("doInBackground: ", "====>>>>" + deletePaths.get(i));
                }
                try {
                    String[] paths = deletedPaths.toArray(new String[deletedPaths.size()]);
                    // Scanning paths whose files are gone lets MediaStore drop their rows. The
                    // callback also deletes the returned uri, and any failure there is ignored.
                    MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                getActivity().getContentResolver().delete(uri, null, null);

                            } catch (Exception e) {

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // There is no result, so onPostExecute receives null.
            return null;

        }

        /**
         * Runs on the main thread after the worker finishes: leaves selection mode, redraws the
         * grid and closes the progress dialog opened in onPreExecute.
         */
        protected void finishDelete(String result) {
            super.onPostExecute(result);
            selectionMode = false;
            createAlbumButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            lockerButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // The task is started with a String[], so the raw parameters can be cast back
        @Override
        protected Object doInBackground(Object[] params) {
            return deleteFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishDelete((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and not cancelable, so the user waits until the task
            // ends.
            dialog = ProgressDialog.show(getActivity(), "Delete",
                    "Delete your files", true, false);

        }
    }

    /**
     * Moves a folder to a new name in the same parent by copying it and then deleting the source,
     * and updates MediaStore for both the old and the new paths.
     */
    @SuppressLint("StaticFieldLeak")
    public class RenameTask extends AsyncTask {

        Context mContext;
        ProgressDialog progressDialog;
        String sourcePath;
        File sourceFile;
        String name;
        /**
         * Set only once the source tree has been deleted; it gates the removal of the old
         * MediaStore rows.
         */
        Boolean moved = false;
        String parentPath;
        /**
         * updatedPaths lists the new tree to be scanned in; scannedPaths lists the old tree to be
         * scanned out.
         */
        List<String> updatedPaths = new ArrayList<String>();
        List<String> scannedPaths = new ArrayList<String>();

        RenameTask(Context mContext, String sourcePath, File sourceFile, String name) {
            this.mContext = mContext;

            this.sourcePath = sourcePath;
            this.sourceFile = sourceFile;
            this.name = name;
        }

        /**
         * parentFolderPath is sourcePath up to its last '/'. Example:
         * "/storage/emulated/0/DCIM/Old" gives "/storage/emulated/0/DCIM". The target is
         * parentFolderPath followed by the absolute form of name.
         */
        protected String renameFolder(String... params) {

            File from = new File(sourcePath);
            String oldPath = from.getAbsolutePath();
            String parentFolderPath = oldPath.substring(0, oldPath.lastIndexOf("/"));

            // Rooted at "/" so its absolute form is "/" + name whatever the working directory is.
            File to = new File("/", name);

            // The old tree is listed before the copy, because after the delete there would be
            // nothing left to list.
            scannedPaths.add(sourceFile.getAbsolutePath());

            try {
                if (sourceFile.isDirectory()) {
                    collectScanPaths(sourceFile);
                }
            } catch (Exception e) {
            }
            // Only a source under "/storage/emulated/0/" is copied and deleted. For any other path
            // nothing moves, but both scans still run.
            if (sourceFile.getAbsolutePath().contains("/storage/emulated/0/")) {
                try {
                    // Example: the name "New" gives to the absolute path "/New", so the copy goes
                    // to "/storage/emulated/0/DCIM/New". copyDirectory creates the target and
                    // copies the whole tree.
                    FileUtils.copyDirectory(sourceFile, new File(parentFolderPath + to.getAbsolutePath()));
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    // A failed copy keeps the source: nothing is deleted and nothing is rescanned.
                    return null;
                }
                try {
                    // The delete runs only after a full copy, so a failed copy never loses the
                    // source. If the delete fails, moved stays false and the old rows are kept.
                    FileUtils.deleteDirectory(sourceFile);
                    moved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The new tree is listed after the copy, so its files already exist.
            File newFile = new File(parentFolderPath + to.getAbsolutePath());
            updatedPaths.add(newFile.getAbsolutePath());
            try {
                if (newFile.isDirectory()) {
                    collectUpdatePaths(newFile);
                }
            } catch (Exception e) {
            }
            String[] paths = scannedPaths.toArray(new String[scannedPaths.size()]);
            // Old paths that still have a MediaStore row come back with a non-null uri, and that
            // row is deleted once the source was deleted; a source still there keeps its rows.
            MediaScannerConnection.scanFile(getActivity(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("Delete -->>>", "" + path);
                    if (uri != null && moved) {
                        mContext.getContentResolver().delete(uri, null, null);
                    }
                }
            });
            String[] newPaths = updatedPaths.toArray(new String[updatedPaths.size()]);
            // Scanning the new paths adds MediaStore rows for the moved files; the callback only
            // logs.
            MediaScannerConnection.scanFile(getActivity(), newPaths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.d("Update -->>>", "" + path);
                }
            });
            parentPath = parentFolderPath;

            return null;
        }

        /**
         * Adds f and everything under it to scannedPaths, each child before its directory. A
         * directory's own path is added twice and a file's path once.
         */
        public void collectScanPaths(File f) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File child : files) {
                    collectScanPaths(child);
                }
                scannedPaths.add(f.getAbsolutePath());
            }
            scannedPaths.add(f.getAbsolutePath());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list starts empty, so the old-tree list holds only the paths of this run.
            scannedPaths.clear();
            progressDialog = ProgressDialog.show(getActivity(), "Переименовать", "Rename your files", true, false);
        }

        /**
         * Main-thread finish: the same reset as in the delete task, then the progress dialog is
         * closed. The second dismiss sits in a try, so a failure there is only logged.
         */
        protected void finishRename(String result) {
            super.onPostExecute(result);
            selectionMode = false;
            createAlbumButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            lockerButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Collects the new tree into updatedPaths: each child is added before the method descends
         * into it, and each directory is added again after its contents. Repeated paths only make
         * the scanner report them again.
         */
        public void collectUpdatePaths(File f) {
            if (f.isDirectory()) {

                File[] files = f.listFiles();
                for (File child : files) {
                    updatedPaths.add(child.getAbsolutePath());
                    collectUpdatePaths(child);
                }
                updatedPaths.add(f.getAbsolutePath());
            }
            updatedPaths.add(f.getAbsolutePath());
        }

        // The task is started with a String[], so the raw parameters can be cast back
        @Override
        protected Object doInBackground(Object[] params) {
            return renameFolder((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishRename((String) result);
        }
    }

    /**
     * path is the directory's absolute path, thumbnailPath is the cover file path, and itemCount
     * is the number of media rows found in that directory.
     */
    public class Folder {

        private String path;
        private String thumbnailPath;
        /**
         * Starts at 1 for the row that created the folder and rises by one for each further row in
         * the same directory.
         */
        int itemCount;

        public Folder(String path, String thumbnailPath, int items) {
            super();
            this.path = path;
            this.thumbnailPath = thumbnailPath;
            this.itemCount = items;
        }

        public String getPath() {
            return path;
        }

        public void setItemCount(int count) {
            this.itemCount = count;
        }


        public String getThumbnailPath() {
            return thumbnailPath;
        }


        public int getItemCount() {
            return itemCount;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }
    /**
     * Adapter over the folders field. It reads the field on every call, so a rebuilt list shows
     * after notifyDataSetChanged or when a new adapter is set.
     */
    class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int i) {
            return folders.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids don't stay the same across rebuilds.
            return i;
        }


        /**
         * Caches a cell's views in the cell's tag, so recycled cells skip the view lookups.
         */
        private class ViewHolder {
            ImageView thumbnail;
            ImageView selectView;
            ImageView videoIcon;
            ImageView editIcon;
            TextView nameView;
            TextView countView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled one to reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                final LayoutInflater inflater = LayoutInflater.from(getActivity());

                try {
                    convertView = inflater.inflate(R.layout.grid_item_directory, null);
                    holder.thumbnail = convertView.findViewById(R.id.squareImageView_width);
                    holder.selectView = convertView.findViewById(R.id.iv_select);
                    holder.videoIcon = convertView.findViewById(R.id.ivVideoPlay);
                    holder.editIcon = convertView.findViewById(R.id.ic_edit);
                    holder.nameView = convertView.findViewById(R.id.tv_directory_name);
                    holder.countView = convertView.findViewById(R.id.tvcount_images);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Folder folder = folders.get(position);
            try {
                holder.nameView.setTextSize(16);
                holder.countView.setVisibility(View.VISIBLE);
                // Glide loads the cover file path and shows the placeholder request until the
                // cover is ready. Calling into() on a reused ImageView cancels that view's earlier
                // load.
                Glide.with(getActivity())

                        .load(folder.getThumbnailPath())
                        .thumbnail(thumbnailRequest)
                        .into(holder.thumbnail);
                String path = folder.getPath();
                // The label is the last segment of the folder path.
                holder.nameView.setText(new File(path).getName());
                holder.countView.setText(folder.getItemCount() + " Items");
            } catch (Exception e) {

            }

            // In selection mode the edit icon opens a bottom list in which index 0 deletes the
            // folder and index 1 renames it.
            if (selectionMode) {
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final BottomListDialog bottomDialog = BottomListDialog.newInstance("Robin", new String[]{"Delete", "Переименовать"});
                        try {
                            bottomDialog.show(getFragmentManager(), "dialog");
                        } catch (Exception e) {

                        }
                        bottomDialog.setListener(new BottomListDialog.OnItemChosenListener() {
                            @Override
                            public void onItemChosen(int index) {
                                if (index == 0) {
                                    try {
                                        DeleteConfirmDialog dialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                            @Override
                                            public void onDelete(View view, Dialog dialog) {

                                                try {
                                                    // An empty String[] is passed because the task reads
                                                    // its folder from the constructor. The confirm
                                                    // dialog closes right after execute, while the task
                                                    // shows its own progress dialog.
                                                    new DeleteTask(folder.getPath()).execute(new String[0]);
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }

                                            @Override
                                            public void onCancel(View view, Dialog dialog) {
                                                dialog.dismiss();

                                            }
                                        });
                                        dialog.show(getFragmentManager(), "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (index == 1) {

                                    RenameDialog dialog = new RenameDialog(new RenameDialog.RenameListener() {
                                        @Override
                                        public void onRename(View view, Dialog dialog, String newname) {
                                            new RenameTask(getActivity(), folder.getPath(), new File(folder.getPath()), newname).execute(new String[0]);
                                            dialog.dismiss();
                                        }
                                    });

                                    // The dialog receives the folder's current name under the
                                    // "filename" key.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filename", new File(folder.getPath()).getName());
                                    dialog.setArguments(bundle);
                                    dialog.show(getFragmentManager(), "");
                                }
                            }
                        });
                    }
                });

            }
            else {
                holder.editIcon.setVisibility(View.GONE);
                // A click listener stays on a recycled view after selection mode turns on, which
                // is why the handler checks selectionMode again.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!selectionMode) {
                            // An ad is tried only when adIntervalA equals adIntervalB. Example
                            // with adIntervalB at 3: A goes 1, 2, 3 over clicks that open folders,
                            // an ad is tried at 3, and its dismissal resets A to 1.
                            if (InitApplication.adIntervalA == InitApplication.adIntervalB){
                                    InterstitialAd ad = InitApplication.getInterstitialAd();
                                    // When an ad is loaded, the folder opens only after the ad is
                                    // dismissed, from inside the listener.
                                    if (ad != null && ad.isAdLoaded() == true){
                                        ad.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {

                                                // adIntervalD counts dismissed ads from 1 up to
                                                // adIntervalC; when it equals adIntervalC,
                                                // adsEnabled is cleared and D returns to 1. Example
                                                // with C at 2: D goes from 1 to 2, then the next
                                                // dismissal clears the flag and resets D.
                                                if (InitApplication.adIntervalD >= InitApplication.adIntervalC){
                                                    if (InitApplication.adIntervalD == InitApplication.adIntervalC){
                                                        InitApplication.adsEnabled = false;
                                                    }
                                                    InitApplication.adIntervalD = 1;
                                                }else {
                                                    InitApplication.adIntervalD = InitApplication.adIntervalD + 1;
                                                }
                                                if (InitApplication.adIntervalA >= InitApplication.adIntervalB){
                                                    InitApplication.adIntervalA = 1;
                                                }else {
                                                    InitApplication.adIntervalA = InitApplication.adIntervalA + 1;
                                                }
                                                // A new ad is requested after each one has been
                                                // shown.
                                                InitApplication.loadInterstitial(getActivity());
                                                try {
                                                    Intent intent = new Intent(getActivity(), GalleryGridActivityAll.class);
                                                    // The folder screen receives mediatype 1, the
                                                    // folder's name and its full path under "listdata".
                                                    intent.putExtra("mediatype", 1);
                                                    intent.putExtra("directoryname", (new File(folders.get(position).getPath()).getName()));
                                                    intent.putExtra("listdata", folders.get(position).getPath());
                                                    getActivity().startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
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
                                    }else {
                                        // When no ad is loaded, a new one is requested and the
                                        // folder opens at once. adIntervalA isn't advanced here,
                                        // so the next click tries for an ad again.
                                        InitApplication.loadInterstitial(getActivity());
                                        try {
                                            Intent intent = new Intent(getActivity(), GalleryGridActivityAll.class);
                                            intent.putExtra("mediatype", 1);
                                            intent.putExtra("directoryname", (new File(folders.get(position).getPath()).getName()));
                                            intent.putExtra("listdata", folders.get(position).getPath());
                                            getActivity().startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                            }
                            else {
                                // When no ad is due, adIntervalA advances, wrapping to 1 once it
                                // reaches adIntervalB, and then the folder opens.
                                if (InitApplication.adIntervalA >= InitApplication.adIntervalB){
                                    InitApplication.adIntervalA = 1;
                                }else {
                                    InitApplication.adIntervalA = InitApplication.adIntervalA + 1;
                                }
                                try {
                                    Intent intent = new Intent(getActivity(), GalleryGridActivityAll.class);
                                    intent.putExtra("mediatype", 1);
                                    intent.putExtra("directoryname", (new File(folders.get(position).getPath()).getName()));
                                    intent.putExtra("listdata", folders.get(position).getPath());
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
            // A long press on any cell enters selection mode, the same as the edit button.
            // Returning true keeps a click from following the long press.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectionMode = true;
                    editButton.setVisibility(View.GONE);
                    lockerButton.setVisibility(View.GONE);
                    createAlbumButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });

            return convertView;
        }
    }
}
