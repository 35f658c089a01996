/*
 * Shows the videos of one folder, or of all storage, in a four-column grid and opens a tapped
 * video in a full-screen pager through an animated transition from its cell. The user can then
 * select items to share, copy, move, delete or hide. Cursor loaders feed loadMedia: ids 130 and
 * 123 fill mediaItems for the grid and pager, while 7100 and 7101 merge image and video rows into
 * the album list of the paste tab. mediaItems, selectedItems, currentPosition and pendingAction
 * are shared by the adapters, dialogs and background tasks, so each one reads whatever the
 * activity holds when it runs. File changes are queued in the static deletedPaths and renamedPaths
 * lists and handed to the media scanner by rescanMedia.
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
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;

import dialogs.DeleteConfirmDialog;
import dialogs.InformationDialog;
import dialogs.NewFolderDialog;
import dialogs.RenameDialog;
import dialogs.VideoShareDialog;
import favourites.FavouriteDatabase;
import menu.MenuItem2;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Extera.AdBannerHelper;
import photo.galleryphotovault.gallerz.Extera.BottomListDialog;
import photo.galleryphotovault.gallerz.Extera.ContentUriHelper;
import photo.galleryphotovault.gallerz.Extera.SpacingItemDecoration;
import photo.galleryphotovault.gallerz.Extera.ViewInflater;
import viewer.TransitionHelper;
import viewer.TransitionState;

/**
 * Acts as its own click listener for most buttons and as the callbacks of every loader it starts.
 * Buttons are routed by view id in onClick, and loader results by loader id in loadMedia, so
 * adding a button or a loader means adding a case in one of those two places.
 */
