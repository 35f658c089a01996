/*
 * Shows images from the media store in a four-column grid and opens a tapped thumbnail in a
 * full-screen ViewPager through an animated transition. The grid holds either every image (loader
 * 130) or only those whose parent folder matches the listdata extra (loader 123). Each grid load
 * replaces the shared images list, which the grid, the pager, the selection strip and both
 * background tasks index by position, while selectedItems marks the chosen positions. The share
 * tab and paste tab act on that selection: sharing to other apps, deleting, setting as wallpaper,
 * or moving, copying and hiding files on AsyncTasks. Album targets for those tasks are grouped
 * from image loader 6100 and video loader 6101. Deleted and renamed paths are queued in static
 * lists and then handed to the media scanner so the media store follows the file changes.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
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
import dialogs.ImageShareDialog;
import dialogs.InformationDialog;
import dialogs.NewFolderDialog;
import dialogs.RenameDialog;
import favourites.FavouriteDatabase;
import menu.MenuItem2;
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
 * Registers itself with LoaderManager through the raw callback interface, so onLoadFinished
 * receives an Object and casts it to Cursor. It is also the click listener shared by most menu
 * buttons, and onClick tells them apart by view id.
 */
public class GalleryGridActivityPhotos extends AppCompatActivity implements LoaderManager.LoaderCallbacks,View.OnClickListener {

    /**
     * Static, so paths added here outlive this activity instance and are shared with any other
     * instance in the process. refreshMediaStore copies the list into an array and replaces it
     * with a new empty list, then scans those paths so their media store rows can be deleted.
     */
    public static ArrayList<String> deletedPaths = new ArrayList<>();
    /**
     * Paths of files that the rename option gave new names to. refreshMediaStore scans them, and
     * its callback calls update on each uri that the scanner returns.
     */
    public static ArrayList<String> renamedPaths = new ArrayList<>();
    /**
     * Keyed by position in images, not by media id, so it only stays meaningful while images keeps
     * its order. The grid adapter, the selection strip and both tasks share it. It is replaced by
     * a fresh array in the PhotoGridAdapter constructor and in both branches of setSelectionMode.
     */
    SparseBooleanArray selectedItems;
    PhotoGridAdapter photoAdapter;
    View fullBackground;
    ViewPager pager;
    /**
     * Index that the viewer actions (delete, info, favourite, edit, slide show, more options) read
     * to pick the image they act on. It is written whenever either transition tracker in
     * setupPositionTracker is asked for a view, and not by the page listener.
     */
    int currentPosition;
    RelativeLayout topMenu;
    LinearLayout bottomMenu;
    RelativeLayout shareButton;
    RelativeLayout setAsButton;
    RelativeLayout moreButton;
    RelativeLayout editButton;
    RelativeLayout deleteButton;
    RelativeLayout favoriteButton;
    ImageView infoButton;
    ImageView backButton;
    ImageView favoriteIcon;
    TextView imageBackLabel;
    RelativeLayout shareTab;
    TextView selectionCloseLabel;
    TextView shareCountLabel;
    TextView backLabelTop;
    ImageView backIcon;
    RecyclerView selectionRecycler;
    SelectionAdapter selectionAdapter;
    OptionAdapter optionAdapter;
    ShareAdapter shareAdapter;
    RecyclerView optionRecycler;
    RecyclerView shareRecycler;
    RelativeLayout pasteTab;
    RecyclerView pasteRecycler;
    TextView pasteDoneLabel;
    TextView pasteCountLabel;
    TextView pasteCancelLabel;
    DirectoryAdapter directoryAdapter;
    CardView newAlbumCard;
    FavouriteDatabase favoriteStore;
    /**
     * Read by both grid and strip adapters when binding check marks. Callers set it to true before
     * setSelectionMode(true), so the rebind that call triggers already shows the marks;
     * setSelectionMode(false) sets it back to false.
     */
    Boolean selectMode = false;
    LinearLayout bottomBar;
    RequestOptions requestOptions;
    /**
     * Request for a placeholder drawable, passed as the thumbnail of every Glide load in this
     * class, so a theme-specific image shows until the real one arrives.
     */
    RequestBuilder<Drawable> thumbRequest;
    /**
     * Media items in loader order, newest datetaken first. Each grid load assigns a new list
     * instead of clearing the old one, and every adapter reads this field on each call, so they
     * all see the current list rather than keeping their own reference.
     */
    ArrayList<GalleryGridActivityPhotos.ImageItem> images = new ArrayList<>();
    /**
     * Folder passed in the listdata extra. The exact value "/storage/emulated/0/" (ignoring case)
     * selects loader 130 for all images, and any other value selects loader 123 for that one
     * folder.
     */
    String folderPath = "";
    /**
     * Links grid thumbnails to pager images by position for the enter and exit animations. It is
     * built again on each grid load by setupPositionTracker.
     */
    private ViewsTransitionAnimator<Integer> positionTracker;
    /**
     * Kept so setupPager can remove the previous listener before it adds a new one.
     */
    private ViewPager.OnPageChangeListener pageListener;
    private FullImageAdapter pagerAdapter;
    /**
     * Handed to FullImageAdapter, which applies it to each pager image when the page is created
     * and again on every bind.
     */
    private final TransitionState viewCache = new TransitionState();
    /**
     * Counters for the activity's own uniqueFile. Callers reset both to 0 before each top-level
     * call, so suffix numbering starts again at (0) for each new name.
     */
    private int renameDepth = 0;
    private int renameCount = 0;
    RecyclerView gridView;
    TextView directoryLabel;
    TextView selectedCountLabel;
    TextView selectLabel;
    TextView cancelLabel;
    TextView pasteLabel;
    TextView statusLabel;
    ImageView deleteIcon;
    ImageView shareIcon;
    /**
     *
     * if any file was deleted or renamed then this variable determines should a
     * media scan operation needs to be run or not on camera roll.
     */
    boolean needsRescan = false;
    /** A grid load (130 or 123) that came while the viewer showed; closing the viewer runs it again. */
    Loader<Cursor> reloadOnClose;
    /**
     * Album targets for the paste tab: one entry per parent folder found in the merged image and
     * video cursors, with the first file seen in that folder as its cover.
     */
    ArrayList<GalleryGridActivityPhotos.PhotoAlbum> photoAlbums = new ArrayList<GalleryGridActivityPhotos.PhotoAlbum>();
    /**
     * Latest cursors delivered by loaders 6100 and 6101. Grouping waits until both are non-null,
     * so whichever of the two arrives second triggers it.
     */
    private Cursor imageCursor = null;
    private Cursor videoCursor = null;
    /**
     * Position most recently checked in the grid, or the pager page when the viewer's share button
     * is used; the selection strip scrolls to it. -1 means nothing has been checked yet.
     */
    int lastSelected = -1;
    /**
     * Entries of the share tab's option list. They are rebuilt with a wallpaper entry when exactly
     * one item is selected and without it otherwise, and OptionAdapter dispatches on their titles.
     */
    ArrayList<MenuItem2> optionItems = new ArrayList<>();
    ArrayList<MenuItem2> shareItems = new ArrayList<>();
    /**
     * Set by the option list before the paste tab opens: 1 moves files by renaming them, 2 copies
     * them. MoveCopyTask reads it to choose its branch and the success message it shows.
     */
    int pendingAction = 0;
    int displayMode = 1;
    int sortOrder = 1;

    /**
     * Returns the first free name among the given one and suffixed variants by calling itself.
     * renameDepth counts the calls and renameCount supplies the suffix number. Example with both
     * counters reset: if a.jpg exists, the candidate is a(0).jpg, and if that is free the next
     * call returns it. If a(0).jpg exists too, the suffix is stripped back to a.jpg, and the next
     * call, with renameCount now 1, tries a(1).jpg.
     */
    private File uniqueFile(File file) {
        renameDepth++;
        if (file.exists()) {
            String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);

            String fileName = file.getName();
            String postFix = "";
            if (file.getName().lastIndexOf(".") >= 0) {
                fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            }
            // renameDepth is at least 1 here because it was incremented on entry. Every pass
            // assigns the same string, so after the loop postFix is "(" + renameCount + ")".
            for (int i = 0; i < this.renameDepth; i++) postFix = "(" + this.renameCount + ")";
            this.renameCount += 1;
            File newFile = new File(file.getParent() + "/" + fileName+postFix+ "." + ext);
            // A taken candidate is turned back into the unsuffixed path. The next call therefore
            // adds the next number to the base name instead of stacking suffixes such as
            // a(0)(1).jpg.
            if (newFile.exists()) {
                String oldFile = newFile.getAbsolutePath();
                String xfile = oldFile.replace(postFix, "");
                newFile = new File(xfile);
            }

            return uniqueFile(newFile);
        }

