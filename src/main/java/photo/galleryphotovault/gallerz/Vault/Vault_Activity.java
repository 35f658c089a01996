/*
 * Shows the media files kept in a hidden folder on external storage in a four-column grid, opens
 * one at a time in a full-screen pager through a gesture transition, and lets the user share,
 * delete, unhide or move a selection. LoadPhotosTask lists the folder in the background, refills
 * the shared photoItems list, and then rebuilds the grid adapter, the pager adapter and the
 * position animator. Selection lives in selectMode and selectedPositions, and getSelectedPaths
 * turns it into file paths for every action. The move flow starts two MediaStore loaders, groups
 * their rows into albums, and runs MoveFilesTask on the chosen album. onCreate also routes the
 * user through PIN setup or PIN entry, and onActivityResult picks up the result.
 */
package photo.galleryphotovault.gallerz.Vault;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import dialogs.ImageShareDialog;
import dialogs.NewFolderDialog;
import dialogs.SecurityQuestionDialog;
import dialogs.VideoShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import photo.galleryphotovault.gallerz.Extera.SpacingItemDecoration;
import photo.galleryphotovault.gallerz.Extera.ViewInflater;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Vault.Vault_Gallery.Vault_SelectImages;
import photo.galleryphotovault.gallerz.Vault.Vault_Gallery.Vault_SelectVideos;
import viewer.TransitionHelper;
import viewer.TransitionState;