public class GalleryGridActivityVideo extends AppCompatActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * Static, so these lists outlive this activity and collect paths from every instance.
     * rescanMedia hands both lists to the scanner and then replaces each with a new empty list.
     * deletedPaths also takes the old path of a renamed file, so the media row left under that
     * path can be removed after the scan.
     */
    public static ArrayList<String> deletedPaths = new ArrayList<>();
    public static ArrayList<String> renamedPaths = new ArrayList<>();
    /**
     * The current listing in cursor order, newest taken first. The grid, the pager, the selection
     * strip and the viewer buttons all index into it by position, so any change to its order or
     * length shifts what every position refers to. onCreateLoader and loadMedia replace the list
     * with a new one instead of clearing it.
     */
    ArrayList<MediaItem> mediaItems = new ArrayList<>();
    VideoGridAdapter gridAdapter;
    /**
     * Position-keyed selection over mediaItems; a position that was never put reads as false.
     * VideoGridAdapter's constructor and setSelectionMode both recreate it, so a reload or a
     * change of mode starts with nothing selected.
     */
    SparseBooleanArray selectedItems;
    /**
     * Decides whether grid and strip cells show check icons, and whether a grid tap toggles
     * selection instead of opening the viewer.
     */
    Boolean selectMode = Boolean.valueOf(false);
    /**
     * Absolute folder path taken from the "listdata" extra. Loader 123 keeps only rows whose
     * parent folder equals this path, ignoring case.
     */
    String folderPath = "";
    private final TransitionState transitionState = new TransitionState();
    RecyclerView gridRecycler;
    RelativeLayout topMenu;
    LinearLayout bottomMenu;
    RelativeLayout shareLayout;
    RelativeLayout setAsLayout;
    RelativeLayout moreLayout;
    RelativeLayout editLayout;
    RelativeLayout favoriteLayout;
    RelativeLayout deleteLayout;
    ImageView backIcon;
    ImageView infoIcon;
    TextView backText;
    TextView statusText;
    TextView selectionCountText;
    TextView cancelText;
    TextView selectText;
    TextView directoryText;
    LinearLayout bottomBar;
    ImageView shareIcon;
    ImageView deleteIcon;
    TextView pasteText;
    ImageView playButton;
    RequestOptions requestOptions;
    RequestBuilder<Drawable> thumbnailRequest;
    RecyclerView selectionRecycler;
    SelectionAdapter selectionAdapter;
    RecyclerView optionMenuRecycler;
    OptionAdapter optionAdapter;
    RecyclerView shareMenuRecycler;
    ShareAdapter shareAdapter;
    RelativeLayout shareTab;
    TextView shareCloseText;
    TextView pasteCancelText;
    TextView pasteDoneText;
    RecyclerView pasteRecycler;
    RelativeLayout pasteTab;
    TextView shareCountText;
    TextView pasteCountText;
    AlbumAdapter albumAdapter;
    CardView newAlbumCard;
    ArrayList<MenuItem2> moreOptions = new ArrayList<>();
    ArrayList<MenuItem2> shareApps = new ArrayList<>();
    FavouriteDatabase favoriteStore;
    TextView backLabel;
    ImageView backButton;
    ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;
    private ViewsTransitionAnimator<Integer> positionAnimator;
    private PhotoPagerAdapter pagerAdapter;
    View overlayView;
    ImageView favoriteIcon;
    /**
     * Index of the item shown in the viewer. Each time either transition tracker is asked for a
     * view it stores the requested position here, so the viewer's info, delete, favourite and more
     * buttons act on the item the animator last looked up.
     */
    int currentPosition;
    /**
     * Set by a successful delete or rename in the viewer. When the viewer finishes closing,
     * updateOverlay sees it and calls rescanMedia, which clears it again.
     */
    boolean mediaChanged = false;
    /** A grid load (130 or 123) that came while the viewer showed; closing the viewer runs it again. */
    Loader<Cursor> reloadOnClose;
    /**
     * Folders holding at least one image or video. loadMedia builds it from loaders 7100 and 7101,
     * and AlbumAdapter shows it in the paste tab.
     */
    ArrayList<AlbumItem> albums = new ArrayList<>();
    /**
     * Latest image and video cursors for the album list. The list is rebuilt only once both are
     * non-null, so whichever of the two loads finishes second does the work.
     */
    private Cursor imageCursor = null;
    private Cursor videoCursor = null;
    /**
     * Index of the item most recently selected in the grid, or of the page shared from the viewer;
     * the selection strip scrolls to it when the share tab opens. It starts at -1 before any
     * selection.
     */
    int lastPosition = -1;
    /**
     * Set in OptionAdapter: 1 after the move option, 2 after the copy option, 0 before either.
     * MoveCopyTask reads it when it runs and changes no files for any other value.
     */
    int pendingAction = 0;
    int gridSpan = 1;
    int listSpan = 1;
    /**
     * Recursion depth and suffix counter of uniqueFile. They are activity fields, so a caller
     * zeroes both before asking for a new name.
     */
    private int uniqueDepth = 0;
    private int uniqueIndex = 0;

    /**
     * Returns file unchanged when no file of that name exists. Otherwise it tries a suffixed name
     * and recurses until it finds a free one. Callers reset uniqueDepth and uniqueIndex to 0
     * first; without that, numbering carries on from the previous call. Example: if "clip.mp4"
     * exists and "clip(0).mp4" does not, the result is "clip(0).mp4". If "clip(0).mp4" also
     * exists, the next round yields "clip(1).mp4".
     */
    private File uniqueFile(File file) {
        this.uniqueDepth++;
        if (file.exists()) {
            String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String name = file.getName();
            if (file.getName().lastIndexOf(".") >= 0) {
                name = file.getName().substring(0, file.getName().lastIndexOf("."));
            }
            String append = "";
            // However many times it runs, the loop leaves append as "(" + uniqueIndex + ")",
            // because uniqueDepth is at least 1 after the increment above.
            for (int i = 0; i < this.uniqueDepth; i++) {
                append = "(" + this.uniqueIndex + ")";
            }
            this.uniqueIndex++;
            File newFile = new File(file.getParent() + "/" + name + append + "." + ext);
            if (newFile.exists()) {
                // Stripping the suffix sends the next round back to the base name, so each round
                // tries the base name with the next index: clip(0), then clip(1), and so on, until
                // one is free.
                newFile = new File(newFile.getAbsolutePath().replace(append, ""));
            }
            file = uniqueFile(newFile);
        }
        return file;
    }

    /**
     * Follows the grid-to-pager transition, where alpha is the animator's state and 0 means fully
     * back on the grid. While entering, or until an exit reaches 0, the dim background, both menus
     * and the play button stay shown. Once an exit reaches 0, the pager is emptied, the system UI
     * flags are cleared, and any work deferred while the viewer was open runs.
     */
    private void updateOverlay(float alpha, boolean isLeaving) {
        overlayView.setVisibility(alpha == 0.0f ? View.INVISIBLE : View.VISIBLE);
        overlayView.setAlpha(alpha);
        if (!isLeaving || alpha != 0.0f) {
            topMenu.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);

        } else {
            // Unlocking makes getCount report zero, so the pager keeps no bound pages while the
            // grid shows.
            pagerAdapter.setLocked(false);
            setFullScreen(true);
            playButton.setVisibility(View.GONE);
            topMenu.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.GONE);

            // Deletes and renames made in the viewer are scanned only at this point, once the
            // pager no longer reads mediaItems.
            if (this.mediaChanged) {
                rescanMedia();
            }
            // Replays the grid load that loadMedia deferred while the viewer was open.
            // onContentChanged makes the loader query again, and the new cursor rebuilds
            // mediaItems and the grid. The field is cleared so the same load is not replayed
            // twice.
            if (this.reloadOnClose != null) {
                this.reloadOnClose.onContentChanged();
                this.reloadOnClose = null;
            }
        }
    }

    /**
     * Passing true clears all system UI visibility flags. Passing false applies a fixed flag set
     * on API 19 and above, and no flags below that.
     */
    private void setFullScreen(boolean value) {
        int visibility = 0;
        int systemUiVisibility = Build.VERSION.SDK_INT >= 19 ? 2054 : 0;
        View decorView = getWindow().getDecorView();
        if (!value) {
            visibility = systemUiVisibility;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    private void onPageChanged(int position) {
    }

    /**
     * Runs after each grid load, because the rebuilt mediaItems needs a new pager adapter. The
     * previous page listener is removed first, since the pager itself persists across reloads;
     * otherwise each reload would add one more listener to it.
     */
    private void initPager() {
        this.pagerAdapter = new PhotoPagerAdapter(this.pager, this.transitionState);
        this.pager.removeOnPageChangeListener(this.pageListener);
        this.pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // The counter is one-based: page 0 of 12 items reads "1/12".
                    GalleryGridActivityVideo.this.statusText.setText((position + 1) + "/" + GalleryGridActivityVideo.this.mediaItems.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The favourite icon follows the store, which is keyed by the item's content uri
                // string.
                if (GalleryGridActivityVideo.this.favoriteStore.isFavourite(GalleryGridActivityVideo.this.mediaItems.get(position).uri.toString())) {
                    GalleryGridActivityVideo.this.favoriteIcon.setImageResource(R.drawable.ic_favorite);
                } else {
                    GalleryGridActivityVideo.this.favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                }
                GalleryGridActivityVideo.this.onPageChanged(position);
            }
        };
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(this.pageListener);
        this.pager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Links grid cells and pager pages by position, so the animator can move a thumbnail into the
     * full view and back. It is rebuilt after every load, together with the pager.
     */
    private void initPositionAnimator() {
        SimpleTracker gridTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // Storing the position here is what keeps currentPosition in step with the item
                // being opened or closed.
                GalleryGridActivityVideo.this.currentPosition = position;
                RecyclerView.ViewHolder holder = GalleryGridActivityVideo.this.gridRecycler.findViewHolderForLayoutPosition(position);
                // null when the cell is scrolled out of view and has no holder.
                return holder == null ? null : GalleryGridActivityVideo.this.gridAdapter.getThumbnailView(holder);
            }
        };
        SimpleTracker pagerTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                GalleryGridActivityVideo.this.currentPosition = position;
                RecyclePagerAdapter.ViewHolder holder = GalleryGridActivityVideo.this.pagerAdapter.getViewHolder(position);
                return holder == null ? null : GalleryGridActivityVideo.this.pagerAdapter.getImageView(holder);
            }
        };
        this.positionAnimator = GestureTransitions.from(this.gridRecycler, gridTracker).into(this.pager, pagerTracker);
        this.positionAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {
                GalleryGridActivityVideo.this.updateOverlay(state, isLeaving);
            }
        });
    }

    /**
     * Resolves a content uri to its file path through the "_data" column and gives "" when the
     * query returns no rows. HideFilesTask and MoveCopyTask call it off the main thread for each
     * selected item.
     */
    String getPathFromUri(Context context, Uri uri) {
        String[] projection = new String[]{"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String stringPath = "";
        int column_index = cursor.getColumnIndex(projection[0]);
        if (cursor.moveToFirst()) {
            stringPath = cursor.getString(column_index);
        }
        cursor.close();
        return stringPath;
    }

    /**
     * Receives every finished cursor and routes it by loader id. 130 and 123 rebuild the video
     * grid; 7100 and 7101 feed the album list of the paste tab. Any other id is ignored. While the
     * viewer shows, 130 and 123 leave mediaItems, which its pager reads, until it closes.
     */
    public void loadMedia(Loader<Cursor> loader, Cursor cursor) {
        VideoGridAdapter videoGridAdapter;
        // getVisibility() is View.VISIBLE only while the viewer shows. In that case the loader is
        // kept and updateOverlay replays it when the viewer closes, so the pager never sees
        // mediaItems change under it.
        if ((loader.getId() == 130 || loader.getId() == 123) && this.pager.getVisibility() == View.VISIBLE) {
            this.reloadOnClose = loader;
            return;
        } else if (loader.getId() == 130) {
            this.mediaItems = new ArrayList<>();
            try {
                int dataColumn = cursor.getColumnIndex("_data");
                // With an empty cursor, moveToFirst fails but the do-while body still runs once.
                // The failed read is caught and mediaItems stays empty, which gives an empty grid.
                cursor.moveToFirst();
                do {
                    try {
                        // The item uri is the video collection uri with the row's _id appended;
                        // for _id 42 it ends in "/42".
                        Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex("_id")));
                        String path = cursor.getString(dataColumn);
                        this.mediaItems.add(new MediaItem(path, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoGridAdapter = new VideoGridAdapter();
        } else if (loader.getId() == 123) {
            this.mediaItems = new ArrayList<>();
            try {
                int dataColumn = cursor.getColumnIndex("_data");
                cursor.moveToFirst();
                do {
                    // Only files lying directly in the opened folder are listed
                    boolean inFolder = this.folderPath.equalsIgnoreCase(new File(cursor.getString(dataColumn)).getParentFile().getAbsolutePath());
                    // The exact parent test removes subfolders that the LIKE query lets through.
                    // With folderPath /storage/emulated/0/DCIM, a file in
                    // /storage/emulated/0/DCIM/Camera matches the query but its parent differs, so
                    // it is skipped.
                    if (inFolder) {
                        try {
                            Uri uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex("_id")));
                            String path = cursor.getString(dataColumn);
                            this.mediaItems.add(new MediaItem(path, uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoGridAdapter = new VideoGridAdapter();
        } else {
            // Album grouping: each row's parent folder becomes one AlbumItem. The first row met
            // for a folder gives its cover path, and every later row in that folder raises its
            // count by one.
            if (loader.getId() == 7100) {
                this.imageCursor = cursor;
                // Both cursors are needed, so the first of them to arrive only stores itself and
                // returns.
                if (this.imageCursor == null || this.videoCursor == null) {
                    return;
                }
                // In the merged rows all images come before all videos, each group newest first. A
                // folder's cover is therefore its newest image, or its newest video when it holds
                // no images.
                Cursor albumCursor = new MergeCursor(new Cursor[]{this.imageCursor, this.videoCursor});
                this.albums = new ArrayList<>();
                try {
                    int dataColumn = albumCursor.getColumnIndex("_data");
                    albumCursor.moveToFirst();
                    boolean found = false;
                    int lastIndex = 0;
                    do {
                        String path;
                        File parent;
                        try {
                            path = albumCursor.getString(dataColumn);
                            parent = new File(albumCursor.getString(dataColumn)).getParentFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Inside a do-while, continue jumps to the moveToNext condition, so an
                            // unreadable row is skipped.
                            continue;
                        }
                        int i = 0;
                        // Linear search over the albums built so far, comparing folder paths while
                        // ignoring case. found ends true only when a match breaks the loop.
                        for (; i < this.albums.size(); i++) {
                            try {
                                if (this.albums.get(i).getPath().equalsIgnoreCase(parent.getAbsolutePath())) {
                                    found = true;
                                    break;
                                }
                                found = false;
                            } catch (Exception e) {
                            }
                        }
                        if (i >= this.albums.size()) {
                            i = lastIndex;
                        }
                        // Example: three rows in /DCIM and then one in /Movies give two albums,
                        // /DCIM with count 3 and /Movies with count 1, each with the path of its
                        // first row as cover.
                        if (found) {
                            try {
                                this.albums.get(i).setCount(this.albums.get(i).count + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                this.albums.add(new AlbumItem(parent.getAbsolutePath(), path, 1));
                            } catch (Exception e) {
                            }
                        }
                        lastIndex = i;
                    } while (albumCursor.moveToNext());
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (loader.getId() == 7101) {
                // Same grouping as for 7100; the two cases differ only in which cursor field they
                // store first.
                this.videoCursor = cursor;
                if (this.imageCursor == null || this.videoCursor == null) {
                    return;
                }
                Cursor albumCursor = new MergeCursor(new Cursor[]{this.imageCursor, this.videoCursor});
                this.albums = new ArrayList<>();
                try {
                    int dataColumn = albumCursor.getColumnIndex("_data");
                    albumCursor.moveToFirst();
                    boolean found = false;
                    int lastIndex = 0;
                    do {
                        String path;
                        File parent;
                        try {
                            path = albumCursor.getString(dataColumn);
                            parent = new File(albumCursor.getString(dataColumn)).getParentFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        int i = 0;
                        for (; i < this.albums.size(); i++) {
                            try {
                                if (this.albums.get(i).getPath().equalsIgnoreCase(parent.getAbsolutePath())) {
                                    found = true;
                                    break;
                                }
                                found = false;
                            } catch (Exception e) {
                            }
                        }
                        // When nothing matched, i falls back to lastIndex. That index is not used
                        // for counting in this case, because found is false and a new AlbumItem is
                        // appended instead.
                        if (i >= this.albums.size()) {
                            i = lastIndex;
                        }
                        if (found) {
                            try {
                                this.albums.get(i).setCount(this.albums.get(i).count + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                this.albums.add(new AlbumItem(parent.getAbsolutePath(), path, 1));
                            } catch (Exception e) {
                            }
                        }
                        lastIndex = i;
                    } while (albumCursor.moveToNext());
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other loader id leaves every list and adapter unchanged.
                return;
            }
            try {
                // Rebinds the paste tab's album grid after either album load.
                this.albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            return;
        }
        // Only loaders 130 and 123 reach this point. The new adapter's constructor also resets
        // selectedItems, since old positions no longer match the rebuilt list.
        this.gridAdapter = videoGridAdapter;
        this.gridRecycler.setAdapter(this.gridAdapter);
        initPager();
        initPositionAnimator();
    }

    /**
     * Passing true only swaps the toolbar into its selection layout; tv_select sets the selectMode
     * flag itself before calling, so the rebind shows check icons. Passing false also clears the
     * flag. Both paths start a fresh, empty selection and rebind the grid.
     */
    public void setSelectionMode(Boolean value) {
        try {
            if (value) {
                try {
                    this.selectText.setVisibility(View.GONE);
                    this.pasteText.setVisibility(View.GONE);

                    this.selectionCountText.setVisibility(View.VISIBLE);
                    this.cancelText.setVisibility(View.VISIBLE);
                    this.bottomBar.setVisibility(View.VISIBLE);

                    this.selectedItems = new SparseBooleanArray();
                    this.gridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    this.selectMode = Boolean.valueOf(false);

                    this.selectText.setVisibility(View.VISIBLE);
                    this.selectionCountText.setVisibility(View.GONE);
                    this.cancelText.setVisibility(View.GONE);
                    this.bottomBar.setVisibility(View.GONE);

                    this.selectedItems = new SparseBooleanArray();
                    this.gridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAsWallpaper(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        String name = file.getName();
                        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf(".") + 1));
                        Uri data = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                        intent.setDataAndType(data, mimetype);
                        intent.addFlags(1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
                return;
            }
            Toast.makeText(getApplicationContext(), "Cresh File", 0).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareToPackage(String pkg, ArrayList<Uri> paths) {
        if (pkg.equalsIgnoreCase("")) {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", paths);
                setSelectionMode(Boolean.valueOf(false));
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND_MULTIPLE");
                shareIntent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                shareIntent.setType("*/*");
                shareIntent.setPackage(pkg);
                shareIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", paths);
                setSelectionMode(Boolean.valueOf(false));
                startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on both paths even after a failed start, so the share and paste tabs close in every
        // case.
        try {
            setSelectionMode(Boolean.valueOf(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.shareTab.setVisibility(View.GONE);
        this.pasteTab.setVisibility(View.GONE);
    }

    public void viewFile(String path) {
        try {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri data = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.setDataAndType(data, "video/*");
                    intent.addFlags(1);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInfo(String path) {
        try {
            new InformationDialog(null, path).show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so only newer versions check at run
     * time.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * Deletes the item shown in the viewer after confirmation. Only a path under
     * /storage/emulated/0/ whose File.delete succeeds changes any state: the path is queued for
     * rescanMedia, mediaChanged is set, and the item leaves mediaItems and the pager. The dialog
     * is not cancelable, so only its two buttons close it.
     */
    public void confirmDelete() {
        try {
            DeleteConfirmDialog.DeleteListener deleteListener = new DeleteConfirmDialog.DeleteListener() {
                @Override
                public void onDelete(View v, Dialog dialog) {
                    try {
                        File file = new File(GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path);
                        // startsWith is checked before delete, so a file outside that prefix is
                        // never removed.
                        if (GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path.startsWith("/storage/emulated/0/") && file.delete()) {
                            GalleryGridActivityVideo.this.mediaChanged = true;
                            GalleryGridActivityVideo.deletedPaths.add(GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path);
                            if (GalleryGridActivityVideo.this.mediaItems.size() > GalleryGridActivityVideo.this.currentPosition) {
                                GalleryGridActivityVideo.this.mediaItems.remove(GalleryGridActivityVideo.this.currentPosition);
                                GalleryGridActivityVideo.this.pagerAdapter.notifyDataSetChanged();
                                GalleryGridActivityVideo.this.pager.setCurrentItem(GalleryGridActivityVideo.this.currentPosition);
                            } else {
                                GalleryGridActivityVideo.this.mediaItems.remove(GalleryGridActivityVideo.this.currentPosition);
                                GalleryGridActivityVideo.this.pagerAdapter.notifyDataSetChanged();
                                GalleryGridActivityVideo.this.pager.setCurrentItem(GalleryGridActivityVideo.this.currentPosition - 1);
                            }
                            // With nothing left to page through, the viewer exits back to the grid
                            // and the grid is rebound.
                            if (GalleryGridActivityVideo.this.mediaItems.size() == 0) {
                                try {
                                    GalleryGridActivityVideo.this.overlayView.setVisibility(View.INVISIBLE);

                                    try {
                                        GalleryGridActivityVideo.this.positionAnimator.exit(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    GalleryGridActivityVideo.this.setFullScreen(true);
                                    GalleryGridActivityVideo.this.gridAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View v, Dialog dialog) {
                    dialog.dismiss();
                }
            };
            DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(deleteListener);
            deleteConfirmDialog.setCancelable(false);
            deleteConfirmDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each deleted path is scanned, and when its result arrives the uri the scanner reports is
     * deleted through the content resolver, which removes its media row. Renamed paths are scanned
     * so their new files get rows, and their results are passed to update with no values.
     * mediaChanged is cleared first, so the next viewer close does not scan again.
     */
    public void rescanMedia() {
        this.mediaChanged = false;
        MediaScannerConnection.scanFile(getApplicationContext(), deletedPaths.toArray(new String[deletedPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                try {
                    GalleryGridActivityVideo.this.getApplicationContext().getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                }
            }
        });
        // Emptied once its paths are handed to the scanner, so paths added meanwhile wait for the
        // next rescan.
        GalleryGridActivityVideo.deletedPaths = new ArrayList<>();
        MediaScannerConnection.scanFile(getApplicationContext(), renamedPaths.toArray(new String[renamedPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                try {
                    GalleryGridActivityVideo.this.getApplicationContext().getContentResolver().update(uri, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        GalleryGridActivityVideo.renamedPaths = new ArrayList<>();
    }

    /**
     * Back closes one layer at a time: first the viewer (also closing open share tabs), then the
     * share or paste tab, then selection mode, then the activity. A getVisibility() of 0 is
     * View.VISIBLE.
     */
    @Override
    public void onBackPressed() {
        if (this.pager.getVisibility() == 0) {
            try {
                this.overlayView.setVisibility(View.INVISIBLE);
                // MainActivity.lv_bottom_view is a static view of another activity; it is shown
                // again whenever the viewer closes here.
                MainActivity.lv_bottom_view.setVisibility(View.VISIBLE);
                try {
                    this.positionAnimator.exit(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setFullScreen(true);
                this.gridAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.shareTab.getVisibility() == 0 || this.pasteTab.getVisibility() == 0) {
                    try {
                        setSelectionMode(Boolean.valueOf(false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        this.shareTab.setVisibility(View.GONE);
                        this.pasteTab.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.shareTab.getVisibility() == 0 || this.pasteTab.getVisibility() == 0) {
            try {
                setSelectionMode(Boolean.valueOf(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.shareTab.setVisibility(View.GONE);
            this.pasteTab.setVisibility(View.GONE);
        } else if (this.selectMode || this.gridAdapter.getSelectedPaths().size() != 0) {
            try {
                setSelectionMode(Boolean.valueOf(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Dispatches by view id. The whole switch sits in one try, so an exception in any
            // branch is only printed.
            switch (view.getId()) {
                case R.id.iv_delete:
                    // Bulk delete is gated on every selected path lying under
                    // "/storage/emulated/0/".
                    boolean allInternal = true;
                    for (String selected : this.gridAdapter.getSelectedPaths()) allInternal &= selected.startsWith("/storage/emulated/0/");
                    // With no selection the loop leaves allInternal true, and the size check below
                    // shows the select prompt. If even one selected path lies outside the prefix,
                    // the internal-files prompt is shown instead and nothing is deleted.
                    if (allInternal) {
                        if (this.gridAdapter.getSelectedPaths().size() == 0) {
                            Toast.makeText(getApplicationContext(), "Please Select items...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                @Override
                                public void onDelete(View v, Dialog dialog) {
                                    // The selection is read again when the user confirms. A file
                                    // that is already gone, or that fails to delete, is skipped
                                    // and not queued. rescanMedia then runs at once, because the
                                    // grid, not the viewer, is showing.
                                    ArrayList<String> paths = GalleryGridActivityVideo.this.gridAdapter.getSelectedPaths();
                                    for (int i = 0; i < paths.size(); i++) {
                                        File file = new File(paths.get(i));
                                        if (file.exists() && file.delete()) {
                                            GalleryGridActivityVideo.deletedPaths.add(file.getAbsolutePath());
                                        }
                                    }
                                    GalleryGridActivityVideo.this.rescanMedia();
                                    try {
                                        GalleryGridActivityVideo.this.setSelectionMode(Boolean.valueOf(false));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(View v, Dialog dialog) {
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
                    Toast.makeText(getApplicationContext(), "Please select only internal storage files..", Toast.LENGTH_SHORT).show();
                    return;
                case R.id.iv_share:
                    // Opens the share tab for the grid selection. The strip gets a new adapter
                    // over all of mediaItems, with the selected items ticked, and scrolls to the
                    // last selected position. The album choice is reset to none.
                    if (this.gridAdapter.getSelectedPaths().size() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Select items...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    this.optionAdapter.notifyDataSetChanged();
                    this.selectionAdapter = new SelectionAdapter();
                    this.selectionRecycler.setAdapter(this.selectionAdapter);
                    this.selectionRecycler.scrollToPosition(this.lastPosition);
                    try {
                        this.albumAdapter.setSelected(-1);
                        this.albumAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareCountText.setText(this.selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                    // With exactly one item selected the option list is rebuilt; otherwise the
                    // current list is kept.
                    if (this.selectionAdapter.getSelectedItems().size() == 1) {
                        this.moreOptions = new ArrayList<>();
                        this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                        this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                        this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                        this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                    }
                    this.shareTab.setVisibility(View.VISIBLE);
                    // initLoader reuses a loader that already exists and delivers its last cursor
                    // again, so later opens rebuild the album list from cached cursors without a
                    // new query.
                    getLoaderManager().initLoader(7100, null, this);
                    getLoaderManager().initLoader(7101, null, this);
                    return;
                case R.id.lv_share_iv_selection_close:
                    try {
                        setSelectionMode(Boolean.valueOf(false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareTab.setVisibility(View.GONE);
                    return;
                case R.id.mtv_imageviewr_back:
                case R.id.miv_imageviewr_back:
                    // exit(true) animates back to the grid, while the pager and dim background are
                    // hidden at once and the grid is shown.
                    this.positionAnimator.exit(true);
                    this.overlayView.setVisibility(View.GONE);
                    this.pager.setVisibility(View.GONE);
                    this.gridRecycler.setVisibility(View.VISIBLE);
                    System.gc();
                    return;
                case R.id.newAlbumCreate:
                    new NewFolderDialog(new NewFolderDialog.RenameListener() {
                        @Override
                        public void onRename(View v, Dialog dialog, String name) {
                            // The folder is made directly under the external storage root.
                            // MoveCopyTask receives only its name, resolves it against the same
                            // root, and then moves or copies according to pendingAction.
                            File file = new File(Environment.getExternalStorageDirectory(), name);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            new MoveCopyTask(file.getName(), Boolean.valueOf(true)).execute(new String[0]);
                        }
                    }).show(getFragmentManager(), "");
                    return;
                case R.id.tv_cancel:
                    this.selectMode = Boolean.valueOf(false);
                    this.selectedItems = new SparseBooleanArray();
                    setSelectionMode(Boolean.valueOf(false));
                    return;
                case R.id.tv_select:
                    // The count label starts at zero; grid taps update it through
                    // VideoGridAdapter.
                    this.selectionCountText.setText("0 Videos Selected");
                    this.selectMode = Boolean.valueOf(true);
                    setSelectionMode(Boolean.valueOf(true));
                    return;
                case R.id.lv_paste_iv_selection_cancel:
                    try {
                        setSelectionMode(Boolean.valueOf(false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareTab.setVisibility(View.GONE);
                    this.pasteTab.setVisibility(View.GONE);
                    try {
                        this.albumAdapter.setSelected(-1);
                        this.albumAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                case R.id.lv_paste_iv_selection_done:
                    // getSelected is -1 until an album cell is tapped. The task runs only when the
                    // album's cover path, and so the album folder, lies under
                    // /storage/emulated/0/; otherwise the tap does nothing.
                    if (this.albumAdapter.getSelected() != -1) {
                        if (this.albumAdapter.selectedPath().startsWith("/storage/emulated/0/")) {
                            new MoveCopyTask().execute(new String[0]);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Select Album", 0).show();
                    }
                    return;
                case R.id.miv_imageviewr_info:
                    // Viewer buttons act on currentPosition, the item the transition trackers last
                    // resolved.
                    showInfo(this.mediaItems.get(this.currentPosition).path);
                    return;
                case R.id.mrl_imageviewr_delete:
                    confirmDelete();
                    return;
                case R.id.mrl_imageviewr_edit:
                    Intent intent = new Intent("android.intent.action.EDIT");
                    intent.setDataAndType(this.mediaItems.get(this.currentPosition).uri, "image/*");
                    intent.setFlags(1);
                    startActivity(Intent.createChooser(intent, null));
                    return;
                case R.id.mrl_imageviewr_favorite:
                    // Toggles the favourite state of the current uri and swaps the icon to match.
                    // Adding stores the tag "2" with the uri.
                    if (this.favoriteStore.isFavourite(this.mediaItems.get(this.currentPosition).uri.toString())) {
                        this.favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                        this.favoriteStore.removeFavourite(this.mediaItems.get(this.currentPosition).uri.toString());
                        return;
                    }
                    this.favoriteStore.addFavourite(this.mediaItems.get(this.currentPosition).uri.toString(), "2");
                    this.favoriteIcon.setImageResource(R.drawable.ic_favorite);
                    return;
                case R.id.mrl_imageviewr_more:
                    // The three entries are handled by index in the listener below: 0 opens the
                    // file in an external app, 1 goes to setAsWallpaper, and 2 renames. The more
                    // button is hidden in onCreate.
                    final BottomListDialog bottomListDialog = BottomListDialog.newInstance("Jordan", new String[]{"Открыть В", "Set as Wallpaper", "Переименовать"});
                    try {
                        bottomListDialog.show(getFragmentManager(), "dialog");
                    } catch (Exception e) {
                    }
                    bottomListDialog.setListener(new BottomListDialog.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(int position) {
                            try {
                                if (position == 0) {
                                    GalleryGridActivityVideo.this.viewFile(GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path);
                                } else if (position == 1) {
                                    GalleryGridActivityVideo.this.setAsWallpaper(GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path);
                                } else if (position == 2) {
                                    final File file = new File(GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path);
                                    String filename;
                                    try {
                                        // Name without its extension, passed to the dialog as the
                                        // "filename" argument. With no dot, substring throws and
                                        // the full name is used.
                                        filename = file.getName().substring(0, file.getName().lastIndexOf("."));
                                    } catch (Exception e) {
                                        filename = file.getName();
                                    }
                                    RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                        @Override
                                        public void onRename(View v, Dialog dialog, String newName) {
                                            try {
                                                // The original extension, dot included, is appended
                                                // to the typed name. With no dot this throws, and
                                                // nothing is renamed.
                                                String ext = file.getName().substring(file.getName().lastIndexOf("."));
                                                if (GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path.startsWith("/storage/emulated/0/")) {
                                                    // The counters are zeroed so suffixes start at (0)
                                                    // for this name. Example: renaming
                                                    // /storage/emulated/0/Movies/a.mp4 to "trip" gives
                                                    // /storage/emulated/0/Movies/trip.mp4, or
                                                    // trip(0).mp4 when trip.mp4 already exists.
                                                    GalleryGridActivityVideo.this.uniqueDepth = 0;
                                                    GalleryGridActivityVideo.this.uniqueIndex = 0;
                                                    File renamedFile = GalleryGridActivityVideo.this.uniqueFile(new File(file.getParent() + "/" + newName + ext));
                                                    if (file.renameTo(renamedFile)) {
                                                        GalleryGridActivityVideo.this.mediaChanged = true;
                                                        try {
                                                            // The new path is queued for a scan and the old one
                                                            // for row removal. The list entry at the same index
                                                            // is then replaced with the new path and a content
                                                            // uri looked up for the renamed file, so later
                                                            // buttons act on the renamed file.
                                                            GalleryGridActivityVideo.renamedPaths.add(renamedFile.getAbsolutePath());
                                                            GalleryGridActivityVideo.deletedPaths.add(GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path);
                                                            GalleryGridActivityVideo.this.mediaItems.remove(GalleryGridActivityVideo.this.currentPosition);
                                                            Uri contentPath = ContentUriHelper.getContentUri(GalleryGridActivityVideo.this.getApplicationContext(), renamedFile, "2");
                                                            GalleryGridActivityVideo.this.mediaItems.add(GalleryGridActivityVideo.this.currentPosition, new MediaItem(renamedFile.getAbsolutePath(), contentPath));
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
                                        bundle.putString("filename", filename);
                                        renameDialog.setArguments(bundle);
                                        renameDialog.show(GalleryGridActivityVideo.this.getFragmentManager(), "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                case R.id.mrl_imageviewr_set_as:
                    // Starts SlideShowActivity with every path in mediaItems and the current
                    // index. The button for it is hidden in onCreate.
                    ArrayList<String> paths = new ArrayList<>();
                    for (int k = 0; k < this.mediaItems.size(); k++) {
                        paths.add(this.mediaItems.get(k).path);
                    }
                    Intent slideshowIntent = new Intent(getApplicationContext(), SlideShowActivity.class);
                    slideshowIntent.putStringArrayListExtra("RandomPaths", paths);
                    slideshowIntent.putExtra("Drawable", false);
                    slideshowIntent.putExtra("currentPosition", this.currentPosition);
                    slideshowIntent.putExtra("Moment_Fragment", false);
                    startActivity(slideshowIntent);
                    return;
                case R.id.mrl_imageviewr_share:
                    // Sharing from the viewer selects the page being shown: selectMode is turned
                    // on, its index is marked, and the share tab opens with the full option list.
                    // The toolbar's count and cancel texts stay hidden.
                    this.lastPosition = this.pager.getCurrentItem();
                    try {
                        this.selectMode = Boolean.valueOf(true);
                        this.selectionCountText.setVisibility(View.GONE);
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
                        // Marked after the grid rebind above. selectedItems keeps any entries it
                        // already had, so those items are shared as well.
                        this.selectedItems.put(this.lastPosition, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.selectionAdapter = new SelectionAdapter();
                    this.selectionRecycler.setAdapter(this.selectionAdapter);
                    this.selectionRecycler.scrollToPosition(this.lastPosition);
                    try {
                        this.albumAdapter.setSelected(-1);
                        this.albumAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareCountText.setText(this.selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                    this.moreOptions = new ArrayList<>();
                    this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                    this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                    this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                    this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                    this.optionAdapter.notifyDataSetChanged();
                    this.shareTab.setVisibility(View.VISIBLE);
                    getLoaderManager().initLoader(7100, null, this);
                    getLoaderManager().initLoader(7101, null, this);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        // Bar colours are set on API 21 and above, before super.onCreate.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(-16777216);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallerygrid);
        try {
            System.gc();
        } catch (Exception e) {
        }
        this.folderPath = getIntent().getStringExtra("listdata");
        try {
            this.topMenu = (RelativeLayout) findViewById(R.id.imageviewr_menu_top_ly);
            this.bottomMenu = (LinearLayout) findViewById(R.id.imageviewr_menu_bottom_ly);
            this.pager = (ViewPager) findViewById(R.id.list_pager);
            this.gridRecycler = (RecyclerView) findViewById(R.id.gridview);
            this.overlayView = findViewById(R.id.list_full_background);
            // Four columns for the video grid.
            this.gridRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getApplicationContext(), R.dimen.item_offset);
            this.gridRecycler.addItemDecoration(itemDecoration);
            this.directoryText = (TextView) findViewById(R.id.tv_directory);
            this.selectText = (TextView) findViewById(R.id.tv_select);
            this.cancelText = (TextView) findViewById(R.id.tv_cancel);
            this.selectionCountText = (TextView) findViewById(R.id.tv_count);
            this.bottomBar = (LinearLayout) findViewById(R.id.lv_bottom);
            this.shareIcon = (ImageView) findViewById(R.id.iv_share);
            this.deleteIcon = (ImageView) findViewById(R.id.iv_delete);
            this.pasteText = (TextView) findViewById(R.id.tv_paste);
            this.playButton = (ImageView) findViewById(R.id.ivVideoPlay);
            this.shareLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_share);
            this.setAsLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_set_as);
            this.moreLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_more);
            this.editLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_edit);
            this.favoriteLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_favorite);
            this.deleteLayout = (RelativeLayout) findViewById(R.id.mrl_imageviewr_delete);
            this.infoIcon = (ImageView) findViewById(R.id.miv_imageviewr_info);
            this.backIcon = (ImageView) findViewById(R.id.miv_imageviewr_back);
            this.backText = (TextView) findViewById(R.id.mtv_imageviewr_back);
            this.favoriteIcon = (ImageView) findViewById(R.id.iv_isfavorite);
            this.statusText = (TextView) findViewById(R.id.mtv_imageviewr_current_status);
            this.favoriteStore = new FavouriteDatabase(getApplicationContext());
            this.favoriteStore.open();
            // Without storage permission, finish is requested but the rest of setup below still
            // runs. The root path, with its trailing slash, selects loader 130, the unfiltered
            // listing; any other path uses 123.
            if (hasStoragePermission()) {
                if (this.folderPath.equalsIgnoreCase("/storage/emulated/0/")) {
                    getLoaderManager().initLoader(130, null, this);
                } else {
                    getLoaderManager().initLoader(123, null, this);
                }
            } else {
                finish();
            }
            // In the viewer only delete, share, info, favourite and back stay visible. Set as,
            // more and edit are hidden, although their click handling in onClick remains.
            this.setAsLayout.setVisibility(View.GONE);
            this.moreLayout.setVisibility(View.GONE);
            this.editLayout.setVisibility(View.GONE);
            this.deleteLayout.setVisibility(View.VISIBLE);

            this.shareLayout.setVisibility(View.VISIBLE);

            this.shareLayout.setOnClickListener(this);
            this.setAsLayout.setOnClickListener(this);
            this.moreLayout.setOnClickListener(this);
            this.editLayout.setOnClickListener(this);
            this.deleteLayout.setOnClickListener(this);
            this.infoIcon.setOnClickListener(this);
            this.backIcon.setOnClickListener(this);
            this.favoriteLayout.setOnClickListener(this);

            this.selectText.setOnClickListener(this);
            this.cancelText.setOnClickListener(this);
            this.shareIcon.setOnClickListener(this);
            this.deleteIcon.setOnClickListener(this);
            this.pasteText.setOnClickListener(this);

            this.backText.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Thumbnails skip the disk cache. thumbnailRequest is a locked request for the theme
            // drawable picked by the night-mode flag, and every image load here passes it to
            // thumbnail(...), so the drawable shows until the real image arrives.
            this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE).lock();
            if (InitApplication.nightMode) {
                this.thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_dark_thumb)).apply(this.requestOptions);
            } else {
                this.thumbnailRequest = Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.ic_light_thumb)).apply(this.requestOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.directoryText.setText(getIntent().getStringExtra("directoryname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.backLabel = (TextView) findViewById(R.id.tv_back);
        this.backButton = (ImageView) findViewById(R.id.iv_back);

        this.shareTab = (RelativeLayout) findViewById(R.id.lv_share_tab);
        this.shareCloseText = (TextView) findViewById(R.id.lv_share_iv_selection_close);
        this.pasteCountText = (TextView) findViewById(R.id.lv_paste_tv_count);
        this.shareCountText = (TextView) findViewById(R.id.lv_share_tv_count);
        this.selectionRecycler = (RecyclerView) findViewById(R.id.selection_recycleview);
        this.optionMenuRecycler = (RecyclerView) findViewById(R.id.recycleview_optionmenu);
        this.shareMenuRecycler = (RecyclerView) findViewById(R.id.recycleview_sharemenu);

        this.newAlbumCard = (CardView) findViewById(R.id.newAlbumCreate);
        this.pasteTab = (RelativeLayout) findViewById(R.id.lv_paste_tab);
        this.pasteRecycler = (RecyclerView) findViewById(R.id.pastegridview);
        this.pasteDoneText = (TextView) findViewById(R.id.lv_paste_iv_selection_done);
        this.pasteCancelText = (TextView) findViewById(R.id.lv_paste_iv_selection_cancel);
        // The album grid in the paste tab uses two columns and a fixed size.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        this.pasteRecycler.setLayoutManager(gridLayoutManager);
        this.pasteRecycler.setHasFixedSize(true);
        this.pasteRecycler.setNestedScrollingEnabled(false);
        this.albumAdapter = new AlbumAdapter();
        this.pasteRecycler.setAdapter(this.albumAdapter);
        this.shareMenuRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.optionMenuRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 1, false));
        this.selectionRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        SpacingItemDecoration listItemDecoration = new SpacingItemDecoration(10);
        this.selectionRecycler.addItemDecoration(listItemDecoration);
        // Five share targets. ShareAdapter maps positions 0 to 3 to package names in this order,
        // and the last position to none.
        this.shareApps.add(new MenuItem2("Whatsapp", R.drawable.ic_share_whatsapp));
        this.shareApps.add(new MenuItem2("Facebook", R.drawable.ic_share_facebook));
        this.shareApps.add(new MenuItem2("Instagram", R.drawable.ic_share_instagram));
        this.shareApps.add(new MenuItem2("Messenger", R.drawable.ic_share_messenger));
        this.shareApps.add(new MenuItem2("Больше", R.drawable.ic_share_more));
        // The four options, with copy, move, delete and hide icons. OptionAdapter matches a tapped
        // row by its title, so a title changed here must be changed there too.
        this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
        this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
        this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
        this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
        this.shareAdapter = new ShareAdapter();
        this.shareMenuRecycler.setAdapter(this.shareAdapter);
        this.optionAdapter = new OptionAdapter();
        this.optionMenuRecycler.setAdapter(this.optionAdapter);

        this.shareCloseText.setOnClickListener(this);
        this.pasteDoneText.setOnClickListener(this);
        this.pasteCancelText.setOnClickListener(this);
        this.shareTab.setOnClickListener(this);
        this.newAlbumCard.setOnClickListener(this);
        // Play opens the current item externally through viewFile.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    GalleryGridActivityVideo.this.viewFile(GalleryGridActivityVideo.this.mediaItems.get(GalleryGridActivityVideo.this.currentPosition).path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryGridActivityVideo.this.onBackPressed();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryGridActivityVideo.this.onBackPressed();
            }
        });
        AdBannerHelper.loadBanner(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loader_id, Bundle bundle) {
        // LIKE with % on both sides matches the folder path anywhere in _data, and loadMedia
        // narrows the result to direct children. For 123 and 130, mediaItems is emptied before the
        // query starts.
        if (loader_id == 123) {
            String selection = "%" + this.folderPath + "%";
            this.mediaItems = new ArrayList<>();
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data like ? ", new String[]{selection}, "datetaken DESC");
        } else if (loader_id == 130) {
            this.mediaItems = new ArrayList<>();
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        } else if (loader_id == 7100) {
            // Images and then videos for the album list. Every query here sorts by datetaken,
            // newest first.
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        } else if (loader_id == 7101) {
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every cursor goes to loadMedia, which routes it by loader id.
        loadMedia(loader, (Cursor) data);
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
        // Closes the favourites store opened in onCreate.
        this.favoriteStore.close();
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    public class HideFilesTask extends AsyncTask {
        ArrayList<MediaItem> items;
        ArrayList<String> originalPaths = new ArrayList<>();
        ArrayList<String> hiddenPaths = new ArrayList<>();
        private int depth = 0;
        private int index = 0;
        /**
         * Every hidden file lands here, named "G2_" plus the current time in milliseconds plus its
         * old name.
         */
        String hiddenFolder = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";

        /**
         * Same naming rounds as the activity's uniqueFile, but with counters on the task. They are
         * not reset between files, so numbering carries on across one run.
         */
        private File uniqueFile(File file) {
            this.depth++;
            if (file.exists()) {
                try {
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = file.getName();
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            name = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String append = "";
                    for (int i = 0; i < this.depth; i++) {
                        try {
                            append = "(" + this.index + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.index++;
                    File newFile = new File(file.getParent() + "/" + name + append + "." + ext);
                    if (newFile.exists()) {
                        try {
                            newFile = new File(newFile.getAbsolutePath().replace(append, ""));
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
         * Runs off the main thread. Each item's uri is turned into a file path through
         * getPathFromUri, and a failure on one item is swallowed, leaving that item where it was.
         */
        protected String hideInBackground(String... strings) {
            this.items = GalleryGridActivityVideo.this.selectionAdapter.getSelectedItems();
            // mkdirs creates the whole hidden path when it is missing.
            new File(this.hiddenFolder).mkdirs();
            try {
                for (int i = 0; i < this.items.size(); i++) {
                    try {
                        File file = new File(GalleryGridActivityVideo.this.getPathFromUri(GalleryGridActivityVideo.this.getApplicationContext(), this.items.get(i).getUri()));
                        File hiddenFile = new File(this.hiddenFolder + "G2_" + Calendar.getInstance().getTimeInMillis() + file.getName());
                        String originalPath = file.getAbsolutePath();
                        // Only files under /storage/emulated/0 are moved; others stay in place.
                        // Paths are recorded only for files moved; onHideDone scans them.
                        if (originalPath.startsWith("/storage/emulated/0") && file.renameTo(uniqueFile(hiddenFile))) {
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
         * Runs on the main thread: closes the viewer without animation and ends selection and both
         * tabs. It then scans the hidden files, scans the old paths while deleting the media row
         * reported for each, and resets the album choice.
         */
        protected void onHideDone(String result) {
            super.onPostExecute(result);
            try {
                GalleryGridActivityVideo.this.positionAnimator.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GalleryGridActivityVideo.this.setSelectionMode(Boolean.valueOf(false));
            GalleryGridActivityVideo.this.shareTab.setVisibility(View.GONE);
            GalleryGridActivityVideo.this.pasteTab.setVisibility(View.GONE);
            if (this.hiddenPaths.size() != 0) {
                try {
                    MediaScannerConnection.scanFile(GalleryGridActivityVideo.this.getApplicationContext(), this.hiddenPaths.toArray(new String[this.hiddenPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.originalPaths.size() != 0) {
                try {
                    MediaScannerConnection.scanFile(GalleryGridActivityVideo.this.getApplicationContext(), this.originalPaths.toArray(new String[this.originalPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                GalleryGridActivityVideo.this.getApplicationContext().getContentResolver().delete(uri, null, null);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                GalleryGridActivityVideo.this.albumAdapter.setSelected(-1);
                GalleryGridActivityVideo.this.albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] arrObject) {
            // execute(new String[0]) hands that String[] over as the params array itself, which is
            // why this cast succeeds.
            return hideInBackground((String[]) arrObject);
        }

        @Override
        protected void onPostExecute(Object o) {
            onHideDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both result lists start empty for this run.
            this.originalPaths = new ArrayList<>();
            this.hiddenPaths = new ArrayList<>();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class MoveCopyTask extends AsyncTask {
        ArrayList<MediaItem> items;
        ArrayList<Integer> indexes;
        String targetFolder;
        Boolean createFolder;
        ArrayList<String> originalPaths;
        ArrayList<String> scanPaths;
        private int depth;
        private int index;
        ArrayList<MediaItem> movedItems;
        ArrayList<Integer> movedIndexes;

        /**
         * Default target: the album chosen in AlbumAdapter.
         */
        public MoveCopyTask() {
            this.targetFolder = "";
            this.createFolder = Boolean.valueOf(false);
            this.originalPaths = new ArrayList<>();
            this.scanPaths = new ArrayList<>();
            this.depth = 0;
            this.index = 0;
            this.movedItems = new ArrayList<>();
            this.movedIndexes = new ArrayList<>();
        }

        /**
         * When createFlag is true, targetFolder is a folder name resolved against the external
         * storage root.
         */
        public MoveCopyTask(String targetFolder, Boolean createFlag) {
            this.targetFolder = "";
            this.createFolder = Boolean.valueOf(false);
            this.originalPaths = new ArrayList<>();
            this.scanPaths = new ArrayList<>();
            this.depth = 0;
            this.index = 0;
            this.movedItems = new ArrayList<>();
            this.movedIndexes = new ArrayList<>();
            this.targetFolder = targetFolder;
            this.createFolder = createFlag;
        }

        /**
         * Same as the activity's uniqueFile, with per-task counters; the loops below zero them
         * before each file.
         */
        private File uniqueFile(File file) {
            this.depth++;
            if (file.exists()) {
                try {
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = file.getName();
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            name = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String append = "";
                    for (int i = 0; i < this.depth; i++) {
                        try {
                            append = "(" + this.index + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.index++;
                    File newFile = new File(file.getParent() + "/" + name + append + "." + ext);
                    if (newFile.exists()) {
                        try {
                            newFile = new File(newFile.getAbsolutePath().replace(append, ""));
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
         * Copies through a 64 KiB direct buffer: flip before each write, clear after it, until
         * read returns -1. Both source and destination paths are then queued for a scan. A failed
         * open, read or write is passed on to the caller, which then records nothing.
         */
        private void copyFile(File source, File destination) throws IOException {
            // try-with-resources closes both streams even when a copy step throws; on success the
            // explicit channel closes below run first.
            try (FileInputStream inStream = new FileInputStream(source); FileOutputStream outStream = new FileOutputStream(destination)) {
                System.currentTimeMillis();
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
                // If each read returns all the bytes available, a 150 KiB file is written as 64,
                // 64 and then 22 KiB before read returns -1.
                while (inChannel.read(buffer) != -1) {
                    try {
                        buffer.flip();
                        outChannel.write(buffer);
                        buffer.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                outChannel.close();
                inChannel.close();
                System.currentTimeMillis();
                this.scanPaths.add(source.getAbsolutePath());
                this.scanPaths.add(destination.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        /**
         * Runs off the main thread. The target folder is picked from createFolder. For each item,
         * the file is resolved through getPathFromUri and is handled only if it exists, the folder
         * exists, and its path lies under /storage/emulated/0/. A move renames the file into the
         * folder, and a copy streams it through copyFile.
         */
        protected String moveInBackground(String... strings) {
            this.items = GalleryGridActivityVideo.this.selectionAdapter.getSelectedItems();
            if (GalleryGridActivityVideo.this.pendingAction == 1) {
                this.indexes = GalleryGridActivityVideo.this.selectionAdapter.getSelectedIndexes();
            }
            if (this.createFolder) {
                File folder = new File(Environment.getExternalStorageDirectory(), this.targetFolder);
                if (!folder.exists()) {
                    // mkdirs creates the folder when it is missing. If that fails, the
                    // folder.exists() checks below skip every item.
                    folder.mkdirs();
                }
                if (GalleryGridActivityVideo.this.pendingAction == 1) {
                    try {
                        if (this.items.size() != 0) {
                            try {
                                new File(GalleryGridActivityVideo.this.getPathFromUri(GalleryGridActivityVideo.this.getApplicationContext(), this.items.get(0).getUri())).getParentFile().getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int j = 0; j < this.items.size(); j++) {
                            try {
                                File file = new File(GalleryGridActivityVideo.this.getPathFromUri(GalleryGridActivityVideo.this.getApplicationContext(), this.items.get(j).getUri()));
                                if (file.exists() && folder.exists() && file.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File destinationFile = new File(folder + "/" + file.getName());
                                        this.depth = 0;
                                        this.index = 0;
                                        // Collisions get a suffix: moving a.mp4 into a folder that
                                        // already holds a.mp4 gives a(0).mp4.
                                        destinationFile = uniqueFile(destinationFile);
                                        // A failed rename leaves the file in place and records
                                        // nothing for it.
                                        if (!file.renameTo(destinationFile)) continue;
                                        this.movedItems.add(this.items.get(j));
                                        this.scanPaths.add(destinationFile.getAbsolutePath());
                                        this.originalPaths.add(file.getAbsolutePath());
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
                } else if (GalleryGridActivityVideo.this.pendingAction == 2) {
                    try {
                        for (int j = 0; j < this.items.size(); j++) {
                            try {
                                File file = new File(GalleryGridActivityVideo.this.getPathFromUri(GalleryGridActivityVideo.this.getApplicationContext(), this.items.get(j).getUri()));
                                if (file.exists() && folder.exists() && file.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File destinationFile = new File(folder + "/" + file.getName());
                                        // An item already in the target folder is not copied at
                                        // all, so no suffixed duplicate of it is made.
                                        if (!destinationFile.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                                            try {
                                                this.depth = 0;
                                                this.index = 0;
                                                destinationFile = uniqueFile(destinationFile);
                                                // If the copy throws, the error is printed and the
                                                // item stays out of movedItems and scanPaths.
                                                // copyFile itself queues the source and destination
                                                // once it finishes.
                                                copyFile(file, destinationFile);
                                                this.movedItems.add(this.items.get(j));
                                                this.scanPaths.add(destinationFile.getAbsolutePath());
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
                // Scanning the new paths lets them appear in the media store; the callback does
                // nothing.
                if (this.scanPaths.size() != 0) {
                    try {
                        MediaScannerConnection.scanFile(GalleryGridActivityVideo.this.getApplicationContext(), this.scanPaths.toArray(new String[this.scanPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Copies leave originalPaths empty, so the copy branch ends here.
                if (this.originalPaths.size() == 0) {
                    return null;
                }
                try {
                    // For moved files the old path is scanned, and the uri reported for it is
                    // deleted, which removes the row left behind by the move.
                    MediaScannerConnection.scanFile(GalleryGridActivityVideo.this.getApplicationContext(), this.originalPaths.toArray(new String[this.originalPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                GalleryGridActivityVideo.this.getContentResolver().delete(uri, null, null);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                // The target is the parent of the selected album's cover path, that is, the album
                // folder itself.
                String targetPath = GalleryGridActivityVideo.this.albumAdapter.selectedPath();
                File folder = new File(targetPath).getParentFile();
                try {
                    if (GalleryGridActivityVideo.this.pendingAction == 1) {
                        try {
                            if (this.items.size() != 0) {
                                try {
                                    new File(GalleryGridActivityVideo.this.getPathFromUri(GalleryGridActivityVideo.this.getApplicationContext(), this.items.get(0).getUri())).getParentFile().getAbsolutePath();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            for (int j = 0; j < this.items.size(); j++) {
                                try {
                                    File file = new File(GalleryGridActivityVideo.this.getPathFromUri(GalleryGridActivityVideo.this.getApplicationContext(), this.items.get(j).getUri()));
                                    if (file.exists() && folder.exists() && file.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                        try {
                                            File destinationFile = new File(folder + "/" + file.getName());
                                            this.depth = 0;
                                            this.index = 0;
                                            destinationFile = uniqueFile(destinationFile);
                                            if (!file.renameTo(destinationFile)) continue;
                                            this.movedItems.add(this.items.get(j));
                                            this.scanPaths.add(destinationFile.getAbsolutePath());
                                            this.originalPaths.add(file.getAbsolutePath());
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
                    } else if (GalleryGridActivityVideo.this.pendingAction == 2) {
                        try {
                            for (int j = 0; j < this.items.size(); j++) {
                                try {
                                    File file = new File(GalleryGridActivityVideo.this.getPathFromUri(GalleryGridActivityVideo.this.getApplicationContext(), this.items.get(j).getUri()));
                                    if (file.exists() && folder.exists() && file.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                        try {
                                            File destinationFile = new File(folder + "/" + file.getName());
                                            if (!destinationFile.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                                                try {
                                                    this.depth = 0;
                                                    this.index = 0;
                                                    destinationFile = uniqueFile(destinationFile);
                                                    copyFile(file, destinationFile);
                                                    this.movedItems.add(this.items.get(j));
                                                    this.scanPaths.add(destinationFile.getAbsolutePath());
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
                    if (this.scanPaths.size() != 0) {
                        try {
                            MediaScannerConnection.scanFile(GalleryGridActivityVideo.this.getApplicationContext(), this.scanPaths.toArray(new String[this.scanPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (this.originalPaths.size() != 0) {
                        try {
                            MediaScannerConnection.scanFile(GalleryGridActivityVideo.this.getApplicationContext(), this.originalPaths.toArray(new String[this.originalPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    try {
                                        GalleryGridActivityVideo.this.getContentResolver().delete(uri, null, null);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread after the work: resets selection, shows a toast by pendingAction
         * (none for 0, or when nothing was moved or copied), closes both tabs and clears the album
         * choice.
         */
        protected void onMoveDone(String s) {
            super.onPostExecute(s);
            try {
                GalleryGridActivityVideo.this.positionAnimator.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GalleryGridActivityVideo.this.setSelectionMode(Boolean.valueOf(false));
            if (GalleryGridActivityVideo.this.pendingAction == 1 && !this.movedItems.isEmpty()) {
                Toast.makeText(GalleryGridActivityVideo.this.getApplicationContext(), "Items Move Successfully", 1).show();
            } else if (GalleryGridActivityVideo.this.pendingAction == 2 && !this.movedItems.isEmpty()) {
                Toast.makeText(GalleryGridActivityVideo.this.getApplicationContext(), "Items Paste Successfully", 1).show();
            }

            GalleryGridActivityVideo.this.shareTab.setVisibility(View.GONE);
            GalleryGridActivityVideo.this.pasteTab.setVisibility(View.GONE);
            try {
                GalleryGridActivityVideo.this.albumAdapter.setSelected(-1);
                GalleryGridActivityVideo.this.albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] arrObject) {
            // Same String[] cast as in HideFilesTask, and for the same reason.
            return moveInBackground((String[]) arrObject);
        }

        @Override
        protected void onPostExecute(Object o) {
            onMoveDone((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Shows albums in the paste tab and keeps one chosen index, where -1 means none.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedIndex = -1;

        /**
         * Returns the cover file path, not the folder; callers take its parent to get the album
         * folder. It throws when nothing is selected, which is why paste done checks getSelected
         * first.
         */
        private String selectedPath() {
            return GalleryGridActivityVideo.this.albums.get(this.selectedIndex).coverPath;
        }

        @Override
        public int getItemCount() {
            try {
                return GalleryGridActivityVideo.this.albums.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only reused at the position it
            // was created for. The other adapters here do the same.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_directory, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;

            AlbumItem album;
            try {
                album = GalleryGridActivityVideo.this.albums.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                viewHolder.nameText.setTextSize(16.0f);
                viewHolder.countText.setVisibility(View.VISIBLE);
                // Loads the cover from the first file met for the folder, with the theme thumbnail
                // shown meanwhile.
                Glide.with(GalleryGridActivityVideo.this.getApplicationContext()).load(album.getCoverPath()).thumbnail(GalleryGridActivityVideo.this.thumbnailRequest).into(viewHolder.thumbnail);
                viewHolder.nameText.setText(new File(album.getPath()).getName());
                viewHolder.countText.setText(album.getCount() + " Images");
                if (this.selectedIndex == position) {
                    viewHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectIcon.setVisibility(View.GONE);
                }

                viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping selects this album and rebinds every cell, so only this one
                        // shows the tick.
                        AlbumAdapter.this.selectedIndex = position;
                        AlbumAdapter.this.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
            }
        }

        public void setSelected(int index) {
            this.selectedIndex = index;
        }

        public int getSelected() {
            return this.selectedIndex;
        }

        private class AlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView selectIcon;
            TextView nameText;
            TextView countText;

            AlbumViewHolder(View v) {
                super(v);
                this.thumbnail = (ImageView) v.findViewById(R.id.squareImageView_width);
                this.selectIcon = (ImageView) v.findViewById(R.id.iv_select);
                this.nameText = (TextView) v.findViewById(R.id.tv_directory_name);
                this.countText = (TextView) v.findViewById(R.id.tvcount_images);
            }
        }
    }

    /**
     * Lists moreOptions in the share tab. A tap acts on the strip selection according to the row's
     * title.
     */
    public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            try {
                return GalleryGridActivityVideo.this.moreOptions.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_moreoption, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            OptionViewHolder viewHolder = (OptionViewHolder) holder;
            try {
                Glide.with(GalleryGridActivityVideo.this.getApplicationContext()).load(Integer.valueOf(GalleryGridActivityVideo.this.moreOptions.get(position).icon)).thumbnail(GalleryGridActivityVideo.this.thumbnailRequest).into(viewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.labelText.setText(GalleryGridActivityVideo.this.moreOptions.get(position).title);
            viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without at least one ticked item, only the prompt at the end is shown.
                    if (GalleryGridActivityVideo.this.selectionAdapter.getSelectedUris().size() != 0) {
                        GalleryGridActivityVideo.this.pasteCountText.setText("Add to Album");
                        String str = GalleryGridActivityVideo.this.moreOptions.get(position).title;
                        char c = 65535;
                        // The title's hash picks a candidate case and equals confirms it, giving c
                        // from 0 to 3. An unknown title keeps the initial value and reaches
                        // default.
                        switch (str.hashCode()) {
                            case -384247381:
                                if (str.equals("Удалить Объекты")) {
                                    c = 2;
                                }
                                break;
                            case 1533939455:
                                if (str.equals("Переместить В Альбом")) {
                                    c = 1;
                                }
                                break;
                            case 915819112:
                                if (str.equals("Копировать Объекты")) {
                                    c = 0;
                                }
                                break;
                            case -209053645:
                                if (str.equals("Скрыть Объекты")) {
                                    c = 3;
                                }
                                break;
                        }
                        switch (c) {
                            case 0:
                                // Copy and move only set pendingAction, load albums and open the
                                // paste tab. The file work starts later, from paste done or from a
                                // new album.
                                GalleryGridActivityVideo.this.pendingAction = 2;
                                GalleryGridActivityVideo.this.getLoaderManager().initLoader(7100, null, GalleryGridActivityVideo.this);
                                GalleryGridActivityVideo.this.getLoaderManager().initLoader(7101, null, GalleryGridActivityVideo.this);
                                GalleryGridActivityVideo.this.pasteTab.setVisibility(View.VISIBLE);
                                return;
                            case 1:
                                GalleryGridActivityVideo.this.pendingAction = 1;
                                GalleryGridActivityVideo.this.getLoaderManager().initLoader(7100, null, GalleryGridActivityVideo.this);
                                GalleryGridActivityVideo.this.getLoaderManager().initLoader(7101, null, GalleryGridActivityVideo.this);
                                GalleryGridActivityVideo.this.pasteTab.setVisibility(View.VISIBLE);
                                return;
                            case 2:
                                try {
                                    DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                        @Override
                                        public void onDelete(View v, Dialog dialog) {
                                            // For each ticked item, a File built from the uri's
                                            // path is deleted when it exists, and the uri's media
                                            // row is deleted through the content resolver.
                                            ArrayList<MediaItem> paths = GalleryGridActivityVideo.this.selectionAdapter.getSelectedItems();
                                            for (int i = 0; i < paths.size(); i++) {
                                                File file = new File(paths.get(i).getUri().getPath());
                                                if (file.exists()) {
                                                    if (file.delete()) {
                                                        System.out.println("file Deleted :" + paths.get(i).getUri().getPath());
                                                    } else {
                                                        System.out.println("file not Deleted :" + paths.get(i).getUri().getPath());
                                                    }
                                                }
                                                GalleryGridActivityVideo.this.getContentResolver().delete(paths.get(i).getUri(), null, null);
                                            }
                                            try {
                                                GalleryGridActivityVideo.this.setSelectionMode(Boolean.valueOf(false));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog.dismiss();
                                            try {
                                                GalleryGridActivityVideo.this.positionAnimator.exit(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            GalleryGridActivityVideo.this.shareTab.setVisibility(View.GONE);
                                            GalleryGridActivityVideo.this.pasteTab.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancel(View v, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    deleteConfirmDialog.setCancelable(false);
                                    deleteConfirmDialog.show(GalleryGridActivityVideo.this.getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            case 3:
                                // Hide needs no target, so it starts at once.
                                new HideFilesTask().execute(new String[0]);
                                return;
                            default:
                                return;
                        }
                    }
                    Toast.makeText(GalleryGridActivityVideo.this.getApplicationContext(), "please select album ", 0).show();
                }
            });
        }

        private class OptionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView labelText;
            LinearLayout rowLayout;

            OptionViewHolder(View v) {
                super(v);
                this.icon = (ImageView) v.findViewById(R.id.app_icon);
                this.labelText = (TextView) v.findViewById(R.id.app_text);
                this.rowLayout = (LinearLayout) v.findViewById(R.id.lv_row);
            }
        }
    }

    /**
     * Lists the share targets. A tap on an icon sends the strip's ticked uris to shareToPackage.
     */
    public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            try {
                return GalleryGridActivityVideo.this.shareApps.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_shareapp, parent, false);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final ShareViewHolder viewHolder = (ShareViewHolder) holder;
            try {
                Glide.with(GalleryGridActivityVideo.this.getApplicationContext()).load(Integer.valueOf(GalleryGridActivityVideo.this.shareApps.get(position).icon)).thumbnail(GalleryGridActivityVideo.this.thumbnailRequest).into(viewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.labelText.setText(GalleryGridActivityVideo.this.shareApps.get(position).title);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GalleryGridActivityVideo.this.selectionAdapter.getSelectedUris().size() != 0) {
                        // Positions 0 to 3 map to fixed package names, in the order they were
                        // added in onCreate. Position 4 passes an empty name, which leaves the
                        // target open.
                        if (position == 0) {
                            GalleryGridActivityVideo.this.shareToPackage("com.whatsapp", GalleryGridActivityVideo.this.selectionAdapter.getSelectedUris());
                        } else if (position == 1) {
                            GalleryGridActivityVideo.this.shareToPackage("com.facebook.katana", GalleryGridActivityVideo.this.selectionAdapter.getSelectedUris());
                        } else if (position == 2) {
                            GalleryGridActivityVideo.this.shareToPackage("com.instagram.android", GalleryGridActivityVideo.this.selectionAdapter.getSelectedUris());
                        } else if (position == 3) {
                            GalleryGridActivityVideo.this.shareToPackage("com.facebook.orca", GalleryGridActivityVideo.this.selectionAdapter.getSelectedUris());
                        } else if (position == 4) {
                            GalleryGridActivityVideo.this.shareToPackage("", GalleryGridActivityVideo.this.selectionAdapter.getSelectedUris());
                        }
                    } else {
                        Toast.makeText(GalleryGridActivityVideo.this.getApplicationContext(), "please select album ", 0).show();
                    }
                }
            });
        }

        private class ShareViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView labelText;

            ShareViewHolder(View v) {
                super(v);
                this.icon = (ImageView) v.findViewById(R.id.app_icon);
                this.labelText = (TextView) v.findViewById(R.id.app_text);
            }
        }
    }

    /**
     * The strip in the share tab shows every item of mediaItems, ticked from selectedItems, so the
     * user can change the picks before acting.
     */
    public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            try {
                return GalleryGridActivityVideo.this.mediaItems.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_selection, parent, false);
            return new SelectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final SelectionViewHolder viewHolder = (SelectionViewHolder) holder;

            try {
                Glide.with(GalleryGridActivityVideo.this.getApplicationContext()).load(GalleryGridActivityVideo.this.mediaItems.get(position).getUri()).thumbnail(GalleryGridActivityVideo.this.thumbnailRequest).into(viewHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Check icons show only in selection mode, and a ticked position swaps select_off
                // for select.
                if (GalleryGridActivityVideo.this.selectMode.booleanValue()) {
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    viewHolder.checkIcon.setImageResource(R.drawable.select_off);
                    if (GalleryGridActivityVideo.this.selectedItems.get(position)) {
                        viewHolder.checkIcon.setImageResource(R.drawable.select);
                    }
                } else {
                    viewHolder.checkIcon.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Toggles this position, rebinds the strip, rebuilds the four options and
                        // updates the count text.
                        boolean value = GalleryGridActivityVideo.this.selectedItems.get(position);
                        if (value) {
                            viewHolder.checkIcon.setVisibility(View.GONE);
                        }
                        if (!value) {
                            viewHolder.checkIcon.setVisibility(View.VISIBLE);
                        }
                        GalleryGridActivityVideo.this.selectedItems.put(position, !value);
                        SelectionAdapter.this.notifyDataSetChanged();
                        GalleryGridActivityVideo.this.moreOptions = new ArrayList<>();
                        GalleryGridActivityVideo.this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                        GalleryGridActivityVideo.this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                        GalleryGridActivityVideo.this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                        GalleryGridActivityVideo.this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                        GalleryGridActivityVideo.this.optionAdapter.notifyDataSetChanged();
                        GalleryGridActivityVideo.this.shareCountText.setText(SelectionAdapter.this.getSelectedItems().size() + " Объектов выбрано");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * The three getters walk mediaItems in order and keep the positions marked true; absent
         * keys read false. Example: with selectedItems {1: true, 3: false} over five items, only
         * item 1 is returned.
         */
        ArrayList<MediaItem> getSelectedItems() {
            ArrayList<MediaItem> selectedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < GalleryGridActivityVideo.this.mediaItems.size(); i++) {
                    if (GalleryGridActivityVideo.this.selectedItems.get(i)) {
                        selectedPaths.add(GalleryGridActivityVideo.this.mediaItems.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedPaths;
        }

        ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> selectedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < GalleryGridActivityVideo.this.mediaItems.size(); i++) {
                    if (GalleryGridActivityVideo.this.selectedItems.get(i)) {
                        selectedPaths.add(GalleryGridActivityVideo.this.mediaItems.get(i).getUri());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedPaths;
        }

        ArrayList<Integer> getSelectedIndexes() {
            ArrayList<Integer> selectedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < GalleryGridActivityVideo.this.mediaItems.size(); i++) {
                    if (GalleryGridActivityVideo.this.selectedItems.get(i)) {
                        selectedPaths.add(Integer.valueOf(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedPaths;
        }

        private class SelectionViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView checkIcon;
            ImageView playIcon;

            SelectionViewHolder(View v) {
                super(v);
                this.thumbnail = (ImageView) v.findViewById(R.id.iv_listview);
                this.checkIcon = (ImageView) v.findViewById(R.id.rememberMeCheckBox);
                this.playIcon = (ImageView) v.findViewById(R.id.ivVideoPlay);
            }
        }
    }

    /**
     * One folder in the paste tab: its folder path, the path of the first file found in it, and
     * how many image and video rows it holds.
     */
    public class AlbumItem {
        private String path;
        private String coverPath;
        int count;

        public AlbumItem(String path, String coverPath, int count) {
            this.path = path;
            this.coverPath = coverPath;
            this.count = count;
        }

        public String getPath() {
            return this.path;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCoverPath() {
            return this.coverPath;
        }

        public int getCount() {
            return this.count;
        }
    }

    /**
     * A listed video: the file path from _data and the content uri built from the row's _id.
     */
    class MediaItem {
        String path;
        Uri uri;

        public MediaItem(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        public String getPath() {
            return this.path;
        }

        public Uri getUri() {
            return this.uri;
        }
    }

    /**
     * Pages of the viewer, one per mediaItems entry. Each page is a zoomable GestureImageView
     * loaded through Glide from the item's uri.
     */
    class PhotoPagerAdapter extends RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder> {
        private boolean locked;
        private final ViewPager viewPager;
        private final TransitionHelper transitionHelper;

        public PhotoPagerAdapter(ViewPager viewPager, TransitionHelper transitionHelper) {
            this.viewPager = viewPager;
            this.transitionHelper = transitionHelper;
        }

        private void onTap() {
        }

        @Override
        public int getCount() {
            // Zero pages while unlocked. A grid tap locks the adapter just before entering, and
            // updateOverlay unlocks it after a full exit.
            return this.locked && GalleryGridActivityVideo.this.mediaItems != null ? GalleryGridActivityVideo.this.mediaItems.size() : 0;
        }

        @Override
        public void onRecycleViewHolder(RecyclePagerAdapter.ViewHolder holder) {
            recycleHolder((PhotoViewHolder) holder);
        }

        @Override
        public void onBindViewHolder(RecyclePagerAdapter.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder) holder, position);
        }

        public void recycleHolder(PhotoViewHolder holder) {
            super.onRecycleViewHolder(holder);
            Log.d("=====>>>>>: ", "notLoad ==>>>333");
        }

        public void bindPhoto(PhotoViewHolder holder, int position) {
            this.transitionHelper.apply(holder.photoView);
            Log.d("=====>>>>>: ", "notLoad ==>>>444");
            Glide.with(GalleryGridActivityVideo.this.getApplicationContext()).load(GalleryGridActivityVideo.this.mediaItems.get(position).getUri()).thumbnail(GalleryGridActivityVideo.this.thumbnailRequest).into(holder.photoView);
        }

        /**
         * Notifies even when the value is unchanged, so the pager reads getCount again.
         */
        public void setLocked(boolean value) {
            if (this.locked != value) {
                this.locked = value;
            }
            notifyDataSetChanged();
        }

        public GestureImageView getImageView(RecyclePagerAdapter.ViewHolder holder) {
            Log.d("=====>>>>>: ", "notLoad ==>>>222");
            return ((PhotoViewHolder) holder).photoView;
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(ViewGroup container) {
            return createPhotoHolder(container);
        }

        public PhotoViewHolder createPhotoHolder(ViewGroup container) {
            PhotoViewHolder holder = new PhotoViewHolder(container);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoPagerAdapter.this.onTap();
                }
            });
            this.transitionHelper.apply(holder.photoView);
            // Couples the gesture view's panning with the pager's swiping.
            holder.photoView.getController().enableScrollInViewPager(this.viewPager);
            holder.photoView.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float position, boolean isLeaving) {
                }
            });
            return holder;
        }

        class PhotoViewHolder extends RecyclePagerAdapter.ViewHolder {
            final GestureImageView photoView = (GestureImageView) itemView.findViewById(R.id.photo_full_image);

            PhotoViewHolder(ViewGroup parent) {
                super(ViewInflater.inflate(parent, R.layout.demo_item_photo_full));
            }
        }
    }

    /**
     * The video grid over mediaItems; a cell tap opens the viewer or toggles selection.
     * Constructing it clears selectedItems, which loadMedia relies on after each reload.
     */
    class VideoGridAdapter extends RecyclerView.Adapter {
        public VideoGridAdapter() {
            GalleryGridActivityVideo.this.selectedItems = new SparseBooleanArray();
        }

        @Override
        public int getItemCount() {
            return GalleryGridActivityVideo.this.mediaItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createVideoHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindVideo((VideoViewHolder) viewHolder, i);
        }

        public void bindVideo(final VideoViewHolder holder, final int position) {
            try {
                holder.playIcon.setVisibility(View.VISIBLE);

                if (GalleryGridActivityVideo.this.selectMode) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.select_off);
                    if (GalleryGridActivityVideo.this.selectedItems.get(position)) {
                        holder.checkIcon.setImageResource(R.drawable.select);
                    }
                } else {
                    holder.checkIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Loads the item's content uri into the cell, with the theme thumbnail shown
                // first.
                Glide.with(GalleryGridActivityVideo.this.getApplicationContext()).load(GalleryGridActivityVideo.this.mediaItems.get(position).getUri()).thumbnail(GalleryGridActivityVideo.this.thumbnailRequest).into(holder.photo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each branch assigns e only when its work throws. A branch that succeeds
                    // returns before the shared printStackTrace.
                    Exception e;
                    // In selection mode a tap flips the tick, and selecting also records
                    // lastPosition for the share strip to scroll to. The count text is recounted
                    // from selectedItems on each tap.
                    if (GalleryGridActivityVideo.this.selectMode) {
                        try {
                            boolean selected = GalleryGridActivityVideo.this.selectedItems.get(position);
                            if (selected) {
                                holder.checkIcon.setImageResource(R.drawable.select_off);
                            } else {
                                holder.checkIcon.setImageResource(R.drawable.select);
                            }
                            SparseBooleanArray selection = GalleryGridActivityVideo.this.selectedItems;
                            boolean nowSelected = false;
                            if (!selected) {
                                GalleryGridActivityVideo.this.lastPosition = position;
                                nowSelected = true;
                            }
                            selection.put(position, nowSelected);
                            GalleryGridActivityVideo.this.selectionCountText.setText(VideoGridAdapter.this.getSelectedPaths().size() + " Video Selected");
                            return;
                        } catch (Exception ex) {
                            e = ex;
                        }
                    } else {
                        // Otherwise the tap opens the viewer. The status text and favourite icon
                        // are set for this position first; then the pager is locked so it has
                        // pages before the animator enters at this position.
                        try {
                            GalleryGridActivityVideo.this.statusText.setText((position + 1) + "/" + GalleryGridActivityVideo.this.mediaItems.size());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (GalleryGridActivityVideo.this.favoriteStore.isFavourite(GalleryGridActivityVideo.this.mediaItems.get(position).uri.toString())) {
                                GalleryGridActivityVideo.this.favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            } else {
                                GalleryGridActivityVideo.this.favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            GalleryGridActivityVideo.this.pagerAdapter.setLocked(true);
                            GalleryGridActivityVideo.this.positionAnimator.enter(Integer.valueOf(position), true);
                            return;
                        } catch (Exception ex) {
                            e = ex;
                        }
                    }
                    e.printStackTrace();
                }
            });
            holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // A long press opens VideoShareDialog for the file path.
                        new VideoShareDialog(null, GalleryGridActivityVideo.this.mediaItems.get(position).path).show(GalleryGridActivityVideo.this.getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
            return new VideoViewHolder(view);
        }

        /**
         * Paths of the selected positions in list order; iv_delete and onBackPressed use it.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < GalleryGridActivityVideo.this.mediaItems.size(); i++) {
                    if (GalleryGridActivityVideo.this.selectedItems.get(i)) {
                        selectedPaths.add(GalleryGridActivityVideo.this.mediaItems.get(i).path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selectedPaths;
        }

        /**
         * Source view of the grid-to-pager transition. Any other holder type gives null.
         */
        public ImageView getThumbnailView(RecyclerView.ViewHolder holder) {
            if (holder instanceof VideoViewHolder) {
                Log.d("=====>>>>>: ", "notLoad ==>>>111");
                return ((VideoViewHolder) holder).photo;
            }
            Log.d("=====>>>>>: ", "notLoad ==>>>111");
            return null;
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            ImageView checkIcon;
            ImageView pictureIcon;
            ImageView playIcon;

            public VideoViewHolder(View v) {
                super(v);
                photo = (ImageView) v.findViewById(R.id.ivPhoto);
                checkIcon = (ImageView) v.findViewById(R.id.rememberMeCheckBox);
                pictureIcon = (ImageView) v.findViewById(R.id.picture);
                playIcon = (ImageView) v.findViewById(R.id.ivVideoPlay);
            }
        }
    }
}