        return file;
    }

    /**
     * Follows the transition state reported by setupPositionTracker, where 0 is the grid alone and
     * 1 is the full viewer. Example: a state of 0.4 while opening makes the backdrop visible at
     * alpha 0.4 and shows both menus. Only a state of 0 while leaving counts as a closed viewer:
     * the pager is emptied, the system bars come back, the menus hide, pending media store work
     * runs and a deferred grid load is started again.
     */
    private void updateOverlay(float alpha, boolean isLeaving) {

        fullBackground.setVisibility(alpha == 0f ? View.INVISIBLE : View.VISIBLE);
        fullBackground.setAlpha(alpha);
        if (isLeaving && alpha == 0) {
            pagerAdapter.setLoaded(false);
            setSystemUiVisible(true);
            topMenu.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.GONE);
            if (needsRescan) {refreshMediaStore();}
            // onContentChanged makes the loader deliver again, so onLoadResult now rebuilds images
            // with the pager closed. The field is cleared afterwards so the reload runs only once
            // per close.
            if (reloadOnClose != null) {
                reloadOnClose.onContentChanged();
                reloadOnClose = null;
            }
        } else {
            topMenu.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Passing true clears every system UI flag. Passing false applies the immersive, fullscreen
     * and hide-navigation flags, which are 0 below KitKat, so nothing changes on those versions.
     */
    private void setSystemUiVisible(boolean visible) {
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : 0;
        getWindow().getDecorView().setSystemUiVisibility(visible ? 0 : flags);
    }

    private void onPageChanged(int position) {
    }

    /**
     * Builds a new pager adapter on each grid load and swaps the page listener. Removing the old
     * listener first keeps repeated loads from stacking listeners that would each update the
     * counter and the favourite icon.
     */
    private void setupPager() {
        pagerAdapter = new FullImageAdapter(pager, viewCache);
        pager.removeOnPageChangeListener(pageListener);
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                try {
                    // Example: page index 0 of a 12-image list shows "1/12".
                    statusLabel.setText((i + 1) + "/" + images.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Favourite state is keyed by the image's content uri string, which is the same
                // key the favourite button writes.
                if (favoriteStore.isFavourite(images.get(i).uri.toString())) {
                    favoriteIcon.setImageResource(R.drawable.ic_favorite);
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                }


                onPageChanged(i);
            }
        };


        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);
        // The true flag makes ViewPager draw its pages in reverse order while the depth
        // transformer is applied.
        pager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Connects grid thumbnails and pager images by position so the gestures library can animate
     * between them. Each tracker also stores the position it is asked about in currentPosition. A
     * thumbnail scrolled out of the grid, or a page not yet created, makes the tracker return
     * null.
     */
    private void setupPositionTracker() {
        SimpleTracker gridProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int i) {
                currentPosition = i;
                RecyclerView.ViewHolder holder = gridView.findViewHolderForLayoutPosition(i);
                return holder == null ? null : photoAdapter.getThumbView(holder);
            }
        };
        SimpleTracker pagerProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int i) {
                currentPosition = i;
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(i);
                return holder == null ? null : pagerAdapter.getImage(holder);
            }
        };

        positionTracker = GestureTransitions.from(gridView, gridProvider).into(pager, pagerProvider);
        // Every animation step is passed to updateOverlay, which is where the viewer's closing
        // work happens.
        positionTracker.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {
                updateOverlay(state, isLeaving);
            }
        });
    }

    /**
     * Colours the window before super.onCreate, binds the views, opens the favourite store that
     * onDestroy closes, and starts a grid loader only when storage permission is held. Without
     * permission finish is called, but the rest of onCreate still runs, so the menus and tabs are
     * built anyway.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallerygrid);
        try {
            System.gc();
        } catch (Exception e) {
        }
        // A missing extra leaves folderPath null. When permission is held, the equalsIgnoreCase
        // call below then throws into this block's catch, and the click listeners after it in this
        // block are not set.
        folderPath = getIntent().getStringExtra("listdata");
        try {
            topMenu = (RelativeLayout) findViewById(R.id.imageviewr_menu_top_ly);
            bottomMenu = (LinearLayout) findViewById(R.id.imageviewr_menu_bottom_ly);
            pager = (ViewPager) findViewById(R.id.list_pager);
            gridView = (RecyclerView) findViewById(R.id.gridview);
            fullBackground = findViewById(R.id.list_full_background);
            // The grid uses four columns. The pager and transition trackers are attached later, in
            // onLoadResult, once the first grid load arrives.
            gridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getApplicationContext(), R.dimen.item_offset);
            gridView.addItemDecoration(itemDecoration);
            directoryLabel = findViewById(R.id.tv_directory);
            selectLabel = findViewById(R.id.tv_select);
            cancelLabel = findViewById(R.id.tv_cancel);
            selectedCountLabel = findViewById(R.id.tv_count);
            bottomBar = findViewById(R.id.lv_bottom);
            shareIcon = findViewById(R.id.iv_share);
            deleteIcon = findViewById(R.id.iv_delete);
            pasteLabel = findViewById(R.id.tv_paste);
            backLabelTop = findViewById(R.id.tv_back);
            backIcon = findViewById(R.id.iv_back);

            shareButton = findViewById(R.id.mrl_imageviewr_share);
            setAsButton = findViewById(R.id.mrl_imageviewr_set_as);
            moreButton = findViewById(R.id.mrl_imageviewr_more);
            editButton = findViewById(R.id.mrl_imageviewr_edit);
            favoriteButton = findViewById(R.id.mrl_imageviewr_favorite);
            deleteButton = findViewById(R.id.mrl_imageviewr_delete);
            infoButton = findViewById(R.id.miv_imageviewr_info);
            backButton = findViewById(R.id.miv_imageviewr_back);
            imageBackLabel = findViewById(R.id.mtv_imageviewr_back);
            favoriteIcon = findViewById(R.id.iv_isfavorite);
            statusLabel = findViewById(R.id.mtv_imageviewr_current_status);
            // Opened here and closed in onDestroy. Every favourite lookup made by the page
            // listener, the grid taps and the favourite button goes through this store.
            favoriteStore = new FavouriteDatabase(getApplicationContext());
            favoriteStore.open();


            // Loader 130 reads the whole image table, while 123 narrows it by path; onCreateLoader
            // and onLoadResult show how.
            if (hasStoragePermission()) {
                if (folderPath.equalsIgnoreCase("/storage/emulated/0/")) {
                    getLoaderManager().initLoader(130, null, this);
                } else {
                    getLoaderManager().initLoader(123, null, this);
                }
            } else {
                finish();
            }
            shareButton.setOnClickListener(this);
            setAsButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            infoButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
            selectLabel.setOnClickListener(this);
            cancelLabel.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            pasteLabel.setOnClickListener(this);
            imageBackLabel.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // DiskCacheStrategy.NONE keeps these loads out of Glide's disk cache.
            // override(Integer.MIN_VALUE) equals Glide's SIZE_ORIGINAL, so images load at full
            // size. lock makes the options immutable, since they are shared by every request built
            // from them.
            requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Integer.MIN_VALUE)
                .lock();
            // The placeholder drawable follows the app-wide night mode flag.
            if (InitApplication.nightMode) {
                thumbRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_dark_thumb).apply(requestOptions);
            } else {
                thumbRequest = Glide.with(getApplicationContext()).load(R.drawable.ic_light_thumb).apply(requestOptions);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            directoryLabel.setText(getIntent().getStringExtra("directoryname"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareTab = findViewById(R.id.lv_share_tab);
        selectionCloseLabel = findViewById(R.id.lv_share_iv_selection_close);
        pasteCountLabel = findViewById(R.id.lv_paste_tv_count);
        shareCountLabel = findViewById(R.id.lv_share_tv_count);
        selectionRecycler = findViewById(R.id.selection_recycleview);
        optionRecycler = findViewById(R.id.recycleview_optionmenu);
        shareRecycler = findViewById(R.id.recycleview_sharemenu);
        newAlbumCard = findViewById(R.id.newAlbumCreate);
        pasteTab = findViewById(R.id.lv_paste_tab);
        pasteRecycler = findViewById(R.id.pastegridview);
        pasteDoneLabel = findViewById(R.id.lv_paste_iv_selection_done);
        pasteCancelLabel = findViewById(R.id.lv_paste_iv_selection_cancel);
        // Album targets in the paste tab use two columns. The adapter reads photoAlbums, which
        // stays empty until loaders 6100 and 6101 have both delivered.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        pasteRecycler.setLayoutManager(gridLayoutManager);
        pasteRecycler.setHasFixedSize(true);
        pasteRecycler.setNestedScrollingEnabled(false);
        directoryAdapter = new DirectoryAdapter();
        pasteRecycler.setAdapter(directoryAdapter);
        // Share targets scroll horizontally, options vertically, and the selection strip
        // horizontally with a spacing of 10 between items.
        shareRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        optionRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        selectionRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        SpacingItemDecoration listItemDecoration = new SpacingItemDecoration(10);
        selectionRecycler.addItemDecoration(listItemDecoration);
        // Order matters: ShareAdapter maps indexes 0 to 3 to fixed package names and index 4 to an
        // unrestricted share, so reordering this list changes where each entry sends.
        shareItems.add(new MenuItem2("Whatsapp", R.drawable.ic_share_whatsapp));
        shareItems.add(new MenuItem2("Facebook", R.drawable.ic_share_facebook));
        shareItems.add(new MenuItem2("Instagram", R.drawable.ic_share_instagram));
        shareItems.add(new MenuItem2("Messenger", R.drawable.ic_share_messenger));
        shareItems.add(new MenuItem2("Больше", R.drawable.ic_share_more));

        // Initial option list without the wallpaper entry; both share handlers rebuild it before
        // the tab is shown. OptionAdapter's switch matches these titles exactly, so a title edited
        // here must be edited there as well.
        optionItems.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
        optionItems.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
        optionItems.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
        optionItems.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
        shareAdapter = new ShareAdapter();
        shareRecycler.setAdapter(shareAdapter);
        optionAdapter = new OptionAdapter();
        optionRecycler.setAdapter(optionAdapter);

        selectionCloseLabel.setOnClickListener(this);
        pasteDoneLabel.setOnClickListener(this);
        pasteCancelLabel.setOnClickListener(this);
        shareTab.setOnClickListener(this);
        newAlbumCard.setOnClickListener(this);

        /** Back clicks                                     */
        backLabelTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AdBannerHelper.loadBanner(this);
    }

    /**
     * Looks up the file path behind a media store uri through the DATA column and returns "" when
     * the query finds no row. A null cursor makes getColumnIndex throw, and the callers catch
     * that. The cursor is closed on the normal path.
     */
    String getPathFromUri(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        int dataColumn = cursor.getColumnIndex(projection[0]);

        String picturePath = "";
        if (cursor.moveToFirst()) {
            picturePath = cursor.getString(dataColumn);
        }
        cursor.close();
        return picturePath;
    }

    public void onLoadResult(Loader<Cursor> loader, Cursor cursor) {
        // Loaders 130 and 123 rebuild images and then fall through to attach the grid adapter and
        // pager at the end. Loaders 6100 and 6101 only rebuild photoAlbums and return early, so
        // they never replace the grid. Any other id is ignored. While the viewer shows, 130 and 123
        // leave images, which its pager reads, until it closes.
        if ((loader.getId() == 130 || loader.getId() == 123) && pager.getVisibility() == View.VISIBLE) {
            reloadOnClose = loader;
            return;
        } else if (loader.getId() == 130) {
            /**
             *
             * A cursor will load all the images from the storage
             *
             * and store the information in images array list
             *
             */
            images = new ArrayList<>();
            try {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // On an empty cursor moveToFirst fails, the first getString throws into the
                // per-row catch, and moveToNext then ends the loop with images still empty. A null
                // cursor throws at getColumnIndex and lands in the outer catch.
                cursor.moveToFirst();
                do {
                    try {
                        final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id);
                        String path = cursor.getString(dataColumn);
                        images.add(new GalleryGridActivityPhotos.ImageItem(path, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The new adapter's constructor also resets selectedItems, so a selection made on the
            // earlier list is dropped.
            photoAdapter = new PhotoGridAdapter();
        } else if (loader.getId() == 123) {
            /**
             *
             * A cursor will load the images of the selected folder
             *
             * and store the information in images array list
             *
             */
            images = new ArrayList<>();
            try {
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                do {
                    // onCreateLoader's LIKE pattern also matches files in subfolders and any other
                    // path that contains folderPath. This comparison keeps only files whose parent
                    // folder equals folderPath, ignoring case. Example: for
                    // /storage/emulated/0/DCIM, a row at /storage/emulated/0/DCIM/Camera/x.jpg
                    // passes the query, but its parent differs, so it is dropped.
                    File file = new File(cursor.getString(dataColumn));
                    File folder = file.getParentFile();
                    if (folderPath.equalsIgnoreCase(folder.getAbsolutePath())) {
                        try {
                            final String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id);
                            String path = cursor.getString(dataColumn);
                            images.add(new GalleryGridActivityPhotos.ImageItem(path, uri));
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoAdapter = new PhotoGridAdapter();
        } else if (loader.getId() == 6100) {
            // Whichever of 6100 and 6101 finishes second finds both cursors set and builds the
            // album list. The first one to finish returns here without touching photoAlbums.
            imageCursor = cursor;
            if (imageCursor == null || videoCursor == null) return;
            // Image rows come before video rows, so a folder holding both kinds of file gets an
            // image as its cover.
            MergeCursor mergeCursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});
            photoAlbums = new ArrayList<>();
            try {
                int dataColumn = mergeCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                mergeCursor.moveToFirst();
                // The inner search stops at the first matching folder, leaving contains true and
                // index on that album; a full pass without a match leaves contains false. Example:
                // rows a/1.jpg, a/2.jpg, b/3.mp4 give album a with count 2 and cover a/1.jpg, and
                // album b with count 1.
                boolean contains = false;
                int index = 0;
                do {
                    try {
                        final String path = mergeCursor.getString(dataColumn);
                        File file = new File(mergeCursor.getString(dataColumn));
                        File folder = file.getParentFile();
                        for (int i = 0; i < photoAlbums.size(); i++) {
                            try {
                                if (!photoAlbums.get(i).getPath().equalsIgnoreCase(folder.getAbsolutePath())) {
                                    contains = false;
                                    continue;
                                }
                                contains = true;
                                index = i;
                                break;
                            } catch (Exception e) {
                            }
                        }
                        if (contains) {
                            try {
                                photoAlbums.get(index).setCount(photoAlbums.get(index).getCount() + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                GalleryGridActivityPhotos.PhotoAlbum album = new GalleryGridActivityPhotos.PhotoAlbum(folder.getAbsolutePath(), path, 1);
                                photoAlbums.add(album);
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
            try {
                // Refreshes the paste tab grid. The adapter reads photoAlbums directly, so the new
                // list needs no handing over.
                directoryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            // Returning here keeps album loads from replacing the grid adapter, the pager and the
            // trackers at the end of this method.
            return;
        } else if (loader.getId() == 6101) {
            // Same grouping as the 6100 branch, except that the video cursor is the one stored;
            // that branch describes the order and the matching.
            videoCursor = cursor;
            if (imageCursor == null || videoCursor == null) {return;}
            MergeCursor mergeCursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});
            photoAlbums = new ArrayList<>();
            try {
                int dataColumn = mergeCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                mergeCursor.moveToFirst();
                boolean contains = false;
                int index = 0;
                do {
                    try {
                        final String path = mergeCursor.getString(dataColumn);
                        File file = new File(mergeCursor.getString(dataColumn));
                        File folder = file.getParentFile();
                        for (int i = 0; i < photoAlbums.size(); i++) {
                            try {
                                if (!photoAlbums.get(i).getPath().equalsIgnoreCase(folder.getAbsolutePath())) {
                                    contains = false;
                                    continue;
                                }
                                contains = true;
                                index = i;
                                break;
                            } catch (Exception e) {
                            }
                        }
                        if (contains) {
                            try {
                                photoAlbums.get(index).setCount(photoAlbums.get(index).getCount() + 1);
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                GalleryGridActivityPhotos.PhotoAlbum album = new GalleryGridActivityPhotos.PhotoAlbum(folder.getAbsolutePath(), path, 1);
                                photoAlbums.add(album);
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
            try {
                directoryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            return;
        } else {
            return;
        }


        // Reached only for loaders 130 and 123, after images and photoAdapter have been replaced.
        // The pager adapter and the transition trackers are then built again against them.
        gridView.setAdapter(photoAdapter);
        setupPager();
        setupPositionTracker();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        /**
         *
         * a separate loader id for each query:
         *
         * 123 images of the folder, 130 all images, 6100 all images, 6101 all videos
         *
         */
        if (id == 123) {
            // Wraps folderPath in % wildcards, so the query returns every image whose path
            // contains it anywhere, and onLoadResult then keeps only direct children. The value is
            // passed as a bound argument instead of being spliced into the selection string.
            String queryPath = "%" + folderPath + "%";
            String[] args = {queryPath};
            images = new ArrayList<>();
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + " like ? ",
                args,
                "datetaken DESC");
        } else if (id == 130) {
            images = new ArrayList<>();
            // No selection: every image in the external table, newest first by datetaken.
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        } else if (id == 6100) {
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        } else if (id == 6101) {
            // Video rows feed the same album grouping, so an album's count includes its videos as
            // well as its images.
            return new CursorLoader(getApplicationContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The raw callback type delivers data as Object. Every loader created here is a
        // CursorLoader, so the cast holds.
        Cursor cursor = (Cursor) o;
        onLoadResult(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }


    public void setImageAs(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");

            startActivity(Intent.createChooser(intent, "Set as:"));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Switches the top bar between its select and normal states, and both branches start from an
     * empty selection. Turning select mode on does not set selectMode, so callers set it first;
     * turning it off clears selectMode. Both branches rebind the grid so the check marks appear or
     * disappear.
     */
    public void setSelectionMode(Boolean on) {
        try {
            if (on) {
                try {
                    selectLabel.setVisibility(View.GONE);
                    pasteLabel.setVisibility(View.GONE);
                    selectedCountLabel.setVisibility(View.VISIBLE);
                    cancelLabel.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    selectedItems = new SparseBooleanArray();
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    selectMode = false;
                    selectLabel.setVisibility(View.VISIBLE);
                    selectedCountLabel.setVisibility(View.GONE);
                    cancelLabel.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    selectedItems = new SparseBooleanArray();
                    photoAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFileAs(String filepath) {
        try {
            File file = new File(filepath);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    /***
                     *
                     * from Api level 24 on
                     *
                     * a content provider uri is required
                     *
                     */
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // Example: holiday.png gives the extension png, which MimeTypeMap turns
                        // into image/png.
                        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        Uri docUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                        intent.setDataAndType(docUri, mimeType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The read grant lets the chosen app open the provider uri. NEW_TASK is
                        // added along with the chooser.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(Uri.fromFile(file), "image/*");
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * for shareing image or images to app
     */
    public void shareToApp(final String packageName, ArrayList<Uri> uris) {
        // An empty packageName means setPackage is not called, so the system offers every matching
        // app. Otherwise the intent is bound to that package, and starting it throws, which is
        // only logged, when no activity in that package handles it. Either way the selection is
        // cleared and both tabs are hidden afterwards, whether or not the start succeeded.
        boolean anyApp = packageName.equalsIgnoreCase("");
        try {
            if (anyApp) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                setSelectionMode(false);
                startActivity(shareIntent);
            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("*/*");
                shareIntent.setPackage(packageName);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                setSelectionMode(false);
                startActivity(shareIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setSelectionMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareTab.setVisibility(View.GONE);
        pasteTab.setVisibility(View.GONE);
    }

    /**
     * for viewing images
     */
    public void viewFile(String path) {
        try {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                /***
                 *
                 * from Api level 24 on
                 *
                 * a content provider uri is required
                 *
                 */
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri docUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.setDataAndType(docUri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * for showing image or images information
     */
    public void showFileInfo(String path) {
        try {
            new InformationDialog(null, path).show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned. From API 23 it
     * reports whether WRITE_EXTERNAL_STORAGE is granted right now, and it never asks the user for
     * it.
     */
    public boolean hasStoragePermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        return granted;
    }

    /**
     * After confirmation, deletes the image at currentPosition, but only when its path starts with
     * /storage/emulated/0/. A deleted file is removed from images, and its path is queued in
     * deletedPaths with needsRescan set, so the media store is updated once the viewer closes.
     * Removing the last image also closes the viewer.
     */
    public void confirmDelete() {
        try {
            DeleteConfirmDialog dd = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                @Override
                public void onDelete(View view, Dialog dialog) {
                    try {
                        File mFile = new File(images.get(currentPosition).path);
                        if (images.get(currentPosition).getPath().startsWith("/storage/emulated/0/")) {
                            if (mFile.delete()){
                                /**      media store is refreshed once the viewer closes      */
                                needsRescan = true;
                                deletedPaths.add(images.get(currentPosition).getPath());
                                if (images.size() > currentPosition) {
                                    // Removing an item shifts the following image into
                                    // currentPosition, so the pager stays on the same index and
                                    // now shows that next image.
                                    images.remove(currentPosition);
                                    pager.setCurrentItem(currentPosition);
                                    pagerAdapter.notifyDataSetChanged();
                                } else {
                                    images.remove(currentPosition);
                                    pager.setCurrentItem(currentPosition - 1);
                                    pagerAdapter.notifyDataSetChanged();
                                }
                                // With nothing left to show, the viewer is closed through the same
                                // steps Back uses.
                                if (images.size() == 0) {
                                    try {
                                        fullBackground.setVisibility(View.INVISIBLE);
                                        try {
                                            positionTracker.exit(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        setSystemUiVisible(true);
                                        photoAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so only the dialog's own buttons close it.
            dd.setCancelable(false);
            dd.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared first, so a later delete or rename can set it again. Each list is copied
     * into an array and emptied before scanning, so paths added while a scan runs wait for the
     * next one.
     */
    public void refreshMediaStore() {
        needsRescan = false;
        /***
         *
         * scan the deleted files so their media store entries get removed
         *
         */
        String[] paths = deletedPaths.toArray(new String[deletedPaths.size()]);
        deletedPaths = new ArrayList<>();
        // Each deleted path is scanned, and the completion callback passes the uri it receives to
        // the content resolver's delete, swallowing any error.
        MediaScannerConnection.scanFile(
            getApplicationContext()/* Application context */,
            paths,
            null,
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                    try {
                        getApplicationContext().getContentResolver().delete(uri, null, null);
                    } catch (Exception e) {

                    }
                }
            });
        String[] renamed = renamedPaths.toArray(new String[renamedPaths.size()]);
        renamedPaths = new ArrayList<>();
        // Renamed paths are scanned so the new names get media store entries. The callback then
        // calls update with null values on each returned uri and logs any failure.
        MediaScannerConnection.scanFile(
            getApplicationContext()/* Application context */,
            renamed,
            null,
            new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                    try {
                        getApplicationContext().getContentResolver().update(uri, null, null, null);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Back works in this order: close the viewer if it is open, else close an open share or paste
     * tab, else leave selection mode, else leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (pager.getVisibility() == View.VISIBLE) {
            try {
                // Hides the backdrop at once instead of waiting for the animation, then animates
                // the exit. updateOverlay still runs the close work when the state reaches 0.
                fullBackground.setVisibility(View.INVISIBLE);
                try {
                    positionTracker.exit(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                setSystemUiVisible(true);
                photoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Tabs opened from the viewer's share button are closed together with the viewer.
                if ((shareTab.getVisibility() == View.VISIBLE) || (pasteTab.getVisibility() == View.VISIBLE)) {
                    try {
                        setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        shareTab.setVisibility(View.GONE);
                        pasteTab.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if ((shareTab.getVisibility() == View.VISIBLE) || (pasteTab.getVisibility() == View.VISIBLE)) {
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareTab.setVisibility(View.GONE);
                pasteTab.setVisibility(View.GONE);
            } else if (selectMode || (photoAdapter.getSelectedPaths().size() != 0)) {
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.mrl_imageviewr_set_as) {
                /**
                 * slide show over all images
                 */
                ArrayList<String> pathArray = new ArrayList<>();

                // Despite the set_as id, this builds the slide show list: every path in images, in
                // grid order. currentPosition is passed as the start index, and the Drawable and
                // Moment_Fragment extras are sent as false.
                for (int i = 0; i < images.size(); i++) {
                    pathArray.add(images.get(i).path);
                }
                try {
                    Intent i = new Intent(getApplicationContext(), SlideShowActivity.class);
                    i.putStringArrayListExtra("RandomPaths", pathArray);
                    i.putExtra("Drawable", false);
                    i.putExtra("currentPosition", currentPosition);
                    i.putExtra("Moment_Fragment", false);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.mrl_imageviewr_share) {
                /*
                 *
                 * on share click the current image gets selected and
                 *
                 * the share tab is shown
                 *
                 */
                lastSelected = pager.getCurrentItem();
                try {
                    selectMode = true;
                    selectedCountLabel.setVisibility(View.GONE);
                    cancelLabel.setVisibility(View.GONE);
                    selectLabel.setVisibility(View.VISIBLE);
                } catch (Exception e) {e.printStackTrace();}

                try {photoAdapter.notifyDataSetChanged(); } catch (Exception e) {e.printStackTrace();}

                try { selectedItems.put(lastSelected, true);} catch (Exception e) {e.printStackTrace();}
                selectionAdapter = new SelectionAdapter();
                selectionRecycler.setAdapter(selectionAdapter);
                selectionRecycler.scrollToPosition(lastSelected);
                try {
                    // Clears any album picked earlier in the paste tab.
                    directoryAdapter.setSelectedIndex(-1);
                    directoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {e.printStackTrace();}
                shareCountLabel.setText(selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                // Exactly one selected item adds the wallpaper entry; OptionAdapter applies that
                // entry to the first selected item.
                if (selectionAdapter.getSelectedItems().size() == 1) {
                    optionItems = new ArrayList<>();
                    optionItems.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                    optionItems.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                    optionItems.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                    optionItems.add(new MenuItem2("Установить Как Обои", R.drawable.ic_shareapp_wallpaper));
                    optionItems.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                    optionAdapter.notifyDataSetChanged();
                } else {
                        optionItems = new ArrayList<>();
                        optionItems.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                        optionItems.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                        optionItems.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                        optionItems.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                        optionAdapter.notifyDataSetChanged();
                }
                shareTab.setVisibility(View.VISIBLE);
                // initLoader reuses an existing loader that has the same id. The first tap starts
                // both queries, and later taps get the already loaded album cursors delivered
                // again instead of a new query.
                getLoaderManager().initLoader(6100, null, this);
                getLoaderManager().initLoader(6101, null, this);        }

            else if (v.getId() == R.id.iv_share) {
                /***
                 *
                 * Opens the share tab for the images selected in the grid.
                 *
                 */
                if ((photoAdapter.getSelectedPaths().size() == 0)) {
                    /***
                     *
                     * nothing selected: only a Toast is shown
                     *
                     */
                    Toast.makeText(getApplicationContext(), "Please Select items...", Toast.LENGTH_SHORT).show();
                } else {
                    optionAdapter.notifyDataSetChanged();
                    selectionAdapter = new SelectionAdapter();
                    selectionRecycler.setAdapter(selectionAdapter);
                    // lastSelected is the position most recently checked in the grid, so the strip
                    // opens scrolled near it.
                    selectionRecycler.scrollToPosition(lastSelected);
                    try {
                        directoryAdapter.setSelectedIndex(-1);
                        directoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareCountLabel.setText(selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                    if (selectionAdapter.getSelectedItems().size() == 1) {
                        optionItems = new ArrayList<>();
                        optionItems.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                        optionItems.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                        optionItems.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                        optionItems.add(new MenuItem2("Установить Как Обои", R.drawable.ic_shareapp_wallpaper));
                        optionItems.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                        optionAdapter.notifyDataSetChanged();
                    } else {
                            optionItems = new ArrayList<>();
                            optionItems.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                            optionItems.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                            optionItems.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                            optionItems.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                            optionAdapter.notifyDataSetChanged();
                    }
                    shareTab.setVisibility(View.VISIBLE);

                    getLoaderManager().initLoader(6100, null, this);
                    getLoaderManager().initLoader(6101, null, this);
                }
            } else if (v.getId() == R.id.iv_delete) {
                try {
                    // Every selected image must lie under internal storage.
                    boolean allInternal = true;
                    // An empty selection leaves allInternal true and reaches the toast below.
                    // Example: selecting /storage/emulated/0/a.jpg together with a path on another
                    // volume makes it false, so only the warning shows and nothing is deleted.
                    for (String selected : photoAdapter.getSelectedPaths()) allInternal &= selected.startsWith("/storage/emulated/0/");
                    if (allInternal) {
                        try {
                            if ((photoAdapter.getSelectedPaths().size() == 0)) {
                                Toast.makeText(getApplicationContext(), "Please Select items...", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    DeleteConfirmDialog dd = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                        @Override
                                        public void onDelete(View view, Dialog dialog) {
                                            // Reads the selection again when the user confirms.
                                            // Only files that exist and delete successfully are
                                            // queued, and refreshMediaStore runs at once here
                                            // instead of waiting for a viewer close.
                                            ArrayList<String> paths = photoAdapter.getSelectedPaths();
                                            for (int i = 0; i < paths.size(); i++) {
                                                File file = new File(paths.get(i));
                                                if (file.exists()) {
                                                    boolean deleted = file.delete();
                                                    if (deleted) {
                                                        deletedPaths.add(file.getAbsolutePath());
                                                    }
                                                }
                                            }
                                            refreshMediaStore();
                                            try {
                                                setSelectionMode(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dd.setCancelable(false);
                                    dd.show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    } else {Toast.makeText(getApplicationContext(), "Please select only internal storage files..", Toast.LENGTH_SHORT).show();}
                } catch (Exception e) { e.printStackTrace(); }
            } else if (v.getId() == R.id.lv_share_iv_selection_close) {
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareTab.setVisibility(View.GONE);
            } else if (v.getId() == R.id.miv_imageviewr_back || v.getId() == R.id.mtv_imageviewr_back) {
                // This back button hides the pager and shows the grid immediately, instead of
                // leaving that to the transition, after starting the animated exit.
                positionTracker.exit(true);
                fullBackground.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                try {
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.miv_imageviewr_info) {
                /**
                 * for Getting the info about image
                 */
                try {
                    showFileInfo(images.get(currentPosition).path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.mrl_imageviewr_more) {
                /***
                 *
                 * Opens the more options list:
                 *
                 * open in, set as wallpaper, rename and edit the current image
                 */
                BottomListDialog dialog = BottomListDialog.newInstance("Marlo", new String[]{"Открыть В", "Set as Wallpaper", "Переименовать", "Изменить Фото"});
                try {
                    dialog.show(getFragmentManager(), "dialog");
                } catch (Exception e) { }
                dialog.setListener(new BottomListDialog.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(int i) {
                        try {
                            if (i == 0) {
                                viewFile(images.get(currentPosition).path);
                            } else if (i == 1) {setFileAs(images.get(currentPosition).path);
                            } else if (i == 2) {
                                // The rename dialog is pre-filled with the file name without its
                                // extension. For a name with no dot, the substring call throws and
                                // the whole name is used instead.
                                final File file = new File(images.get(currentPosition).path);
                                String filename = "";
                                try {
                                    filename = file.getName().substring(0, file.getName().lastIndexOf("."));
                                } catch (Exception e) {
                                    filename = file.getName();
                                }
                                RenameDialog rd = new RenameDialog(new RenameDialog.RenameListener() {
                                    @Override
                                    public void onRename(View view, Dialog dialog, String name) {
                                        try {
                                            // The typed name keeps the original extension, dot
                                            // included. Example: renaming IMG_1.jpg to beach tries
                                            // beach.jpg, or beach(0).jpg when beach.jpg already
                                            // exists.
                                            String extension = file.getName().substring(file.getName().lastIndexOf("."));
                                            if (images.get(currentPosition).getPath().startsWith("/storage/emulated/0/")) {
                                                // Reset so that suffix numbering starts at (0) for
                                                // this rename.
                                                renameDepth = 0;
                                                renameCount = 0;
                                                File newFile = uniqueFile(new File(file.getParent() + "/" + name + extension));
                                                boolean renamed = file.renameTo(newFile);
                                                if (renamed) {
                                                    /**      media store is refreshed once the viewer closes      */
                                                    needsRescan = true;

                                                    try {
                                                        // The new path goes to renamedPaths and the old one
                                                        // to deletedPaths, so the next refreshMediaStore
                                                        // adds the new entry and removes the stale one. The
                                                        // list item is replaced in place, using a uri that
                                                        // ContentUriHelper looks up for the new file.
                                                        renamedPaths.add(newFile.getAbsolutePath());
                                                        deletedPaths.add(images.get(currentPosition).path);
                                                        images.remove(currentPosition);
                                                        Uri contentUri = ContentUriHelper.getContentUri(getApplicationContext(), newFile, "1");
                                                        images.add(currentPosition, new GalleryGridActivityPhotos.ImageItem(newFile.getAbsolutePath(), contentUri));
                                                    } catch (Exception e) {e.printStackTrace();}
                                                }
                                            }

                                        } catch (Exception e) {e.printStackTrace();}
                                    }
                                });
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filename", filename);
                                    rd.setArguments(bundle);
                                    rd.show(getFragmentManager(), "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (i == 3) {
                                // Sends the media store uri with ACTION_EDIT and a read grant
                                // through a chooser that has no title.
                                Intent intent = new Intent(Intent.ACTION_EDIT);
                                intent.setDataAndType(images.get(currentPosition).uri, "image/*");
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(intent, null));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (v.getId() == R.id.mrl_imageviewr_edit) {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setDataAndType(images.get(currentPosition).uri, "image/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, null));
            } else if (v.getId() == R.id.mrl_imageviewr_delete) {
                confirmDelete();
            } else if (v.getId() == R.id.mrl_imageviewr_favorite) {
                // Toggles the favourite keyed by the uri string and switches the icon to match the
                // new state.
                if (favoriteStore.isFavourite(images.get(currentPosition).uri.toString())) {
                    favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                    favoriteStore.removeFavourite(images.get(currentPosition).uri.toString());
                } else {
                    favoriteStore.addFavourite(images.get(currentPosition).uri.toString(), "1");
                    favoriteIcon.setImageResource(R.drawable.ic_favorite);
                }
            } else if (v.getId() == R.id.tv_select) {
                // Resets the counter text before entering select mode, which starts from an empty
                // selection.
                selectedCountLabel.setText("0 Photos Selected");
                try {
                    selectMode = true;
                    setSelectionMode(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                try {
                    selectMode = false;
                    selectedItems = new SparseBooleanArray();
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.lv_paste_iv_selection_done) {
                // An album must be picked first, and its cover path must lie under
                // /storage/emulated/0/; otherwise the tap does nothing. The task then uses the
                // cover's parent folder as its target.
                if (directoryAdapter.getSelectedIndex() != -1) {
                    if (directoryAdapter.getSelectedPath().startsWith("/storage/emulated/0/")) {
                        new GalleryGridActivityPhotos.MoveCopyTask().execute(new String[0]);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select Album", Toast.LENGTH_SHORT).show();
                }
            } else if (v.getId() == R.id.lv_paste_iv_selection_cancel) {
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareTab.setVisibility(View.GONE);
                pasteTab.setVisibility(View.GONE);
                try {
                    directoryAdapter.setSelectedIndex(-1);
                    directoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.newAlbumCreate) {
                // Creates the named folder under the external storage root when it is missing,
                // then runs MoveCopyTask in new-folder mode. The task applies whatever
                // pendingAction was set when the paste tab was opened.
                new NewFolderDialog(new NewFolderDialog.RenameListener() {
                    @Override
                    public void onRename(View view, Dialog dialog, String name) {
                        File f = new File(Environment.getExternalStorageDirectory(), name);

                        if (!f.exists()) {
                            f.mkdirs();
                        }

                        new GalleryGridActivityPhotos.MoveCopyTask(f.getName(), true).execute(new String[0]);

                    }
                }).show(getFragmentManager(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the store opened in onCreate.
        favoriteStore.close();
        super.onDestroy();
    }


    /**
     * One paste-tab target: path is the folder, coverPath the first file seen in it, and count the
     * number of files grouped under it.
     */
    public class PhotoAlbum {
        private String coverPath;
        private String path;
        int count;

        public PhotoAlbum(String path, String coverPath, int count) {
            this.path = path;
            this.coverPath = coverPath;
            this.count = count;
        }

        public String getPath() {
            return path;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCoverPath() {
            return coverPath;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Thumbnail strip in the share tab covering every item in images, with check marks taken from
     * the shared selectedItems. Tapping a thumbnail toggles that item and rebuilds the option list
     * and the counter.
     */
    public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            try {
                return images.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type gives every row its own type, so RecyclerView
            // never reuses a holder for a different position.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adepter_selection, parent, false);
            return new SelectionAdapter.SelectionHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hdr, @SuppressLint("RecyclerView") final int i) {
            final SelectionAdapter.SelectionHolder holder = (SelectionAdapter.SelectionHolder) hdr;
            try {
                Glide.with(getApplicationContext())
                    .load(images.get(i).getUri())
                    .thumbnail(thumbRequest)
                    .into(holder.thumb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Check marks show only while selectMode is true. The viewer's share button sets
                // it, so the strip shows them when the tab is opened from there.
                if (selectMode) {
                    holder.checkMark.setVisibility(View.VISIBLE);
                    holder.checkMark.setImageResource(R.drawable.select_off);
                    if (selectedItems.get(i)) {
                        holder.checkMark.setImageResource(R.drawable.select);
                    }
                } else {
                    holder.checkMark.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Flips the stored state and rebinds every row, which redraws the check
                        // marks from selectedItems after the visibility changes made just before.
                        boolean selected = selectedItems.get(i);
                        if (selected) {holder.checkMark.setVisibility(View.GONE);}
                        if (!selected) {holder.checkMark.setVisibility(View.VISIBLE);}
                        selectedItems.put(i, !selected);
                        notifyDataSetChanged();
                        // The option list is rebuilt so that the wallpaper entry is present only
                        // while exactly one item is selected.
                        if (getSelectedItems().size() == 1) {
                            optionItems = new ArrayList<>();
                            optionItems.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                            optionItems.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                            optionItems.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                            optionItems.add(new MenuItem2("Установить Как Обои", R.drawable.ic_shareapp_wallpaper));
                            optionItems.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                            optionAdapter.notifyDataSetChanged();
                        } else {
                            if (optionItems.size() != 3) {
                                optionItems = new ArrayList<>();
                                optionItems.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                                optionItems.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                                optionItems.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                                optionItems.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                                optionAdapter.notifyDataSetChanged();
                            }
                        }
                        shareCountLabel.setText(getSelectedItems().size() + " Объектов выбрано");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Collects the selected items in images order, skipping positions whose stored value is
         * false.
         */
        ArrayList<GalleryGridActivityPhotos.ImageItem> getSelectedItems() {
            ArrayList<GalleryGridActivityPhotos.ImageItem> selected = new ArrayList<>();
            try {
                for (int i = 0; i < images.size(); i++) {
                    if (selectedItems.get(i)) {
                        selected.add(images.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selected;
        }

        ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> selected = new ArrayList<>();
            try {
                for (int i = 0; i < images.size(); i++) {
                    if (selectedItems.get(i)) {
                        selected.add(images.get(i).getUri());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selected;
        }

        ArrayList<Integer> getSelectedIndexes() {
            ArrayList<Integer> selected = new ArrayList<>();
            try {
                for (int i = 0; i < images.size(); i++) {
                    if (selectedItems.get(i)) {
                        selected.add(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selected;
        }

        private class SelectionHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            ImageView checkMark;

            SelectionHolder(View itemView) {
                super(itemView);

                thumb = (ImageView) itemView.findViewById(R.id.iv_listview);
                checkMark = (ImageView) itemView.findViewById(R.id.rememberMeCheckBox);

            }
        }
    }

    /**
     * Row of fixed share targets. Each tap sends the selection strip's uris through shareToApp.
     */
    public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            try {
                return shareItems.size();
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
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adepter_shareapp, parent, false);
            return new ShareAdapter.ShareHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hdr, @SuppressLint("RecyclerView") final int i) {
            final ShareAdapter.ShareHolder holder = (ShareAdapter.ShareHolder) hdr;
            try {
                Glide.with(getApplicationContext())
                    .load(shareItems.get(i).icon)
                    .thumbnail(thumbRequest)
                    .into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.label.setText(shareItems.get(i).title);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Indexes 0 to 3 bind the intent to a fixed package, and index 4 passes "" so
                    // the user picks any app. With nothing selected, only a toast shows.
                    if (selectionAdapter.getSelectedUris().size() != 0) {
                        if (i == 0) {
                            shareToApp("com.whatsapp", selectionAdapter.getSelectedUris());
                        } else if (i == 1) {
                            shareToApp("com.facebook.katana", selectionAdapter.getSelectedUris());
                        } else if (i == 2) {
                            shareToApp("com.instagram.android", selectionAdapter.getSelectedUris());
                        } else if (i == 3) {
                            shareToApp("com.facebook.orca", selectionAdapter.getSelectedUris());
                        } else if (i == 4) {
                            shareToApp("", selectionAdapter.getSelectedUris());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "please select album ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        private class ShareHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            ShareHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.app_icon);
                label = (TextView) itemView.findViewById(R.id.app_text);

            }
        }
    }

    /**
     * Option list in the share tab. A tap dispatches on the row's title, so these titles must
     * match exactly the ones built by the share handlers.
     */
    public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            try {
                return optionItems.size();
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
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adepter_moreoption, parent, false);
            return new OptionAdapter.OptionHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hdr, @SuppressLint("RecyclerView") final int i) {
            final OptionAdapter.OptionHolder holder = (OptionAdapter.OptionHolder) hdr;
            try {
                Glide.with(getApplicationContext())
                    .load(optionItems.get(i).icon)
                    .thumbnail(thumbRequest)
                    .into(holder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.label.setText(optionItems.get(i).title);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionAdapter.getSelectedUris().size() != 0) {
                        // The copy and move entries only record pendingAction, request the album
                        // cursors and open the paste tab. The work itself starts from the paste
                        // tab's done button or the new album card.
                        pasteCountLabel.setText("Add to Album");
                        switch (optionItems.get(i).title) {
                            case "Копировать Объекты":
                                pendingAction = 2;
                                getLoaderManager().initLoader(6100, null, GalleryGridActivityPhotos.this);
                                getLoaderManager().initLoader(6101, null, GalleryGridActivityPhotos.this);
                                pasteTab.setVisibility(View.VISIBLE);
                                break;
                            case "Переместить В Альбом":
                                pendingAction = 1;

                                getLoaderManager().initLoader(6100, null, GalleryGridActivityPhotos.this);

                                getLoaderManager().initLoader(6101, null, GalleryGridActivityPhotos.this);

                                pasteTab.setVisibility(View.VISIBLE);

                                break;
                            case "Удалить Объекты":
                                try {
                                    DeleteConfirmDialog dd = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                        @Override
                                        public void onDelete(View view, Dialog dialog) {
                                            // For each selected item, deletes the file at the
                                            // uri's path part if a file exists there, then deletes
                                            // the media store row for the uri itself. Afterwards
                                            // it leaves selection mode, closes the viewer without
                                            // animation and hides both tabs.
                                            ArrayList<ImageItem> paths = selectionAdapter.getSelectedItems();
                                            for (int i = 0; i < paths.size(); i++) {
                                                File file = new File(paths.get(i).getUri().getPath());
                                                if (file.exists()) {
                                                    boolean deleted = file.delete();
                                                    if (deleted) {System.out.println("file Deleted :" + paths.get(i).getUri().getPath());
                                                    } else {System.out.println("file not Deleted :" + paths.get(i).getUri().getPath());}
                                                }
                                                getContentResolver().delete(paths.get(i).getUri(), null, null);
                                            }
                                            try {setSelectionMode(false);
                                            } catch (Exception e){e.printStackTrace();}
                                            try {
                                                positionTracker.exit(false);
                                            } catch (Exception e){e.printStackTrace();}
                                            dialog.dismiss();
                                            shareTab.setVisibility(View.GONE);
                                            pasteTab.setVisibility(View.GONE);
                                        }
                                        @Override
                                        public void onCancel(View view, Dialog dialog){dialog.dismiss();}});
                                    dd.setCancelable(false);
                                    dd.show(getFragmentManager(), "");
                                } catch (Exception e) { e.printStackTrace(); }
                                break;
                            case "Установить Как Обои": {
                                // Uses the first selected item; this entry is only listed while
                                // exactly one item is selected.
                                ArrayList<ImageItem> paths = selectionAdapter.getSelectedItems();
                                setImageAs(paths.get(0).getUri());
                                try { setSelectionMode(false);
                                } catch (Exception e){ e.printStackTrace();}
                                shareTab.setVisibility(View.GONE);
                                pasteTab.setVisibility(View.GONE);
                            }
                            break;
                            case "Скрыть Объекты": {
                                // Moves the selection into the app's hidden folder on a background
                                // thread, and the task closes the tabs when it finishes.
                                new HideFilesTask().execute(new String[0]);
                            }
                        }
                    } else {Toast.makeText(getApplicationContext(), "please select album ", Toast.LENGTH_SHORT).show();}
                }
            });
        }

        private class OptionHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;
            LinearLayout row;

            OptionHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.app_icon);
                label = (TextView) itemView.findViewById(R.id.app_text);
                row = (LinearLayout) itemView.findViewById(R.id.lv_row);

            }
        }
    }

    /**
     * Album picker in the paste tab over photoAlbums. selectedIndex stays -1 until a cover is
     * tapped, and the single check mark follows it.
     */
    public class DirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedIndex = -1;

        /**
         * Returns the cover file's path, not the folder's; callers take its parent as the target.
         * With selectedIndex at -1 this call throws, so callers check getSelectedIndex first.
         */
        private String getSelectedPath() {
            return photoAlbums.get(selectedIndex).getCoverPath();
        }

        @Override
        public int getItemCount() {
            try {
                return photoAlbums.size();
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
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item_directory, parent, false);
            return new DirectoryAdapter.DirectoryHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hdr, @SuppressLint("RecyclerView") final int i) {
            DirectoryHolder holder = (DirectoryHolder) hdr;
            GalleryGridActivityPhotos.PhotoAlbum photoAlbum = null;
            try {
                photoAlbum = photoAlbums.get(i);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                holder.nameLabel.setTextSize(16);
                holder.countLabel.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext())
                    .load(photoAlbum.getCoverPath())
                    .thumbnail(thumbRequest)
                    .into(holder.thumb);
                File directory = new File(photoAlbum.getPath());
                holder.nameLabel.setText(directory.getName());
                // The count includes videos, since the albums come from the merged image and video
                // cursors.
                holder.countLabel.setText(photoAlbum.getCount() + " Images");
                if (selectedIndex == i) {holder.checkMark.setVisibility(View.VISIBLE);
                } else {holder.checkMark.setVisibility(View.GONE);}
                holder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping another cover moves the single selection, and the full rebind
                        // clears the old check mark.
                        selectedIndex = i;
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {}
        }

        public void setSelectedIndex(int pos) {
            selectedIndex = pos;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        private class DirectoryHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            ImageView checkMark;
            TextView nameLabel;
            TextView countLabel;

            DirectoryHolder(View itemView) {
                super(itemView);

                thumb = (ImageView) itemView.findViewById(R.id.squareImageView_width);
                checkMark = itemView.findViewById(R.id.iv_select);
                nameLabel = itemView.findViewById(R.id.tv_directory_name);
                countLabel = itemView.findViewById(R.id.tvcount_images);
            }
        }
    }

    /**
     * Moves or copies the selection strip's items on a background thread, into either the picked
     * album's folder or a new folder under the external storage root, then scans the results and
     * resets the UI. pendingAction 1 moves and 2 copies; any other value changes no file. Each
     * task has its own uniqueFile counters, separate from the activity's.
     */
    public class MoveCopyTask extends AsyncTask {

        ArrayList<GalleryGridActivityPhotos.ImageItem> items;
        ArrayList<Integer> positions;
        String targetFolder = "";
        Boolean toNewFolder = false;
        /**
         * sourcePaths holds the old paths of moved files, whose media store rows are deleted after
         * scanning. resultPaths holds the paths to scan as new or changed.
         */
        ArrayList<String> sourcePaths = new ArrayList<>();
        ArrayList<String> resultPaths = new ArrayList<>();
        private int renameDepth = 0;
        private int renameCount = 0;
        /**
         * Items actually moved or copied; finishTask shows its success toast only when this list
         * is non-empty.
         */
        ArrayList<GalleryGridActivityPhotos.ImageItem> movedItems = new ArrayList<>();
        ArrayList<Integer> movedPositions = new ArrayList<>();

        public MoveCopyTask() {
        }

        /**
         *
         *  For the Create New Folder
         *
         * @param folderName
         * @param createFolder
         */
        public MoveCopyTask(String folderName, Boolean createFolder) {
            targetFolder = folderName;
            toNewFolder = createFolder;
        }

        /**
         * Same suffix search as the activity's uniqueFile, using this task's counters. An
         * exception while building a name returns the file unchanged.
         */
        private File uniqueFile(File file) {
            renameDepth++;
            if (file.exists()) {
                try {
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);

                    String fileName = file.getName();
                    String postFix = "";
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    for (int i = 0; i < this.renameDepth; i++) {
                        try {
                            postFix = "(" + this.renameCount + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.renameCount += 1;
                    File newFile = new File(file.getParent() + "/" + fileName+postFix+ "." + ext);
                    if (newFile.exists()) {
                        try {
                            String oldFile = newFile.getAbsolutePath();
                            String xfile = oldFile.replace(postFix, "");
                            newFile = new File(xfile);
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
         * Copies through a 65536-byte (64 KiB) direct buffer. Each read fills the buffer, flip
         * switches it to draining for the write, and clear readies it for the next read. On
         * success, both source and destination paths go into resultPaths so both get rescanned. An
         * exception is passed on to the caller, so nothing is recorded and the streams are closed.
         */
        private void copyFile(File sourceFile, File destFile) throws IOException {
            try (FileInputStream inStream = new FileInputStream(sourceFile); FileOutputStream outStream = new FileOutputStream(destFile)) {
                long startTime = System.currentTimeMillis();

                FileChannel src = inStream.getChannel();
                FileChannel dest = outStream.getChannel();

                ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
                while (src.read(buffer) != -1) {
                    try {
                        buffer.flip();
                        dest.write(buffer);
                        buffer.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                dest.close();
                src.close();

                long endTime = System.currentTimeMillis();
                resultPaths.add(sourceFile.getAbsolutePath());
                resultPaths.add(destFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        /**
         * Runs on the background thread. Each source path is read from the media store through
         * getPathFromUri. Sources that are missing or outside /storage/emulated/0/ are skipped,
         * and a rename or copy that fails skips only that item.
         */
        protected String moveOrCopy(String... params) {
            items = selectionAdapter.getSelectedItems();
            if (pendingAction == 1) {
                positions = selectionAdapter.getSelectedIndexes();
            }
            if (toNewFolder) {

                // The folder is resolved again from its name, so it is the same folder the new
                // album dialog created.
                File folder = new File(Environment.getExternalStorageDirectory(), targetFolder);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                if (pendingAction == 1) {

                    try {
                        if (items.size() != 0) {
                            try {
                                File sourceFile = new File(getPathFromUri(getApplicationContext(), items.get(0).getUri()));
                                String sourceDir = sourceFile.getParentFile().getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int i = 0; i < items.size(); i++) {
                            try {
                                File sourceFile = new File(getPathFromUri(getApplicationContext(), items.get(i).getUri()));

                                if (sourceFile.exists() && folder.exists() && sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File destFile = new File(folder + "/" + sourceFile.getName());
                                        renameDepth = 0;
                                        renameCount = 0;
                                        File newFile = uniqueFile(destFile);
                                        // A move here is a rename, so it succeeds only within one
                                        // file system. A false result skips the item without
                                        // recording anything.
                                        if (!sourceFile.renameTo(newFile)) continue;


                                        movedItems.add(items.get(i));
                                        resultPaths.add(newFile.getAbsolutePath());
                                        sourcePaths.add(sourceFile.getAbsolutePath());
                                    } catch (Exception e) {}
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (pendingAction == 2) {
                    try {
                        for (int i = 0; i < items.size(); i++) {
                            try {
                                File sourceFile = new File(getPathFromUri(getApplicationContext(), items.get(i).getUri()));

                                if (sourceFile.exists() && folder.exists()) {
                                    if (sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                        try {
                                            File destFile = new File(folder + "/" + sourceFile.getName());
                                            // Copying a file onto itself is skipped by comparing
                                            // the two paths, ignoring case.
                                            if (!destFile.getAbsolutePath().equalsIgnoreCase(sourceFile.getAbsolutePath())) {
                                                try {
                                                    renameDepth = 0;
                                                    renameCount = 0;
                                                    File newFile = uniqueFile(destFile);
                                                    copyFile(sourceFile, newFile);
                                                    movedItems.add(items.get(i));
                                                    resultPaths.add(newFile.getAbsolutePath());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {}
                                    }
                                }
                            } catch (Exception e) {e.printStackTrace();}
                        }
                    } catch (Exception e) {e.printStackTrace();}
                }
                // Scans the new and copied paths so they appear in the media store; the scan
                // callback does nothing.
                if (resultPaths.size() != 0) {
                    try {
                        String[] paths = resultPaths.toArray(new String[resultPaths.size()]);
                        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {}});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The old paths of moved files are scanned, and each reported uri is deleted,
                // removing entries that still point at the old location.
                if (sourcePaths.size() == 0) {
                } else {
                    try {
                        String[] paths = sourcePaths.toArray(new String[sourcePaths.size()]);
                        MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(final String path, final Uri uri) {
                                try {
                                    getContentResolver().delete(uri, null, null);
                                } catch (Exception e) { }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The target is the folder holding the chosen album's cover file.
                String targetPath = directoryAdapter.getSelectedPath();
                File targetDir = new File(targetPath).getParentFile();

                try {
                    if (pendingAction == 1) {
                        try {
                            if (items.size() != 0) {
                                try {
                                    File sourceFile = new File(getPathFromUri(getApplicationContext(), items.get(0).getUri()));
                                    String sourceDir = sourceFile.getParentFile().getAbsolutePath();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            for (int i = 0; i < items.size(); i++) {
                                try {
                                    File sourceFile = new File(getPathFromUri(getApplicationContext(), items.get(i).getUri()));
                                    if (sourceFile.exists() && targetDir.exists()) {
                                        if (sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                            try {
                                                File destFile = new File(targetDir + "/" + sourceFile.getName());
                                                renameDepth = 0;
                                                renameCount = 0;
                                                File newFile = uniqueFile(destFile);
                                                if (!sourceFile.renameTo(newFile)) continue;
                                                movedItems.add(items.get(i));

                                                resultPaths.add(newFile.getAbsolutePath());
                                                sourcePaths.add(sourceFile.getAbsolutePath());
                                            } catch (Exception e) {}
                                        }
                                    }
                                } catch (Exception e) {e.printStackTrace();}
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    } else if (pendingAction == 2) {
                        try {
                            for (int i = 0; i < items.size(); i++) {
                                try {
                                    File sourceFile = new File(getPathFromUri(getApplicationContext(), items.get(i).getUri()));

                                    if (sourceFile.exists() && targetDir.exists()) {
                                        if (sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                            try {
                                                File destFile = new File(targetDir + "/" + sourceFile.getName());
                                                if (!destFile.getAbsolutePath().equalsIgnoreCase(sourceFile.getAbsolutePath())) {
                                                    try {
                                                        renameDepth = 0;
                                                        renameCount = 0;
                                                        File newFile = uniqueFile(destFile);
                                                        copyFile(sourceFile, newFile);
                                                        movedItems.add(items.get(i));
                                                        resultPaths.add(newFile.getAbsolutePath());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {}
                                        }
                                    }
                                } catch (Exception e) {e.printStackTrace();}
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }

                    if (resultPaths.size() != 0) {
                        try {
                            String[] paths = resultPaths.toArray(new String[resultPaths.size()]);
                            MediaScannerConnection.scanFile(getApplicationContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {}});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (sourcePaths.size() == 0) {
                    } else {
                        try {
                            String[] paths = sourcePaths.toArray(new String[sourcePaths.size()]);
                            MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(final String path, final Uri uri) {
                                        try {
                                            getContentResolver().delete(uri, null, null);
                                        } catch (Exception e) {}
                                    }
                                });
                        } catch (Exception e) {e.printStackTrace();}
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
            // The null result is passed through onPostExecute to finishTask, which does not use
            // it.
            return null;
        }

        /**
         * Runs on the UI thread after moveOrCopy. It clears the selection, shows a message
         * matching pendingAction when an item was moved or copied, closes both tabs and clears the
         * album choice. The grid's images are not reloaded here.
         */
        protected void finishTask(String result) {
            // Calls AsyncTask's own onPostExecute directly; it is the onPostExecute override below
            // that routes here.
            super.onPostExecute(result);
            try {
                // Closes the viewer without animation, in case the tabs were opened from it.
                positionTracker.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSelectionMode(false);
            if (pendingAction == 1 && !movedItems.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Items Move Successfully", Toast.LENGTH_LONG).show();
            } else if (pendingAction == 2 && !movedItems.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Items Paste Successfully", Toast.LENGTH_LONG).show();
            }
            shareTab.setVisibility(View.GONE);
            pasteTab.setVisibility(View.GONE);
            try {
                directoryAdapter.setSelectedIndex(-1);
                directoryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Casts the raw params array. Callers run execute with new String[0], so the array
            // really is a String[].
            return moveOrCopy((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishTask((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Moves the selected items into a dot-named folder under the external storage root, naming
     * each one with a G1_ prefix and the current time in milliseconds before the original name. It
     * then scans both the new and the old paths, so the media store drops the entries for the old
     * locations.
     */
    public class HideFilesTask extends AsyncTask {
        ArrayList<GalleryGridActivityPhotos.ImageItem> items;
        ArrayList<String> originalPaths = new ArrayList<>();
        ArrayList<String> hiddenPaths = new ArrayList<>();
        private int renameDepth = 0;
        private int renameCount = 0;
        /**
         * The trailing slash matters, because file names are appended directly to this string.
         */
        String hiddenDir = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";

        /**
         * Same suffix search as the other uniqueFile methods, with this task's own counters; an
         * exception falls through and returns the file unchanged.
         */
        private File uniqueFile(File file) {
            renameDepth++;
            if (file.exists()) {
                try {
                    String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);

                    String fileName = file.getName();
                    String postFix = "";
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    for (int i = 0; i < this.renameDepth; i++) {
                        try {
                            postFix = "(" + this.renameCount + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.renameCount += 1;
                    File newFile = new File(file.getParent() + "/" + fileName+postFix+ "." + ext);
                    if (newFile.exists()) {
                        try {
                            String oldFile = newFile.getAbsolutePath();
                            String xfile = oldFile.replace(postFix, "");
                            newFile = new File(xfile);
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

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists for each run, since onPreExecute runs on the UI thread before hideFiles
            // starts.
            originalPaths = new ArrayList<>();
            hiddenPaths = new ArrayList<>();
        }

        protected String hideFiles(String... params) {
            items = selectionAdapter.getSelectedItems();
            try {
                new File(hiddenDir).mkdirs();
                for (int i = 0; i < items.size(); i++) {
                    try {
                        File sourceFile = new File(getPathFromUri(getApplicationContext(), items.get(i).getUri()));
                        // Example: IMG_1.jpg hidden at millisecond value 12345 becomes
                        // G1_12345IMG_1.jpg inside hiddenDir.
                        File destFile = new File(hiddenDir + "G1_" + Calendar.getInstance().getTimeInMillis() + sourceFile.getName());
                        String sourcePath = sourceFile.getAbsolutePath();
                        // This prefix check has no trailing slash, unlike the other
                        // internal-storage checks in this class. Only files actually moved have
                        // their paths recorded.
                        if (sourcePath.startsWith("/storage/emulated/0")) {
                            File newFile = uniqueFile(destFile);
                            if (sourceFile.renameTo(newFile)) {
                                originalPaths.add(sourceFile.getAbsolutePath());
                                hiddenPaths.add(destFile.getAbsolutePath());
                            }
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
         * Runs on the UI thread after hideFiles. It closes the viewer, leaves selection mode and
         * hides both tabs. Then it scans the hidden paths, scans the original paths and deletes
         * each uri reported for them, and finally clears the album choice.
         */
        protected void finishHide(String result) {
            super.onPostExecute(result);
            try {
                positionTracker.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSelectionMode(false);
            shareTab.setVisibility(View.GONE);
            pasteTab.setVisibility(View.GONE);
            if (hiddenPaths.size() != 0) {
                try {
                    String[] paths = hiddenPaths.toArray(new String[hiddenPaths.size()]);
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(final String path, final Uri uri) {}
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (originalPaths.size() != 0) {
                try {
                    String[] paths = originalPaths.toArray(new String[originalPaths.size()]);
                    MediaScannerConnection.scanFile(getApplicationContext(), paths, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(final String path, final Uri uri) {
                                try {
                                    getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {}
                            }
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                directoryAdapter.setSelectedIndex(-1);
                directoryAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return hideFiles((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishHide((String) result);
        }

    }

    /**
     * Pager adapter for the full-screen viewer; its pages come from images and load through Glide.
     * It reports no pages until setLoaded(true), which the grid calls before entering the viewer
     * and which updateOverlay undoes once the viewer has closed.
     */
    class FullImageAdapter extends RecyclePagerAdapter<FullImageAdapter.PagerHolder> {
        private boolean loaded;
        private final ViewPager viewPager;
        private final TransitionHelper transitionHelper;

        public FullImageAdapter(ViewPager viewPager, TransitionHelper transitionHelper) {
            this.viewPager = viewPager;
            this.transitionHelper = transitionHelper;
        }

        private void onImageClick() {
        }

        @Override
        public int getCount() {
            // Returning zero while not loaded keeps the pager empty, so no full-size loads start
            // while the grid is in front.
            return loaded && images != null ? images.size() : 0;
        }

        @Override
        public void onRecycleViewHolder(PagerHolder holder) {
            super.onRecycleViewHolder(holder);
            Log.d("=====>>>>>: ", "notLoad ==>>>333");
        }

        @Override
        public void onBindViewHolder(PagerHolder holder, int position) {
            // The transition helper is applied on every bind as well as when the page is created,
            // because holders are recycled across positions.
            transitionHelper.apply(holder.image);
            Log.d("=====>>>>>: ", "notLoad ==>>>444");
            Glide.with(getApplicationContext())
                .load(images.get(position).getUri())
                .thumbnail(thumbRequest)
                .into(holder.image);
        }

        /**
         * Notifies even when the flag does not change, so calling setLoaded(true) again also
         * refreshes the pages after images has changed.
         */
        public void setLoaded(boolean loaded) {
            if (this.loaded != loaded) {
                this.loaded = loaded;
            }
            notifyDataSetChanged();
        }

        /**
         * Used by the pager tracker to find the image view for the animation; the holder passed in
         * must come from this adapter.
         */
        public GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
            Log.d("=====>>>>>: ", "notLoad ==>>>222");
            return ((PagerHolder) holder).image;
        }

        @Override
        public PagerHolder onCreateViewHolder(ViewGroup container) {
            PagerHolder holder = new PagerHolder(container);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick();
                }
            });
            transitionHelper.apply(holder.image);
            // Links the gesture controller to the ViewPager so that image panning and page swipes
            // share horizontal drags.
            holder.image.getController().enableScrollInViewPager(viewPager);
            holder.image.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float state, boolean isLeaving) {
                }
            });
            return holder;
        }

        class PagerHolder extends RecyclePagerAdapter.ViewHolder {
            final GestureImageView image = (GestureImageView) itemView.findViewById(R.id.photo_full_image);

            PagerHolder(ViewGroup container) {
                super(ViewInflater.inflate(container, R.layout.demo_item_photo_full));
            }
        }
    }

    /**
     * Grid of image thumbnails. A tap toggles selection in select mode or opens the viewer at that
     * position, and a long press opens the share dialog for that file.
     */
    public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {

        public PhotoGridAdapter() {
            // Each new grid adapter starts with no selection, because old positions refer to an
            // earlier images list.
            selectedItems = new SparseBooleanArray();
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        /**
         * Returns null for any other holder type, and the grid tracker passes that on as no view.
         */
        public ImageView getThumbView(RecyclerView.ViewHolder holder) {
            if (holder instanceof PhotoGridAdapter.PhotoHolder) {
                Log.d("=====>>>>>: ", "notLoad ==>>>111");
                return ((PhotoHolder) holder).thumb;
            }
            Log.d("=====>>>>>: ", "notLoad ==>>>111");
            return null;
        }

        @Override
        public GalleryGridActivityPhotos.PhotoGridAdapter.PhotoHolder onCreateViewHolder(ViewGroup container, int position) {
            View v = LayoutInflater.from(container.getContext())
                .inflate(R.layout.list_item_photo, container, false);
            return new GalleryGridActivityPhotos.PhotoGridAdapter.PhotoHolder(v);
        }

        @Override
        public void onBindViewHolder(final PhotoHolder holder, final int position) {
            try {
                // The video badge is hidden on every cell, since this grid only loads images.
                holder.videoIcon.setVisibility(View.GONE);
                if (selectMode) {
                    holder.checkMark.setVisibility(View.VISIBLE);
                    holder.checkMark.setImageResource(R.drawable.select_off);
                    if (selectedItems.get(position)) {
                        holder.checkMark.setImageResource(R.drawable.select);
                    }
                } else {holder.checkMark.setVisibility(View.GONE);}
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Glide.with(getApplicationContext())
                    .load(images.get(position).getUri())
                    .thumbnail(thumbRequest)
                    .into(holder.thumb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        boolean checked = false;
                        try {
                            // Toggles the tapped position and updates its own check mark directly
                            // instead of rebinding. lastSelected records only positions that
                            // become checked. Example: tapping a checked cell stores false, and
                            // the counter drops by one.
                            boolean wasSelected = selectedItems.get(position);
                            if (wasSelected) {holder.checkMark.setImageResource(R.drawable.select_off);} else {holder.checkMark.setImageResource(R.drawable.select);}
                            if (!wasSelected) {
                                lastSelected = position;
                                checked = true;
                            }
                            selectedItems.put(position, checked);
                            // The counter is recomputed from selectedItems over images, so entries
                            // stored as false are not counted.
                            selectedCountLabel.setText(getSelectedPaths().size() + " Photos Selected");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            statusLabel.setText((position + 1) + "/" + images.size());
                        } catch (Exception e) {e.printStackTrace();}
                        if (favoriteStore.isFavourite(images.get(position).uri.toString())) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                        }

                        // Pages must exist before enter runs so the pager tracker can find the
                        // target image, and setLoaded(true) supplies them.
                        pagerAdapter.setLoaded(true);
                        positionTracker.enter(position, true);
                    }
                }
            });
            holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        // A long press opens the share dialog for that file without entering
                        // select mode.
                        new ImageShareDialog(null, images.get(position).path).show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        /**
         * Paths of the selected positions in images order. The grid's delete and share buttons and
         * onBackPressed read it.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selectedPaths = new ArrayList<>();
            try {
                for (int i = 0; i < images.size(); i++) {
                    if (selectedItems.get(i)) {
                        selectedPaths.add(images.get(i).path);
                    }
                }
            } catch (Exception e) {e.printStackTrace();}
            return selectedPaths;
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            ImageView checkMark;
            ImageView picture;
            ImageView videoIcon;

            public PhotoHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.ivPhoto);
                checkMark = (ImageView) itemView.findViewById(R.id.rememberMeCheckBox);
                picture = (ImageView) itemView.findViewById(R.id.picture);
                videoIcon = (ImageView) itemView.findViewById(R.id.ivVideoPlay);

            }
        }
    }

    /**
     * One media row: path is the DATA column's file path, and uri is the content uri built from
     * _ID. Favourites use the uri string as their key.
     */
    class ImageItem {
        String path;
        Uri uri;

        public ImageItem(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        public String getPath() {
            return path;
        }

        public Uri getUri() {
            return uri;
        }

    }
}