public class Vault_Activity extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Static, so it is read across instances. onResume consumes it: it resets the flag to false
     * and then finishes the activity.
     */
    public static Boolean finishOnResume = false;
    /**
     * When true, grid cells show a check box, and a tap toggles selectedPositions instead of
     * opening the full-screen pager. Each task and handler that ends a selection sets it back to
     * false.
     */
    public boolean selectMode = false;
    /**
     * Shared by UnhideTask and DeleteSelectedTask. Each one creates a new dialog in onPreExecute
     * and dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog = null;
    /**
     * Filled by UnhideTask in the background. It is cleared in both tasks' onPreExecute, on the UI
     * thread, before any background appends.
     */
    final List<String> movedPaths = new ArrayList<>();
    /**
     * Reused by the inline delete handler, UnhideTask and DeleteSelectedTask. Each clears it
     * before adding the paths it removes.
     */
    final List<String> deletedPaths = new ArrayList<>();
    /**
     * Holds only the tasks started from onCreate and from onActivityResult with request 111.
     * Reloads started elsewhere are not stored here.
     */
    LoadPhotosTask loadTask = new LoadPhotosTask();
    /**
     * Set to the grid position most recently switched on in select mode.
     */
    int selectedIndex = -1;
    /**
     * Overwritten by both trackers each time the animator asks for the view at an index, so it
     * follows the last index looked up.
     */
    int currentPosition = 0;
    /**
     * Replaced with a new list each time both loader cursors are present. AlbumAdapter reads this
     * field on every call, so it sees the new list after notifyDataSetChanged.
     */
    ArrayList<AlbumInfo> albums = new ArrayList<>();
    View fullBackground;
    LinearLayout bottomBar;
    LinearLayout bottomBarSecondary;
    LinearLayout shareButton;
    LinearLayout unhideButton;
    LinearLayout deleteButton;
    LinearLayout shareButtonSecondary;
    LinearLayout unhideButtonSecondary;
    LinearLayout deleteButtonSecondary;
    TextView selectText;
    TextView cancelText;
    TextView pasteDoneText;
    TextView noMediaText;
    TextView pasteCancelText;
    TextView titleText;
    TextView unhideText;
    TextView deleteText;
    ImageView optionMenuButton;
    PhotoGridAdapter photoAdapter;
    FullImagePagerAdapter fullImageAdapter;
    RecyclerView gridView;
    RecyclerView pasteGridView;
    /**
     * Created anew by each PhotoGridAdapter constructor, so every non-empty reload drops the
     * previous selection. Keys are grid positions and match only the current order of photoItems.
     */
    SparseBooleanArray selectedPositions;
    RequestOptions requestOptions;
    /**
     * Small placeholder request passed as thumbnail to every Glide load in the grid, the pager and
     * the album list. It shows until the real file decodes.
     */
    RequestBuilder<Drawable> thumbRequest;
    private ViewPager.OnPageChangeListener pageChangeListener;
    ViewPager listPager;
    SharedPreferences securityPrefs;
    SharedPreferences settingsPrefs;
    RelativeLayout toolbarLayout;
    RelativeLayout pasteTab;
    AlbumAdapter albumAdapter;
    CardView newAlbumCard;
    ImageButton addImageButton;
    LinearLayout hiddenActionsLayout;
    /**
     * One list object for the activity's lifetime. LoadPhotosTask clears and refills it, and the
     * grid, the pager and getSelectedPaths all index into it.
     */
    ArrayList<PhotoItem> photoItems;
    /**
     * Rebuilt by setupPositionAnimator after each non-empty load, so it always links the current
     * grid to the current pager.
     */
    private ViewsTransitionAnimator<Integer> positionAnimator;
    /**
     * Applied to every full-screen GestureImageView when it is created and again when it is bound.
     */
    private final TransitionState sharedImageState = new TransitionState();

    /**
     * The album list is built only once both this cursor and videoCursor are non-null. The first
     * loader to finish just stores its cursor.
     */
    private Cursor imageCursor = null;
    private Cursor videoCursor = null;

    /**
     * Receives the transition position from the animator: 1 means the full image is shown and 0
     * means the grid is back. At 0.5 the black background is visible at half opacity. At 0 it
     * becomes invisible, and when leaving, the pager is deactivated so it reports zero pages and
     * the secondary bottom bar is hidden.
     */
    private void setOverlayAlpha(float alpha, boolean listMode) {
        fullBackground.setVisibility(alpha == 0f ? View.INVISIBLE : View.VISIBLE);
        fullBackground.setAlpha(alpha);

        if (listMode && alpha == 0f) {
            fullImageAdapter.setActive(false);
            bottomBarSecondary.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each non-empty load. It replaces the pager adapter with one that reads the
     * current photoItems and attaches a page listener whose callback does nothing.
     */
    private void setupPager() {
        fullImageAdapter = new FullImagePagerAdapter(listPager, sharedImageState);
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
            }
        };


        listPager.setAdapter(fullImageAdapter);
        listPager.addOnPageChangeListener(pageChangeListener);
        // The true argument draws pages in reverse order, which the depth transformer needs so the
        // incoming page sits beneath the outgoing one.
        listPager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Builds the grid-to-pager transition. One tracker maps an index to the grid cell's ImageView
     * and the other maps it to the pager's GestureImageView, so enter(position) and exit() animate
     * between the two views for the same item.
     */
    private void setupPositionAnimator() {
        SimpleTracker listProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int index) {
                currentPosition = index;
                // Returns null when no holder is laid out at that position, for example when the
                // cell is scrolled off screen.
                RecyclerView.ViewHolder holder = gridView.findViewHolderForLayoutPosition(index);
                return holder == null ? null : photoAdapter.getImageView(holder);
            }
        };

        SimpleTracker pagerProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int index) {
                currentPosition = index;
                RecyclePagerAdapter.ViewHolder holder = fullImageAdapter.getViewHolder(index);
                return holder == null ? null : fullImageAdapter.getImageView(holder);
            }
        };

        // The integer ids passed to enter() are photoItems positions, and the two trackers resolve
        // them against the same list.
        positionAnimator = GestureTransitions.from(gridView, listProvider).into(listPager, pagerProvider);

        // Forwards every animation step to setOverlayAlpha. That call fades the background and
        // deactivates the pager once the exit reaches 0.
        positionAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float alpha, boolean isLeaving) {
                setOverlayAlpha(alpha, isLeaving);
            }
        });
    }

    /**
     * Called through onLoadFinished for each loader. Both branches run the same grouping and
     * differ only in which cursor they store. Until both cursors exist it returns early. It then
     * walks image rows and then video rows, grouping files by parent directory without regard to
     * case. Example: /a/x.jpg, /a/y.mp4 and /b/z.jpg give /a with count 2 and name /a/x.jpg, then
     * /b with count 1 and name /b/z.jpg. The first file seen in a folder becomes that album's
     * name.
     */
    public void loadAlbumsFromCursor(Loader<Cursor> cursorLoader, Cursor cursor) {

        // 5600 is the image loader created in onCreateLoader.
        if (cursorLoader.getId() == 5600) {

            imageCursor = cursor;

            // The first loader to report stores its cursor and stops here. Grouping happens when
            // the second one arrives.
            if (imageCursor == null || videoCursor == null) {
                return;
            }

            // MergeCursor presents the image rows first and the video rows after them, as one
            // sequence.
            Cursor mergeCursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});


            // A fresh list is built on each call, so a repeated delivery of the same cursors does
            // not double the counts.
            albums = new ArrayList<>();
            boolean found = false;

            try {
                // The column index is looked up once, while the cursor is positioned on the first
                // of the two merged cursors.
                int dataColumn = mergeCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int albumIndex = 0;
                // The do-while body runs once even when there are no rows. Any exception thrown on
                // that pass is caught by the inner handler and printed.
                mergeCursor.moveToFirst();
                do {
                    try {
                        String path = mergeCursor.getString(dataColumn);

                        File file = new File(mergeCursor.getString(dataColumn));
                        File parent = file.getParentFile();
                        // Linear scan over the albums found so far, so the cost grows with rows
                        // times albums. found is reset on every non-matching album and set only by
                        // the match that breaks the loop, so after the loop it tells whether this
                        // row's folder already exists.
                        for (int index = 0, n = albums.size(); index < n; index++) {
                            try {
                                if (albums.get(index).getPath().equalsIgnoreCase(parent.getAbsolutePath())) {
                                    albumIndex = index;
                                    found = true;
                                    break;
                                } else {
                                    found = false;
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (found) {
                            try {
                                albums.get(albumIndex).setCount(albums.get(albumIndex).count + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                // The album's path is the parent folder, and its name is the full
                                // path of the file that opened it. getSelectedName and the album
                                // thumbnail use that name.
                                AlbumInfo f = new AlbumInfo(parent.getAbsolutePath(), path, 1);
                                albums.add(f);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (mergeCursor.moveToNext());
                // Only a hint to the runtime after a pass that creates many short-lived File
                // objects.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (cursorLoader.getId() == 5601) {

            // 5601 is the video loader. This branch mirrors the image branch after storing its own
            // cursor.
            videoCursor = cursor;

            if (imageCursor == null || videoCursor == null) {
                return;
            }

            Cursor mergeCursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});


            albums = new ArrayList<>();
            boolean found = false;

            try {
                int dataColumn = mergeCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int albumIndex = 0;
                mergeCursor.moveToFirst();
                do {
                    try {
                        String path = mergeCursor.getString(dataColumn);

                        File file = new File(mergeCursor.getString(dataColumn));
                        File parent = file.getParentFile();
                        for (int index = 0, n = albums.size(); index < n; index++) {
                            try {
                                if (albums.get(index).getPath().equalsIgnoreCase(parent.getAbsolutePath())) {
                                    albumIndex = index;
                                    found = true;
                                    break;
                                } else {
                                    found = false;
                                }
                            } catch (Exception e) {
                            }
                        }
                        // albumIndex is only meaningful when found is true. The inner loop sets it on
                        // the first match and breaks there.
                        if (found) {
                            try {
                                albums.get(albumIndex).setCount(albums.get(albumIndex).count + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                AlbumInfo f = new AlbumInfo(parent.getAbsolutePath(), path, 1);
                                albums.add(f);
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (mergeCursor.moveToNext());
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Loader ids other than 5600 and 5601 leave albums and the adapter untouched.
            return;
        }


        // Runs after either branch has rebuilt albums. Exceptions from the adapter are swallowed.
        try {
            albumAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Moves the given files to the root of external storage in the background, updates the
     * progress dialog, then asks the media scanner to drop the old paths from MediaStore and index
     * the new location. onPreExecute blocks touches and shows an undismissable dialog.
     * onPostExecute restores touch, reloads the grid and leaves select mode.
     */
    @SuppressLint("StaticFieldLeak")
    public class UnhideTask
            extends AsyncTask<Void, String, Void> {
        ArrayList<String> paths;
        Context context;

        UnhideTask(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Total used in the progress text. With three files the messages read 1/3, 2/3 and
            // 3/3.
            int photos = paths.size();
            int i = 0;

            for (int index = 0; index < paths.size(); index++) {
                File file = new File(paths.get(index));

                // Every file gets the same destination directory: the external storage root.
                String newPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                deletedPaths.add(file.getAbsolutePath());
                // The destination directory is recorded here, not the file's new path.
                movedPaths.add(newPath);

                // Creates the destination if it is missing. The result is only printed.
                ensureDirectory(newPath);

                if (!Objects.equals(newPath, "")) {

                    File movedFile = new File(newPath + "/" + file.getName());

                    // The rename and the progress update happen only when the destination sits
                    // under this primary-storage prefix.
                    if (movedFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                        file.renameTo(movedFile);
                        i++;
                        publishProgress(i + "/" + photos);
                    }
                } else {

                    File destinationFolder = new File("/storage/emulated/0/photo.galleryphotovault.gallerz/Photos/");
                    ensureDirectory(destinationFolder.getAbsolutePath());
                    File movedFile = new File(destinationFolder.getAbsolutePath() + "/" + file.getName());
                    movedPaths.add(movedFile.getAbsolutePath());
                    file.renameTo(movedFile);
                }

                file.delete();
            }

            // Scans the old paths. For each one the callback deletes the MediaStore row at the
            // returned uri, and any error from the delete is swallowed.
            String deletedArray[] = deletedPaths.toArray(new String[deletedPaths.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(), deletedArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    try {
                        getContentResolver().delete(uri, null, null);
                    } catch (Exception e) {
                    }
                }
            });

            // Scans the moved paths so MediaStore indexes what now exists there. Nothing is done
            // in the callback.
            String movedArray[] = movedPaths.toArray(new String[movedPaths.size()]);
            MediaScannerConnection.scanFile(getApplicationContext(), movedArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            return null;
        }

        /**
         * Creates the directory and any missing parents unless a directory already exists at that
         * path. Success or failure is only printed and does not stop the caller.
         */
        void ensureDirectory(String dir) {
            File boxFolder = new File(dir);
            if (boxFolder.exists() && boxFolder.isDirectory()) {

            } else {
                try {
                    boolean success = boxFolder.mkdirs();
                    if (success) {
                        System.out.println("Directory created");
                    } else {
                        System.out.println("Directory is not created");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // progress[0] is the count string built in doInBackground, such as 2/5.
            progressDialog.setMessage(progress[0] + " UnHiding Photos... ");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before doInBackground starts appending, so each run's scan
            // lists hold only that run's paths.
            deletedPaths.clear();
            movedPaths.clear();


            try {
                progressDialog = new ProgressDialog(Vault_Activity.this);
                progressDialog.setMessage("UnHiding Photos... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }

            // FLAG_NOT_TOUCHABLE on both the dialog window and the activity window blocks input
            // for the whole run. onPostExecute clears the flag on the activity window.
            try {
                progressDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Re-enables touch on the activity window. The dialog's own flag goes away when
                // the dialog is dismissed below.
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            Toast.makeText(getApplicationContext(), "Photos Successfully UnHidden", Toast.LENGTH_SHORT).show();
            // Reloading rebuilds the grid adapter, which also resets selectedPositions. The lines
            // after it return the toolbar to its normal state.
            new LoadPhotosTask().execute();
            cancelText.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            selectText.setVisibility(View.VISIBLE);
            selectMode = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the PIN setup screen, and this branch runs only when a PIN was created
        // (RESULT_OK), so backing out asks again next time. It records firstTime and pinEnable,
        // then asks for the recovery question once, only when recovery_set is still false.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Toast.makeText(this, "PinCode enabled", Toast.LENGTH_SHORT)
                    .show();

            SharedPreferences.Editor editor = settingsPrefs.edit();
            editor.putBoolean("firstTime", true);
            editor.putBoolean("pinEnable", true);
            editor.apply();

            if (!securityPrefs.getBoolean("recovery_set", false)) {
                SecurityQuestionDialog securityQuestionDialog = new SecurityQuestionDialog(new SecurityQuestionDialog.SecurityListener() {
                    @Override
                    public void onSubmit(View view, Dialog dialog, String password, int security_index) {
                        SharedPreferences.Editor editor = securityPrefs.edit();
                        editor.putBoolean("recovery_set", true);
                        editor.putString("password", password);
                        editor.putInt("SecurityIndex", security_index);
                        // OnBackPress is written only from this dialog. The similar listener in
                        // onCreate stores the same recovery keys without it.
                        editor.putBoolean("OnBackPress", true);
                        editor.apply();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
                try {
                    // Uses the framework fragment manager, matching the android.app types used
                    // elsewhere in this activity. A failure to show is swallowed.
                    securityQuestionDialog.show(getFragmentManager(), "");
                } catch (Exception e) {

                }
            }
        } else if (requestCode == 111) {
            try {
                loadTask = (LoadPhotosTask) new LoadPhotosTask().execute();
            } catch (Exception e) {
            }

        }
    }

    /**
     * While the full-screen pager is active, back animates the image down to its grid cell instead
     * of leaving the activity. If nothing has loaded yet, fullImageAdapter is null, the check
     * throws, and the handler falls back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fullImageAdapter.active) {
                positionAnimator.exit(true);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
            e.printStackTrace();
        }
    }

    /**
     * Sets the window colours, loads the layout, registers this activity on InitApplication, and
     * runs the PIN gate. It then binds every view, prepares the grids and the Glide options,
     * attaches all click handlers, and starts the first LoadPhotosTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.BLACK);
            window.setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_safe);
        InitApplication.vaultActivity = this;


        // Raw-typed lock helper. The popup menu uses it to check isPinSet and to call disableLock.
        final pinlock.PinLockManager passcodeHelper = new pinlock.PinLockManager<>();


        // Both preference fields refer to the same default SharedPreferences file, so keys written
        // through either share one namespace.
        securityPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Defaults to true, so a first launch takes this branch. Once firstTime is set, a set
        // recovery question leads to the PIN screen with type 4; otherwise the question dialog is
        // shown. Before firstTime is set, the PIN screen opens with type 0 for result 11, and
        // onActivityResult then sets firstTime.
        if (settingsPrefs.getBoolean("pinEnable", true)) {
            try {
                if (settingsPrefs.getBoolean("firstTime", false)) {
                    if (securityPrefs.getBoolean("recovery_set", false)) {
                        // Started without a result code, so returning from it does not reach
                        // onActivityResult.
                        Intent i = new Intent(this, Vault_CustomPinActivity.class);
                        i.putExtra("type", 4);
                        startActivity(i);
                    } else {
                        SecurityQuestionDialog securityQuestionDialog = new SecurityQuestionDialog(new SecurityQuestionDialog.SecurityListener() {
                            @Override
                            public void onSubmit(View view, Dialog dialog, String password, int security_index) {
                                SharedPreferences.Editor editor = securityPrefs.edit();
                                editor.putBoolean("recovery_set", true);
                                editor.putString("password", password);
                                editor.putInt("SecurityIndex", security_index);
                                editor.apply();
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        });
                        try {
                            securityQuestionDialog.show(getFragmentManager(), "");
                        } catch (Exception e) {

                        }
                    }
                } else {
                    Intent intent = new Intent(this, Vault_CustomPinActivity.class);
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, 11);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        toolbarLayout = findViewById(R.id.toolbarlayout);
        selectText = findViewById(R.id.tv_select);
        cancelText = findViewById(R.id.tv_cancel);
        bottomBar = findViewById(R.id.lv_bottom);
        bottomBarSecondary = findViewById(R.id.lv_bottom1);
        pasteDoneText = findViewById(R.id.lv_paste_iv_selection_done);
        pasteGridView = findViewById(R.id.pastegridview);
        shareButton = findViewById(R.id.lv_share);
        unhideButton = findViewById(R.id.lv_unhide);
        deleteButton = findViewById(R.id.lv_delete);
        shareButtonSecondary = findViewById(R.id.lv_share1);
        unhideButtonSecondary = findViewById(R.id.lv_unhide1);
        deleteButtonSecondary = findViewById(R.id.lv_delete1);
        pasteTab = findViewById(R.id.lv_paste_tab);
        noMediaText = findViewById(R.id.tv_noMedia);
        newAlbumCard = findViewById(R.id.newAlbumCreate);
        pasteCancelText = findViewById(R.id.lv_paste_iv_selection_cancel);
        titleText = findViewById(R.id.title);
        titleText.setText("Vault");
        optionMenuButton = findViewById(R.id.iv_option_menu);
        fullBackground = findViewById(R.id.list_full_background);
        listPager = (ViewPager) findViewById(R.id.list_pager);
        gridView = findViewById(R.id.gridview);

        // No disk cache. Integer.MIN_VALUE is Glide's original-size marker, so the image is not
        // downscaled. lock() makes the options immutable so later apply calls cannot change them.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE).lock();
        // The placeholder drawable matches the app-wide night mode flag.
        if (InitApplication.nightMode) {
            thumbRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_dark_thumb).apply(requestOptions);
        } else {
            thumbRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_light_thumb).apply(requestOptions);
        }


        SpacingItemDecoration mItemDecoration = new SpacingItemDecoration(getApplicationContext(), R.dimen.item_offset);
        gridView.addItemDecoration(mItemDecoration);
        // The hidden-media grid uses four columns. The album picker below uses two.
        gridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        pasteGridView.setLayoutManager(gridLayoutManager);
        // The picker's items do not change its size, and nested scrolling is off because it sits
        // inside the paste tab layout.
        pasteGridView.setHasFixedSize(true);
        pasteGridView.setNestedScrollingEnabled(false);


        albumAdapter = new AlbumAdapter();
        pasteGridView.setAdapter(albumAdapter);

        // This layout and its two text actions start hidden. Their handlers are still attached
        // below.
        hiddenActionsLayout = (LinearLayout) findViewById(R.id.tv_layout);
        hiddenActionsLayout.setVisibility(View.GONE);
        deleteText = (TextView) findViewById(R.id.tv_hidden_delete);
        deleteText.setVisibility(View.GONE);
        unhideText = (TextView) findViewById(R.id.tv_hidden_unhidden);
        unhideText.setVisibility(View.GONE);
        unhideText.setText("UNHIDE");

        addImageButton = (ImageButton) findViewById(R.id.addImageButton);

        // Created once here and kept. LoadPhotosTask only clears and refills this same instance.
        photoItems = new ArrayList<>();

        // An empty click listener makes the tab clickable, so taps on its background do not reach
        // the views beneath it.
        pasteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        unhideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAdapter != null) {
                    ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();
                    // Nothing runs with an empty selection; only a toast is shown.
                    if (selectedPaths.size() > 0) {
                        (new UnhideTask(getApplicationContext(), selectedPaths)).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Select at least one photo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        // Deletes the selected files directly on the UI thread, then asks the media scanner to
        // remove their MediaStore rows. It refreshes the grid without reloading photoItems.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared first because the same list is shared with the background tasks.
                deletedPaths.clear();
                if (photoAdapter != null) {
                    ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();

                    if (selectedPaths.size() > 0) {
                        for (int i = 0; i < selectedPaths.size(); i++) {
                            File file = new File(selectedPaths.get(i));
                            file.delete();
                            deletedPaths.add(file.getAbsolutePath());
                        }

                        String deletedArray[] = deletedPaths.toArray(new String[deletedPaths.size()]);
                        // The scan callback deletes the returned MediaStore uri for each removed
                        // file, and errors there are swallowed.
                        MediaScannerConnection.scanFile(getApplicationContext(), deletedArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                }
                            }
                        });
                        Toast.makeText(getApplicationContext(),
                                "Photos Successfully Deleted",
                                Toast.LENGTH_SHORT).show();
                        photoAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "Select at least one Photo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Initial load. Its onPostExecute decides whether the grid or the empty-state text is
        // shown.
        try {
            loadTask = (LoadPhotosTask) new LoadPhotosTask().execute();
        } catch (Exception e) {
        }

        optionMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu passwordPopupMenu = new PopupMenu(Vault_Activity.this, view);
                passwordPopupMenu.inflate(R.menu.password_popup_menu);
                // Menu items are addressed by index, so reordering password_popup_menu changes
                // which items these lines affect. Items 3 and 4 are always shown. Item 0 is
                // disabled when passcodeHelper.isPinSet() is true, otherwise items 1 and 2 are disabled.
                passwordPopupMenu.getMenu().getItem(3).setVisible(true);
                passwordPopupMenu.getMenu().getItem(4).setVisible(true);
                if (passcodeHelper.isPinSet(Vault_Activity.this)) {
                    passwordPopupMenu.getMenu().getItem(0).setEnabled(false);
                } else {

                    passwordPopupMenu.getMenu().getItem(1).setEnabled(false);
                    passwordPopupMenu.getMenu().getItem(2).setEnabled(false);

                }

                //registering popup with OnMenuItemClickListener
                passwordPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Intent intent = null;
                        // Type 0 starts PIN creation for result 11, which onActivityResult
                        // handles. Type 2 opens the same screen to change the PIN and expects no
                        // result.
                        switch (item.getItemId()) {
                            case R.id.create_password:
                                intent = new Intent(Vault_Activity.this, Vault_CustomPinActivity.class);
                                intent.putExtra("type", 0);
                                startActivityForResult(intent, 11);
                                Toast.makeText(getApplicationContext(),
                                        "Create Password",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.change_password:
                                intent = new Intent(Vault_Activity.this, Vault_CustomPinActivity.class);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                                break;
                            case R.id.disable_password:
                                SharedPreferences.Editor editor = settingsPrefs.edit();
                                // Removes the lock-related keys and applies. The same editor then
                                // writes pinEnable false and applies again, so the next onCreate
                                // skips the PIN gate.
                                editor.remove("PASSCODE")
                                        .remove("LAST_ACTIVE_MILLIS")
                                        .remove("ALGORITHM")
                                        .remove("TIMEOUT_MILLIS_PREFERENCE_KEY")
                                        .remove("LOGO_ID_PREFERENCE_KEY")
                                        .remove("SHOW_FORGOT_PREFERENCE_KEY")
                                        .remove("FINGERPRINT_AUTH_ENABLED_PREFERENCE_KEY")
                                        .remove("ONLY_BACKGROUND_TIMEOUT_PREFERENCE_KEY")
                                        .apply();
                                editor.putBoolean("pinEnable", false);
                                editor.apply();
                                passcodeHelper.disableLock();
                                Toast.makeText(getApplicationContext(),
                                        "Disable Password",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // Both add actions use request 111, so returning from either picker
                            // reloads the grid.
                            case R.id.add_photos:
                                intent = new Intent(getApplicationContext(), Vault_SelectImages.class);
                                startActivityForResult(intent, 111);
                                break;
                            case R.id.add_videos:
                                intent = new Intent(getApplicationContext(), Vault_SelectVideos.class);
                                startActivityForResult(intent, 111);
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the menu to its default handling after the action
                        // starts.
                        return false;
                    }
                });
                passwordPopupMenu.show();
            }
        });

        // The main menu control simply closes this activity.
        findViewById(R.id.main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Entering select mode does nothing when the folder is empty. It swaps the toolbar labels,
        // shows the bottom bar, and rebinds cells so check boxes appear.
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (photoItems.size() != 0) {
                        try {
                            selectText.setVisibility(View.GONE);
                            cancelText.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                            selectMode = true;
                            photoAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Leaves select mode but keeps selectedPositions, so earlier marks show again if select
        // mode is re-entered before a reload.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    cancelText.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    selectText.setVisibility(View.VISIBLE);
                    selectMode = false;
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sends all selected files in one ACTION_SEND_MULTIPLE intent with a wildcard type. On
        // Android N and later the uris come from the app's FileProvider, whose authority is the
        // package name plus .provider, and read access is granted. Older versions use plain file
        // uris.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAdapter != null) {
                    ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();
                    if (selectedPaths.size() > 0) {
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND_MULTIPLE);
                        share.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                        share.setType("*/*");
                        ArrayList<Uri> files = new ArrayList<Uri>();
                        for (String path : selectedPaths) {
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File newFile = new File(path);
                                uri = FileProvider.getUriForFile(Vault_Activity.this.getApplicationContext(), Vault_Activity.this.getPackageName() + ".provider", newFile);
                            } else {
                                uri = Uri.fromFile(new File(path));
                            }
                            files.add(uri);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        startActivity(share);
                    } else {
                        Toast.makeText(getApplicationContext(), "Select at least one photo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Starts the image and video MediaStore loaders and shows the album picker. initLoader
        // reuses an existing loader with the same id, so a repeat tap redelivers that loader's
        // latest result instead of querying again.
        unhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLoaderManager().initLoader(5600, null, Vault_Activity.this);
                getLoaderManager().initLoader(5601, null, Vault_Activity.this);
                pasteTab.setVisibility(View.VISIBLE);
            }
        });
        // Deletion runs in DeleteSelectedTask, which blocks input, then reloads and leaves select
        // mode.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoAdapter != null) {
                    ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();
                    if (selectedPaths.size() > 0) {
                        (new DeleteSelectedTask(getApplicationContext(), selectedPaths)).execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Select at least one photo", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Moves the selection only when an album is chosen and its name, the path of its first
        // file, starts with the primary-storage prefix. For example, a name of
        // /storage/emulated/0/DCIM/Camera/a.jpg sends the files into DCIM/Camera. Otherwise
        // nothing happens.
        pasteDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (albumAdapter.getSelectedIndex() != -1) {
                    if (albumAdapter.getSelectedName().startsWith("/storage/emulated/0/")) {
                        (new MoveFilesTask()).execute();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Select Album", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Creates the named folder under the external storage root if needed, then moves the
        // selection into it. MoveFilesTask builds the same root path from the folder name.
        newAlbumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                (new NewFolderDialog(new NewFolderDialog.RenameListener() {
                    @Override
                    public void onRename(View view, Dialog dialog, String folderName) {
                        File newFolder = new File(Environment.getExternalStorageDirectory(), folderName);
                        if (!newFolder.exists()) {
                            newFolder.mkdirs();
                        }
                        new MoveFilesTask(newFolder.getName(), true).execute();
                    }
                })).show(getFragmentManager(), "");
            }
        });

        // Closes the full-screen view back to the grid in select mode, with the currently shown
        // item already marked. The bottom-bar actions then act on it. The pager's index equals the
        // grid position because both read photoItems.
        shareButtonSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    selectMode = true;
                    selectText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    selectedPositions.put(listPager.getCurrentItem(), true);
                    positionAnimator.exit(true);
                    bottomBar.setVisibility(View.VISIBLE);
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Does exactly what the secondary share handler does: marks the current pager item and
        // returns to the grid in select mode.
        unhideButtonSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    selectMode = true;
                    selectText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    selectedPositions.put(listPager.getCurrentItem(), true);
                    positionAnimator.exit(true);
                    bottomBar.setVisibility(View.VISIBLE);
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Does exactly what the secondary share handler does: marks the current pager item and
        // returns to the grid in select mode.
        deleteButtonSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    selectMode = true;
                    selectText.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    selectedPositions.put(listPager.getCurrentItem(), true);
                    positionAnimator.exit(true);
                    bottomBar.setVisibility(View.VISIBLE);
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Clears the chosen album, hides the picker, leaves select mode and reloads the grid. The
        // reload also discards the current selection.
        pasteCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    albumAdapter.setSelectedIndex(-1);
                    albumAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }

                try {
                    pasteTab.setVisibility(View.GONE);
                    selectMode = false;
                    new LoadPhotosTask().execute();
                    cancelText.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    selectText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One grid entry. type is "1" for files whose name starts with G1_, and "2" otherwise. The
     * grid and pager show the video overlay and pick the long-press dialog based on this value.
     */
    class PhotoItem {
        String path;
        String type;

        public PhotoItem(String path, String type) {
            this.path = path;
            this.type = type;
        }
    }

    /**
     * Moves the current selection into one folder. The no-argument form uses the parent of the
     * album chosen in albumAdapter. The (name, true) form uses a folder with that name under the
     * external storage root. Clashing file names get a numbered suffix. The media scanner then
     * indexes the new paths and drops the old ones, and finishMove resets the picker and select
     * mode and reloads the grid.
     */
    @SuppressLint("StaticFieldLeak")
    public class MoveFilesTask
            extends AsyncTask<String, Void, String> {
        String targetFolder = "";
        Boolean createFolder = false;
        ArrayList<String> originalPaths = new ArrayList<>();
        ArrayList<String> newPaths = new ArrayList<>();
        ArrayList<String> selectedPaths = new ArrayList<>();
        /**
         * Parallel lists: for each moved file, the same index holds its source path, its new path
         * and its original absolute path.
         */
        ArrayList<String> movedSources = new ArrayList<>();

        public MoveFilesTask() {
        }

        public MoveFilesTask(String targetFolder, Boolean createFolder) {
            this.targetFolder = targetFolder;
            this.createFolder = createFolder;
        }

        /**
         * Reset to zero before each file, so numbering starts again at (0) for every file moved.
         */
        private int renameDepth = 0;
        private int renameCount = 0;

        /**
         * Recursive. Example: a.jpg exists, so the counter becomes (0) and renameCount becomes 1,
         * giving a(0).jpg. If a(0).jpg also exists, the counter is stripped back to a.jpg and the
         * next pass tries a(1).jpg. Recursion stops at the first name that does not exist, and
         * that file is returned.
         */
        private File uniqueFile(File file) {
            renameDepth++;
            if (file.exists()) {
                try {
                    String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String fileWithouthExtension = file.getName();
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            fileWithouthExtension = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String counterString = "";
                    // Each pass assigns the same value, so the suffix is the current renameCount
                    // regardless of renameDepth.
                    for (int i = 0; i < renameDepth; i++) {
                        try {
                            counterString = "(" + renameCount + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    renameCount += 1;
                    File newFile = new File(file.getParent() + "/" + fileWithouthExtension + counterString + "." + extension);

                    if (newFile.exists()) {
                        try {
                            // Removing the counter before recursing makes the next attempt start
                            // from the base name with a higher count, instead of stacking suffixes
                            // like a(0)(1).jpg.
                            String newName = newFile.getAbsolutePath().replace(counterString, "");
                            newFile = new File(newName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return uniqueFile(newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return file;
        }

        /**
         * Takes the selection from the grid adapter at run time and resolves the target folder. It
         * renames each existing source under the primary-storage prefix into that folder, then
         * issues the two scans. A file that fails is skipped and the loop continues.
         */
        protected String moveFiles(String... params) {
            selectedPaths = photoAdapter.getSelectedPaths();

            File file;
            // Creates the named folder under the external root if it is missing.
            if (createFolder) {
                file = new File(Environment.getExternalStorageDirectory(), targetFolder);
                if (!file.exists()) {
                    file.mkdirs();
                }

                try {
                    if (selectedPaths.size() != 0) {
                        try {
                            new File(selectedPaths.get(0)).getParentFile().getAbsolutePath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The album's name is the path of one of its files, so its parent is the album
                // folder.
                String folderPath = albumAdapter.getSelectedName();
                file = new File(folderPath).getParentFile();
            }

            try {
                for (int i = 0; i < selectedPaths.size(); i++) {
                    try {
                        File oldFile = new File(selectedPaths.get(i));
                        // Both the source and the target folder must exist. The move also requires
                        // the source to sit under this primary-storage prefix.
                        if (oldFile.exists() && file.exists()) {
                            if (oldFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                try {
                                    File newFile = new File(file + "/" + oldFile.getName());
                                    renameDepth = 0;
                                    renameCount = 0;
                                    newFile = uniqueFile(newFile);
                                    oldFile.renameTo(newFile);
                                    movedSources.add(selectedPaths.get(i));
                                    newPaths.add(newFile.getAbsolutePath());
                                    originalPaths.add(oldFile.getAbsolutePath());
                                } catch (Exception e) {

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Indexes the new locations. Nothing is done in the callback.
                if (newPaths.size() != 0) {
                    try {
                        String newArray[] = newPaths.toArray(new String[newPaths.size()]);
                        MediaScannerConnection.scanFile(getApplicationContext(), newArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Scans the vacated paths and deletes the MediaStore row returned for each. Errors
                // there are swallowed.
                if (originalPaths.size() != 0) {
                    try {
                        String originalArray[] = originalPaths.toArray(new String[originalPaths.size()]);
                        MediaScannerConnection.scanFile(getApplicationContext(), originalArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    getApplicationContext().getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Called from onPostExecute on the UI thread. The super call reaches AsyncTask's base
         * onPostExecute directly. It then clears the album choice, hides the picker, reloads the
         * grid and leaves select mode.
         */
        protected void finishMove(String result) {
            super.onPostExecute(result);

            try {
                albumAdapter.setSelectedIndex(-1);
                albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            pasteTab.setVisibility(View.GONE);
            new LoadPhotosTask().execute();
            cancelText.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            selectText.setVisibility(View.VISIBLE);
            selectMode = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String[] params) {
            return moveFiles(params);
        }

        @Override
        protected void onPostExecute(String data) {
            finishMove(data);
        }
    }

    /**
     * Full-screen pager over photoItems. It reports zero pages until a grid tap sets it active,
     * and setOverlayAlpha deactivates it when the exit animation finishes. Each page is a
     * GestureImageView that the position animator can zoom from the grid cell.
     */
    class FullImagePagerAdapter extends RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder> {

        private final TransitionHelper imageState;
        private final ViewPager pager;
        private boolean active;

        FullImagePagerAdapter(ViewPager pager, TransitionHelper imageState) {
            this.pager = pager;
            this.imageState = imageState;
        }

        private void onTap() {

        }

        @Override
        public int getCount() {
            // Zero while inactive, so the pager holds no pages behind the grid.
            return active && photoItems != null ? photoItems.size() : 0;
        }

        class FullImageHolder extends RecyclePagerAdapter.ViewHolder {
            final GestureImageView imageView;
            /**
             * Overlay shown on pages whose type is not "1".
             */
            ImageView videoThumb;

            FullImageHolder(ViewGroup container) {
                super(ViewInflater.inflate(container, R.layout.demo_item_photo_full));
                imageView = (GestureImageView) itemView.findViewById(R.id.photo_full_image);
                videoThumb = (ImageView) itemView.findViewById(R.id.iv_videothumb);
            }
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(ViewGroup container) {
            return createHolder(container);
        }

        public FullImageHolder createHolder(ViewGroup container) {
            FullImageHolder holder = new FullImageHolder(container);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTap();
                }
            });

            // Applies the shared transition state to the new view. Binding applies it again for
            // reused holders.
            imageState.apply(holder.imageView);

            // Lets panning a zoomed image and swiping between pages work together inside the
            // ViewPager.
            holder.imageView.getController().enableScrollInViewPager(pager);

            holder.imageView.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float state, boolean isLeaving) {

                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclePagerAdapter.ViewHolder holder, int position) {
            bindFullHolder((FullImageHolder) holder, position);
        }

        public void bindFullHolder(FullImageHolder holder, final int position) {
            imageState.apply(holder.imageView);

            // Loads the file itself, with the shared placeholder as its thumbnail.
            Glide.with(getApplicationContext()).load(photoItems.get(position).path).thumbnail(thumbRequest).into(holder.imageView);
            if (!(photoItems.get(position).type).equalsIgnoreCase("1")) {
                holder.videoThumb.setVisibility(View.VISIBLE);
            } else {
                holder.videoThumb.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRecycleViewHolder(RecyclePagerAdapter.ViewHolder holder) {
            recycleFullHolder((FullImageHolder) holder);
        }

        public void recycleFullHolder(FullImageHolder holder) {
            super.onRecycleViewHolder(holder);
        }

        /**
         * notifyDataSetChanged() is called even when the flag is unchanged.
         */
        public void setActive(boolean active) {
            if (this.active != active) {
                this.active = active;
            }
            notifyDataSetChanged();
        }

        /**
         * The cast holds because every holder in this adapter comes from createHolder.
         */
        public GestureImageView getImageView(RecyclePagerAdapter.ViewHolder holder) {
            return ((FullImageHolder) holder).imageView;
        }
    }

    /**
     * Two-column album picker shown in the paste tab. It reads the activity's albums list and
     * tracks one chosen position, with -1 meaning none. getSelectedName returns the chosen album's
     * first file path.
     */
    public class AlbumAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedIndex = -1;

        private String getSelectedName() {
            // Throws when nothing is chosen. The done handler checks getSelectedIndex before it
            // reaches this call.
            return albums.get(selectedIndex).name;
        }

        @Override
        public int getItemCount() {
            try {
                return albums.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView does not reuse a holder across
            // positions.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_directory, parent, false);
            return new AlbumHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

            final AlbumHolder holder = (AlbumHolder) viewHolder;
            final AlbumInfo album;
            try {
                album = albums.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                {
                    holder.nameText.setTextSize(16);
                    holder.countText.setVisibility(View.VISIBLE);


                    {
                        // The album thumbnail is the first file found in that folder.
                        Glide.with(getApplicationContext()).load(album.getName()).thumbnail(thumbRequest).into(holder.thumb);
                    }

                    // Shows only the folder's last path segment. The count comes from the grouping
                    // done in loadAlbumsFromCursor.
                    holder.nameText.setText(new File(album.getPath()).getName());
                    holder.countText.setText(album.getCount() + " items");
                    if (this.selectedIndex == position) {
                        holder.selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.selectIcon.setVisibility(View.GONE);
                    }

                    holder.thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stores the choice and rebinds every cell, so the previous mark
                            // disappears and only this one shows.
                            selectedIndex = position;
                            notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        private class AlbumHolder extends RecyclerView.ViewHolder {

            ImageView thumb;
            ImageView selectIcon;
            TextView nameText;
            TextView countText;


            AlbumHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.squareImageView_width);
                selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                nameText = (TextView) itemView.findViewById(R.id.tv_directory_name);
                countText = (TextView) itemView.findViewById(R.id.tvcount_images);
            }
        }
    }

    /**
     * One folder found in MediaStore. path is the folder, name is the first file's path, and count
     * is the number of rows that share the folder.
     */
    public class AlbumInfo {
        int count;
        private String path, name;

        public AlbumInfo(String path, String name, int count) {
            this.path = path;
            this.name = name;
            this.count = count;
        }

        public String getPath() {
            return path;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }
    }


    @SuppressLint("StaticFieldLeak")
    public class LoadPhotosTask
            extends AsyncTask<Void, Void, Void> {
        // Filled in the background and handed over on the UI thread in onPostExecute, so the list
        // behind the attached adapters never changes while they show it.
        final ArrayList<PhotoItem> loadedItems = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Lists only the direct children of this dot-prefixed folder. The order is whatever
            // listFiles returns.
            String[] path = new String[]{Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/"};
            File Directory = new File(path[0]);
            File[] listofphotos = Directory.listFiles();

            // listFiles returns null when the folder is missing or unreadable. The list then stays
            // empty and the no-media text is shown.
            if (listofphotos != null) {
                for (int index = 0; index < listofphotos.length; index++) {
                    // The G1_ prefix marks an entry as type "1". Every other file becomes type
                    // "2".
                    if (listofphotos[index].getName().startsWith("G1_")) {
                        loadedItems.add(new PhotoItem(listofphotos[index].getAbsolutePath(), "1"));
                    } else {
                        loadedItems.add(new PhotoItem(listofphotos[index].getAbsolutePath(), "2"));
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The same list object is shared by the grid, the pager and the selection lookups.
            photoItems.clear();
            photoItems.addAll(loadedItems);

            // A non-empty result builds a new grid adapter, which resets selectedPositions, plus a
            // new pager adapter and animator. An empty result only switches to the no-media text
            // and leaves the old adapters in place.
            if (photoItems.size() > 0) {
                noMediaText.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                photoAdapter = new PhotoGridAdapter();
                gridView.setAdapter(photoAdapter);
                setupPager();
                setupPositionAnimator();
            } else {
                noMediaText.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Grid over photoItems. Each cell shows a thumbnail, a video icon for items not of type "1",
     * and a check box in select mode. A tap toggles selection or opens the pager, and a long press
     * opens a share dialog.
     */
    class PhotoGridAdapter extends RecyclerView.Adapter {

        PhotoGridAdapter() {
            // Replaces the activity-wide selection map, so each new adapter starts with nothing
            // selected.
            selectedPositions = new SparseBooleanArray();
        }

        @Override
        public int getItemCount() {
            return photoItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPhotoHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindPhoto((PhotoHolder) holder, position);
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView photoView;
            ImageView selectBox;
            ImageView pictureView;
            ImageView videoPlayIcon;

            PhotoHolder(View itemView) {
                super(itemView);
                photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
                selectBox = (ImageView) itemView.findViewById(R.id.rememberMeCheckBox);
                pictureView = (ImageView) itemView.findViewById(R.id.picture);
                videoPlayIcon = (ImageView) itemView.findViewById(R.id.ivVideoPlay);
            }
        }

        public PhotoHolder createPhotoHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
            return new PhotoHolder(v);
        }

        public void bindPhoto(final PhotoHolder holder, @SuppressLint("RecyclerView") final int position) {

            try {
                if (selectMode) {
                    holder.selectBox.setVisibility(View.VISIBLE);
                    holder.selectBox.setImageResource(R.drawable.select_off);
                    // SparseBooleanArray returns false for positions never set, so unselected
                    // cells show the empty box.
                    if (selectedPositions.get(position) == true) {
                        holder.selectBox.setImageResource(R.drawable.select);
                    }
                } else {
                    holder.selectBox.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ((photoItems.get(position).type).equalsIgnoreCase("1")) {
                holder.videoPlayIcon.setVisibility(View.GONE);

            } else {
                holder.videoPlayIcon.setVisibility(View.VISIBLE);

            }

            try {
                Glide.with(getApplicationContext()).load(photoItems.get(position).path).thumbnail(thumbRequest).into(holder.photoView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectMode) {
                        try {
                            // The box image is flipped directly on this holder without a rebind,
                            // and the map entry is inverted.
                            boolean selected = selectedPositions.get(position);
                            if (selected) {
                                holder.selectBox.setImageResource(R.drawable.select_off);
                            } else {
                                holder.selectBox.setImageResource(R.drawable.select);
                            }
                            if (!selected) {
                                selectedIndex = position;
                            }
                            selectedPositions.put(position, !selected);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The pager must be active, and so report pages, before enter animates to
                        // this position.
                        fullImageAdapter.setActive(true);

                        positionAnimator.enter(position, true);

                        bottomBarSecondary.setVisibility(View.VISIBLE);
                    }
                }
            });


            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Type "1" opens the image share dialog. Any other type opens the video share
                    // dialog.
                    boolean isImage = (photoItems.get(position).type).equalsIgnoreCase("1");
                    if (isImage) {
                        try {
                            (new ImageShareDialog(null, photoItems.get(position).path)).show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            (new VideoShareDialog(null, photoItems.get(position).path)).show(getFragmentManager(), "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }
            });
        }

        /**
         * Walks every position of photoItems in order and keeps those marked true. Example: with
         * five items and marks at 1 and 4 (true) and 3 (false), it returns the paths of items 1
         * and 4. It returns an empty list when nothing is selected.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPaths = new ArrayList<String>();
            try {
                for (int i = 0; i < photoItems.size(); i++) {
                    if (selectedPositions.get(i) == true) {
                        selectedPaths.add(photoItems.get(i).path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedPaths;
        }

        /**
         * Returns null for a holder that is not a PhotoHolder, so the grid tracker then finds no
         * view.
         */
        public ImageView getImageView(RecyclerView.ViewHolder holder) {
            if (holder instanceof PhotoHolder) {
                return ((PhotoHolder) holder).photoView;
            }
            return null;
        }
    }


    /**
     * Deletes the given files in the background and asks the media scanner to remove their
     * MediaStore rows. Like UnhideTask, it blocks input behind a dialog and reloads the grid and
     * leaves select mode at the end.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteSelectedTask
            extends AsyncTask<Void, String, Void> {
        ArrayList<String> paths;
        Context context;

        DeleteSelectedTask(Context context, ArrayList<String> paths) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (int index = 0; index < paths.size(); index++) {
                File file = new File(paths.get(index));
                // The path is recorded whether or not the delete succeeds, so it is scanned either
                // way.
                deletedPaths.add(file.getAbsolutePath());
                file.delete();
            }
            String deletedArray[] = deletedPaths.toArray(new String[deletedPaths.size()]);
            // For each scanned path the callback deletes the returned MediaStore uri. Errors there
            // are swallowed.
            MediaScannerConnection.scanFile(getApplicationContext(), deletedArray, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    try {
                        getContentResolver().delete(uri, null, null);
                    } catch (Exception e) {
                    }
                }
            });
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setMessage(progress[0]
                    + " Удалить Фото... ");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before the background loop appends to the shared lists.
            deletedPaths.clear();
            movedPaths.clear();

            try {
                progressDialog = new ProgressDialog(Vault_Activity.this);
                progressDialog.setMessage("UnHiding Photos... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
            // Blocks touches on the dialog and the activity until onPostExecute clears the
            // activity flag.
            try {
                progressDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
            }
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            Toast.makeText(getApplicationContext(), "Photos Successfully Delete", Toast.LENGTH_SHORT).show();
            // Reloading rebuilds the grid adapter and resets the selection. The lines after it
            // restore the toolbar.
            new LoadPhotosTask().execute();
            cancelText.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            selectText.setVisibility(View.VISIBLE);
            selectMode = false;
        }
    }


    /**
     * 5600 queries all image columns and 5601 all video columns from external storage, newest
     * first by DATE_TAKEN. Any other id gets no loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 5600) {
            return new CursorLoader(getApplicationContext(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Images.Media.DATE_TAKEN
                    + " DESC");
        } else if (id == 5601) {
            return new CursorLoader(getApplicationContext(),
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                    null, null, MediaStore.Video.Media.DATE_TAKEN
                    + " DESC");
        }
        return null;
    }


    /**
     * LoaderCallbacks is implemented raw, so the result arrives as Object and is cast to the
     * Cursor that both loaders produce.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadAlbumsFromCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            System.gc();
        } catch (Exception e) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before finishing, so a later instance does not finish on its own.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }
    }
}
