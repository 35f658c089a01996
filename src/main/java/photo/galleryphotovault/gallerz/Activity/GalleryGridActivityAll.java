/*
 * Shows one album's images and videos as a four-column grid with a full-screen pager viewer,
 * multi-select sharing, deletion, copying, moving and hiding. Loaders 11103 and 11104 query
 * MediaStore for rows whose path contains albumPath. populateMediaItems keeps the direct children,
 * merges both types newest first into mediaItems, then rebuilds the grid adapter, the pager
 * adapter and the grid-to-pager transition. mediaItems and selectedItems are shared state: every
 * adapter, currentPosition and every selection index point into that one list. Loaders 6100 and
 * 6101 read all media into folders for the album picker that MoveCopyTask targets. The file tasks
 * then rescan the paths with MediaScannerConnection and delete the provider rows of the old paths.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.MergeCursor;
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
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import dialogs.DeleteConfirmDialog;
import dialogs.ImageShareDialog;
import dialogs.InformationDialog;
import dialogs.NewFolderDialog;
import dialogs.RenameDialog;
import dialogs.VideoShareDialog;
import favourites.FavouriteDatabase;
import menu.MenuItem2;
import org.apache.commons.io.FileUtils;
import photo.galleryphotovault.gallerz.Extera.AdBannerHelper;
import photo.galleryphotovault.gallerz.Extera.BottomListDialog;
import photo.galleryphotovault.gallerz.Extera.ContentUriHelper;
import photo.galleryphotovault.gallerz.Extera.SpacingItemDecoration;
import photo.galleryphotovault.gallerz.Extera.ViewInflater;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;
import viewer.TransitionHelper;
import viewer.TransitionState;

/**
 * Implements the raw LoaderCallbacks and OnClickListener interfaces. onLoadFinished casts each
 * result to Cursor, and onClick dispatches every registered view by its id, so a new button needs
 * both a listener registration in onCreate and a case in onClick.
 */
