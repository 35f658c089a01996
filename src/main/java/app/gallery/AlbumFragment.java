/*
 * Shows the device's images grouped by parent folder in a two-column grid, and lets the user
 * create, delete or rename those folders. onResume starts loader 101 once storage permission is
 * held. Its media-store cursor, newest first, comes back through onLoadFinished to loadAlbums,
 * which rebuilds the albums list that AlbumAdapter draws, with an all-images entry at index 0. The
 * editMode flag is shared by the toolbar buttons, the adapter and both background tasks: the edit
 * button or a long press sets it, and Done, exitEditMode, new-folder creation and the end of
 * either task clear it. A tap outside edit mode opens the album in GalleryGridActivityPhotos,
 * sometimes after an interstitial ad whose timing is kept in counters in InitApplication.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import photo.galleryphotovault.gallerz.Activity.GalleryGridActivityPhotos;
import photo.galleryphotovault.gallerz.Extera.BottomListDialog;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Vault.Vault_Activity;

/**
 * Uses the raw LoaderManager.LoaderCallbacks type, so loaders and their results arrive as Object
 * and are cast here; the only loader id handled is 101.
 */
public class AlbumFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    GridView gridView;
    AlbumAdapter adapter;
    /**
     * Replaced by loadAlbums on each cursor delivery. After that, index 0 is the all-images entry
     * and each later entry is one folder, which is why the adapter and the click handler treat
     * position 0 apart.
     */
    ArrayList<AlbumItem> albums = new ArrayList<>();
    TextView titleView, countView;
    RelativeLayout toolbar;
    ImageView newFolderButton;
    TextView editButton, doneButton;
    /**
     * Read by the adapter on every getView and by the click handlers; a change only shows in the
     * grid after adapter.notifyDataSetChanged, since the edit icons are set in getView.
     */
    boolean editMode = false;
    /**
     * Built once in onCreateView: no disk caching, Integer.MIN_VALUE as the size (Glide's
     * original-size value), then locked so it cannot be changed later.
     */
    RequestOptions requestOptions;
    /**
     * Placeholder request for the theme's thumbnail drawable, passed to thumbnail() in getView so
     * it shows while each album image loads.
     */
    RequestBuilder<Drawable> thumbRequest;
    ImageView lockerButton;

    /**
     * Rebuilds albums from the media-store cursor by grouping rows on the parent folder of each
     * DATA path, compared case-insensitively. Because the loader sorts by DATE_TAKEN descending,
     * the first row seen for a folder supplies that album's thumbnail, and each later row in the
     * same folder only adds one to its count.
     */
    public void loadAlbums(Loader<Cursor> loader, Cursor cursor) {

        this.albums = new ArrayList<>();
        String thumbnailPath = null;
        try {

            int pathCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // An empty cursor makes moveToFirst fail, so the getString below throws inside the
            // inner try, nothing is added, and moveToNext ends the loop.
            cursor.moveToFirst();
            boolean exists = false;
            int pos = 0;

            // Each pass does a linear search over the albums found so far, so the cost grows with
            // rows times folders.
            do {
                try {

                    //Loop to check new Album or already existing one
                    thumbnailPath = cursor.getString(pathCol);
                    // For example, a DATA path of /storage/emulated/0/DCIM/Camera/a.jpg yields the
                    // album path /storage/emulated/0/DCIM/Camera.
                    File file = new File(cursor.getString(pathCol));
                    file = file.getParentFile();
                    for (int i = 0, length = albums.size(); i < length; i++) {
                        try {
                            if (albums.get(i).getPath().equalsIgnoreCase(file.getAbsolutePath())) {
                                exists = true;
                                // pos keeps the matching index for the count update below; it is
                                // only read when exists is true.
                                pos = i;
                                break;
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    try {
                        if (exists) {
                            albums.get(pos).setCount(albums.get(pos).getCount() + 1);

                        } else {
                            AlbumItem model = new AlbumItem(file.getAbsolutePath(), thumbnailPath, 1);
                            albums.add(model);
                        }
                    } catch (Exception ignored) {
                    }
                    // Reset for the next row; without it, every following row would be counted
                    // against the last matched album.
                    exists = false;


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
            // Only requests a collection once grouping is done; the result does not depend on it.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

//add All images
        try {
            // The all-images entry gets a random row as its thumbnail. With zero rows, nextInt
            // throws and is caught, leaving thumbnailPath at its last value, which is null when no
            // row was read.
            cursor.moveToPosition(new Random().nextInt(cursor.getCount()));
            thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Inserted at index 0 after grouping, so it never matches a folder in the loop above.
            // Its path is the label, so the adapter shows the label as its name, and its count is
            // the total row count.
            AlbumItem album = new AlbumItem("Все Фото", thumbnailPath, cursor.getCount());
            albums.add(0, album);
        } catch (Exception e) {

        }
        try {

            // A fresh adapter is set on each load. It reads the albums field directly, so a new
            // list shows only after this or notifyDataSetChanged.
            adapter = new AlbumAdapter();
            gridView.setAdapter(adapter);
        } catch (Exception e) {
        }

        try {
            // albums.size() - 1 leaves out the all-images entry. For example, 250 rows in 6
            // folders give 7 entries and a folder count of 6.
            countView.setText(cursor.getCount() + " Фото" + " | " + (albums.size() - 1) + " Альбомов");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves edit mode, restores the normal toolbar and returns true. When edit mode was already
     * off it changes nothing and returns false, so a caller can tell whether anything was done.
     */
    public boolean exitEditMode() {

        if (editMode == true) {

            editMode = false;
            newFolderButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            lockerButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return true;
        } else {
            return false;

        }
    }

    public boolean hasStoragePermission() {
        // Runtime permissions exist only from API 23 (M); below that the install-time grant is
        // enough, so true is returned without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        switch (id) {
            // Must match the id passed to initLoader in onResume; any other id returns a null
            // loader.
            case 101:
                albums = new ArrayList<>();
                // A null projection fetches all columns, including the DATA column read by
                // loadAlbums. With no selection, every external image is included, newest
                // DATE_TAKEN first.
                loader = new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                break;
        }
        return loader;
    }

    /**
     * Inflates the layout, binds the toolbar and grid views, builds the Glide placeholder request
     * and wires the four toolbar buttons. Any exception while doing so makes this return null, so
     * the fragment then has no view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.sub_fragment_images, container, false);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            countView = (TextView) view.findViewById(R.id.tv_count);
            toolbar = (RelativeLayout) view.findViewById(R.id.toolbar);
            newFolderButton = (ImageView) view.findViewById(R.id.iv_newfolder);
            gridView = (GridView) view.findViewById(R.id.gridView);
            gridView.setNumColumns(2);
            titleView.setText("Фото Альбомы");
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(Integer.MIN_VALUE)
                    .lock();
            // The placeholder drawable follows the app-wide night-mode flag. It is read once here,
            // so a later theme change is only seen when the view is created again.
            if (InitApplication.nightMode) {
                thumbRequest = Glide.with(getActivity())
                        .load(R.drawable.ic_dark_thumb).apply(requestOptions);
            } else {
                thumbRequest = Glide.with(getActivity()).load(R.drawable.ic_light_thumb).apply(requestOptions);

            }
            editButton = (TextView) view.findViewById(R.id.tv_edit);

            doneButton = (TextView) view.findViewById(R.id.tv_done);

            lockerButton = (ImageView) view.findViewById(R.id.iv_locker);

            // Set here with the empty list so the grid has an adapter before the loader delivers;
            // loadAlbums replaces it.
            adapter = new AlbumAdapter();
            gridView.setAdapter(adapter);

            // Entering edit mode hides the edit and locker buttons and shows new-folder and done;
            // notifyDataSetChanged makes getView show the per-album edit icons.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editMode = true;

                    editButton.setVisibility(View.GONE);
                    lockerButton.setVisibility(View.GONE);
                    newFolderButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);

                    adapter.notifyDataSetChanged();

                }
            });
            // Restores the normal toolbar and redraws the grid so the edit icons disappear; the
            // same steps as exitEditMode.
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    editMode = false;
                    newFolderButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.VISIBLE);
                    lockerButton.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            });
            newFolderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        new NewFolderDialog(new NewFolderDialog.RenameListener() {
                            @Override
                            public void onRename(View view, Dialog dialog, String newName) {
                                // newName is used as given, so the folder is made directly under
                                // the external storage root; a name containing slashes gives
                                // nested folders, since mkdirs creates every missing parent.
                                File newFolder = new File(Environment.getExternalStorageDirectory(), newName);
                                if (!newFolder.exists()) {
                                    newFolder.mkdirs();
                                }

                                // The theme-matched cover bitmap is decoded from resources and
                                // written as PNG, a lossless format for which compress ignores the
                                // quality argument.
                                Bitmap bmp;
                                if (InitApplication.nightMode) {
                                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dark_album_create);

                                } else {
                                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_light_album_create);

                                }
                                // Write a placeholder image and scan it so the new folder is listed
                                File coverFile = new File(newFolder, "zzzzzz.png");
                                // try-with-resources closes the stream even when compress or flush
                                // throws; an IOException is only logged, and the scan below still
                                // runs.
                                try (OutputStream outStream = new FileOutputStream(coverFile)) {
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                                    outStream.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Scanning the cover adds it to the media store. The CursorLoader
                                // watches its cursor for content changes, so this can deliver a
                                // new cursor to onLoadFinished.
                                MediaScannerConnection.scanFile(getActivity(), new String[]{coverFile.getAbsolutePath()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                            }
                                        });
                                editMode = false;
                                newFolderButton.setVisibility(View.GONE);
                                doneButton.setVisibility(View.GONE);
                                editButton.setVisibility(View.VISIBLE);
                                lockerButton.setVisibility(View.VISIBLE);
                            }
                        }).show(getFragmentManager(), "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            lockerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVault();
                }
            });


            return view;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the vault screen, Vault_Activity.
     */
    private void openVault() {
        Intent i = new Intent(getActivity(), Vault_Activity.class);
        startActivity(i);
    }

    /**
     * Called with the cursor for loader 101; the cast holds because onCreateLoader only builds a
     * CursorLoader. It runs again whenever the loader delivers a newer cursor.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {

        loadAlbums(loader, (Cursor) data);
    }

    /**
     * Nothing is released here; albums holds path strings copied out of the cursor, not the cursor
     * itself.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Runs on each resume. initLoader reuses an existing loader 101 instead of restarting it, so
     * coming back redelivers the last cursor rather than querying again. Without write permission,
     * the host activity is closed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hasStoragePermission()) {
            getLoaderManager().initLoader(101, null, this);
        } else {
            getActivity().finish();
        }
    }

    /**
     * path is the album folder. thumbnailPath is an image file path used as the thumbnail. count is
     * the number of images in the folder.
     */
    public class AlbumItem {
        private String path;
        private String thumbnailPath;
        /**
         * Package-private; outside the constructor, the only write is through setCount in
         * loadAlbums.
         */
        int count;

        public AlbumItem(String path, String thumbnailPath, int count) {
            this.path = path;
            this.thumbnailPath = thumbnailPath;
            this.count = count;
        }

        public String getPath() {
            return path;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public int getCount() {
            return count;
        }


    }

    /**
     * Deletes the files directly inside one album folder on a background thread behind a blocking
     * progress dialog, then removes their media-store rows. Only direct children are listed, and
     * File.delete fails on a non-empty subfolder, so nested folders keep their contents and the
     * album folder itself is never removed.
     */
    @SuppressLint("StaticFieldLeak")
    class DeleteFolderTask extends AsyncTask {

        String folderPath;
        ProgressDialog progressDialog;
        /**
         * Holds only the paths whose delete returned true; these are the only paths handed to the
         * scanner.
         */
        ArrayList<String> deletedPaths = new ArrayList<>();

        DeleteFolderTask(String path) {
            this.folderPath = path;
        }

        /**
         * If listFiles returns null (folder gone or unreadable), the for loop throws, the outer
         * catch logs it, and nothing is deleted or scanned.
         */
        protected String deleteFiles(String... path) {
            try {
                ArrayList<String> paths = new ArrayList<>();
                File[] files = new File(folderPath).listFiles();
                for (File file : files) {
                    paths.add(file.getAbsolutePath());
                }
                for (int i = 0; i < paths.size(); i++) {

                    File file = new File(paths.get(i));
                    // Only paths under this fixed prefix are deleted; files elsewhere stay and are
                    // left out of deletedPaths.
                    if (paths.get(i).startsWith("/storage/emulated/0/")) {
                        boolean deleted = file.delete();
                        if (deleted) {
                            deletedPaths.add(file.getAbsolutePath());
                        }
                    }


                }

                try {

                    // toArray fills and returns the given array when its length matches, as it
                    // does here.
                    String[] stockArr = new String[deletedPaths.size()];
                    stockArr = deletedPaths.toArray(stockArr);

                    // The files are already gone, so each reported URI is deleted through the
                    // content resolver, removing any remaining media-store row. Errors there,
                    // including a null URI, are swallowed.
                    MediaScannerConnection.scanFile(getActivity(), stockArr, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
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
            return null;
        }

        /**
         * Runs on the main thread after doInBackground: resets edit mode and the toolbar, redraws
         * the grid and closes the dialog opened in onPreExecute.
         */
        protected void onPostDelete(String result) {
            super.onPostExecute(result);

            editMode = false;
            newFolderButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            lockerButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();

            // isShowing guards the dismiss in case the dialog was already closed.
            if (progressDialog.isShowing())
                progressDialog.dismiss();


        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Callers pass new String[0]; with the raw execute(Object...) that array itself
            // becomes params, so params is really a String[] and this cast succeeds.
            return deleteFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPostDelete((String) o);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user cannot dismiss it while files are
            // being deleted.
            progressDialog = ProgressDialog.show(getActivity(), "Delete", "Delete your files", true, false);
        }
    }

    /**
     * Draws albums as grid cells and routes each cell's input. Outside edit mode a tap opens the
     * album, in edit mode the cell's edit icon offers delete or rename, and a long press enters
     * edit mode. Position and item id are the same number.
     */
    class AlbumAdapter extends BaseAdapter {

        SparseBooleanArray selectedItems;

        AlbumAdapter() {
            selectedItems = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // Cells are recycled. A new one is inflated only when convertView is null, and its
            // views are cached in a ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                try {
                    convertView = inflater.inflate(R.layout.grid_item_directory, null);
                    vh.thumbnail = (ImageView) convertView.findViewById(R.id.squareImageView_width);
                    vh.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
                    vh.editIcon = (ImageView) convertView.findViewById(R.id.ic_edit);
                    vh.nameText = (TextView) convertView.findViewById(R.id.tv_directory_name);
                    vh.countText = (TextView) convertView.findViewById(R.id.tvcount_images);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Read from the field on each bind, so it reflects the list set by the last
            // loadAlbums.
            final AlbumItem album = albums.get(position);
            try {

                // Text size and count visibility are set on every bind because a recycled cell
                // keeps the last values it was given.
                vh.nameText.setTextSize(16);
                vh.countText.setVisibility(View.VISIBLE);

                // Each bind starts a new Glide request into the same ImageView, replacing whatever
                // the recycled cell was loading; the theme placeholder shows until the file loads.
                Glide.with(getActivity())
                        .load(album.getThumbnailPath())
                        .thumbnail(thumbRequest)
                        .into(vh.thumbnail);

                File file = new File(album.getPath());
                // For the all-images entry, the path is the label text, so getName returns it
                // unchanged.
                vh.nameText.setText(file.getName());
                vh.countText.setText(album.getCount() + " Фото");

            } catch (Exception ignored) {
            }
            // Position 0 is the all-images entry and never gets an edit icon, so it cannot be
            // deleted or renamed.
            if (editMode == true && position != 0) {

                vh.editIcon.setVisibility(View.VISIBLE);
            } else {
                vh.editIcon.setVisibility(View.GONE);
            }


            // The listener is set again on each bind and captures this position's album, so a
            // recycled cell acts on the album it now shows. The editMode check ignores taps on an
            // icon that is still visible before a redraw.
            vh.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editMode == true) {
                        // Choice index 0 is delete and index 1 is rename; the listener is attached
                        // right after show, before the user can pick.
                        BottomListDialog bottomListDialog = BottomListDialog.newInstance("Robin", new String[]{"Delete", "Переименовать"});
                        try {
                            bottomListDialog.show(getFragmentManager(), "dialog");
                        } catch (Exception e) {
                        }
                        bottomListDialog.setListener(new BottomListDialog.OnItemChosenListener() {
                            @Override
                            public void onItemChosen(int index) {
                                if (index == 0) {

                                    try {
                                        new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                            @Override
                                            public void onDelete(View view, Dialog dialog) {
                                                try {
                                                    // The deletion runs in the task. The confirm dialog
                                                    // closes right away while the task's progress dialog
                                                    // takes over.
                                                    new DeleteFolderTask(album.getPath()).execute(new String[0]);
                                                    dialog.dismiss();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onCancel(View view, Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show(getFragmentManager(), "");

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (index == 1) {

                                    RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                        @Override
                                        public void onRename(View view, Dialog dialog, String newName) {

                                            // sourcePath and sourceFile name the same folder; the
                                            // task copies it to a sibling called newName and then
                                            // deletes the original.
                                            new RenameFolderTask(getActivity(), album.getPath(), new File(album.getPath()), newName).execute(new String[0]);
                                            try {
                                                dialog.dismiss();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    });
                                    Bundle bundle = new Bundle();
                                    // The rename dialog receives the current folder name under the
                                    // key filename.
                                    bundle.putString("filename", new File(album.getPath()).getName());
                                    renameDialog.setArguments(bundle);
                                    renameDialog.show(getFragmentManager(), "");

                                }

                            }
                        });

                    }


                }
            });
            // Outside edit mode a tap opens the album, with an ad step driven by counters in
            // InitApplication: adIntervalA counts taps up to adIntervalB, and an ad is tried only
            // when they are equal. For example, with adIntervalB of 3, taps at A = 1 and 2 just
            // open and advance A, and the tap at A = 3 shows a loaded ad and opens the album after
            // it is dismissed. In edit mode a tap does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!editMode) {
                        if (InitApplication.adIntervalA == InitApplication.adIntervalB) {
                            final InterstitialAd interstitialAd = InitApplication.getInterstitialAd();
                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {

                                interstitialAd.setAdListener(new InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad) {
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad) {

                                        // adIntervalD counts dismissed ads up to adIntervalC:
                                        // below it D advances, and at or above it D restarts at 1,
                                        // with adsEnabled cleared only on exact equality. Starting
                                        // from D = 1 with C = 2, the first dismissal raises D to
                                        // 2, and the second turns ads off and resets D.
                                        if (InitApplication.adIntervalD >= InitApplication.adIntervalC) {
                                            if (InitApplication.adIntervalD == InitApplication.adIntervalC) {

                                                InitApplication.adsEnabled = false;

                                            }
                                            InitApplication.adIntervalD = 1;

                                        } else {

                                            InitApplication.adIntervalD++;

                                        }
                                        // A wraps to 1 once it reaches B, so an ad is tried on
                                        // every B-th tap.
                                        if (InitApplication.adIntervalA >= InitApplication.adIntervalB) {
                                            InitApplication.adIntervalA = 1;

                                        } else {

                                            InitApplication.adIntervalA++;

                                        }
                                        // A new interstitial is requested right after one is used,
                                        // so a later turn has one to show.
                                        InitApplication.loadInterstitial(getActivity());

                                        // The album opens here, after dismissal, so the ad is seen
                                        // before the album screen.
                                        if (position == 0) {
                                            try {
                                                Intent intent = new Intent(getActivity(), GalleryGridActivityPhotos.class);
                                                intent.putExtra("mediatype", 1);
                                                // The all-images entry is opened with the storage
                                                // root as its path and All as its name, instead of a
                                                // single folder.
                                                intent.putExtra("directoryname", "All");
                                                intent.putExtra("listdata", "/storage/emulated/0/");
                                                getActivity().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            try {
                                                Intent intent = new Intent(getActivity(), GalleryGridActivityPhotos.class);
                                                intent.putExtra("mediatype", 1);
                                                intent.putExtra("directoryname", new File(albums.get(position).getPath()).getName());
                                                intent.putExtra("listdata", albums.get(position).getPath());
                                                getActivity().startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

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
                                // show() returns at once; the album is opened from
                                // onInterstitialDismissed, not here.
                                interstitialAd.show();
                            } else {
                                // No ad is ready, so a load is requested and the album opens at
                                // once. A is not advanced, so the next tap tries again.
                                InitApplication.loadInterstitial(getActivity());
                                if (position == 0) {
                                    try {
                                        Intent intent = new Intent(getActivity(), GalleryGridActivityPhotos.class);
                                        intent.putExtra("mediatype", 1);
                                        intent.putExtra("directoryname", "All");
                                        intent.putExtra("listdata", "/storage/emulated/0/");
                                        getActivity().startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    try {
                                        Intent intent = new Intent(getActivity(), GalleryGridActivityPhotos.class);
                                        intent.putExtra("mediatype", 1);
                                        intent.putExtra("directoryname", new File(albums.get(position).getPath()).getName());
                                        intent.putExtra("listdata", albums.get(position).getPath());
                                        getActivity().startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {


                            // Not this tap's turn for an ad: A advances, or wraps to 1, and the
                            // album opens at once.
                            if (InitApplication.adIntervalA >= InitApplication.adIntervalB) {
                                InitApplication.adIntervalA = 1;

                            } else {

                                InitApplication.adIntervalA++;

                            }
                            if (position == 0) {
                                try {
                                    Intent intent = new Intent(getActivity(), GalleryGridActivityPhotos.class);
                                    intent.putExtra("mediatype", 1);
                                    intent.putExtra("directoryname", "All");
                                    intent.putExtra("listdata", "/storage/emulated/0/");
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    Intent intent = new Intent(getActivity(), GalleryGridActivityPhotos.class);
                                    intent.putExtra("mediatype", 1);
                                    intent.putExtra("directoryname", new File(albums.get(position).getPath()).getName());
                                    intent.putExtra("listdata", albums.get(position).getPath());
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                        }
                    }
                }
            });
            // A long press enters edit mode like the edit button; returning true consumes the
            // event, so the click listener does not also run.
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
            TextView nameText;

            ImageView selectIcon, editIcon;
            TextView countText;
        }
    }

    /**
     * Renames a folder by copying it to a sibling directory named newName with Apache Commons IO,
     * deleting the original, then scanning both trees so the media store drops the old rows and
     * picks up the new ones. The work runs in doInBackground behind a blocking dialog;
     * onPreExecute empties oldPaths first, and onPostRename restores the toolbar afterwards.
     */
    @SuppressLint("StaticFieldLeak")
    public class RenameFolderTask extends AsyncTask {
        ProgressDialog progressDialog;
        /**
         * Set only after the source was both copied and deleted. The old-path scan callbacks read
         * it to decide whether to delete rows, and they can run after renameFiles has returned.
         */
        Boolean renamed = false;
        /**
         * Paths under the new folder, gathered after the copy, for the second scan.
         */
        List<String> newPaths = new ArrayList<>();
        /**
         * Paths of the source tree, gathered before anything is copied, because they stop existing
         * once the source is deleted.
         */
        List<String> oldPaths = new ArrayList<>();
        /**
         * The activity passed in by the adapter; its content resolver is used in the old-path scan
         * callback.
         */
        Context context;
        String sourcePath;
        String newName;
        File sourceFile;
        String parentDir;

        /**
         * renameFiles reads sourcePath to find the parent folder, and uses sourceFile for the
         * walk, the copy and the delete.
         */
        RenameFolderTask(Context context, String sourcePath, File sourceFile, String newName) {
            this.context = context;
            this.sourcePath = sourcePath;
            this.sourceFile = sourceFile;
            this.newName = newName;

        }

        protected String renameFiles(String... path) {

            File from = new File(sourcePath);
            // Everything before the last slash: for example, /storage/emulated/0/Pictures/Trip
            // gives /storage/emulated/0/Pictures.
            String parentFolderPath = from.getAbsolutePath().substring(0, from.getAbsolutePath().lastIndexOf("/"));
            File to = new File("/", newName);


            // The root folder is recorded first, then the walk adds each file and folder below it;
            // all of this must happen before the copy and delete below.
            oldPaths.add(sourceFile.getAbsolutePath());
            try {
                // A null listFiles inside the walk throws. The catch stops collecting but keeps
                // the paths already added, and the rename still goes ahead.
                if (sourceFile.isDirectory()) {
                    collectOldPaths(sourceFile);
                }
            } catch (Exception e) {

            }

            // The move only happens under this prefix. Elsewhere nothing is copied, renamed stays
            // false, and both scans below still run.
            if (sourceFile.getAbsolutePath().contains("/storage/emulated/0/")) {

                try {
                    // The target path is built by appending "/" plus the new name to the parent.
                    // For example, "Beach" becomes "/Beach", giving "/storage/emulated/0/Pictures/Beach".
                    FileUtils.copyDirectory(sourceFile, new File(parentFolderPath + to.getAbsolutePath()));
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    // A failed copy keeps the source: nothing is deleted and nothing is rescanned.
                    return null;
                }

                // The source is deleted only after a whole copy. renamed is set only when this
                // delete does not throw.
                try {
                    FileUtils.deleteDirectory(sourceFile);
                    renamed = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Built from the same parent and name as the copy target, so it names the new folder
            // whether or not the move took place.
            File newFile = new File(parentFolderPath + to.getAbsolutePath());

            newPaths.add(newFile.getAbsolutePath());
            try {
                // When the target is not a directory, only its own path is scanned.
                if (newFile.isDirectory()) {
                    collectNewPaths(newFile);
                }
            } catch (Exception e) {

            }

            String[] stockArr = new String[oldPaths.size()];
            stockArr = oldPaths.toArray(stockArr);
            // Once the source is deleted, the old paths no longer exist on disk. Only then is any
            // URI the scanner reports for one deleted, which removes its stale media-store row; the
            // rows of a source that is still there are kept. A null URI is skipped.
            MediaScannerConnection.scanFile(getActivity(), stockArr, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("Delete -->>>",""+path);
                            if(uri!=null && renamed) {
                                context.getContentResolver().delete(uri, null, null);
                            }
                        }
                    });

            String[] stockArrayNew = new String[newPaths.size()];
            stockArrayNew = newPaths.toArray(stockArrayNew);

            // Scanning the new tree adds media-store rows for the copied files; the callback only
            // logs each path.
            MediaScannerConnection.scanFile(getActivity(), stockArrayNew, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                            Log.d("Update -->>>",""+path);
                        }
                    });


            parentDir = parentFolderPath;

            return null;
        }

        /**
         * Depth-first: every child, file or folder, is recorded before the folder that holds it. A
         * folder whose listFiles returns null throws a NullPointerException up to the try in
         * renameFiles.
         */
        public void collectOldPaths(File file) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File each : files)
                    collectOldPaths(each);

                oldPaths.add(file.getAbsolutePath());

            }
            oldPaths.add(file.getAbsolutePath());
        }

        /**
         * Main-thread finish: clears edit mode, restores the toolbar, redraws the grid and closes
         * the progress dialog. The list itself can refresh through the loader once the scans
         * change the media store.
         */
        protected void onPostRename(String result) {
            super.onPostExecute(result);
            editMode = false;
            newFolderButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            lockerButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Each child is recorded before its own contents, and each folder after its children; the
         * caller has already added the root.
         */
        public void collectNewPaths(File file) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File each : files) {
                    newPaths.add(each.getAbsolutePath());
                    collectNewPaths(each);
                }


                newPaths.add(file.getAbsolutePath());

            }
            newPaths.add(file.getAbsolutePath());
        }

        @Override
        protected Object doInBackground(Object[] params) {

            return renameFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPostRename((String) o);

        }

        /**
         * Runs on the main thread before doInBackground, so the dialog is showing and oldPaths is
         * empty before any path is collected.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            oldPaths.clear();

            progressDialog = ProgressDialog.show(getActivity(), "Переименовать", "Rename your files", true, false);
        }
    }
}
