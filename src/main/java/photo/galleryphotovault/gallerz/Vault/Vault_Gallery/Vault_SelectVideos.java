/*
 * Lets the user tick videos from the device's media store in a grid and move them into a hidden
 * vault folder on shared storage. A CursorLoader queries external videos newest first, and
 * loadVideos copies their file paths into videoPaths, which is the same list the grid adapter
 * reads. The adapter records ticks by position in a SparseBooleanArray. Pressing HIDE passes the
 * ticked paths to HideVideosTask, which shows a blocking progress dialog and, on a background
 * thread, renames or copies each file to a "G2_"-prefixed name under vaultPath. It collects
 * original and vault paths in two activity-level lists that drive two media scans, and on
 * completion the activity sets result code 111 and closes.
 */
package photo.galleryphotovault.gallerz.Vault.Vault_Gallery;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import photo.galleryphotovault.gallerz.R;

public class Vault_SelectVideos extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Wraps the same list object as videoPaths, so refilling that list and calling
     * notifyDataSetChanged is how new rows reach the grid.
     */
    VideoGridAdapter adapter;
    GridView gridView;
    TextView hideButton;
    TextView backButton;
    TextView countText;
    ArrayList<String> videoPaths;
    /**
     * Ends with a slash because names are appended to it by plain string concatenation, as in
     * vaultPath + "G2_" + name; it stays null until onCreate sets it.
     */
    public String vaultPath = null;
    ProgressDialog progressDialog = null;
    /**
     * Shared by every buildUniqueFile call made by this activity's tasks; its value decides how
     * many underscores a clashing name gets.
     */
    int renameCounter = 0;
    /**
     * Both lists are filled on the task's background thread, one pair per video that reached the
     * vault, and are emptied in onPreExecute before each run; index i of hiddenPaths is the vault
     * file for index i of originalPaths.
     */
    final List<String> hiddenPaths = new ArrayList<>();
    final List<String> originalPaths = new ArrayList<>();

    /**
     * Copies only the file path column out of the cursor, so nothing shown in the grid depends on
     * the cursor after this returns. A null cursor leaves the list empty and the grid blank.
     */
    public void loadVideos(final Loader<Cursor> loader, final Cursor cursor) {
        videoPaths.clear();
        if (cursor != null) {
            for(int i = 0; i < cursor.getCount(); ++i) {
                cursor.moveToPosition(i);
                // Each delivery replaces the rows, and the selection is keyed by list position.
                // The same path therefore keeps its checkbox only while the list order stays the
                // same.
                videoPaths.add(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called on the UI thread just before each hide run. If the path is missing or is not a
     * directory, mkdirs is tried, which also creates missing parent folders. Any exception is
     * printed or dropped, so the task starts either way, and a video that cannot be written there
     * is simply not recorded in hiddenPaths.
     */
    public void ensureVaultDirectory() {
        try {
            File vaultDir = new File(vaultPath);
            if (!vaultDir.exists() || !vaultDir.isDirectory()) {
                try {
                    vaultDir.mkdirs();
                } catch (Exception dirEx) {
                    dirEx.printStackTrace();
                }
            }
        } catch (Exception vaultEx) {}
    }

    /**
     * On API 21 and up, sets a black navigation bar and the title bar colour on the status bar,
     * then builds the grid and wires the two buttons. The loader started with id 150 hands its
     * cursor to onLoadFinished, which feeds loadVideos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setNavigationBarColor(Color.BLACK);
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_video_fragment);
        // The leading dots make both folder names hidden entries by the usual dot-file convention.
        vaultPath = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";
        videoPaths = new ArrayList<>();
        this.getLoaderManager().initLoader(150, null, this);
        adapter = new VideoGridAdapter(this, R.layout.item_grid_video, videoPaths);
        gridView = findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        hideButton = findViewById(R.id.tv_hidden_unhidden);
        backButton = findViewById(R.id.tv_back);
        countText = findViewById(R.id.tv_count);
        hideButton.setText("HIDE");
        hideButton.setVisibility(View.VISIBLE);
        hideButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter != null) {
                    ArrayList<String> selectedVideos = adapter.getSelectedVideos();
                    // An empty selection only shows a toast; no folder is created and no task
                    // runs.
                    if (selectedVideos.size() <= 0) {
                        Toast.makeText(getApplicationContext(), "Select at least one video", Toast.LENGTH_LONG).show();
                    } else {
                        ensureVaultDirectory();
                        // The application context is handed to the task, while the dialog, result
                        // and toast inside it use the outer activity directly.
                        new HideVideosTask(getApplicationContext(), selectedVideos).execute();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Answers only id 150, the id passed to initLoader in onCreate, with a query of every column
     * for all videos on external storage, newest first by datetaken; any other id gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 150) {
            return new CursorLoader(this.getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        return null;
    }

    /**
     * The raw loader callbacks hand over Object, so the loader and data are cast before loadVideos
     * uses them.
     */
    public void onLoadFinished(Loader loader, Object data) {
        loadVideos((Loader<Cursor>) loader, (Cursor) data);
    }

    /**
     * There is nothing to release here, because loadVideos keeps plain path strings rather than
     * the cursor; the grid keeps showing the last list.
     */
    public void onLoaderReset(Loader loader) {}

    /**
     * onPreExecute runs on the UI thread and clears the two path lists, then shows a
     * non-cancelable dialog. doInBackground runs hideVideos off the UI thread. Each
     * publishProgress arrives in onProgressUpdate and then showProgress, and onPostExecute ends in
     * onHideComplete. As an inner class, the task reads and writes the activity's fields directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideVideosTask extends AsyncTask<Void, String, Void> {
        Context context;
        ArrayList<String> selectedPaths;

        /**
         * The paths list is the fresh list built by getSelectedVideos, so later taps on the grid
         * do not change it.
         */
        HideVideosTask(Context context, ArrayList<String> paths) {
            this.context = context;
            this.selectedPaths = paths;
        }

        // Picks a "G2_"-prefixed target in the vault, adding underscores while the name is taken
        private File buildUniqueFile(File file) {
            // The counter is an activity field bumped on every call, recursive ones included, and
            // nothing here resets it, so suffixes grow longer over the activity's life. The
            // prefixed name that is returned is the one checked for existence. Example with the
            // counter at 0: if vault/G2_clip.mp4 is absent, the result is G2_clip.mp4. If it is
            // present, the counter becomes 1 and vault/G2_clip__.mp4 is checked; if that is
            // absent, it is the result.
            renameCounter++;
            if (new File(vaultPath + "G2_" + file.getName()).exists()) {
                String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String nameWithoutExt = file.getName();
                if (file.getName().lastIndexOf(".") >= 0) {
                    nameWithoutExt = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                String suffix = "_";
                for (int i = 0; i < renameCounter; i++) {
                    suffix = suffix + "_";
                }
                return buildUniqueFile(new File(vaultPath + nameWithoutExt + suffix + "." + ext));
            }
            return new File(vaultPath + "G2_" + file.getName());
        }

        /**
         * Works through the selection one path at a time. An exception on one video is swallowed
         * and the loop goes on with the next, so one bad file does not stop the batch.
         */
        protected Void hideVideos(Void... params) {
            // The progress text is "hidden/total". For example, with three videos selected, the
            // second successful move shows "2/3  Hiding Videos... ".
            int total = selectedPaths.size();
            int hidden = 0;

            for (int i = 0; i < selectedPaths.size(); i++) {
                try {
                    File originalFile = new File(selectedPaths.get(i));
                    // buildUniqueFile is given the vault location under the original name, so only
                    // the source's file name shapes the target name.
                    File hiddenFile = buildUniqueFile(new File(vaultPath + originalFile.getName()));
                    String originalPath = originalFile.getAbsolutePath();
                    // Files under the primary shared storage root are moved straight to a unique
                    // vault name, and only these moves update the progress count. Other files
                    // first try a rename to that name; if it fails, they are copied to it and the
                    // source stays in place.
                    if (originalPath.startsWith("/storage/emulated/0/")) {
                        boolean moved = originalFile.renameTo(hiddenFile);
                        if (moved) {
                            hidden++;
                            publishProgress(new String[]{hidden + "/" + total});
                        }
                    } else if (!originalFile.renameTo(hiddenFile)) {
                        copyToDirectory(originalFile.getAbsolutePath(), vaultPath, hiddenFile.getName());
                    }
                    // Only a video that reached the vault has its original scanned, so a failed
                    // move or copy leaves the source and its store entry alone.
                    if (hiddenFile.exists()) {
                        originalPaths.add(originalFile.getAbsolutePath());
                        hiddenPaths.add(hiddenFile.getAbsolutePath());
                    }
                } catch (Exception ex) {}
            }

            // Drop the moved originals from the media store
            String[] originalArray = originalPaths.toArray(new String[originalPaths.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(), originalArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    try {
                        getContentResolver().delete(uri, null, null);
                    } catch (Exception ex) {}
                }
            });

            // The second scan registers the vault files by path, and its callback ignores the
            // result.
            String[] hiddenArray = hiddenPaths.toArray(new String[hiddenPaths.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(), hiddenArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return null;
        }

        /**
         * Streams the file through a 1 KB buffer. A missing source is printed to standard output
         * and turned into an IOException, so it takes the same cleanup path as a failed read or
         * write.
         */
        void copyFile(File sourceFile, File targetFile) {
            try {
                if (!sourceFile.exists()) {
                    System.out.println(sourceFile + " doesnot exist");
                    throw new IOException(sourceFile + " doesnot exist");
                }
                try (InputStream in = new FileInputStream(sourceFile);
                     OutputStream out = new FileOutputStream(targetFile)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = in.read(buffer);
                        // A read of -1 (end of stream) or 0 ends the copy; both streams are closed
                        // on every path.
                        if (len > 0) {
                            out.write(buffer, 0, len);
                        } else {
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                // A partial copy is removed, so the caller sees that the video did not arrive
                targetFile.delete();
            }
        }

        /**
         * The destination is dstDir joined with newName, and a regular source file is copied
         * through copyFile. Exceptions are printed, and hideVideos learns the outcome only by
         * checking whether the target exists.
         */
        void copyToDirectory(String srcPath, String dstDir, String newName) {
            try {
                File srcFile = new File(srcPath);
                String dstPath = new File(dstDir, newName).toString();
                File dstFile = new File(dstPath);
                if (srcFile.isDirectory()) {
                    if (!dstFile.exists()) {
                        dstFile.mkdir();
                    }
                    int fileCount = srcFile.list().length;
                } else {
                    copyFile(srcFile, dstFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread after hideVideos returns. The touch block set in onPreExecute is
         * lifted and the dialog is closed, each in its own try so that a failure in one does not
         * skip the other. Result code 111 is then set for the activity that started this screen,
         * the activity finishes, and a toast confirms.
         */
        protected void onHideComplete(Void result) {
            super.onPostExecute(result);
            try {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {}
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {}
            Vault_SelectVideos.this.setResult(111);
            Vault_SelectVideos.this.finish();
            Toast.makeText(Vault_SelectVideos.this, "Videos Successfully Hidden", Toast.LENGTH_SHORT).show();
        }

        /**
         * values[0] is the "hidden/total" string built in hideVideos.
         */
        protected void showProgress(String... values) {
            super.onProgressUpdate(values);
            progressDialog.setMessage(values[0] + "  Hiding Videos... ");
        }

        @Override
        protected Void doInBackground(Void... params) { return hideVideos(params); }

        @Override
        protected void onPostExecute(Void result) { onHideComplete(result); }

        /**
         * The lists are cleared here, on the UI thread before the background work starts, so each
         * run's media scans cover only that run's videos.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            originalPaths.clear();
            hiddenPaths.clear();
            try {
                progressDialog = new ProgressDialog(Vault_SelectVideos.this);
                progressDialog.setMessage("Hiding Videos... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {}
            // Block touches while the videos are being moved
            try {
                // The flag is set on both the dialog and the activity and is cleared again in
                // onHideComplete.
                progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {}
        }

        @Override
        protected void onProgressUpdate(String... values) { showProgress(values); }
    }

    /**
     * Caches a row's three image views in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView checkIcon;
        ImageView photo;
        ImageView playIcon;
    }

    /**
     * Rows are keyed by position: items is the activity's videoPaths list, and checkedStates maps
     * a position to its tick.
     */
    private class VideoGridAdapter extends ArrayAdapter<String> {
        Context context;
        LayoutInflater inflater;
        /**
         * A position never touched reads as false, so a fresh adapter starts with nothing ticked.
         */
        SparseBooleanArray checkedStates;
        ArrayList<String> items = new ArrayList<>();

        VideoGridAdapter(Context context, int resource, ArrayList<String> paths) {
            super(context, resource, paths);
            this.context = context;
            this.items = paths;
            inflater = LayoutInflater.from(context);
            this.checkedStates = new SparseBooleanArray();
        }

        /**
         * Walks positions 0 to items.size() - 1 and keeps the path of each ticked one, in grid
         * order. Ticks stored for positions past the end of a shorter list are ignored.
         */
        ArrayList<String> getSelectedVideos() {
            ArrayList<String> selected = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (checkedStates.get(i)) {
                    selected.add(items.get(i));
                }
            }
            return selected;
        }

        /**
         * Counts ticked positions over the same range as getSelectedVideos, so the number shown
         * matches the list that HIDE would send.
         */
        int getSelectedCount() {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (checkedStates.get(i)) {
                    count++;
                }
            }
            return Integer.valueOf(count);
        }

        Integer getSelectedCountBoxed() {
            int count = 0;
            for (int i = 0; i < items.size(); i++) {
                if (checkedStates.get(i)) {
                    count++;
                }
            }
            return count;
        }

        public int getCount() { return items.size(); }

        public long getItemId(int position) { return position; }

        /**
         * Reuses convertView and its ViewHolder when one is given; otherwise it inflates a row and
         * stores a new holder in its tag. Because rows are recycled, the tick icon is reset from
         * checkedStates and a new click listener bound to this position is set on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_grid_image, (ViewGroup) null);
                holder = new ViewHolder();
                holder.photo = convertView.findViewById(R.id.ivPhoto);
                holder.playIcon = convertView.findViewById(R.id.ivVideoPlay);
                holder.checkIcon = convertView.findViewById(R.id.rememberMeCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.playIcon.setVisibility(View.VISIBLE);
            if (checkedStates.get(position)) {
                holder.checkIcon.setImageResource(R.drawable.select);
            } else {
                holder.checkIcon.setImageResource(R.drawable.select_off);
            }
            holder.checkIcon.setVisibility(View.VISIBLE);
            String path = items.get(position);
            // Glide loads an image for the file path asynchronously into the photo view.
            Glide.with(getContext()).load(path).into(holder.photo);
            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                public void onClick(View v) {
                    // A tap flips only this row's icon and stored state instead of refreshing the
                    // whole grid, then rewrites the counter text. For example, with two rows
                    // ticked, tapping an unticked row stores true and the counter reads "3 Items
                    // Selected". Unticking the last ticked row shows the fixed empty-selection
                    // text.
                    boolean checked = checkedStates.get(position);
                    if (checked) {
                        finalHolder.checkIcon.setImageResource(R.drawable.select_off);
                    }
                    if (!checked) {
                        finalHolder.checkIcon.setImageResource(R.drawable.select);
                    }
                    checkedStates.put(position, !checked);
                    if (getSelectedCountBoxed() > 0) {
                        countText.setText(String.valueOf(getSelectedCount() + " Items Selected"));
                    } else {
                        countText.setText("Элементы Не Выбраны");
                    }
                }
            });
            return convertView;
        }
    }
}