public class GalleryGridActivityAll extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    /**
     * Rename queue filled by the viewer's rename entry: the old path goes here and the new path
     * into newPaths. rescanMovedFiles drains both and swaps in fresh lists. Being static, the
     * lists are shared by every instance of this activity.
     */
    public static ArrayList<String> oldPaths = new ArrayList<>();
    public static ArrayList<String> newPaths = new ArrayList<>();
    /**
     * Selection flags keyed by position in mediaItems, read by both PhotoGridAdapter and
     * SelectionAdapter. A key never put reads as false. setSelectionMode and the PhotoGridAdapter
     * constructor both replace it with an empty array, so rebuilding the grid or leaving selection
     * mode drops all marks.
     */
    SparseBooleanArray selectedItems;
    PhotoGridAdapter gridAdapter;
    View fullBackground;
    ViewPager listPager;
    /**
     * Position of the item the viewer acts on. Both trackers in setupPositionAnimator write it
     * whenever the transition asks for a view, and the viewer's info, edit, favourite, more,
     * rename and set-as actions read it to pick their entry in mediaItems.
     */
    int currentPosition;
    RelativeLayout topMenu;
    LinearLayout bottomMenu;
    RelativeLayout shareLayout;
    RelativeLayout setAsLayout;
    RelativeLayout moreLayout;
    RelativeLayout deleteLayout;
    RelativeLayout favoriteLayout;
    ImageView viewerInfoIcon;
    ImageView viewerBackIcon;
    ImageView favoriteIcon;
    TextView viewerBackText;
    TextView toolbarBackText;
    ImageView toolbarBackIcon;
    RelativeLayout shareTab;
    TextView shareCloseText;
    TextView shareCountText;
    RecyclerView selectionRecycler;
    SelectionAdapter selectionAdapter;
    MoreOptionAdapter moreOptionAdapter;
    ShareAppAdapter shareAppAdapter;
    RecyclerView optionMenuRecycler;
    RecyclerView shareMenuRecycler;
    RelativeLayout pasteTab;
    RecyclerView pasteGrid;
    TextView pasteDoneText;
    TextView pasteCountText;
    TextView pasteCancelText;
    DirectoryAdapter directoryAdapter;
    CardView newAlbumCard;
    FavouriteDatabase favoriteStore;
    /**
     * Built in setupPositionAnimator. enter(position) opens the viewer from a grid cell and
     * exit(...) returns to the grid; its position updates drive updateOverlay, which is where the
     * viewer is finally torn down.
     */
    private ViewsTransitionAnimator<Integer> transitionController;
    private ViewPager.OnPageChangeListener pageListener;
    private PhotoPagerAdapter pagerAdapter;
    RecyclerView gridRecycler;
    TextView directoryText;
    TextView countText;
    TextView selectText;
    TextView cancelText;
    TextView pasteText;
    TextView statusText;
    ImageView deleteIcon;
    ImageView shareIcon;
    LinearLayout bottomBar;
    RequestOptions requestOptions;
    RequestBuilder<Drawable> thumbRequest;
    /**
     * Items of the open album, newest first once populateMediaItems has run. Every adapter
     * position and selection key indexes into this list, so replacing it must be followed by new
     * adapters. Creating loader 11103 or 11104 also resets it to an empty list.
     */
    ArrayList<MediaItem> mediaItems = new ArrayList<>();
    /**
     * Boxed flag; true while grid taps toggle selection instead of opening the viewer. Both grid
     * adapters read it when binding to decide whether check icons show.
     */
    Boolean selectionMode = false;
    /**
     * Directory whose items are listed, replaced in onCreate by the listdata extra. It is matched
     * case-insensitively against each row's parent directory in populateMediaItems.
     */
    String albumPath = "";
    private final TransitionState gestureState = new TransitionState();
    /**
     * Counters consumed by the activity-level uniqueFile. The rename dialog resets both to 0
     * before each naming chain, so suffix numbering restarts for every rename.
     */
    private int renameAttempts = 0;
    private int renameIndex = 0;
    /**
     * Set after a successful rename in the viewer. updateOverlay calls rescanMovedFiles only once
     * the exit transition reaches 0, so queued renames are scanned after the viewer has closed.
     */
    boolean needsRescan = false;
    /** Set when a load came while the viewer showed; closing the viewer rebuilds the list. */
    boolean rebuildOnClose = false;
    /**
     * One ImageFolder per distinct parent directory across all images and videos, rebuilt by
     * handleLoadedCursor for loaders 6100 and 6101 and shown by DirectoryAdapter in the paste
     * picker.
     */
    ArrayList<ImageFolder> folders = new ArrayList<>();
    /**
     * Latest cursors from the four loaders. Each list build waits until both cursors of its pair
     * are non-null, so the first of a pair to arrive only gets stored.
     */
    private Cursor allImageCursor = null;
    private Cursor allVideoCursor = null;
    private Cursor imageCursor = null;
    private Cursor videoCursor = null;
    /**
     * -1 until something is selected. The share tab scrolls its selection strip to this position.
     * Grid taps set it on newly marked items, and sharing from the viewer sets it to the pager's
     * current page.
     */
    int lastSelectedPosition = -1;
    /**
     * Entries of the action list in the share tab. MoreOptionAdapter dispatches on each entry's
     * title, so the titles added here, in onCreate and in rebuildMoreOptions must match its switch
     * exactly.
     */
    ArrayList<MenuItem2> moreOptions = new ArrayList<>();
    ArrayList<MenuItem2> shareOptions = new ArrayList<>();
    int defaultSpan = 1;
    int defaultStep = 1;
    /**
     * 0 until an action entry is chosen. MoreOptionAdapter sets 1 for move, which MoveCopyTask
     * performs with renameTo, and 2 for copy, which it performs with copyFile. Nothing here resets
     * it, so a later run reuses the last mode.
     */
    int pasteMode = 0;

    /**
     * Returns file unchanged when nothing exists at its path. Otherwise it inserts a (n) suffix
     * before the extension and recurses until it reaches a free path. Callers reset renameAttempts
     * and renameIndex first so numbering starts at (0).
     */
    private File uniqueFile(File file) {
        this.renameAttempts++;
        if (file.exists()) {
            String substring = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String name = file.getName();
            int lastIndexOf = file.getName().lastIndexOf(".");
            if (lastIndexOf >= 0) {
                name = file.getName().substring(0, lastIndexOf);
            }
            String str = "";
            // After the increment above renameAttempts is at least 1, so str always ends as ( +
            // renameIndex + ). With renameIndex 2, for example, that is (2).
            for (int i = 0; i < this.renameAttempts; i++) {
                str = "(" + this.renameIndex + ")";
            }
            // renameIndex grows with every taken name, so each retry tries the next number.
            this.renameIndex++;
            File newFile = new File(file.getParent() + "/" + name + str + "." + substring);
            // When the suffixed name is also taken, the suffix is stripped from the full path
            // before recursing, and the recursion adds the next number. Trace with a.jpg and
            // a(0).jpg both present: a(0).jpg is taken, the path reverts to a.jpg, the next call
            // builds a(1).jpg and returns it if free.
            if (newFile.exists()) {
                newFile = new File(newFile.getAbsolutePath().replace(str, ""));
            }
            file = uniqueFile(newFile);
        }
        return file;
    }

    /**
     * alpha is the position from transitionController. At 0 the background is hidden; any other
     * value shows it with that alpha.
     */
    private void updateOverlay(float alpha, boolean isLeaving) {
        this.fullBackground.setVisibility(alpha == 0.0f ? View.INVISIBLE : View.VISIBLE);
        this.fullBackground.setAlpha(alpha);
        // The viewer is torn down only at alpha 0 while isLeaving. The pager empties, the system
        // bars return, the menus hide, and renames queued in oldPaths/newPaths are rescanned.
        // Every other update keeps both menus visible.
        if (isLeaving && alpha == 0.0f) {
            // With ready false, getCount returns 0, so the pager drops all its pages once the exit
            // has finished.
            this.pagerAdapter.setReady(false);
            setSystemUiVisible(true);
            this.topMenu.setVisibility(View.GONE);
            this.bottomMenu.setVisibility(View.GONE);
            if (this.needsRescan) {
                rescanMovedFiles();
            }
            if (this.rebuildOnClose) {
                populateMediaItems();
            }
        } else {
            this.topMenu.setVisibility(View.VISIBLE);
            this.bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    private void setSystemUiVisible(boolean visible) {
        // 2054 = hide navigation | fullscreen | immersive
        int flags = Build.VERSION.SDK_INT >= 19 ? 2054 : 0;
        // 0 restores the default bars. The hiding flags are applied only from API 19, so older
        // devices never hide the bars.
        getWindow().getDecorView().setSystemUiVisibility(visible ? 0 : flags);
    }

    /**
     * Has no body; onPageSelected calls it last, after the viewer menu is updated for the new
     * page.
     */
    private void onPageChanged(int i) {
    }

    private void populateMediaItems() {
        // Runs only once both the image and the video cursor have arrived and the viewer pager is
        // not shown. Whichever loader finishes first returns here without building anything.
        // Rebuilding while the pager is shown would replace the list the open viewer indexes into,
        // so that waits until the viewer closes.
        this.rebuildOnClose = this.listPager.getVisibility() == View.VISIBLE;
        if (this.imageCursor != null && this.videoCursor != null && !this.rebuildOnClose) {
            this.mediaItems = new ArrayList<>();
            try {
                // On an empty cursor moveToFirst fails but the do-while still runs once. getString
                // then throws, the inner catch skips that row and moveToNext ends the loop, so an
                // empty album yields an empty list.
                this.imageCursor.moveToFirst();
                int columnIndex = this.imageCursor.getColumnIndex("_data");
                do {
                    try {
                        File parentFile = new File(this.imageCursor.getString(columnIndex)).getParentFile();
                        // The LIKE query also returns subfolders and any path merely containing
                        // albumPath, so only direct children are kept here. Example: with
                        // albumPath /storage/emulated/0/DCIM, /storage/emulated/0/DCIM/a.jpg is
                        // kept and /storage/emulated/0/DCIM/Camera/b.jpg is dropped.
                        if (this.albumPath.equalsIgnoreCase(parentFile.getAbsolutePath())) {
                            // The item URI is the collection URI with the row's _id appended, for
                            // example the images collection followed by /42; favourites, sharing
                            // and Glide all use this URI.
                            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"
                                    + this.imageCursor.getString(this.imageCursor.getColumnIndex("_id")));
                            String string = this.imageCursor.getString(columnIndex);
                            // 1 marks an image and 2 a video throughout this class; datetaken
                            // feeds the sort after both loops.
                            this.mediaItems.add(new MediaItem(string, "1", uri, this.imageCursor.getLong(this.imageCursor.getColumnIndex("datetaken"))));
                        }
                    } catch (Exception e) {
                    }
                } while (this.imageCursor.moveToNext());
            } catch (Exception e) {
            }
            if (this.videoCursor != null) {
                int columnIndex = this.videoCursor.getColumnIndex("_data");
                try {
                    this.videoCursor.moveToFirst();
                    do {
                        try {
                            File parentFile = new File(this.videoCursor.getString(columnIndex)).getParentFile();
                            if (this.albumPath.equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"
                                        + this.videoCursor.getString(this.videoCursor.getColumnIndex("_id")));
                                String string = this.videoCursor.getString(columnIndex);
                                this.mediaItems.add(new MediaItem(string, "2", uri, this.videoCursor.getLong(this.videoCursor.getColumnIndex("datetaken"))));
                            }
                        } catch (Exception e) {
                        }
                    } while (this.videoCursor.moveToNext());
                } catch (Exception e) {
                }
            }
            try {
                // DateComparator puts larger datetaken first, so images and videos interleave
                // newest first. Collections.sort is stable, so items with equal dates keep list
                // order, images ahead of videos.
                Collections.sort(this.mediaItems, new DateComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setupPager();
                setupPositionAnimator();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Constructing the grid adapter also resets selectedItems, so any selection is lost
            // whenever the album is rebuilt.
            this.gridAdapter = new PhotoGridAdapter();
            this.gridRecycler.setAdapter(this.gridAdapter);
            setupPager();
            setupPositionAnimator();
        }
    }

    /**
     * Replaces the pager adapter and its page listener. The old listener is removed first so that
     * only one listener updates the viewer menu. A new PhotoPagerAdapter starts with ready false
     * and shows no pages until a grid tap calls setReady(true).
     */
    private void setupPager() {
        this.pagerAdapter = new PhotoPagerAdapter(this.listPager, this.gestureState);
        this.listPager.removeOnPageChangeListener(this.pageListener);
        this.pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                try {
                    // The counter is 1-based: page 0 of 12 items shows 1/12.
                    statusText.setText((i + 1) + "/" + mediaItems.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Favourite state is keyed by the item's content URI string, the same key the
                // favourite button adds and removes.
                if (favoriteStore.isFavourite(mediaItems.get(i).uri.toString())) {
                    favoriteIcon.setImageResource(R.drawable.ic_favorite);
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                }
                // Images show set-as and more; videos hide both. Delete and share stay visible for
                // either type.
                if (mediaItems.get(i).getMediaType().equals("1")) {
                    setAsLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    setAsLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                }
                deleteLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.VISIBLE);
                onPageChanged(i);
            }
        };
        this.listPager.setAdapter(this.pagerAdapter);
        this.listPager.addOnPageChangeListener(this.pageListener);
        // DepthPageTransformer from the gestures library animates page swipes; the true argument
        // draws pages in reverse order.
        this.listPager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Links the grid and the pager for the open and close animation. Each tracker maps a position
     * to the view to animate from or into and returns null when that position has no bound holder,
     * such as a grid row scrolled off screen. Both trackers also store the position in
     * currentPosition.
     */
    private void setupPositionAnimator() {
        SimpleTracker gridProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int i) {
                currentPosition = i;
                RecyclerView.ViewHolder holder = gridRecycler.findViewHolderForLayoutPosition(i);
                return holder == null ? null : gridAdapter.getPhotoView(holder);
            }
        };
        SimpleTracker pagerProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int i) {
                currentPosition = i;
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(i);
                return holder == null ? null : pagerAdapter.getPhotoView(holder);
            }
        };
        // from(grid).into(pager) means enter animates from a grid cell into a pager page, and
        // every position update of that animation is forwarded to updateOverlay together with its
        // leaving flag.
        this.transitionController = GestureTransitions.from(this.gridRecycler, gridProvider).into(this.listPager, pagerProvider);
        this.transitionController.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {
                updateOverlay(state, isLeaving);
            }
        });
    }

    /**
     * Looks up the _data column for a content URI and returns its value, or an empty string when
     * the query finds no row. HideFilesTask and MoveCopyTask call it per item inside try blocks,
     * so a lookup that throws skips only that item.
     */
    String getRealPath(Context context, Uri uri) {
        String[] strArr = {"_data"};
        Cursor query = context.getContentResolver().query(uri, strArr, null, null, null);
        int columnIndex = query.getColumnIndex(strArr[0]);
        String string = query.moveToFirst() ? query.getString(columnIndex) : "";
        query.close();
        return string;
    }

    /**
     * Routes each finished load by loader id. Album loaders feed populateMediaItems. The all-media
     * loaders 6100 and 6101 rebuild folders once both cursors are present and then refresh
     * DirectoryAdapter. Any other id returns without touching the adapter.
     */
    public void handleLoadedCursor(Loader<Cursor> loader, Cursor cursor) {
        // 11103 and 11104 store their cursor, then call populateMediaItems, which replaces the list
        // only once both cursors are present and the viewer pager is hidden.
        if (loader.getId() == 11103) {
            this.imageCursor = cursor;
            populateMediaItems();
            return;
        }
        if (loader.getId() == 11104) {
            this.videoCursor = cursor;
            populateMediaItems();
            return;
        }
        // 6100 and 6101 share the same folder-building steps. Whichever of the pair arrives second
        // builds the list, and a later reload of either one rebuilds it from both stored cursors.
        if (loader.getId() == 6100) {
            this.allImageCursor = cursor;
            if (this.allImageCursor == null || this.allVideoCursor == null) {
                return;
            }
            // MergeCursor yields every image row, then every video row. A folder's cover is the
            // first row seen for it, so it is the folder's newest image by the loader's sort, or
            // its newest video when the folder holds only videos.
            Cursor mergeCursor = new MergeCursor(new Cursor[]{this.allImageCursor, this.allVideoCursor});
            this.folders = new ArrayList<>();
            try {
                int columnIndex = mergeCursor.getColumnIndex("_data");
                // An empty merged cursor goes through the do-while once; getString throws into the
                // row catch and the folder list stays empty.
                mergeCursor.moveToFirst();
                do {
                    try {
                        String string = mergeCursor.getString(columnIndex);
                        File parentFile = new File(mergeCursor.getString(columnIndex)).getParentFile();
                        // Linear search over the folders found so far, so the build costs rows
                        // times folders. Paths compare case-insensitively, so /DCIM and /dcim
                        // count as one folder.
                        int folderIndex = -1;
                        for (int i = 0; i < this.folders.size(); i++) {
                            try {
                                if (this.folders.get(i).getPath().equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                    folderIndex = i;
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (folderIndex != -1) {
                            try {
                                // Each further file in a known directory adds one; three images
                                // and one video in the same folder give a count of 4.
                                this.folders.get(folderIndex).setCount(this.folders.get(folderIndex).count + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                this.folders.add(new ImageFolder(parentFile.getAbsolutePath(), string, 1));
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (mergeCursor.moveToNext());
                // Only requests a collection; the VM may ignore it.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (loader.getId() == 6101) {
            this.allVideoCursor = cursor;
            if (this.allImageCursor == null || this.allVideoCursor == null) {
                return;
            }
            Cursor mergeCursor = new MergeCursor(new Cursor[]{this.allImageCursor, this.allVideoCursor});
            this.folders = new ArrayList<>();
            try {
                int columnIndex = mergeCursor.getColumnIndex("_data");
                mergeCursor.moveToFirst();
                do {
                    try {
                        String string = mergeCursor.getString(columnIndex);
                        File parentFile = new File(mergeCursor.getString(columnIndex)).getParentFile();
                        int folderIndex = -1;
                        for (int i = 0; i < this.folders.size(); i++) {
                            try {
                                if (this.folders.get(i).getPath().equalsIgnoreCase(parentFile.getAbsolutePath())) {
                                    folderIndex = i;
                                    break;
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (folderIndex != -1) {
                            try {
                                this.folders.get(folderIndex).setCount(this.folders.get(folderIndex).count + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                this.folders.add(new ImageFolder(parentFile.getAbsolutePath(), string, 1));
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
            return;
        }
        try {
            this.directoryAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    public void setImageAs(Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivity(Intent.createChooser(intent, "Set as:"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the count, cancel and bottom bar and hides select and paste; false reverses that
     * and clears selectionMode. Both branches replace selectedItems with an empty array and rebind
     * the grid, so switching either way drops earlier marks. The true branch leaves selectionMode
     * to the caller, which tv_select sets before calling.
     */
    public void setSelectionMode(Boolean bool) {
        try {
            if (bool) {
                this.selectText.setVisibility(View.GONE);
                this.pasteText.setVisibility(View.GONE);
                this.countText.setVisibility(View.VISIBLE);
                this.cancelText.setVisibility(View.VISIBLE);
                this.bottomBar.setVisibility(View.VISIBLE);
                this.selectedItems = new SparseBooleanArray();
                this.gridAdapter.notifyDataSetChanged();
                return;
            }
            this.selectionMode = false;
            this.selectText.setVisibility(View.VISIBLE);
            this.countText.setVisibility(View.GONE);
            this.cancelText.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
            this.selectedItems = new SparseBooleanArray();
            this.gridAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the file at filepath to ATTACH_DATA handlers. A missing file only shows a toast.
     */
    public void setFileAs(String filepath) {
        try {
            File file = new File(filepath);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        String name = file.getName();
                        // The MIME type is looked up from the text after the last dot, so trip.png
                        // is looked up as png. getMimeTypeFromExtension returns null for an
                        // extension it does not know, leaving the intent without a type.
                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf(".") + 1));
                        intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file), mimeTypeFromExtension);
                        intent.addFlags(1);
                        intent.addFlags(268435456);
                        intent.addCategory("android.intent.category.DEFAULT");
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.addCategory("android.intent.category.DEFAULT");
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cresh File", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all URIs in one SEND_MULTIPLE intent typed as any type. An empty package name leaves
     * the intent open to any receiver; otherwise setPackage limits it to that app, and a missing
     * app makes startActivity throw, which is only logged. In every case selection mode ends and
     * both tabs close.
     */
    public void shareToApp(String str, ArrayList<Uri> arrayList) {
        boolean noPackage = str.equalsIgnoreCase("");
        try {
            if (noPackage) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                intent.setType("*/*");
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                // Selection can be cleared before starting the activity because the URIs are
                // already in the intent extras.
                setSelectionMode(false);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                intent.setType("*/*");
                intent.setPackage(str);
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
                setSelectionMode(false);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.shareTab.setVisibility(View.GONE);
        this.pasteTab.setVisibility(View.GONE);
    }

    public void viewFile(String str) {
        try {
            File file = new File(str);
            if (Build.VERSION.SDK_INT >= 24) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file), "image/*");
                intent.addFlags(1);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows InformationDialog for the path through the platform fragment manager; a failure is
     * logged.
     */
    public void showFileInfo(String str) {
        try {
            new InformationDialog(null, str).show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so only newer releases check write
     * access to external storage at runtime.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Turns the viewer's delete button into a one-item grid selection. It marks currentPosition,
     * shows the selection toolbar and closes the viewer, so the deletion itself is confirmed
     * through the grid's delete icon. selectedItems must already exist, which the PhotoGridAdapter
     * constructor ensures.
     */
    public void startDeleteSelection() {
        this.selectionMode = true;
        this.selectedItems.put(this.currentPosition, true);
        this.selectText.setVisibility(View.GONE);
        this.pasteText.setVisibility(View.GONE);
        this.countText.setVisibility(View.VISIBLE);
        this.cancelText.setVisibility(View.VISIBLE);
        this.bottomBar.setVisibility(View.VISIBLE);
        this.gridAdapter.notifyDataSetChanged();
        this.fullBackground.setVisibility(View.INVISIBLE);
        try {
            this.transitionController.exit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSystemUiVisible(true);
        this.countText.setText("1 Items Selected");
    }

    /**
     * Drains the rename queues. Old paths are scanned, and each URI the scanner reports is deleted
     * from the provider; new paths are scanned and each reported URI goes to update. Both static
     * lists are replaced before the asynchronous callbacks run, so renames queued meanwhile wait
     * for the next call.
     */
    public void rescanMovedFiles() {
        this.needsRescan = false;
        String[] paths = oldPaths.toArray(new String[oldPaths.size()]);
        oldPaths = new ArrayList<>();
        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String str, Uri uri) {
                try {
                    getApplicationContext().getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                }
            }
        });
        String[] renamed = newPaths.toArray(new String[newPaths.size()]);
        newPaths = new ArrayList<>();
        MediaScannerConnection.scanFile(getApplicationContext(), renamed, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String str, Uri uri) {
                try {
                    getApplicationContext().getContentResolver().update(uri, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back unwinds one layer per press: an open viewer closes first; otherwise an open share or
     * paste tab closes and ends selection; otherwise an active selection ends. Only when none of
     * these apply does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (this.listPager.getVisibility() == View.VISIBLE) {
            try {
                this.fullBackground.setVisibility(View.INVISIBLE);
                try {
                    this.transitionController.exit(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setSystemUiVisible(true);
                this.gridAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // With the viewer open, the same press also closes the tabs only when one of them
                // is showing; otherwise the press ends after closing the viewer.
                if (this.shareTab.getVisibility() != View.VISIBLE && this.pasteTab.getVisibility() != View.VISIBLE) {
                    return;
                }
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.shareTab.setVisibility(View.GONE);
                    this.pasteTab.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (this.shareTab.getVisibility() == View.VISIBLE || this.pasteTab.getVisibility() == View.VISIBLE) {
            try {
                setSelectionMode(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.shareTab.setVisibility(View.GONE);
            this.pasteTab.setVisibility(View.GONE);
            return;
        }
        // getSelectedPaths scans every item, so the activity finishes only when no mark remains as
        // well as selection mode being off.
        if (!this.selectionMode && this.gridAdapter.getSelectedPaths().size() == 0) {
            super.onBackPressed();
            return;
        }
        try {
            setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the action list. The wallpaper entry is added only when withWallpaper is true,
     * which callers pass when the single selected item is an image; otherwise the list holds the
     * four fixed entries. Callers notify moreOptionAdapter afterwards.
     */
    private void rebuildMoreOptions(boolean withWallpaper) {
        this.moreOptions = new ArrayList<>();
        this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
        this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
        this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
        if (withWallpaper) {
            this.moreOptions.add(new MenuItem2("Установить Как Обои", R.drawable.ic_shareapp_wallpaper));
        }
        this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
    }

    /**
     * Handles the toolbar, bottom bar, share tab, paste tab and viewer menu, dispatched on view
     * id. Everything runs inside one outer try, so an unexpected exception in any branch is only
     * logged.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_delete:
                    try {
                        // The storage prefix is tested on the album's first item; when it fails, a
                        // toast is shown instead of the dialog. An empty album throws here and the
                        // catch below only logs.
                        if (this.mediaItems.get(0).getPath().startsWith("/storage/emulated/0/")) {
                            if (this.gridAdapter.getSelectedPaths().size() == 0) {
                                Toast.makeText(getApplicationContext(), "Please Select items...", 0).show();
                                return;
                            }
                            try {
                                DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                    @Override
                                    public void onDelete(View view, Dialog dialog) {
                                        ArrayList<String> selectedPaths = gridAdapter.getSelectedPaths();
                                        for (int i = 0; i < selectedPaths.size(); i++) {
                                            File file = new File(selectedPaths.get(i));
                                            try {
                                                // forceDelete throws when a file is missing or
                                                // cannot be deleted; each failure is logged and the
                                                // loop goes on with the next path.
                                                FileUtils.forceDelete(file);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        String[] strArr = selectedPaths.toArray(new String[selectedPaths.size()]);
                                        // Scanning the deleted paths yields their content URIs,
                                        // and each reported URI is deleted so the media store
                                        // drops its row.
                                        MediaScannerConnection.scanFile(getApplicationContext(), strArr, null, new MediaScannerConnection.OnScanCompletedListener() {
                                            @Override
                                            public void onScanCompleted(String str, Uri uri) {
                                                try {
                                                    getApplicationContext().getContentResolver().delete(uri, null, null);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        try {
                                            setSelectionMode(false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            Collections.sort(mediaItems, new DateComparator());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            setupPager();
                                            setupPositionAnimator();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // The new grid adapter's constructor clears selectedItems
                                        // again, and the pager and animator are rebuilt against
                                        // it.
                                        gridAdapter = new PhotoGridAdapter();
                                        gridRecycler.setAdapter(gridAdapter);
                                        setupPager();
                                        setupPositionAnimator();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                                deleteConfirmDialog.setCancelable(false);
                                deleteConfirmDialog.show(getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "Please select only internal storage files..", 0).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                // Opens the share tab for the grid selection. A fresh SelectionAdapter shows the
                // album with the same marks, the picker choice is cleared, the count and action
                // list are refreshed, and the all-media loaders are started so folders are ready
                // if copy or move is chosen. initLoader reuses a loader that already exists.
                case R.id.iv_share:
                    if (this.gridAdapter.getSelectedPaths().size() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Select items...", 0).show();
                        return;
                    }
                    this.moreOptionAdapter.notifyDataSetChanged();
                    this.selectionAdapter = new SelectionAdapter();
                    this.selectionRecycler.setAdapter(this.selectionAdapter);
                    this.selectionRecycler.scrollToPosition(this.lastSelectedPosition);
                    try {
                        this.directoryAdapter.setSelectedPosition(-1);
                        this.directoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareCountText.setText(this.selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                    // The wallpaper entry appears only when exactly one item is selected and it is
                    // an image.
                    if (this.selectionAdapter.getSelectedItems().size() == 1) {
                        rebuildMoreOptions(this.selectionAdapter.getSelectedItems().get(0).getMediaType().equalsIgnoreCase("1"));
                    } else {
                        rebuildMoreOptions(false);
                    }
                    this.moreOptionAdapter.notifyDataSetChanged();
                    this.shareTab.setVisibility(View.VISIBLE);
                    getLoaderManager().initLoader(6100, null, this);
                    getLoaderManager().initLoader(6101, null, this);
                    return;
                case R.id.lv_share_iv_selection_close:
                    try {
                        setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareTab.setVisibility(View.GONE);
                    return;
                case R.id.mtv_imageviewr_back:
                case R.id.miv_imageviewr_back:
                    // exit animates the page back toward its grid cell, while the pager and
                    // background are hidden at once.
                    this.transitionController.exit(true);
                    this.fullBackground.setVisibility(View.GONE);
                    this.listPager.setVisibility(View.GONE);
                    this.gridRecycler.setVisibility(View.VISIBLE);
                    System.gc();
                    return;
                // Creates a directory with the name from the dialog under the external storage
                // root, then runs MoveCopyTask in create-album mode with the current pasteMode, so
                // the selection is moved or copied into that directory.
                case R.id.newAlbumCreate:
                    new NewFolderDialog(new NewFolderDialog.RenameListener() {
                        @Override
                        public void onRename(View view, Dialog dialog, String str) {
                            File file = new File(Environment.getExternalStorageDirectory(), str);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            new MoveCopyTask(file.getName(), true).execute(new String[0]);
                        }
                    }).show(getFragmentManager(), "");
                    return;
                case R.id.tv_cancel:
                    this.selectionMode = false;
                    this.selectedItems = new SparseBooleanArray();
                    setSelectionMode(false);
                    return;
                case R.id.tv_select:
                    // selectionMode is set before setSelectionMode(true), because that call only
                    // changes views and resets selectedItems.
                    this.countText.setText("0 Items Selected");
                    this.selectionMode = true;
                    setSelectionMode(true);
                    return;
                // Cancel on the paste tab ends selection, closes both tabs and clears the picked
                // album.
                case R.id.lv_paste_iv_selection_cancel:
                    try {
                        setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareTab.setVisibility(View.GONE);
                    this.pasteTab.setVisibility(View.GONE);
                    try {
                        this.directoryAdapter.setSelectedPosition(-1);
                        this.directoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.lv_paste_iv_selection_done:
                    // The task runs only when an album is picked and its cover path is on internal
                    // storage; no album gives a toast, and a cover elsewhere does nothing.
                    if (this.directoryAdapter.getSelectedPosition() != -1) {
                        if (this.directoryAdapter.getSelectedItemPath().startsWith("/storage/emulated/0/")) {
                            new MoveCopyTask().execute(new String[0]);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Select Album", 0).show();
                    }
                    return;
                case R.id.miv_imageviewr_info:
                    try {
                        showFileInfo(this.mediaItems.get(this.currentPosition).path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.mrl_imageviewr_delete:
                    startDeleteSelection();
                    return;
                // Hands the current item's content URI to an EDIT chooser with the flags set
                // below; the null title lets the chooser use its default.
                case R.id.mrl_imageviewr_edit: {
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setDataAndType(this.mediaItems.get(this.currentPosition).uri, "image/*");
                    intent.setFlags(1);
                    startActivity(Intent.createChooser(intent, null));
                    return;
                }
                case R.id.mrl_imageviewr_favorite:
                    // Toggles the favourite keyed by the URI string: removal switches the icon
                    // before the database call, addition switches it after and also stores the
                    // media type.
                    if (this.favoriteStore.isFavourite(this.mediaItems.get(this.currentPosition).uri.toString())) {
                        this.favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                        this.favoriteStore.removeFavourite(this.mediaItems.get(this.currentPosition).uri.toString());
                        return;
                    }
                    this.favoriteStore.addFavourite(this.mediaItems.get(this.currentPosition).uri.toString(), this.mediaItems.get(this.currentPosition).mediaType);
                    this.favoriteIcon.setImageResource(R.drawable.ic_favorite);
                    return;
                // Bottom sheet handled by index: 0 opens the file externally, 1 offers ATTACH_DATA
                // handlers, 2 renames and 3 opens an EDIT chooser. Every branch acts on mediaItems
                // at currentPosition as it stands when the entry is chosen.
                case R.id.mrl_imageviewr_more: {
                    BottomListDialog bottomListDialog = BottomListDialog.newInstance("Jamie", new String[]{"Открыть В", "Set as Wallpaper", "Переименовать", "Изменить Фото"});
                    try {
                        bottomListDialog.show(getFragmentManager(), "dialog");
                    } catch (Exception e) {
                    }
                    bottomListDialog.setListener(new BottomListDialog.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(int i) {
                            try {
                                if (i == 0) {
                                    viewFile(mediaItems.get(currentPosition).path);
                                } else if (i == 1) {
                                    setFileAs(mediaItems.get(currentPosition).path);
                                } else if (i == 2) {
                                    // Rename keeps the original extension: the dialog is prefilled
                                    // with the name before the last dot, and the extension
                                    // including its dot is appended to what the user types.
                                    // Example: IMG_1.jpg prefills IMG_1; typing beach targets
                                    // beach.jpg, or beach(0).jpg when that exists.
                                    final File sourceFile = new File(mediaItems.get(currentPosition).path);
                                    String baseName;
                                    try {
                                        // With no dot, lastIndexOf gives -1 and substring throws,
                                        // so the full name is used.
                                        baseName = sourceFile.getName().substring(0, sourceFile.getName().lastIndexOf("."));
                                    } catch (Exception e) {
                                        baseName = sourceFile.getName();
                                    }
                                    RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                        @Override
                                        public void onRename(View view, Dialog dialog, String newName) {
                                            try {
                                                // A name without a dot makes this substring throw,
                                                // and the rename is abandoned inside the catch.
                                                String extension = sourceFile.getName().substring(sourceFile.getName().lastIndexOf("."));
                                                if (mediaItems.get(currentPosition).path.startsWith("/storage/emulated/0/")) {
                                                    renameAttempts = 0;
                                                    renameIndex = 0;
                                                    File renamedFile = uniqueFile(new File(sourceFile.getParent() + "/" + newName + extension));
                                                    // On success the entry is replaced in place at
                                                    // currentPosition with the new path and a URI looked
                                                    // up for the new file. Type and date are kept so the
                                                    // sort order holds, and both paths are queued for
                                                    // rescanMovedFiles after the viewer closes.
                                                    if (sourceFile.renameTo(renamedFile)) {
                                                        needsRescan = true;
                                                        try {
                                                            newPaths.add(renamedFile.getAbsolutePath());
                                                            oldPaths.add(mediaItems.get(currentPosition).path);
                                                            String mediaType = mediaItems.get(currentPosition).mediaType;
                                                            long dateTaken = mediaItems.get(currentPosition).getDateTaken();
                                                            Uri uri = ContentUriHelper.getContentUri(getApplicationContext(), renamedFile, mediaItems.get(currentPosition).mediaType);
                                                            mediaItems.remove(currentPosition);
                                                            mediaItems.add(currentPosition, new MediaItem(renamedFile.getAbsolutePath(), mediaType, uri, dateTaken));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("filename", baseName);
                                        renameDialog.setArguments(bundle);
                                        renameDialog.show(getFragmentManager(), "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (i == 3) {
                                    Intent intent = new Intent("android.intent.action.EDIT");
                                    intent.setDataAndType(mediaItems.get(currentPosition).uri, "image/*");
                                    intent.setFlags(1);
                                    startActivity(Intent.createChooser(intent, null));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                case R.id.mrl_imageviewr_set_as: {
                    // Starts SlideShowActivity with the paths of all items in album order and the
                    // index of the current one, so the slideshow begins at the item being viewed.
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < this.mediaItems.size(); i++) {
                        paths.add(this.mediaItems.get(i).path);
                    }
                    try {
                        Intent intent = new Intent(getApplicationContext(), SlideShowActivity.class);
                        intent.putStringArrayListExtra("RandomPaths", paths);
                        intent.putExtra("Drawable", false);
                        intent.putExtra("currentPosition", this.currentPosition);
                        intent.putExtra("Moment_Fragment", false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                case R.id.mrl_imageviewr_share:
                    // Shares from the viewer. The pager's current page is marked in selectedItems
                    // and the share tab opens with the same setup as iv_share. The viewer stays
                    // open, and the grid toolbar keeps its select button instead of the count.
                    this.lastSelectedPosition = this.listPager.getCurrentItem();
                    try {
                        this.selectionMode = true;
                        this.countText.setVisibility(View.GONE);
                        this.cancelText.setVisibility(View.GONE);
                        this.selectText.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        this.gridAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        this.selectedItems.put(this.lastSelectedPosition, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.selectionAdapter = new SelectionAdapter();
                    this.selectionRecycler.setAdapter(this.selectionAdapter);
                    this.selectionRecycler.scrollToPosition(this.lastSelectedPosition);
                    try {
                        this.directoryAdapter.setSelectedPosition(-1);
                        this.directoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareCountText.setText(this.selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                    try {
                        // get(0) throws on an empty selection; the catch then falls back to the
                        // list without the wallpaper entry.
                        rebuildMoreOptions(this.selectionAdapter.getSelectedItems().get(0).getMediaType().equalsIgnoreCase("1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        rebuildMoreOptions(false);
                    }
                    this.moreOptionAdapter.notifyDataSetChanged();
                    this.shareTab.setVisibility(View.VISIBLE);
                    getLoaderManager().initLoader(6100, null, this);
                    getLoaderManager().initLoader(6101, null, this);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views, opens the favourite database and starts the album loaders, then builds the
     * share tab lists and adapters. Without storage permission finish() is called, but the rest of
     * onCreate still runs.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // Bar colours are set only from API 21, where these window methods exist.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(-16777216);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_gallerygrid);
        try {
            System.gc();
        } catch (Exception e) {
        }
        // A missing listdata extra leaves albumPath null, and the album queries are then built
        // with the text null between the wildcards.
        this.albumPath = getIntent().getStringExtra("listdata");
        try {
            this.topMenu = (RelativeLayout) findViewById(R.id.imageviewr_menu_top_ly);
            this.bottomMenu = (LinearLayout) findViewById(R.id.imageviewr_menu_bottom_ly);
            this.listPager = (ViewPager) findViewById(R.id.list_pager);
            this.gridRecycler = (RecyclerView) findViewById(R.id.gridview);
            this.fullBackground = findViewById(R.id.list_full_background);
            // Four columns, spaced by the item_offset dimension.
            this.gridRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            this.gridRecycler.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), R.dimen.item_offset));
            this.directoryText = (TextView) findViewById(R.id.tv_directory);
            this.selectText = (TextView) findViewById(R.id.tv_select);
            this.cancelText = (TextView) findViewById(R.id.tv_cancel);
            this.countText = (TextView) findViewById(R.id.tv_count);
            this.bottomBar = (LinearLayout) findViewById(R.id.lv_bottom);
            this.shareIcon = (ImageView) findViewById(R.id.iv_share);
            this.deleteIcon = (ImageView) findViewById(R.id.iv_delete);
            this.pasteText = (TextView) findViewById(R.id.tv_paste);
            this.toolbarBackText = (TextView) findViewById(R.id.tv_back);
            this.toolbarBackIcon = (ImageView) findViewById(R.id.iv_back);
            this.shareLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_share);
            this.setAsLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_set_as);
            this.moreLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_more);
            this.favoriteLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_favorite);
            this.deleteLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_delete);
            this.viewerInfoIcon = (ImageView) findViewById(R.id.miv_imageviewr_info);
            this.viewerBackIcon = (ImageView) findViewById(R.id.miv_imageviewr_back);
            this.viewerBackText = (TextView) findViewById(R.id.mtv_imageviewr_back);
            this.newAlbumCard = (CardView) findViewById(R.id.newAlbumCreate);
            // Delete in the viewer starts hidden; each grid tap and each page change makes it
            // visible.
            this.deleteLayout.setVisibility(View.GONE);
            this.favoriteIcon = (ImageView) findViewById(R.id.iv_isfavorite);
            this.statusText = (TextView) findViewById(R.id.mtv_imageviewr_current_status);
            // Opened here and closed in onDestroy; the pager listener and the viewer buttons query
            // it by URI string.
            this.favoriteStore = new FavouriteDatabase(getApplicationContext());
            this.favoriteStore.open();
            if (hasStoragePermission()) {
                getLoaderManager().initLoader(11103, null, this);
                getLoaderManager().initLoader(11104, null, this);
            } else {
                finish();
            }
            this.shareLayout.setOnClickListener(this);
            this.setAsLayout.setOnClickListener(this);
            this.moreLayout.setOnClickListener(this);
            findViewById(R.id.mrl_imageviewr_edit).setOnClickListener(this);
            this.deleteLayout.setOnClickListener(this);
            this.viewerInfoIcon.setOnClickListener(this);
            this.viewerBackIcon.setOnClickListener(this);
            this.favoriteLayout.setOnClickListener(this);
            this.selectText.setOnClickListener(this);
            this.cancelText.setOnClickListener(this);
            this.shareIcon.setOnClickListener(this);
            this.deleteIcon.setOnClickListener(this);
            this.pasteText.setOnClickListener(this);
            this.newAlbumCard.setOnClickListener(this);
            this.viewerBackText.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // No disk cache, and lock() freezes these options so later apply calls cannot change
            // them. thumbRequest loads a theme-dependent placeholder drawable and serves as the
            // thumbnail for every Glide load in the adapters.
            this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE).lock();
            this.thumbRequest = InitApplication.nightMode
                    ? Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_dark_thumb)).apply(this.requestOptions)
                    : Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_light_thumb)).apply(this.requestOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.directoryText.setText(getIntent().getStringExtra("directoryname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.shareTab = (RelativeLayout) findViewById(R.id.lv_share_tab);
        this.shareCloseText = (TextView) findViewById(R.id.lv_share_iv_selection_close);
        this.pasteCountText = (TextView) findViewById(R.id.lv_paste_tv_count);
        this.shareCountText = (TextView) findViewById(R.id.lv_share_tv_count);
        this.selectionRecycler = (RecyclerView) findViewById(R.id.selection_recycleview);
        this.optionMenuRecycler = (RecyclerView) findViewById(R.id.recycleview_optionmenu);
        this.shareMenuRecycler = (RecyclerView) findViewById(R.id.recycleview_sharemenu);
        this.pasteTab = (RelativeLayout) findViewById(R.id.lv_paste_tab);
        this.pasteGrid = (RecyclerView) findViewById(R.id.pastegridview);
        this.pasteDoneText = (TextView) findViewById(R.id.lv_paste_iv_selection_done);
        this.pasteCancelText = (TextView) findViewById(R.id.lv_paste_iv_selection_cancel);
        // The album picker uses a two-column grid backed by DirectoryAdapter and the folders list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        this.pasteGrid.setLayoutManager(gridLayoutManager);
        this.pasteGrid.setHasFixedSize(true);
        this.pasteGrid.setNestedScrollingEnabled(false);
        this.directoryAdapter = new DirectoryAdapter();
        this.pasteGrid.setAdapter(this.directoryAdapter);
        this.shareMenuRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.optionMenuRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        this.selectionRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.selectionRecycler.addItemDecoration(new SpacingItemDecoration(10));
        // Order matters: ShareAppAdapter maps positions 0 to 3 to fixed package names and position
        // 4 to a share without a package.
        this.shareOptions.add(new MenuItem2("Whatsapp", R.drawable.ic_share_whatsapp));
        this.shareOptions.add(new MenuItem2("Facebook", R.drawable.ic_share_facebook));
        this.shareOptions.add(new MenuItem2("Instagram", R.drawable.ic_share_instagram));
        this.shareOptions.add(new MenuItem2("Messenger", R.drawable.ic_share_messenger));
        this.shareOptions.add(new MenuItem2("Больше", R.drawable.ic_share_more));
        // The starting action list equals rebuildMoreOptions(false).
        this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
        this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
        this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
        this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
        this.shareAppAdapter = new ShareAppAdapter();
        this.shareMenuRecycler.setAdapter(this.shareAppAdapter);
        this.moreOptionAdapter = new MoreOptionAdapter();
        this.optionMenuRecycler.setAdapter(this.moreOptionAdapter);
        this.shareCloseText.setOnClickListener(this);
        this.pasteDoneText.setOnClickListener(this);
        this.pasteCancelText.setOnClickListener(this);
        this.shareTab.setOnClickListener(this);
        this.toolbarBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.toolbarBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        AdBannerHelper.loadBanner(this);
    }

    // 11103/11104: images/videos of this album, 6100/6101: all images/videos for the album picker
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Both album queries match any path containing albumPath, and populateMediaItems then
        // keeps only direct children. Creating either album loader empties mediaItems; each cursor
        // is sorted newest first, and the merged list is sorted again.
        if (i == 11103) {
            String[] args = {"%" + this.albumPath + "%"};
            this.mediaItems = new ArrayList<>();
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data like ? ", args, "datetaken DESC");
        }
        if (i == 11104) {
            String[] args = {"%" + this.albumPath + "%"};
            this.mediaItems = new ArrayList<>();
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data like ? ", args, "datetaken DESC");
        }
        if (i == 6100) {
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        if (i == 6101) {
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        // Unknown ids get a null loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        handleLoadedCursor(loader, (Cursor) obj);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        this.favoriteStore.close();
        super.onDestroy();
    }

    /**
     * Moves the selected items into a hidden folder under the external storage root on a
     * background thread. On the main thread it then scans the new paths and deletes the provider
     * rows of the old ones. Each new name is the prefix G1_ for images or G2_ for videos, then the
     * current time in milliseconds, then the original name.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideFilesTask extends AsyncTask {
        ArrayList<MediaItem> items;
        ArrayList<String> originalPaths = new ArrayList<>();
        ArrayList<String> hiddenPaths = new ArrayList<>();
        private int uniqueCounter = 0;
        private int renameCounter = 0;
        /**
         * Created with mkdirs at the start of hideFiles.
         */
        String hiddenDir = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";

        /**
         * The same (n) naming as the activity's uniqueFile, using this task's own counters, which
         * keep counting across the items of one run. Any exception returns the file unchanged.
         */
        private File uniqueFile(File file) {
            this.uniqueCounter++;
            if (file.exists()) {
                try {
                    String substring = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = file.getName();
                    int lastIndexOf = file.getName().lastIndexOf(".");
                    if (lastIndexOf >= 0) {
                        try {
                            name = file.getName().substring(0, lastIndexOf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String str = "";
                    for (int i = 0; i < this.uniqueCounter; i++) {
                        try {
                            str = "(" + this.renameCounter + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.renameCounter++;
                    File newFile = new File(file.getParent() + "/" + name + str + "." + substring);
                    if (newFile.exists()) {
                        try {
                            newFile = new File(newFile.getAbsolutePath().replace(str, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return uniqueFile(newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return file;
                }
            }
            return file;
        }

        /**
         * Reads the selection from selectionAdapter on the background thread, resolves each item's
         * real path through the provider, and renames the file into hiddenDir when it is under
         * /storage/emulated/0. Only successful renames are recorded in the two lists. Returns
         * null; results travel through those lists.
         */
        protected String hideFiles(String... ss) {
            new File(this.hiddenDir).mkdirs();
            this.items = selectionAdapter.getSelectedItems();
            try {
                for (int i = 0; i < this.items.size(); i++) {
                    try {
                        File file = new File(getRealPath(GalleryGridActivityAll.this, this.items.get(i).getUri()));
                        File hiddenFile;
                        if (this.items.get(i).getMediaType().equalsIgnoreCase("1")) {
                            // Example: an image a.jpg hidden when the clock reads 12345 ms becomes
                            // G1_12345a.jpg in hiddenDir.
                            hiddenFile = new File(this.hiddenDir + "G1_" + Calendar.getInstance().getTimeInMillis() + file.getName());
                        } else {
                            hiddenFile = new File(this.hiddenDir + "G2_" + Calendar.getInstance().getTimeInMillis() + file.getName());
                        }
                        String absolutePath = file.getAbsolutePath();
                        // Short-circuit && means the rename is attempted only for paths under
                        // /storage/emulated/0.
                        if (absolutePath.startsWith("/storage/emulated/0") && file.renameTo(uniqueFile(hiddenFile))) {
                            this.originalPaths.add(file.getAbsolutePath());
                            this.hiddenPaths.add(hiddenFile.getAbsolutePath());
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Main-thread completion: it closes the viewer without animation, ends selection and
         * closes both tabs. It then scans the hidden paths, scans the old paths so each reported
         * row is deleted, and clears the picker choice.
         */
        protected void finishHide(String str) {
            super.onPostExecute(str);
            try {
                transitionController.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSelectionMode(false);
            shareTab.setVisibility(View.GONE);
            pasteTab.setVisibility(View.GONE);
            if (this.hiddenPaths.size() != 0) {
                try {
                    String[] paths = this.hiddenPaths.toArray(new String[this.hiddenPaths.size()]);
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String str, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.originalPaths.size() != 0) {
                try {
                    String[] paths = this.originalPaths.toArray(new String[this.originalPaths.size()]);
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String str, Uri uri) {
                            try {
                                getContentResolver().delete(uri, null, null);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                directoryAdapter.setSelectedPosition(-1);
                directoryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            // execute(new String[0]) passes a String[] as the varargs array, so the cast to
            // String[] holds.
            return hideFiles((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            finishHide((String) obj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run starts with empty result lists, set on the main thread before
            // doInBackground.
            this.originalPaths = new ArrayList<>();
            this.hiddenPaths = new ArrayList<>();
        }
    }

    /**
     * Moves (pasteMode 1, by renameTo) or copies (pasteMode 2, by copyFile) the items selected in
     * selectionAdapter into a target folder on a background thread. With createAlbum the target is
     * targetName under external storage; otherwise it is the parent of the picked folder's cover
     * path. New paths are scanned afterwards, and for moves the old paths too so their rows are
     * deleted.
     */
    @SuppressLint("StaticFieldLeak")
    public class MoveCopyTask extends AsyncTask {
        ArrayList<MediaItem> items;
        ArrayList<Integer> itemPositions;
        String targetName = "";
        Boolean createAlbum = false;
        /**
         * Old paths of moved files only. Copies leave it empty, so a copy never deletes provider
         * rows.
         */
        ArrayList<String> sourcePaths = new ArrayList<>();
        ArrayList<String> resultPaths = new ArrayList<>();
        private int uniqueCounter = 0;
        private int renameCounter = 0;
        /**
         * Items moved or copied; finishMoveOrCopy shows its toast only when this is non-empty.
         */
        ArrayList<MediaItem> processedItems = new ArrayList<>();
        ArrayList<Integer> processedPositions = new ArrayList<>();

        /**
         * The no-argument form targets the folder picked in DirectoryAdapter.
         */
        public MoveCopyTask() {
        }

        /**
         * str names a directory under external storage; with bool true that directory replaces the
         * picked folder as the target.
         */
        public MoveCopyTask(String str, Boolean bool) {
            this.targetName = str;
            this.createAlbum = bool;
        }

        /**
         * Same suffix scheme as the activity's uniqueFile; this task resets the counters before
         * each destination.
         */
        private File uniqueFile(File file) {
            this.uniqueCounter++;
            if (file.exists()) {
                try {
                    String substring = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = file.getName();
                    int lastIndexOf = file.getName().lastIndexOf(".");
                    if (lastIndexOf >= 0) {
                        try {
                            name = file.getName().substring(0, lastIndexOf);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String str = "";
                    for (int i = 0; i < this.uniqueCounter; i++) {
                        try {
                            str = "(" + this.renameCounter + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.renameCounter++;
                    File newFile = new File(file.getParent() + "/" + name + str + "." + substring);
                    if (newFile.exists()) {
                        try {
                            newFile = new File(newFile.getAbsolutePath().replace(str, ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return uniqueFile(newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return file;
                }
            }
            return file;
        }

        /**
         * Copies source into destination in 64 KiB chunks. Afterwards it records both paths in
         * resultPaths so the later scan covers them. A failed open, read or write is passed on to
         * the caller, which then records nothing.
         */
        private void copyFile(File source, File destination) throws IOException {
            // try-with-resources closes both streams even when a read or write throws; on the
            // normal path the channels are closed explicitly first.
            try (FileInputStream fileInputStream = new FileInputStream(source); FileOutputStream fileOutputStream = new FileOutputStream(destination)) {
                System.currentTimeMillis();
                FileChannel inChannel = fileInputStream.getChannel();
                FileChannel outChannel = fileOutputStream.getChannel();
                ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
                // read returns -1 at end of file. flip exposes the bytes just read for writing,
                // and clear empties the buffer for the next read.
                while (inChannel.read(buffer) != -1) {
                    try {
                        ((Buffer) buffer).flip();
                        outChannel.write(buffer);
                        ((Buffer) buffer).clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                outChannel.close();
                inChannel.close();
                System.currentTimeMillis();
                this.resultPaths.add(source.getAbsolutePath());
                this.resultPaths.add(destination.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        /**
         * Picks the target directory and loops over the selection in the branch for pasteMode;
         * pasteMode 0 processes nothing. Items whose real path is missing, outside
         * /storage/emulated/0/, or that fail to rename or copy are skipped. Returns null in every
         * case.
         */
        protected String moveOrCopy(String... strArr) {
            this.items = selectionAdapter.getSelectedItems();
            if (pasteMode == 1) {
                this.itemPositions = selectionAdapter.getSelectedPositions();
            }
            if (this.createAlbum) {
                File file = new File(Environment.getExternalStorageDirectory(), this.targetName);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (pasteMode == 1) {
                    try {
                        if (this.items.size() != 0) {
                            try {
                                new File(getRealPath(getApplicationContext(), this.items.get(0).getUri())).getParentFile().getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int i = 0; i < this.items.size(); i++) {
                            try {
                                File sourceFile = new File(getRealPath(getApplicationContext(), this.items.get(i).getUri()));
                                if (sourceFile.exists() && file.exists() && sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File destFile = new File(file + "/" + sourceFile.getName());
                                        // Counters are reset per item so each destination's suffix
                                        // search starts at (0).
                                        this.uniqueCounter = 0;
                                        this.renameCounter = 0;
                                        File newFile = uniqueFile(destFile);
                                        // renameTo can fail, for example across filesystems; a
                                        // failed rename skips the item without recording anything.
                                        if (!sourceFile.renameTo(newFile)) continue;
                                        this.processedItems.add(this.items.get(i));
                                        this.resultPaths.add(newFile.getAbsolutePath());
                                        this.sourcePaths.add(sourceFile.getAbsolutePath());
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pasteMode == 2) {
                    try {
                        for (int i = 0; i < this.items.size(); i++) {
                            try {
                                File sourceFile = new File(getRealPath(getApplicationContext(), this.items.get(i).getUri()));
                                if (sourceFile.exists() && file.exists() && sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File destFile = new File(file + "/" + sourceFile.getName());
                                        // A copy onto itself is skipped: when the target folder is
                                        // the source's own folder, the destination path equals the
                                        // source path. Example: /storage/emulated/0/DCIM/a.jpg
                                        // copied into DCIM is skipped.
                                        if (!destFile.getAbsolutePath().equalsIgnoreCase(sourceFile.getAbsolutePath())) {
                                            try {
                                                this.uniqueCounter = 0;
                                                this.renameCounter = 0;
                                                File newFile = uniqueFile(destFile);
                                                copyFile(sourceFile, newFile);
                                                this.processedItems.add(this.items.get(i));
                                                this.resultPaths.add(newFile.getAbsolutePath());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // New paths are scanned so the media store picks them up; the callback does
                // nothing.
                if (this.resultPaths.size() != 0) {
                    try {
                        String[] paths = this.resultPaths.toArray(new String[this.resultPaths.size()]);
                        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String str, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A copy run ends here, since sourcePaths is filled only by moves.
                if (this.sourcePaths.size() == 0) {
                    return null;
                }
                try {
                    String[] paths = this.sourcePaths.toArray(new String[this.sourcePaths.size()]);
                    // After a move the old paths no longer exist; deleting the URI the scanner
                    // reports for each removes its row.
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String str, Uri uri) {
                            try {
                                getContentResolver().delete(uri, null, null);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            // The destination comes from the picked folder's cover file, whose parent is the
            // folder itself. Example: cover /storage/emulated/0/DCIM/Camera/x.jpg gives
            // /storage/emulated/0/DCIM/Camera. The paste button checks that a folder is picked
            // before starting this task.
            String selectedPath = directoryAdapter.getSelectedItemPath();
            File parentFile = new File(selectedPath).getParentFile();
            try {
                if (pasteMode == 1) {
                    try {
                        if (this.items.size() != 0) {
                            try {
                                new File(getRealPath(getApplicationContext(), this.items.get(0).getUri())).getParentFile().getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int i = 0; i < this.items.size(); i++) {
                            try {
                                File sourceFile = new File(getRealPath(getApplicationContext(), this.items.get(i).getUri()));
                                if (sourceFile.exists() && parentFile.exists() && sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File destFile = new File(parentFile + "/" + sourceFile.getName());
                                        this.uniqueCounter = 0;
                                        this.renameCounter = 0;
                                        File newFile = uniqueFile(destFile);
                                        if (!sourceFile.renameTo(newFile)) continue;
                                        this.processedItems.add(this.items.get(i));
                                        this.resultPaths.add(newFile.getAbsolutePath());
                                        this.sourcePaths.add(sourceFile.getAbsolutePath());
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pasteMode == 2) {
                    try {
                        for (int i = 0; i < this.items.size(); i++) {
                            try {
                                File sourceFile = new File(getRealPath(getApplicationContext(), this.items.get(i).getUri()));
                                if (sourceFile.exists() && parentFile.exists() && sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File destFile = new File(parentFile + "/" + sourceFile.getName());
                                        if (!destFile.getAbsolutePath().equalsIgnoreCase(sourceFile.getAbsolutePath())) {
                                            try {
                                                this.uniqueCounter = 0;
                                                this.renameCounter = 0;
                                                File newFile = uniqueFile(destFile);
                                                copyFile(sourceFile, newFile);
                                                this.processedItems.add(this.items.get(i));
                                                this.resultPaths.add(newFile.getAbsolutePath());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (this.resultPaths.size() != 0) {
                    try {
                        String[] paths = this.resultPaths.toArray(new String[this.resultPaths.size()]);
                        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String str, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (this.sourcePaths.size() != 0) {
                    try {
                        String[] paths = this.sourcePaths.toArray(new String[this.sourcePaths.size()]);
                        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String str, Uri uri) {
                                try {
                                    getContentResolver().delete(uri, null, null);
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
         * Runs on the main thread. The toast names the mode; pasteMode 0, or a run that moved or
         * copied nothing, shows none.
         */
        protected void finishMoveOrCopy(String str) {
            super.onPostExecute(str);
            try {
                // false closes the viewer without animation before the selection is cleared.
                transitionController.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSelectionMode(false);
            if (pasteMode == 1 && !this.processedItems.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Items Move Successfully", 1).show();
            } else if (pasteMode == 2 && !this.processedItems.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Items Paste Successfully", 1).show();
            }
            shareTab.setVisibility(View.GONE);
            pasteTab.setVisibility(View.GONE);
            try {
                directoryAdapter.setSelectedPosition(-1);
                directoryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return moveOrCopy((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            finishMoveOrCopy((String) obj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Grid of folders for the paste picker, one cell per entry in folders, with a single choice
     * held in selectedPosition (-1 for none). Tapping a thumbnail moves the check mark there.
     */
    public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedPosition = -1;

        /**
         * Returns the cover file's path, not the folder path; callers take its parent. With
         * selectedPosition -1 the get throws, so callers check first.
         */
        private String getSelectedItemPath() {
            return folders.get(this.selectedPosition).coverPath;
        }

        @Override
        public int getItemCount() {
            try {
                return folders.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int i) {
            // Each position gets its own view type, so a recycled holder is only ever reused for
            // the same position.
            return i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_directory, viewGroup, false);
            return new DirectoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            DirectoryViewHolder holder = (DirectoryViewHolder) viewHolder;
            ImageFolder imageFolder;
            try {
                imageFolder = folders.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                holder.nameText.setTextSize(16.0F);
                holder.countText.setVisibility(View.VISIBLE);
                // The cover is the first file seen for the folder in handleLoadedCursor;
                // thumbRequest shows the placeholder until it loads.
                Glide.with(getApplicationContext()).load(imageFolder.getCoverPath()).thumbnail(thumbRequest).into(holder.thumb);
                holder.nameText.setText(new File(imageFolder.getPath()).getName());
                holder.countText.setText(imageFolder.getCount() + " Images");
                if (this.selectedPosition == position) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
                holder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole grid is rebound so that only the tapped cell shows the check.
                        DirectoryAdapter.this.selectedPosition = position;
                        DirectoryAdapter.this.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
            }
        }

        public void setSelectedPosition(int i) {
            this.selectedPosition = i;
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }

        private class DirectoryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            ImageView checkIcon;
            TextView nameText;
            TextView countText;

            DirectoryViewHolder(View view) {
                super(view);
                this.thumb = (ImageView) view.findViewById(R.id.squareImageView_width);
                this.checkIcon = (ImageView) view.findViewById(R.id.iv_select);
                this.nameText = (TextView) view.findViewById(R.id.tv_directory_name);
                this.countText = (TextView) view.findViewById(R.id.tvcount_images);
            }
        }
    }

    /**
     * Vertical list of the actions in moreOptions. A tap acts only when selectionAdapter has a
     * selection. Copy and move set pasteMode, start the all-media loaders and open the paste tab;
     * delete asks for confirmation; the wallpaper entry passes the first selected item to
     * setImageAs; the hide entry runs HideFilesTask.
     */
    public class MoreOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            try {
                return moreOptions.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_moreoption, viewGroup, false);
            return new MoreOptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            MoreOptionViewHolder holder = (MoreOptionViewHolder) viewHolder;
            try {
                Glide.with(getApplicationContext()).load(Integer.valueOf(moreOptions.get(position).icon)).thumbnail(thumbRequest).into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.label.setText(moreOptions.get(position).title);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionAdapter.getSelectedUris().size() != 0) {
                        pasteCountText.setText("Add to Album");
                        // Titles are compared as strings, so they must match those in
                        // rebuildMoreOptions and onCreate exactly; an unmatched title does
                        // nothing.
                        switch (moreOptions.get(position).title) {
                            case "Копировать Объекты":
                                // pasteMode 2 makes MoveCopyTask copy. The copy itself runs later,
                                // from the paste tab's done button or the new-album card.
                                pasteMode = 2;
                                getLoaderManager().initLoader(6100, null, GalleryGridActivityAll.this);
                                getLoaderManager().initLoader(6101, null, GalleryGridActivityAll.this);
                                pasteTab.setVisibility(View.VISIBLE);
                                return;
                            case "Переместить В Альбом":
                                // pasteMode 1 makes MoveCopyTask move by renaming.
                                pasteMode = 1;
                                getLoaderManager().initLoader(6100, null, GalleryGridActivityAll.this);
                                getLoaderManager().initLoader(6101, null, GalleryGridActivityAll.this);
                                pasteTab.setVisibility(View.VISIBLE);
                                return;
                            case "Удалить Объекты":
                                try {
                                    DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                        @Override
                                        public void onDelete(View view, Dialog dialog) {
                                            ArrayList<MediaItem> items = selectionAdapter.getSelectedItems();
                                            for (int i = 0; i < items.size(); i++) {
                                                // The file is located from the content URI's path
                                                // component. The provider row is then deleted
                                                // through the URI whether or not a file was found
                                                // there.
                                                File file = new File(items.get(i).getUri().getPath());
                                                if (file.exists()) {
                                                    if (file.delete()) {
                                                        System.out.println("file Deleted :" + items.get(i).getUri().getPath());
                                                    } else {
                                                        System.out.println("file not Deleted :" + items.get(i).getUri().getPath());
                                                    }
                                                }
                                                getContentResolver().delete(items.get(i).getUri(), null, null);
                                            }
                                            try {
                                                setSelectionMode(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                transitionController.exit(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog.dismiss();
                                            shareTab.setVisibility(View.GONE);
                                            pasteTab.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancel(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    deleteConfirmDialog.setCancelable(false);
                                    deleteConfirmDialog.show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            case "Установить Как Обои": {
                                ArrayList<MediaItem> items = selectionAdapter.getSelectedItems();
                                setImageAs(items.get(0).getUri());
                                try {
                                    setSelectionMode(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareTab.setVisibility(View.GONE);
                                pasteTab.setVisibility(View.GONE);
                                return;
                            }
                            case "Скрыть Объекты":
                                // The hide task reads selectionAdapter's selection on its
                                // background thread.
                                new HideFilesTask().execute(new String[0]);
                                return;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "please select album ", 0).show();
                    }
                }
            });
        }

        private class MoreOptionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;
            LinearLayout row;

            MoreOptionViewHolder(View view) {
                super(view);
                this.icon = (ImageView) view.findViewById(R.id.app_icon);
                this.label = (TextView) view.findViewById(R.id.app_text);
                this.row = (LinearLayout) view.findViewById(R.id.lv_row);
            }
        }
    }

    /**
     * Horizontal row of share targets from shareOptions; tapping an icon sends the selected URIs
     * through shareToApp. Positions 0 to 3 each map to a fixed package name, 4 shares without a
     * package, and any other position does nothing, so the order in onCreate must match.
     */
    public class ShareAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            try {
                return shareOptions.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_shareapp, viewGroup, false);
            return new ShareAppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            ShareAppViewHolder holder = (ShareAppViewHolder) viewHolder;
            try {
                Glide.with(getApplicationContext()).load(Integer.valueOf(shareOptions.get(position).icon)).thumbnail(thumbRequest).into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.label.setText(shareOptions.get(position).title);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionAdapter.getSelectedUris().size() != 0) {
                        String packageName;
                        if (position == 0) {
                            packageName = "com.whatsapp";
                        } else if (position == 1) {
                            packageName = "com.facebook.katana";
                        } else if (position == 2) {
                            packageName = "com.instagram.android";
                        } else if (position == 3) {
                            packageName = "com.facebook.orca";
                        } else {
                            if (position != 4) {
                                return;
                            }
                            packageName = "";
                        }
                        shareToApp(packageName, selectionAdapter.getSelectedUris());
                    } else {
                        Toast.makeText(getApplicationContext(), "please select album ", 0).show();
                    }
                }
            });
        }

        private class ShareAppViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            ShareAppViewHolder(View view) {
                super(view);
                this.icon = (ImageView) view.findViewById(R.id.app_icon);
                this.label = (TextView) view.findViewById(R.id.app_text);
            }
        }
    }

    /**
     * Strip of every album item in the share tab, with check marks from selectedItems; tapping
     * toggles a mark and refreshes the action list and count. The three getters scan mediaItems in
     * order and collect the marked entries, so their results follow album order, not the order of
     * tapping.
     */
    public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            try {
                return mediaItems.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int i) {
            return i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adepter_selection, viewGroup, false);
            return new SelectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            final SelectionViewHolder holder = (SelectionViewHolder) viewHolder;
            try {
                Glide.with(getApplicationContext()).load(mediaItems.get(position).getUri()).thumbnail(thumbRequest).into(holder.thumb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (selectionMode) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.select_off);
                    // SparseBooleanArray.get returns false for keys never put, so unmarked items
                    // show the off icon.
                    if (selectedItems.get(position)) {
                        holder.checkIcon.setImageResource(R.drawable.select);
                    }
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mediaItems.get(position).mediaType.equalsIgnoreCase("1")) {
                    holder.videoIcon.setVisibility(View.GONE);
                } else {
                    holder.videoIcon.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        boolean selected = selectedItems.get(position);
                        if (selected) {
                            holder.checkIcon.setVisibility(View.GONE);
                        }
                        if (!selected) {
                            holder.checkIcon.setVisibility(View.VISIBLE);
                        }
                        // The flag is flipped and the strip rebound, so the icon change above is
                        // replaced by the rebind from selectedItems.
                        selectedItems.put(position, !selected);
                        SelectionAdapter.this.notifyDataSetChanged();
                        // As in iv_share, the wallpaper entry is offered only when exactly one
                        // item is marked and it is an image.
                        if (getSelectedItems().size() == 1) {
                            rebuildMoreOptions(getSelectedItems().get(0).getMediaType().equalsIgnoreCase("1"));
                        } else {
                            rebuildMoreOptions(false);
                        }
                        moreOptionAdapter.notifyDataSetChanged();
                        shareCountText.setText(getSelectedItems().size() + " Объектов выбрано");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        ArrayList<MediaItem> getSelectedItems() {
            ArrayList<MediaItem> arrayList = new ArrayList<>();
            try {
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (selectedItems.get(i)) {
                        arrayList.add(mediaItems.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> arrayList = new ArrayList<>();
            try {
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (selectedItems.get(i)) {
                        arrayList.add(mediaItems.get(i).getUri());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        ArrayList<Integer> getSelectedPositions() {
            ArrayList<Integer> arrayList = new ArrayList<>();
            try {
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (selectedItems.get(i)) {
                        arrayList.add(Integer.valueOf(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        private class SelectionViewHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            ImageView checkIcon;
            ImageView videoIcon;

            SelectionViewHolder(View view) {
                super(view);
                this.thumb = (ImageView) view.findViewById(R.id.iv_listview);
                this.checkIcon = (ImageView) view.findViewById(R.id.rememberMeCheckBox);
                this.videoIcon = (ImageView) view.findViewById(R.id.ivVideoPlay);
            }
        }
    }

    /**
     * One entry of the folder picker: the directory path, the first file seen in it, used as the
     * cover and, through its parent, as the paste target, and a running count of its files.
     */
    public class ImageFolder {
        private String path;
        private String coverPath;
        int count;

        public ImageFolder(String path, String coverPath, int count) {
            this.path = path;
            this.coverPath = coverPath;
            this.count = count;
        }

        public String getPath() {
            return this.path;
        }

        public void setCount(int i) {
            this.count = i;
        }

        public String getCoverPath() {
            return this.coverPath;
        }

        public int getCount() {
            return this.count;
        }
    }

    /**
     * One album entry: the file path, the type (1 for image, 2 for video), the content URI and the
     * datetaken value used for sorting. Display and provider calls use the URI; file operations
     * use the path.
     */
    class MediaItem {
        String path;
        String mediaType;
        Uri uri;
        long dateTaken;

        public MediaItem(String path, String mediaType, Uri uri, long dateTaken) {
            this.path = path;
            this.mediaType = mediaType;
            this.uri = uri;
            this.dateTaken = dateTaken;
        }

        public String getPath() {
            return this.path;
        }

        public String getMediaType() {
            return this.mediaType;
        }

        public Uri getUri() {
            return this.uri;
        }

        public long getDateTaken() {
            return this.dateTaken;
        }
    }

    /**
     * Pages of the full-screen viewer, one per mediaItems entry, but only while ready is true;
     * otherwise getCount is 0 and no pages exist. A grid tap sets ready before the enter
     * transition, and updateOverlay clears it when the exit finishes.
     */
    class PhotoPagerAdapter extends RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder> {
        private boolean ready;
        private final ViewPager pager;
        private final TransitionHelper animator;

        public PhotoPagerAdapter(ViewPager viewPager, TransitionHelper transitionHelper) {
            this.pager = viewPager;
            this.animator = transitionHelper;
        }

        private void onImageTap() {
        }

        @Override
        public int getCount() {
            return this.ready && mediaItems != null ? mediaItems.size() : 0;
        }

        @Override
        public void onRecycleViewHolder(RecyclePagerAdapter.ViewHolder holder) {
            recyclePhotoHolder((PagerViewHolder) holder);
        }

        @Override
        public void onBindViewHolder(RecyclePagerAdapter.ViewHolder holder, int i) {
            bindPhotoHolder((PagerViewHolder) holder, i);
        }

        public void recyclePhotoHolder(PagerViewHolder pagerViewHolder) {
            super.onRecycleViewHolder(pagerViewHolder);
            Log.d("=====>>>>>: ", "notLoad ==>>>333");
        }

        public void bindPhotoHolder(PagerViewHolder pagerViewHolder, final int position) {
            this.animator.apply(pagerViewHolder.photoView);
            Glide.with(getApplicationContext()).load(mediaItems.get(position).getUri()).thumbnail(thumbRequest).into(pagerViewHolder.photoView);
            if (mediaItems.get(position).getMediaType().equalsIgnoreCase("2")) {
                pagerViewHolder.videoThumb.setVisibility(View.VISIBLE);
                pagerViewHolder.videoThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(mediaItems.get(position).getUri(), "video/*");
                            intent.addFlags(1);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                pagerViewHolder.videoThumb.setVisibility(View.GONE);
            }
        }

        public void setReady(boolean ready) {
            if (this.ready != ready) {
                this.ready = ready;
            }
            // notifyDataSetChanged runs even when the flag is unchanged, so every call refreshes
            // the pages.
            notifyDataSetChanged();
        }

        public GestureImageView getPhotoView(RecyclePagerAdapter.ViewHolder holder) {
            Log.d("=====>>>>>: ", "notLoad ==>>>222");
            return ((PagerViewHolder) holder).photoView;
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            return createHolder(viewGroup);
        }

        /**
         * Each new page's GestureImageView is passed to the transition helper and allowed to
         * scroll inside the pager, so zoomed images can pan before the pager takes the swipe.
         */
        public PagerViewHolder createHolder(ViewGroup viewGroup) {
            PagerViewHolder pagerViewHolder = new PagerViewHolder(viewGroup);
            pagerViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImageTap();
                }
            });
            this.animator.apply(pagerViewHolder.photoView);
            pagerViewHolder.photoView.getController().enableScrollInViewPager(this.pager);
            pagerViewHolder.photoView.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float state, boolean isLeaving) {
                }
            });
            return pagerViewHolder;
        }

        class PagerViewHolder extends RecyclePagerAdapter.ViewHolder {
            final GestureImageView photoView = (GestureImageView) itemView.findViewById(R.id.photo_full_image);
            ImageView videoThumb = (ImageView) itemView.findViewById(R.id.iv_videothumb);

            PagerViewHolder(ViewGroup viewGroup) {
                super(ViewInflater.inflate(viewGroup, R.layout.demo_item_photo_full));
            }
        }
    }

    /**
     * Main album grid. Construction resets selectedItems. Binding shows check marks in selection
     * mode and a badge for videos. A tap toggles selection or opens the viewer at that position,
     * and a long press opens the image or video share dialog for the path.
     */
    class PhotoGridAdapter extends RecyclerView.Adapter {
        public PhotoGridAdapter() {
            selectedItems = new SparseBooleanArray();
        }

        @Override
        public int getItemCount() {
            return mediaItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindPhoto((GridViewHolder) viewHolder, i);
        }

        public void bindPhoto(final GridViewHolder holder, final int position) {
            try {
                if (selectionMode) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.select_off);
                    if (selectedItems.get(position)) {
                        holder.checkIcon.setImageResource(R.drawable.select);
                    }
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The video badge shows only for type 2.
            if (mediaItems.get(position).getMediaType().equals("2")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }
            try {
                Glide.with(getApplicationContext()).load(mediaItems.get(position).getUri()).thumbnail(thumbRequest).into(holder.photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (selectionMode) {
                            try {
                                // The icon is updated in place without a rebind.
                                // lastSelectedPosition follows only newly marked items, and the
                                // count is recomputed from all marks.
                                boolean selected = selectedItems.get(position);
                                if (selected) {
                                    holder.checkIcon.setImageResource(R.drawable.select_off);
                                } else {
                                    holder.checkIcon.setImageResource(R.drawable.select);
                                }
                                if (!selected) {
                                    lastSelectedPosition = position;
                                }
                                selectedItems.put(position, !selected);
                                countText.setText(getSelectedPaths().size() + " Items Selected");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Counter, favourite icon and button visibility are prepared for the tapped
                    // item. Then setReady(true) gives the pager its pages before enter() starts;
                    // without them the pager tracker finds no page to animate into.
                    try {
                        statusText.setText((position + 1) + "/" + mediaItems.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        try {
                            if (favoriteStore.isFavourite(mediaItems.get(position).uri.toString())) {
                                favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            } else {
                                favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (mediaItems.get(position).getMediaType().equals("1")) {
                                setAsLayout.setVisibility(View.VISIBLE);
                                moreLayout.setVisibility(View.VISIBLE);
                                deleteLayout.setVisibility(View.VISIBLE);
                                shareLayout.setVisibility(View.VISIBLE);
                            } else {
                                setAsLayout.setVisibility(View.GONE);
                                moreLayout.setVisibility(View.GONE);
                                deleteLayout.setVisibility(View.VISIBLE);
                                shareLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            pagerAdapter.setReady(true);
                            transitionController.enter(Integer.valueOf(position), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Returning true consumes the long press, so the tap handler does not also run.
            holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        if (mediaItems.get(position).getMediaType().equals("1")) {
                            try {
                                new ImageShareDialog(null, mediaItems.get(position).path).show(getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                new VideoShareDialog(null, mediaItems.get(position).path).show(getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        public GridViewHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_photo, viewGroup, false);
            return new GridViewHolder(view);
        }

        /**
         * Paths of all marked items in album order; an empty list means nothing is selected.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> arrayList = new ArrayList<>();
            try {
                for (int i = 0; i < mediaItems.size(); i++) {
                    if (selectedItems.get(i)) {
                        arrayList.add(mediaItems.get(i).path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        /**
         * Returns the cell's photo view for the transition, or null for any other holder type.
         */
        public ImageView getPhotoView(RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof GridViewHolder) {
                Log.d("=====>>>>>: ", "notLoad ==>>>111");
                return ((GridViewHolder) viewHolder).photo;
            }
            Log.d("=====>>>>>: ", "notLoad ==>>>111");
            return null;
        }

        class GridViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            ImageView checkIcon;
            ImageView picture;
            ImageView videoIcon;

            public GridViewHolder(View view) {
                super(view);
                this.photo = (ImageView) view.findViewById(R.id.ivPhoto);
                this.checkIcon = (ImageView) view.findViewById(R.id.rememberMeCheckBox);
                this.picture = (ImageView) view.findViewById(R.id.picture);
                this.videoIcon = (ImageView) view.findViewById(R.id.ivVideoPlay);
            }
        }
    }

    /**
     * Orders MediaItems by dateTaken, larger first, with equal values comparing as 0. Example:
     * dates 5, 9 and 7 sort to 9, 7, 5. The casts in compare mean the list must hold only
     * MediaItem objects.
     */
    public class DateComparator implements Serializable, Comparator {
        public int compareDates(MediaItem first, MediaItem second) {
            if (first.dateTaken > second.dateTaken) {
                return -1;
            }
            if (first.dateTaken < second.dateTaken) {
                return 1;
            }
            return 0;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareDates((MediaItem) o1, (MediaItem) o2);
        }
    }
}
