/*
 * Lets the user pick photos from the device's image store and moves them into a hidden folder. A
 * loader queries the media store newest first and fills the path list behind a grid, and taps on
 * grid cells toggle a per-position selection. The hide button passes the selected paths to an
 * AsyncTask. The task blocks touches behind a progress dialog and moves or copies each file into
 * the folder under a unique "G1_" name. It then scans the originals to delete their media entries
 * and scans the new files. When it finishes it sets a static flag, returns result 111 and closes
 * the screen.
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

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import photo.galleryphotovault.gallerz.R;

public class Vault_SelectImages extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Static, so it outlives this activity; set to true when a hiding run finishes.
     */
    public static boolean photosHidden;
    GridView gridView;
    ImageAdapter adapter;
    TextView hideButton;
    TextView backButton;
    TextView countText;
    /**
     * Set in onCreate. Every hidden file name is appended straight onto it, so the value must keep
     * its trailing slash.
     */
    public String storagePath = null;
    ArrayList<String> imagePaths = new ArrayList<>();
    ProgressDialog progressDialog = null;
    /**
     * Filled by the task together with originalPaths: a pair is added only when the destination
     * file exists, so index k of one list matches index k of the other.
     */
    final List<String> hiddenPaths = new ArrayList<>();
    final List<String> originalPaths = new ArrayList<>();


    /**
     * Refills the same list object the adapter holds, so notifyDataSetChanged is enough to redraw
     * the grid. A null cursor leaves the list empty. getColumnIndexOrThrow throws if the "_data"
     * column is missing.
     */
    public void loadImagesFromCursor(Loader<Cursor> loader, Cursor cursor) {
        imagePaths.clear();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                imagePaths.add(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * mkdirs also creates missing parent folders. Failures are swallowed; without the folder, the
     * later rename or copy fails and that photo is not recorded as hidden.
     */
    public void createStorageDirectory() {
        try {
            File file = new File(storagePath);
            if (!file.exists() || !file.isDirectory()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(bundle);
        setContentView(R.layout.safe_images_fragment);
        // Dot-prefixed folder names under external storage; concatenated names depend on the
        // trailing slash.
        storagePath = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";
        // Loader id 151 must match the id that onCreateLoader checks.
        getLoaderManager().initLoader(151, null, this);
        adapter = new ImageAdapter(this, R.layout.item_grid_image, imagePaths);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        countText = (TextView) findViewById(R.id.tv_count);
        backButton = (TextView) findViewById(R.id.tv_back);
        hideButton = (TextView) findViewById(R.id.tv_hidden_unhidden);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    ArrayList<String> selectedPaths = adapter.getSelectedPaths();
                    // An empty selection stops here, before the folder is created or the task
                    // starts.
                    if (selectedPaths.size() <= 0) {
                        Toast.makeText(Vault_SelectImages.this, "Select at least one photo", Toast.LENGTH_LONG).show();
                        return;
                    }
                    createStorageDirectory();
                    // getSelectedPaths builds a new list, so taps made while the task runs do not
                    // change what it hides.
                    new HideImagesTask(Vault_SelectImages.this, selectedPaths).execute(new Void[0]);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private class ImageAdapter extends ArrayAdapter<String> {
        ArrayList<String> items = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        /**
         * Maps grid position to checked state; a position that was never set reads as false.
         */
        SparseBooleanArray selectedItems;

        ImageAdapter(Context context, int resource, ArrayList<String> paths) {
            super(context, resource, paths);
            this.context = context;
            // Same list as the activity's imagePaths, so each reload in loadImagesFromCursor
            // changes what this adapter shows.
            this.items = paths;
            this.inflater = LayoutInflater.from(this.context);
            this.selectedItems = new SparseBooleanArray();
        }

        /**
         * Walks positions in order, so the result keeps grid order; for example, checks at
         * positions 0 and 2 out of 3 items give [items[0], items[2]].
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selected = new ArrayList<>();
            for (int i = 0; i < this.items.size(); i++) {
                if (this.selectedItems.get(i)) {
                    selected.add(this.items.get(i));
                }
            }
            return selected;
        }

        /**
         * Counts true entries across the current positions; countSelected does the same count but
         * returns an Integer.
         */
        int getSelectedCount() {
            Integer num = 0;
            for (int i = 0; i < this.items.size(); i++) {
                if (this.selectedItems.get(i)) {
                    num = Integer.valueOf(num.intValue() + 1);
                }
            }
            return num.intValue();
        }

        Integer countSelected() {
            Integer num = 0;
            for (int i = 0; i < this.items.size(); i++) {
                if (this.selectedItems.get(i)) {
                    num = Integer.valueOf(num.intValue() + 1);
                }
            }
            return num;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell gets a holder stored in its tag, and recycled cells reuse that holder, so
            // findViewById runs only once per cell.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_grid_image, (ViewGroup) null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.ivPhoto);
                viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.rememberMeCheckBox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Glide cancels any earlier load on the same thumbnail view, so a recycled cell does
            // not end up with another position's image.
            Glide.with(getContext()).load(this.items.get(position)).into(viewHolder.thumbnail);
            // The icon is set from the map on every bind, because a recycled cell may still show
            // the state of another position.
            if (this.selectedItems.get(position)) {
                viewHolder.selectIcon.setImageResource(R.drawable.select);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.select_off);
            }
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            // The listener is replaced on every bind so that it captures this position and this
            // holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onClick(View view) {
                    // The icon and the map entry flip together. The count text then shows the new
                    // total: with two cells already checked, tapping an unchecked cell gives "3
                    // Items Selected".
                    boolean checked = ImageAdapter.this.selectedItems.get(position);
                    if (checked) {
                        viewHolder.selectIcon.setImageResource(R.drawable.select_off);
                    }
                    if (!checked) {
                        viewHolder.selectIcon.setImageResource(R.drawable.select);
                    }
                    ImageAdapter.this.selectedItems.put(position, !checked);
                    if (ImageAdapter.this.countSelected().intValue() > 0) {
                        countText.setText(String.valueOf(getSelectedCount() + " Items Selected"));
                        return;
                    }
                    countText.setText("Элементы не выбраны");
                }
            });
            return convertView;
        }
    }


    public class ViewHolder {
        ImageView thumbnail;
        ImageView selectIcon;
    }

    /**
     * Inner class, so it can read storagePath and fill the activity's two path lists and progress
     * dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideImagesTask extends AsyncTask<Void, String, Void> {
        /**
         * Depth of the uniqueDestination recursion. hideInBackground resets it for each file, and
         * its value sets how many underscores are added at that depth.
         */
        int counter = 0;
        ArrayList<String> paths;
        Context context;

        HideImagesTask(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        // Adds a "G1_" prefix and, while the target exists, more underscores to the name
        private File uniqueDestination(File file) {
            // Trace for "a.jpg": if "G1_a.jpg" exists, counter is 1 and the suffix becomes "__",
            // so the call retries as "a__.jpg" and returns "G1_a__.jpg" if that name is free.
            this.counter++;
            if (new File(storagePath + "G1_" + file.getName()).exists()) {
                // With no dot, lastIndexOf gives -1, so ext becomes the whole name and name stays
                // whole too; for example, "img" becomes "img__.img".
                String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String name = file.getName();
                if (file.getName().lastIndexOf(".") >= 0) {
                    name = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                String suffix = "_";
                for (int i = 0; i < this.counter; i++) {
                    suffix = suffix + "_";
                }
                return uniqueDestination(new File(storagePath + name + suffix + "." + ext));
            }
            StringBuilder sb = new StringBuilder();
            sb.append(storagePath);
            sb.append("G1_");
            sb.append(file.getName());
            return new File(sb.toString());
        }

        protected Void hideInBackground(Void... params) {
            int size = this.paths.size();
            int i = 0;
            for (int index = 0; index < this.paths.size(); index++) {
                try {
                    this.counter = 0;
                    File file = new File(this.paths.get(index));
                    // The vault path is built only to carry the file name; the source folder does
                    // not affect the chosen destination.
                    File hiddenFile = uniqueDestination(new File(storagePath + file.getName()));
                    String absolutePath = file.getAbsolutePath();
                    // Sources under the primary shared-storage root are moved by rename, and only
                    // successful renames advance the "i/size" progress. Any other path is copied,
                    // and the original file is left where it was.
                    if (absolutePath.startsWith("/storage/emulated/0")) {
                        if (file.renameTo(hiddenFile)) {
                            i++;
                            publishProgress(new String[]{i + "/" + size});
                        }
                    } else {
                        copyPath(file.getAbsolutePath(), storagePath, hiddenFile.getName());
                    }
                    // Only a file that reached the vault has its original scanned and removed
                    if (hiddenFile.exists()) {
                        Vault_SelectImages.this.originalPaths.add(file.getAbsolutePath());
                        Vault_SelectImages.this.hiddenPaths.add(hiddenFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                }
            }
            // Scanning each original path yields its media-store uri, and the callback deletes
            // that entry so the photo leaves the image store. Callbacks arrive asynchronously,
            // after this method may have returned.
            String[] originalArray = new String[Vault_SelectImages.this.originalPaths.size()];
            Vault_SelectImages.this.originalPaths.toArray(originalArray);
            MediaScannerConnection.scanFile(Vault_SelectImages.this.getApplicationContext(), originalArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    try {
                        Vault_SelectImages.this.getContentResolver().delete(uri, null, null);
                    } catch (Exception e) {
                    }
                }
            });
            String[] hiddenArray = new String[Vault_SelectImages.this.hiddenPaths.size()];
            Vault_SelectImages.this.hiddenPaths.toArray(hiddenArray);
            // The new files are scanned as well; the callback does nothing with the result.
            MediaScannerConnection.scanFile(Vault_SelectImages.this.getApplicationContext(), hiddenArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return null;
        }

        void copyFile(File file, File targetFile) {
            try {
                if (file.exists()) {
                    try (FileInputStream fileInputStream = new FileInputStream(file);
                         FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
                        // The loop copies in 1024-byte chunks and ends when read returns 0 or -1.
                        // Returning from inside try-with-resources still closes both streams.
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read > 0) {
                                fileOutputStream.write(buffer, 0, read);
                            } else {
                                return;
                            }
                        }
                    }
                } else {
                    // A missing source is printed and then thrown as an IOException, so it goes
                    // through the same cleanup path as a failed copy.
                    PrintStream printStream = System.out;
                    StringBuilder sb = new StringBuilder();
                    sb.append(file);
                    sb.append(" doesnot exist");
                    printStream.println(sb.toString());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(file);
                    sb2.append(" doesnot exist");
                    throw new IOException(sb2.toString());
                }
            } catch (Exception e) {
                // A partial copy is removed, so the caller sees that the photo did not arrive
                targetFile.delete();
            }
        }

        void copyPath(String srcPath, String dstDir, String newName) {
            try {
                File file = new File(srcPath);
                File dstFile = new File(dstDir, newName);
                // A directory source only gets an empty folder with the new name; its contents are
                // not copied.
                if (file.isDirectory()) {
                    if (!dstFile.exists()) {
                        dstFile.mkdir();
                    }
                } else {
                    copyFile(file, dstFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread after the background work. It restores touch, closes the dialog,
         * sets the flag and result 111, and then finishes the screen.
         */
        protected void finishHiding(Void result) {
            super.onPostExecute(result);
            try {
                // Clears the touch block that onPreExecute set on the activity window.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            photosHidden = true;
            setResult(111);
            finish();
            Toast.makeText(Vault_SelectImages.this, "Фото спрятаны", Toast.LENGTH_LONG).show();
        }

        protected void updateProgress(String... values) {
            super.onProgressUpdate(values);
            // values[0] holds text such as "2/5", so the message reads "2/5Photos Hiding... ".
            progressDialog.setMessage(values[0] + "Photos Hiding... ");
        }

        @Override
        protected Void doInBackground(Void... params) {
            return hideInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishHiding(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the background run, so a second run does not
            // rescan or delete entries from an earlier run.
            originalPaths.clear();
            hiddenPaths.clear();
            try {
                progressDialog = new ProgressDialog(Vault_SelectImages.this);
                progressDialog.setMessage("Photos Hiding... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
            try {
                // Touches are blocked on both the dialog and the activity window until
                // finishHiding clears the activity flag.
                progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateProgress(values);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (i == 151) {
            // A null projection returns every column, and "datetaken DESC" puts the newest photos
            // first. Any other id gets a null loader.
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
      loadImagesFromCursor(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
