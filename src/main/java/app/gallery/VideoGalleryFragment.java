/*
 * Shows every video in the device media store as a four-column grid and opens a tapped item in a
 * zoomable full-screen pager, animating between the thumbnail and the page. From there the user
 * can share selected videos, copy or move them into an album folder, delete, hide, favourite them,
 * or play one in another app. One loader fills videos from the video table; two more read the
 * image and video tables to build albums for the paste grid. The grid, selection strip and pager
 * all index videos by position, and selectedItems records selection by those positions, so
 * rebuilding videos also invalidates the selection. Copy, move and hide run in AsyncTasks, and the
 * changed paths then go to the media scanner so media store rows follow the files.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Objects;

import dialogs.DeleteConfirmDialog;
import dialogs.InformationDialog;
import dialogs.NewFolderDialog;
import dialogs.VideoShareDialog;
import favourites.FavouriteDatabase;
import menu.MenuItem2;
import viewer.TransitionHelper;
import viewer.TransitionState;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;
import photo.galleryphotovault.gallerz.Extera.SpacingItemDecoration;
import photo.galleryphotovault.gallerz.Extera.ViewInflater;

/**
 * The fragment uses the raw LoaderCallbacks type, so onLoadFinished receives an Object and casts
 * it to Cursor. It is also the click listener for most buttons, and onClick tells them apart by
 * view id. The grid adapter, pager adapter and zoom transition are built only after the first
 * video cursor arrives, so code that touches them must run after that load.
 */
@SuppressLint("ValidFragment")
public class VideoGalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    RelativeLayout topMenu;
    LinearLayout bottomMenu;
    /**
     * Maps a position in videos to whether it is selected. The grid, the selection strip and every
     * getSelected helper read this same map. setSelectionMode(true) and each new VideoGridAdapter
     * replace it with an empty map, which clears the selection. Leaving selection mode does not
     * clear it.
     */
    SparseBooleanArray selectedItems;
    RelativeLayout shareTab;
    RecyclerView shareMenuRecycler;
    CardView newAlbumButton;
    RelativeLayout pasteTab;
    RecyclerView pasteRecycler;
    TextView pasteDoneButton;
    TextView pasteCancelButton;
    RecyclerView optionMenuRecycler;
    RecyclerView selectionRecycler;
    AlbumAdapter albumAdapter;
    ShareAppAdapter shareAppAdapter;
    ViewerPagerAdapter pagerAdapter;
    OptionAdapter optionAdapter;
    VideoGridAdapter gridAdapter;
    SelectionAdapter selectionAdapter;
    /**
     * Runs the shared-element animation between a grid thumbnail and the pager page at the same
     * position. Its position updates feed applyViewerAlpha, which shows or tears down the viewer
     * chrome.
     */
    private ViewsTransitionAnimator<Integer> viewerController;
    /**
     * Told true when the viewer chrome or the selection bar appears and false when it goes. Many
     * paths call it without a null check, so it must be set before the view is used.
     */
    OnToggleListener listener;
    TextView positionText;
    /**
     * Set when the open viewer deletes a file. The rescan that drops its media row waits until the
     * viewer has fully closed, and this flag tells applyViewerAlpha to run it then.
     */
    boolean needsMediaRescan = false;
    /**
     * Whether the grid and selection strip draw check marks. It is a boxed Boolean and is read
     * through booleanValue.
     */
    Boolean isSelecting = Boolean.valueOf(false);
    TextView shareCountText;
    TextView shareCloseButton;
    ImageView backIcon;
    View fullBackground;
    TextView cancelButton;
    ViewPager viewPager;
    /**
     * Album folders built from the merged image and video cursors for the paste grid. Each rebuild
     * assigns a new list instead of clearing the old one.
     */
    ArrayList<AlbumItem> albums;
    RecyclerView gridRecycler;
    /**
     * Position of the video that the play, info, delete and favourite buttons act on. The two
     * transition trackers write it whenever they look up a view, so it follows the position the
     * animator asks about rather than page swipes.
     */
    int currentIndex;
    RelativeLayout editButton;
    RelativeLayout moreButton;
    RelativeLayout deleteButton;
    RelativeLayout shareButton;
    RelativeLayout setAsButton;
    RelativeLayout favoriteButton;
    TextView selectButton;
    /**
     * Opened in onCreateView and closed in onDestroyView. Favourites are keyed by the content Uri
     * string of a video.
     */
    FavouriteDatabase favoriteStore;
    private ViewPager.OnPageChangeListener pageChangeListener;
    RequestOptions requestOptions;
    RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Rebuilt from the video cursor on each load. Every adapter position in this class is an index
     * into this list.
     */
    ArrayList<VideoItem> videos = new ArrayList();
    TextView selectedCountText;
    LinearLayout bottomBar;
    ImageView shareIcon;
    ImageView deleteIcon;
    TextView pasteCountText;
    ImageView playButton;
    ImageView infoIcon;
    TextView backText;
    ImageView favoriteIcon;
    /**
     * Handed to the pager adapter as its TransitionHelper and applied to every page's image view.
     */
    private final TransitionState viewerState;
    private int spareCountA;
    private int spareCountB;
    /**
     * Paths that rescanAndRemoveDeleted scans and then updates through the resolver, one update
     * per reported Uri.
     */
    ArrayList<String> pendingUpdatePaths;
    /**
     * Files already removed from disk whose media rows are deleted on the next
     * rescanAndRemoveDeleted, which also empties this list.
     */
    ArrayList<String> deletedPaths;
    /**
     * The latest cursors from loaders 5700 and 5701. Albums are built only once both are present,
     * and again whenever either one delivers.
     */
    private Cursor imagesCursor;
    private Cursor videosCursor;
    /**
     * Pager position captured when sharing from the viewer; the selection strip scrolls to it. It
     * starts at -1.
     */
    int savedPosition;
    /**
     * Titles and icons for the option list. OptionAdapter matches a tapped title by exact string,
     * so each title here must equal one in its switch.
     */
    ArrayList<MenuItem2> moreOptions;
    /**
     * Share targets in display order. ShareAppAdapter maps positions 0 to 4 to target packages, so
     * the order here must match that mapping.
     */
    ArrayList<MenuItem2> shareApps;
    /**
     * 0 until an option is chosen, 1 for move (rename) and 2 for copy. PasteFilesTask reads it
     * when its background work runs, not when it is created.
     */
    int pasteMode;
    int spareIndexA;
    int spareIndexB;

    /**
     * Sets the same start values as the listener constructor. listener stays null here, and
     * onCreateView fills it in from the host activity.
     */
    public VideoGalleryFragment() {
        this.viewerState = new TransitionState();
        this.spareCountA = 0;
        this.spareCountB = 0;
        this.currentIndex = 0;
        this.needsMediaRescan = false;
        this.pendingUpdatePaths = new ArrayList();
        this.deletedPaths = new ArrayList();
        this.albums = new ArrayList();
        this.imagesCursor = null;
        this.videosCursor = null;
        this.savedPosition = -1;
        this.moreOptions = new ArrayList();
        this.shareApps = new ArrayList();
        this.pasteMode = 0;
        this.spareIndexA = 1;
        this.spareIndexB = 1;
    }

    /**
     * The framework recreates fragments through the no-argument constructor, which leaves listener
     * null until onCreateView takes the host activity as the listener.
     */
    @SuppressLint("ValidFragment")
    public VideoGalleryFragment(OnToggleListener listener) {
        this.viewerState = new TransitionState();
        this.spareCountA = 0;
        this.spareCountB = 0;
        this.currentIndex = 0;
        this.needsMediaRescan = false;
        this.pendingUpdatePaths = new ArrayList();
        this.deletedPaths = new ArrayList();
        this.albums = new ArrayList();
        this.imagesCursor = null;
        this.videosCursor = null;
        this.savedPosition = -1;
        this.moreOptions = new ArrayList();
        this.shareApps = new ArrayList();
        this.pasteMode = 0;
        this.spareIndexA = 1;
        this.spareIndexB = 1;
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The favourites store opened in onCreateView is closed with the view.
        this.favoriteStore.close();
    }

    /**
     * Receives the viewer's open fraction on each animation step. During opening, or during
     * dismissal while alpha is above 0, the chrome stays visible. Only a dismissal that reaches 0
     * empties the pager, restores system UI, hides the chrome and runs the deferred rescan.
     * Example: alpha 0.4 while dismissing keeps the menus; alpha 0.0 while dismissing tears them
     * down.
     */
    private void applyViewerAlpha(float alpha, boolean isDismissing) {
        // The backdrop becomes invisible at alpha 0 and stays laid out.
        this.fullBackground.setVisibility(alpha == 0.0f ? View.INVISIBLE : View.VISIBLE);
        this.fullBackground.setAlpha(alpha);
        if (!isDismissing || alpha != 0.0f) {
            this.listener.onVisibilityChanged(true);
            this.topMenu.setVisibility(View.VISIBLE);
            this.bottomMenu.setVisibility(View.VISIBLE);
            this.playButton.setVisibility(View.VISIBLE);
        } else {
            // Disabling the pager makes getCount return 0, so no page stays bound behind the grid
            // once the viewer is gone.
            this.pagerAdapter.setPagerEnabled(false);
            showSystemUi(true);
            this.listener.onVisibilityChanged(false);
            this.playButton.setVisibility(View.GONE);
            this.topMenu.setVisibility(View.GONE);
            this.bottomMenu.setVisibility(View.GONE);
            // The rescan runs here so a file deleted in the viewer loses its media row only after
            // the viewer no longer shows it.
            if (this.needsMediaRescan) {
                rescanAndRemoveDeleted();
            }
        }
    }

    private void onViewerPageSelected(int position) {
    }

    /**
     * show=true writes 0 on every API level. Only show=false on API 19 or later writes the
     * non-zero flag set. An attached activity is required.
     */
    private void showSystemUi(boolean show) {
        int flags;
        if (Build.VERSION.SDK_INT >= 19) {
            flags = 2054;
        } else {
            flags = 0;
        }
        if (show) {
            flags = 0;
        }
        // The flags go on the host window's decor view, so they affect the whole activity, not
        // just this fragment.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Builds a fresh pager adapter and swaps the page-change listener. The old listener is removed
     * first, so repeated setup, which happens on each video load while the pager is hidden, does
     * not stack listeners. On every page change the listener updates the position counter and the
     * favourite icon.
     */
    private void setupViewer() {
        this.pagerAdapter = new ViewerPagerAdapter(this.viewPager, this.viewerState);
        this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        this.pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onPageSelected(int currentPage) {
                try {
                    // The counter is 1-based: page 0 of 12 videos shows "1/12".
                    VideoGalleryFragment.this.positionText.setText((currentPage + 1) + "/" + VideoGalleryFragment.this.videos.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImageView imageView;
                int i;
                // Favourite state is looked up by the content Uri string, the same key the
                // favourite button writes.
                if (VideoGalleryFragment.this.favoriteStore.isFavourite(VideoGalleryFragment.this.videos.get(currentPage).uri.toString())) {
                    imageView = VideoGalleryFragment.this.favoriteIcon;
                    i = R.drawable.ic_favorite;
                } else {
                    imageView = VideoGalleryFragment.this.favoriteIcon;
                    i = R.drawable.ic_unfavorite;
                }
                imageView.setImageResource(i);
                VideoGalleryFragment.this.onViewerPageSelected(currentPage);
            }
        };
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.viewPager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Pairs the grid and the pager by position. Each tracker returns the view at a position, or
     * null when that view is not laid out, and the animator uses these views for the
     * thumbnail-to-page transition in both directions. Both trackers store the position in
     * currentIndex, which is how the viewer buttons learn which video is open.
     */
    private void setupZoomTransition() {
        final SimpleTracker gridProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                VideoGalleryFragment.this.currentIndex = position;
                // findViewHolderForLayoutPosition gives null for a row that is not laid out, such
                // as one scrolled off screen, and the tracker then returns null.
                RecyclerView.ViewHolder holder = VideoGalleryFragment.this.gridRecycler.findViewHolderForLayoutPosition(position);
                return holder == null ? null : VideoGalleryFragment.this.gridAdapter.getThumbnailView(holder);
            }
        };
        final SimpleTracker viewerProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                VideoGalleryFragment.this.currentIndex = position;
                // The pager adapter returns null for a page that has no bound holder, and the
                // tracker passes that null on.
                RecyclePagerAdapter.ViewHolder holder = VideoGalleryFragment.this.pagerAdapter.getViewHolder(position);
                return holder == null ? null : VideoGalleryFragment.this.pagerAdapter.getImageView(holder);
            }
        };
        this.viewerController = GestureTransitions.from(this.gridRecycler, gridProvider).into(this.viewPager, viewerProvider);
        // Every animation step goes to applyViewerAlpha, which drives the viewer chrome and the
        // teardown at the end of a dismissal.
        this.viewerController.addPositionUpdateListener((alpha, isDismissing) -> VideoGalleryFragment.this.applyViewerAlpha(alpha, isDismissing));
    }

    /**
     * Binds the views, opens the favourites store, sets up the Glide placeholder request, fills
     * the share and option menus, and wires the click listeners. It starts the video loader only
     * when storage permission is held; otherwise it finishes the host activity and still returns
     * the view. The grid adapter, pager and transition are not built here: handleCursorLoaded
     * builds them when the first cursor arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int placeholder;
        // After recreation through the no-argument constructor, the host activity must implement
        // OnToggleListener or this cast throws.
        if (this.listener == null) this.listener = (OnToggleListener) getActivity();
        View view = inflater.inflate(R.layout.fragment_all_videos, container, false);
        this.viewPager = (ViewPager) view.findViewById(R.id.list_pager);
        this.gridRecycler = (RecyclerView) view.findViewById(R.id.gridview);
        this.fullBackground = view.findViewById(R.id.list_full_background);
        this.gridRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        this.gridRecycler.addItemDecoration(new SpacingItemDecoration(getActivity(), R.dimen.item_offset));
        this.selectButton = (TextView) view.findViewById(R.id.tv_select);
        this.selectedCountText = (TextView) view.findViewById(R.id.tv_count);
        this.playButton = (ImageView) view.findViewById(R.id.ivVideoPlay);
        this.bottomBar = (LinearLayout) view.findViewById(R.id.lv_bottom);
        this.shareIcon = (ImageView) view.findViewById(R.id.iv_share);
        this.deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        this.cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        this.bottomMenu = (LinearLayout) view.findViewById(R.id.imageviewr_menu_bottom_ly);
        this.shareButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_share);
        this.setAsButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_set_as);
        this.moreButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_more);
        this.editButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_edit);
        this.favoriteButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_favorite);
        this.deleteButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_delete);
        this.topMenu = (RelativeLayout) view.findViewById(R.id.imageviewr_menu_top_ly);
        this.infoIcon = (ImageView) view.findViewById(R.id.miv_imageviewr_info);
        this.backIcon = (ImageView) view.findViewById(R.id.miv_imageviewr_back);
        this.positionText = (TextView) view.findViewById(R.id.mtv_imageviewr_current_status);
        this.backText = (TextView) view.findViewById(R.id.tv_back_viwer);
        this.favoriteIcon = (ImageView) view.findViewById(R.id.iv_isfavorite);
        this.favoriteStore = new FavouriteDatabase(getActivity());
        this.favoriteStore.open();
        // Placeholder options: no disk cache, original size (Integer.MIN_VALUE is Glide's
        // original-size marker), and lock() so the shared options object cannot be changed later.
        this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE).lock();
        if (InitApplication.nightMode) {
            placeholder = R.drawable.ic_dark_thumb;
        } else {
            placeholder = R.drawable.ic_light_thumb;
        }
        // The placeholder drawable is picked by night mode. Every Glide load in this class shows
        // it through thumbnailRequest until the real image arrives.
        this.thumbnailRequest = Glide.with(getActivity()).load(Integer.valueOf(placeholder)).apply(this.requestOptions);
        this.shareTab = (RelativeLayout) view.findViewById(R.id.lv_share_tab);
        this.shareCloseButton = (TextView) view.findViewById(R.id.lv_share_iv_selection_close);
        this.pasteCountText = (TextView) view.findViewById(R.id.lv_paste_tv_count);
        this.shareCountText = (TextView) view.findViewById(R.id.lv_share_tv_count);
        this.selectionRecycler = (RecyclerView) view.findViewById(R.id.selection_recycleview);
        this.optionMenuRecycler = (RecyclerView) view.findViewById(R.id.recycleview_optionmenu);
        this.shareMenuRecycler = (RecyclerView) view.findViewById(R.id.recycleview_sharemenu);
        this.newAlbumButton = (CardView) view.findViewById(R.id.newAlbumCreate);
        this.pasteTab = (RelativeLayout) view.findViewById(R.id.lv_paste_tab);
        this.pasteRecycler = (RecyclerView) view.findViewById(R.id.pastegridview);
        this.pasteDoneButton = (TextView) view.findViewById(R.id.lv_paste_iv_selection_done);
        this.pasteCancelButton = (TextView) view.findViewById(R.id.lv_paste_iv_selection_cancel);
        // The album picker in the paste tab uses two columns, a fixed size and no nested
        // scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        this.pasteRecycler.setLayoutManager(layoutManager);
        this.pasteRecycler.setHasFixedSize(true);
        this.pasteRecycler.setNestedScrollingEnabled(false);
        this.albumAdapter = new AlbumAdapter();
        this.pasteRecycler.setAdapter(this.albumAdapter);
        // Orientation 0 is horizontal and 1 is vertical: share targets and the selection strip
        // scroll sideways, while options stack downward.
        this.shareMenuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        this.optionMenuRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
        this.selectionRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        this.selectionRecycler.addItemDecoration(new SpacingItemDecoration(10));
        // Order matters: ShareAppAdapter picks the target package by position, and position 4
        // shares with no package set.
        this.shareApps.add(new MenuItem2("Whatsapp", R.drawable.ic_share_whatsapp));
        this.shareApps.add(new MenuItem2("Facebook", R.drawable.ic_share_facebook));
        this.shareApps.add(new MenuItem2("Instagram", R.drawable.ic_share_instagram));
        this.shareApps.add(new MenuItem2("Messenger", R.drawable.ic_share_messenger));
        this.shareApps.add(new MenuItem2("Больше", R.drawable.ic_share_more));
        // These four titles must match the strings in OptionAdapter's switch exactly. A changed
        // title falls to the default case and the tap does nothing.
        this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
        this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
        this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
        this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
        this.shareAppAdapter = new ShareAppAdapter();
        this.shareMenuRecycler.setAdapter(this.shareAppAdapter);
        this.optionAdapter = new OptionAdapter();
        this.optionMenuRecycler.setAdapter(this.optionAdapter);
        // Loader 1016 queries the video table, and its cursor arrives through onLoadFinished in
        // handleCursorLoaded.
        if (hasStoragePermission()) {
            getLoaderManager().initLoader(1016, null, this);
        } else {
            getActivity().finish();
        }
        // Plays the video at currentIndex in an external app. An index out of range throws, and
        // the exception is caught and logged.
        this.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    VideoGalleryFragment.this.openFileExternally(VideoGalleryFragment.this.videos.get(VideoGalleryFragment.this.currentIndex).path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.selectButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.shareIcon.setOnClickListener(this);
        this.deleteIcon.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.setAsButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.infoIcon.setOnClickListener(this);
        this.backIcon.setOnClickListener(this);
        this.backText.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        this.shareCloseButton.setOnClickListener(this);
        this.pasteDoneButton.setOnClickListener(this);
        this.pasteCancelButton.setOnClickListener(this);
        this.shareTab.setOnClickListener(this);
        this.newAlbumButton.setOnClickListener(this);
        this.selectedCountText.setText("0 Video Selected");
        return view;
    }

    /**
     * Dispatches on loader id. For 1016 it rebuilds videos from the cursor. While the pager is
     * GONE it also builds new grid and pager adapters and the transition, and the new grid adapter
     * clears the selection. While the pager is showing it only refreshes the grid, so the open
     * viewer keeps its adapter. For 5700 and 5701 it stores the cursor and, once both exist,
     * rebuilds albums.
     */
    public void handleCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        int loaderId = loader.getId();
        int dataColumn;
        if (loaderId == 1016) {
            if (this.viewPager.getVisibility() == View.GONE) {
                this.videos = new ArrayList();
                dataColumn = cursor.getColumnIndex("_data");
                // On an empty cursor moveToFirst fails, the first read throws and is caught, and
                // moveToNext returns false. videos therefore stays empty, and the grid shows
                // nothing.
                cursor.moveToFirst();
                try {
                    while (true) {
                        try {
                            // The item's Uri is the external video content Uri plus "/" and the
                            // row's _id; for id 42 that appends "/42". The _data column supplies
                            // the file path.
                            Uri vidUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex("_id")));
                            String path = cursor.getString(dataColumn);
                            this.videos.add(new VideoItem(path, vidUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Creating the grid adapter resets selectedItems to an empty map in its
                // constructor.
                this.gridAdapter = new VideoGridAdapter();
                this.gridRecycler.setAdapter(this.gridAdapter);
                // setupViewer and setupZoomTransition must run after the grid adapter is set,
                // because the grid tracker reads gridAdapter to find thumbnail views.
                setupViewer();
                setupZoomTransition();
            } else {
                this.videos = new ArrayList();
                dataColumn = cursor.getColumnIndex("_data");
                try {
                    cursor.moveToFirst();
                    while (true) {
                        try {
                            Uri vidUri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getString(cursor.getColumnIndex("_id")));
                            String path = cursor.getString(dataColumn);
                            this.videos.add(new VideoItem(path, vidUri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // With the viewer open only the grid is notified. The pager keeps its current
                    // adapter and is refreshed by its own notify calls.
                    this.gridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (loader.getId() == 5700) {
            this.imagesCursor = cursor;
            if (this.imagesCursor != null && this.videosCursor != null) {
                // MergeCursor returns every image row first and then every video row. Each album's
                // thumbnail is therefore the first file of that folder in this order, and both
                // tables are sorted newest first.
                MergeCursor merge_cursor = new MergeCursor(new Cursor[]{this.imagesCursor, this.videosCursor});
                this.albums = new ArrayList();
                try {
                    dataColumn = merge_cursor.getColumnIndex("_data");
                    merge_cursor.moveToFirst();
                    boolean found = false;
                    int albumIndex = 0;
                    while (true) {
                        try {
                            String path = merge_cursor.getString(dataColumn);
                            // Albums are keyed by the file's parent directory, compared
                            // case-insensitively. Trace: rows /a/x.jpg, /a/y.mp4 and /b/z.jpg give
                            // album /a with count 2 and thumbnail /a/x.jpg, then album /b with
                            // count 1.
                            File file = new File(merge_cursor.getString(dataColumn)).getParentFile();
                            int index = 0;
                            while (index < this.albums.size()) {
                                try {
                                    // found is overwritten by each comparison, so after a full
                                    // pass with no match it is false and the row starts a new
                                    // album.
                                    found = this.albums.get(index).getFolderPath().equalsIgnoreCase(file.getAbsolutePath());
                                    if (found) {
                                        break;
                                    }
                                } catch (Exception e) {
                                }
                                index++;
                            }
                            // no matching folder: fall back to the last used album index
                            if (index >= this.albums.size()) {
                                index = albumIndex;
                            }
                            if (found) {
                                try {
                                    this.albums.get(index).setImageCount(this.albums.get(index).imageCount + 1);
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    this.albums.add(new AlbumItem(file.getAbsolutePath(), path, 1));
                                } catch (Exception e) {
                                }
                            }
                            albumIndex = index;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!merge_cursor.moveToNext()) {
                            // After the last row, System.gc() only asks the runtime to collect.
                            System.gc();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The paste grid redraws from the new albums list; a failure here is ignored.
                    this.albumAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        } else if (loader.getId() == 5701) {
            // Same grouping as loader 5700. Whichever of the two loaders delivers second triggers
            // the first build, and any later delivery from either rebuilds albums from scratch.
            this.videosCursor = cursor;
            if (this.imagesCursor != null && this.videosCursor != null) {
                MergeCursor merge_cursor = new MergeCursor(new Cursor[]{this.imagesCursor, this.videosCursor});
                this.albums = new ArrayList();
                try {
                    dataColumn = merge_cursor.getColumnIndex("_data");
                    merge_cursor.moveToFirst();
                    boolean found = false;
                    int albumIndex = 0;
                    while (true) {
                        try {
                            String path = merge_cursor.getString(dataColumn);
                            File file = new File(merge_cursor.getString(dataColumn)).getParentFile();
                            int index = 0;
                            while (index < this.albums.size()) {
                                try {
                                    found = this.albums.get(index).getFolderPath().equalsIgnoreCase(file.getAbsolutePath());
                                    if (found) {
                                        break;
                                    }
                                } catch (Exception e) {
                                }
                                index++;
                            }
                            // no matching folder: fall back to the last used album index
                            if (index >= this.albums.size()) {
                                index = albumIndex;
                            }
                            if (found) {
                                try {
                                    this.albums.get(index).setImageCount(this.albums.get(index).imageCount + 1);
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    this.albums.add(new AlbumItem(file.getAbsolutePath(), path, 1));
                                } catch (Exception e) {
                                }
                            }
                            albumIndex = index;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!merge_cursor.moveToNext()) {
                            System.gc();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.albumAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * true hides the Select button, shows the selection bar and count, and starts a fresh, empty
     * selection. false shows Select again but leaves selectedItems as it is. Both tell the
     * listener and redraw the grid so check marks appear or go. gridAdapter must already exist,
     * because the final notify is outside any try.
     */
    @SuppressLint("SetTextI18n")
    public void setSelectionMode(Boolean active) {
        if (active.booleanValue()) {
            try {
                this.isSelecting = Boolean.valueOf(true);
                this.selectButton.setVisibility(View.GONE);
                this.bottomBar.setVisibility(View.VISIBLE);
                this.selectedCountText.setVisibility(View.VISIBLE);
                this.cancelButton.setVisibility(View.VISIBLE);
                this.listener.onVisibilityChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.selectedItems = new SparseBooleanArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.isSelecting = Boolean.valueOf(false);
                this.selectedCountText.setVisibility(View.GONE);
                this.cancelButton.setVisibility(View.GONE);
                this.bottomBar.setVisibility(View.GONE);
                this.selectButton.setVisibility(View.VISIBLE);
                this.listener.onVisibilityChanged(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * On API 24 and later the file is passed as a content Uri from this app's FileProvider, whose
     * authority is the package name plus ".provider". Flag 1 grants the receiving app read access
     * to that Uri. Earlier releases get a plain file Uri. Any failure, such as no app that can
     * view video, is only logged.
     */
    public void openFileExternally(String path) {
        try {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                    intent.setDataAndType(uri, "video/*");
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

    public void shareFiles(String packageName, ArrayList<Uri> selectedFiles) {
        if (packageName.equalsIgnoreCase("")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                intent.setType("*/*");
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", selectedFiles);
                setSelectionMode(Boolean.valueOf(false));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND_MULTIPLE");
                intent.putExtra("android.intent.extra.SUBJECT", "Here are some files.");
                intent.setType("*/*");
                intent.setPackage(packageName);
                intent.putParcelableArrayListExtra("android.intent.extra.STREAM", selectedFiles);
                setSelectionMode(Boolean.valueOf(false));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            setSelectionMode(Boolean.valueOf(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.shareTab.setVisibility(View.GONE);
        this.pasteTab.setVisibility(View.GONE);
    }

    /**
     * Shows InformationDialog for a file path; any failure is logged.
     */
    public void showFileInfo(String path) {
        try {
            InformationDialog infoDialog = new InformationDialog(null, path);
            infoDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before API 23 permissions are granted at install time, so the answer is true. From API 23
     * the write-storage check compares against 0, which is PERMISSION_GRANTED.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        return false;
    }

    /**
     * The raw callback type delivers Object. The cast holds because all three loaders made in
     * onCreateLoader are CursorLoaders.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onLoadFinished(Loader loader, Object data) {
        handleCursorLoaded(loader, (Cursor) data);
    }

    /**
     * true lets the caller handle back itself; false means this fragment consumed it. An open
     * viewer closes first, then an open share or paste tab, then selection mode. Back passes
     * through only when none of these applies. An exception also passes it through.
     */
    public Boolean handleBackPressed() {
        try {
            if (this.viewPager.getVisibility() != View.VISIBLE) {
                if (this.shareTab.getVisibility() == View.VISIBLE || this.pasteTab.getVisibility() == View.VISIBLE) {
                    try {
                        setSelectionMode(Boolean.valueOf(false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.shareTab.setVisibility(View.GONE);
                    this.pasteTab.setVisibility(View.GONE);
                    return Boolean.valueOf(false);
                }
                try {
                    if (this.isSelecting.booleanValue()) {
                        try {
                            setSelectionMode(Boolean.valueOf(false));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Boolean.valueOf(false);
                    } else if (this.gridAdapter.getSelectedPaths().size() != 0) {
                        try {
                            setSelectionMode(Boolean.valueOf(false));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return Boolean.valueOf(false);
                    } else {
                        return Boolean.valueOf(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return Boolean.valueOf(false);
                }
            }
            // exit(true) animates the page back to its thumbnail, while the pager and backdrop are
            // hidden at once.
            this.viewerController.exit(true);
            this.fullBackground.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            this.gridRecycler.setVisibility(View.VISIBLE);
            this.shareTab.setVisibility(View.GONE);
            this.pasteTab.setVisibility(View.GONE);
            return Boolean.valueOf(false);
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.valueOf(true);
        }
    }

    /**
     * Queries only the _data column for the Uri and returns the first row's value, or an empty
     * string when no row matches. The cursor is closed before returning. Callers wrap the call in
     * try.
     */
    String getFilePathFromUri(Context context, Uri uri) {
        String[] filePathColumn = new String[]{"_data"};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String filePath = cursor.moveToFirst() ? cursor.getString(columnIndex) : "";
        cursor.close();
        return filePath;
    }

    /**
     * Shows a confirm dialog that cannot be cancelled by touch or back, for the video at
     * currentIndex. On confirm the file is deleted only when its path starts with the internal
     * storage prefix and File.delete succeeds. The path then goes into deletedPaths and
     * needsMediaRescan is set, so the media row is dropped once the viewer closes. The list and
     * pager lose the item right away.
     */
    public void confirmDeleteCurrent() {
        try {
            DeleteConfirmDialog dialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                @Override
                public void onDelete(View contentView, Dialog dialog) {
                    try {
                        File file = new File(VideoGalleryFragment.this.videos.get(VideoGalleryFragment.this.currentIndex).path);
                        if (VideoGalleryFragment.this.videos.get(VideoGalleryFragment.this.currentIndex).path.startsWith("/storage/emulated/0/") && file.delete()) {
                            VideoGalleryFragment.this.needsMediaRescan = true;
                            VideoGalleryFragment.this.deletedPaths.add(VideoGalleryFragment.this.videos.get(VideoGalleryFragment.this.currentIndex).path);
                            // The size check runs before removal, so a valid index always takes
                            // this branch. The pager stays on the same position, which now shows
                            // the next video. Example: with 5 videos, deleting index 4 leaves 4
                            // videos, and setCurrentItem(4) is clamped by ViewPager to 3.
                            if (VideoGalleryFragment.this.videos.size() > VideoGalleryFragment.this.currentIndex) {
                                VideoGalleryFragment.this.videos.remove(VideoGalleryFragment.this.currentIndex);
                                VideoGalleryFragment.this.pagerAdapter.notifyDataSetChanged();
                                VideoGalleryFragment.this.viewPager.setCurrentItem(VideoGalleryFragment.this.currentIndex);
                            } else {
                                VideoGalleryFragment.this.videos.remove(VideoGalleryFragment.this.currentIndex);
                                VideoGalleryFragment.this.pagerAdapter.notifyDataSetChanged();
                                VideoGalleryFragment.this.viewPager.setCurrentItem(VideoGalleryFragment.this.currentIndex - 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog closes even when the delete failed or threw.
                    dialog.dismiss();
                }

                @Override
                public void onCancel(View contentView, Dialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears needsMediaRescan and starts two scans: one for deleted files, whose reported Uris are
     * deleted from the resolver, and one for pending paths, whose Uris get an update with no
     * values. Both scans finish asynchronously after this method returns.
     */
    public void rescanAndRemoveDeleted() {
        this.needsMediaRescan = false;
        String[] removePaths = this.deletedPaths.toArray(new String[this.deletedPaths.size()]);
        this.deletedPaths = new ArrayList();
        // The batch is copied to an array and the list emptied before scanning, so a path queued
        // while the scan runs waits for the next rescan. The listener fires once per path and
        // deletes the Uri the scanner reports from the content resolver. The catch absorbs a null
        // Uri or a fragment that is no longer attached.
        MediaScannerConnection.scanFile(getActivity(), removePaths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                try {
                    VideoGalleryFragment.this.getActivity().getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                }
            }
        });
        // pendingUpdatePaths is copied here but is reset inside each completion callback instead.
        String[] updatePaths = this.pendingUpdatePaths.toArray(new String[this.pendingUpdatePaths.size()]);
        MediaScannerConnection.scanFile(getActivity(), updatePaths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                try {
                    VideoGalleryFragment.this.getActivity().getContentResolver().update(uri, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VideoGalleryFragment.this.pendingUpdatePaths = new ArrayList();
            }
        });
    }

    /**
     * Handles the clicks for the grid's selection bar, the share and paste tabs and the viewer
     * menu, telling them apart by view id. Ids with no case fall to default and do nothing.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        switch (v.getId()) {
            // Grid delete needs at least one selected item. On confirm, each existing file is
            // deleted, each successful delete is queued, and the rescan runs at once, because the
            // grid, not the viewer, is showing.
            case R.id.iv_delete:
                try {
                    if (this.gridAdapter.getSelectedPaths().size() == 0) {
                        Toast.makeText(getActivity(), "Please Select items...", 0).show();
                        return;
                    }
                    try {
                        DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                            @Override
                            public void onDelete(View contentView, Dialog dialog) {
                                ArrayList<String> selectedPaths = VideoGalleryFragment.this.gridAdapter.getSelectedPaths();
                                for (int i = 0; i < selectedPaths.size(); i++) {
                                    File file = new File(selectedPaths.get(i));
                                    // A file that is missing or fails to delete is skipped and not
                                    // queued, so its media row stays.
                                    if (file.exists() && file.delete()) {
                                        VideoGalleryFragment.this.deletedPaths.add(file.getAbsolutePath());
                                    }
                                }
                                VideoGalleryFragment.this.rescanAndRemoveDeleted();
                                try {
                                    VideoGalleryFragment.this.setSelectionMode(Boolean.valueOf(false));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(View contentView, Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        deleteDialog.setCancelable(false);
                        deleteDialog.show(getFragmentManager(), "");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Grid share needs a selection. It opens the share tab with a new selection strip over
            // the same selectedItems, clears any album choice, shows the selected count, and
            // starts the album loaders.
            case R.id.iv_share:
                if (this.gridAdapter.getSelectedPaths().size() == 0) {
                    Toast.makeText(getActivity(), "Please Select items...", 0).show();
                    return;
                }
                this.optionAdapter.notifyDataSetChanged();
                this.selectionAdapter = new SelectionAdapter();
                this.selectionRecycler.setAdapter(this.selectionAdapter);
                this.selectionRecycler.scrollToPosition(this.savedPosition);
                try {
                    this.albumAdapter.setSelectedPosition(-1);
                    this.albumAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.shareCountText.setText(this.selectionAdapter.getSelectedVideos().size() + " Объектов выбрано");
                // With exactly one item selected, moreOptions is replaced by a new list with the
                // same four entries. optionAdapter reads the field again on each bind.
                if (this.selectionAdapter.getSelectedVideos().size() == 1) {
                    this.moreOptions = new ArrayList();
                    this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                    this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                    this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                    this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                }
                this.shareTab.setVisibility(View.VISIBLE);
                // initLoader reuses a loader that already exists for the id and hands back its
                // last cursor, so only the first opening starts the two queries.
                getLoaderManager().initLoader(5700, null, this);
                getLoaderManager().initLoader(5701, null, this);
                return;
            // Creates the named folder under the external storage root if it is missing, then
            // pastes into it with createAlbum true, using whatever pasteMode the last option set.
            case R.id.newAlbumCreate:
                new NewFolderDialog(new NewFolderDialog.RenameListener() {
                    @Override
                    public void onRename(View contentView, Dialog dialog, String newName) {
                        File newFolder = new File(Environment.getExternalStorageDirectory(), newName);
                        if (!newFolder.exists()) {
                            newFolder.mkdirs();
                        }
                        new PasteFilesTask(newFolder.getName(), Boolean.valueOf(true)).execute(new String[0]);
                    }
                }).show(getFragmentManager(), "");
                return;
            // Cancelling the paste leaves selection mode, hides both tabs and clears the album
            // choice.
            case R.id.lv_paste_iv_selection_cancel:
                try {
                    setSelectionMode(Boolean.valueOf(false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.shareTab.setVisibility(View.GONE);
                this.pasteTab.setVisibility(View.GONE);
                try {
                    this.albumAdapter.setSelectedPosition(-1);
                    this.albumAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Needs an album chosen in the paste grid, otherwise it shows a toast. The chosen
            // album's thumbnail path must start with the internal storage prefix, or nothing
            // happens. The task then pastes into that thumbnail's parent folder.
            case R.id.lv_paste_iv_selection_done:
                if (this.albumAdapter.getSelectedPosition() != -1) {
                    String albumPath = this.albumAdapter.getSelectedAlbumPath();
                    if (albumPath.startsWith("/storage/emulated/0/")) {
                        new PasteFilesTask().execute(new String[0]);
                        return;
                    }
                    return;
                }
                Toast.makeText(getActivity(), "Select Album", 0).show();
                return;
            // Closing the share tab leaves selection mode but does not hide the paste tab.
            case R.id.lv_share_iv_selection_close:
                try {
                    setSelectionMode(Boolean.valueOf(false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.shareTab.setVisibility(View.GONE);
                return;
            // Same as the viewer branch of handleBackPressed, but the share and paste tabs keep
            // their state.
            case R.id.miv_imageviewr_back:
            case R.id.tv_back_viwer:
                this.viewerController.exit(true);
                this.fullBackground.setVisibility(View.GONE);
                this.viewPager.setVisibility(View.GONE);
                this.gridRecycler.setVisibility(View.VISIBLE);
                try {
                    System.gc();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Shows details for the video at currentIndex; an index out of range is caught.
            case R.id.miv_imageviewr_info:
                try {
                    showFileInfo(this.videos.get(this.currentIndex).path);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.mrl_imageviewr_delete:
                confirmDeleteCurrent();
                return;
            case R.id.mrl_imageviewr_edit: {
                File outputDir = new File(getActivity().getCacheDir(), "CropLib");
                if (!outputDir.exists()) {
                    outputDir.mkdirs();
                    outputDir.mkdir();
                }
                File file = new File(outputDir, Calendar.getInstance().getTimeInMillis() + ".jpeg");
                return;
            }
            // Toggles favourite state for the video at currentIndex, keyed by its content Uri
            // string, and swaps the icon to match.
            case R.id.mrl_imageviewr_favorite:
                if (this.favoriteStore.isFavourite(this.videos.get(this.currentIndex).uri.toString())) {
                    this.favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                    this.favoriteStore.removeFavourite(this.videos.get(this.currentIndex).uri.toString());
                    return;
                }
                this.favoriteStore.addFavourite(this.videos.get(this.currentIndex).uri.toString(), "2");
                this.favoriteIcon.setImageResource(R.drawable.ic_favorite);
                return;
            // Sharing from the viewer records the shown page and sets isSelecting so check marks
            // draw, but hides the grid's selection bar. It then marks that page in the existing
            // selectedItems, which is not cleared, so earlier picks stay included, and opens the
            // share tab the same way grid share does.
            case R.id.mrl_imageviewr_share:
                this.savedPosition = this.viewPager.getCurrentItem();
                try {
                    this.isSelecting = Boolean.valueOf(true);
                    this.selectedCountText.setVisibility(View.GONE);
                    this.cancelButton.setVisibility(View.GONE);
                    this.bottomBar.setVisibility(View.GONE);
                    this.selectButton.setVisibility(View.VISIBLE);
                    this.listener.onVisibilityChanged(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.gridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // selectedItems exists once a grid adapter has been built; the put is guarded
                    // anyway.
                    this.selectedItems.put(this.savedPosition, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.selectionAdapter = new SelectionAdapter();
                this.selectionRecycler.setAdapter(this.selectionAdapter);
                this.selectionRecycler.scrollToPosition(this.savedPosition);
                try {
                    this.albumAdapter.setSelectedPosition(-1);
                    this.albumAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.shareCountText.setText(this.selectionAdapter.getSelectedVideos().size() + " Объектов выбрано");
                this.moreOptions = new ArrayList();
                this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                // The option list is notified after moreOptions is replaced, so it binds the new
                // list.
                this.optionAdapter.notifyDataSetChanged();
                this.shareTab.setVisibility(View.VISIBLE);
                getLoaderManager().initLoader(5700, null, this);
                getLoaderManager().initLoader(5701, null, this);
                return;
            case R.id.tv_cancel:
                try {
                    setSelectionMode(Boolean.valueOf(false));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.tv_select:
                try {
                    setSelectionMode(Boolean.valueOf(true));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Id 1016 queries videos for the grid, 5700 images and 5701 videos for albums. All three sort
     * by the image DATE_TAKEN column name, newest first, and request every column. Any other id
     * returns null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1016) {
            // videos is emptied when the loader is created, so the adapters show nothing until the
            // cursor arrives.
            this.videos = new ArrayList();
            return new CursorLoader(getActivity(),
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }
        if (id == 5700) {
            return new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }
        if (id == 5701) {
            return new CursorLoader(getActivity(),
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }
        return null;
    }

    /**
     * One video: its file path from _data, used for file operations, and its content Uri, used for
     * Glide loads, favourites, sharing and path lookups.
     */
    class VideoItem {
        String path;
        Uri uri;

        public VideoItem(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        public Uri getUri() {
            return this.uri;
        }
    }

    /**
     * Lets the host react when the viewer chrome or the selection bar appears (true) or goes
     * (false).
     */
    public interface OnToggleListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Grid over videos. Each bind sets the check mark from selectedItems and loads the thumbnail
     * with Glide from the content Uri. In selection mode a tap toggles that position; otherwise a
     * tap opens the viewer at it. A long press opens VideoShareDialog for the file.
     */
    class VideoGridAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return VideoGalleryFragment.this.videos.size();
        }

        public VideoViewHolder createVideoHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_photo, parent, false));
        }

        /**
         * The listeners capture position and are set again on every bind, so a recycled view
         * always acts on the position it was last bound to.
         */
        public void bindVideo(final VideoViewHolder holder, final int position) {
            try {
                holder.playIcon.setVisibility(View.VISIBLE);
                if (VideoGalleryFragment.this.isSelecting.booleanValue()) {
                    holder.checkMark.setVisibility(View.VISIBLE);
                    holder.checkMark.setImageResource(R.drawable.select_off);
                    // SparseBooleanArray.get returns false for a position that was never put, so
                    // an unselected item shows the off mark.
                    if (VideoGalleryFragment.this.selectedItems.get(position)) {
                        holder.checkMark.setImageResource(R.drawable.select);
                    }
                } else {
                    holder.checkMark.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Glide.with(VideoGalleryFragment.this.getActivity())
                        .load(VideoGalleryFragment.this.videos.get(position).uri)
                        .thumbnail(VideoGalleryFragment.this.thumbnailRequest)
                        .into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onClick(View v) {
                    ImageView imageView;
                    int i;
                    // In selection mode a tap flips the flag, swaps the mark in place and recounts
                    // through getSelectedPaths. It does not open the viewer.
                    if (VideoGalleryFragment.this.isSelecting.booleanValue()) {
                        try {
                            boolean itemCheck = VideoGalleryFragment.this.selectedItems.get(position);
                            if (itemCheck) {
                                holder.checkMark.setImageResource(R.drawable.select_off);
                            } else {
                                holder.checkMark.setImageResource(R.drawable.select);
                            }
                            VideoGalleryFragment.this.selectedItems.put(position, !itemCheck);
                            VideoGalleryFragment.this.selectedCountText.setText(VideoGridAdapter.this.getSelectedPaths().size() + " Video Selected");
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    try {
                        VideoGalleryFragment.this.positionText.setText((position + 1) + "/" + VideoGalleryFragment.this.videos.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Before opening, the favourite icon is set for this video so the viewer shows
                    // the right state from the first frame.
                    if (VideoGalleryFragment.this.favoriteStore.isFavourite(VideoGalleryFragment.this.videos.get(position).uri.toString())) {
                        imageView = VideoGalleryFragment.this.favoriteIcon;
                        i = R.drawable.ic_favorite;
                    } else {
                        imageView = VideoGalleryFragment.this.favoriteIcon;
                        i = R.drawable.ic_unfavorite;
                    }
                    imageView.setImageResource(i);
                    try {
                        // The pager must be enabled before enter so it has pages for the
                        // transition to target; getCount is 0 while it is disabled.
                        VideoGalleryFragment.this.pagerAdapter.setPagerEnabled(true);
                        VideoGalleryFragment.this.viewerController.enter(Integer.valueOf(position), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        new VideoShareDialog(null, VideoGalleryFragment.this.videos.get(position).path).show(VideoGalleryFragment.this.getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        /**
         * Every new grid adapter starts with an empty selection.
         */
        public VideoGridAdapter() {
            VideoGalleryFragment.this.selectedItems = new SparseBooleanArray();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createVideoHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindVideo((VideoViewHolder) holder, position);
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView checkMark;
            ImageView pictureView;
            ImageView playIcon;
            ImageView thumbnail;

            public VideoViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.ivPhoto);
                this.checkMark = itemView.findViewById(R.id.rememberMeCheckBox);
                this.pictureView = itemView.findViewById(R.id.picture);
                this.playIcon = itemView.findViewById(R.id.ivVideoPlay);
            }
        }

        /**
         * Walks videos in index order and returns the paths of selected positions. Selected
         * positions at or past the list's size are ignored. Example: selection {1, 3} over 5
         * videos returns the paths of items 1 and 3.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> list = new ArrayList();
            try {
                for (int i = 0; i < VideoGalleryFragment.this.videos.size(); i++) {
                    if (VideoGalleryFragment.this.selectedItems.get(i)) {
                        list.add(VideoGalleryFragment.this.videos.get(i).path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Gives the transition the thumbnail view for a grid holder, or null for any other holder
         * type.
         */
        public ImageView getThumbnailView(RecyclerView.ViewHolder holder) {
            if (holder instanceof VideoViewHolder) {
                return ((VideoViewHolder) holder).thumbnail;
            }
            Log.d("=====>>>>>: ", "notLoad ==>>>111");
            return null;
        }
    }

    /**
     * Pages show each video's frame through Glide in a zoomable GestureImageView, with holders
     * recycled by RecyclePagerAdapter. The pager stays empty while pagerEnabled is false, which
     * keeps it unbound while the grid is showing.
     */
    class ViewerPagerAdapter extends RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder> {
        private final ViewPager pager;
        private boolean pagerEnabled;
        private final TransitionHelper transitionHelper;

        class ImageViewHolder extends RecyclePagerAdapter.ViewHolder {
            final GestureImageView photoView;

            ImageViewHolder(ViewGroup parent) {
                super(ViewInflater.inflate(parent, R.layout.demo_item_photo_full));
                this.photoView = (GestureImageView) itemView.findViewById(R.id.photo_full_image);
            }
        }

        public ViewerPagerAdapter(ViewPager pager, TransitionHelper transitionHelper) {
            this.pager = pager;
            this.transitionHelper = transitionHelper;
        }

        private void onPhotoTapped() {
        }

        @Override
        public int getCount() {
            // Returns 0 while the pager is disabled or videos is null; otherwise one page per
            // video.
            return (!this.pagerEnabled || VideoGalleryFragment.this.videos == null) ? 0 : VideoGalleryFragment.this.videos.size();
        }

        @Override
        public void onBindViewHolder(RecyclePagerAdapter.ViewHolder holder, int position) {
            bindHolder((ImageViewHolder) holder, position);
        }

        @Override
        public void onRecycleViewHolder(RecyclePagerAdapter.ViewHolder holder) {
            recycleHolder((ImageViewHolder) holder);
        }

        public void recycleHolder(ImageViewHolder holder) {
            super.onRecycleViewHolder(holder);
            Log.d("=====>>>>>: ", "notLoad ==>>>333");
        }

        public void bindHolder(ImageViewHolder holder, int position) {
            // The transition state is applied before the image loads, so a rebound page starts in
            // the current animation state.
            this.transitionHelper.apply(holder.photoView);
            Log.d("=====>>>>>: ", "notLoad ==>>>444");
            Glide.with(VideoGalleryFragment.this.getActivity()).load(VideoGalleryFragment.this.videos.get(position).uri).thumbnail(VideoGalleryFragment.this.thumbnailRequest).into(holder.photoView);
        }

        /**
         * Notifies even when the value is unchanged, so the pager re-reads getCount and rebinds
         * its pages.
         */
        public void setPagerEnabled(boolean enabled) {
            if (this.pagerEnabled != enabled) {
                this.pagerEnabled = enabled;
            }
            notifyDataSetChanged();
        }

        public GestureImageView getImageView(RecyclePagerAdapter.ViewHolder holder) {
            Log.d("=====>>>>>: ", "notLoad ==>>>222");
            return ((ImageViewHolder) holder).photoView;
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup) {
            return createImageHolder(parentViewGroup);
        }

        /**
         * Each new page view gets the transition helper, lets the zoomable image share horizontal
         * drags with the ViewPager, and registers a position listener that does nothing.
         */
        public ImageViewHolder createImageHolder(ViewGroup parentViewGroup) {
            ImageViewHolder holder = new ImageViewHolder(parentViewGroup);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewerPagerAdapter.this.onPhotoTapped();
                }
            });
            this.transitionHelper.apply(holder.photoView);
            holder.photoView.getController().enableScrollInViewPager(this.pager);
            holder.photoView.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float state, boolean isLeaving) {
                }
            });
            return holder;
        }
    }

    /**
     * One album: the folder's absolute path, the first file found in it, used both as the
     * thumbnail and to locate the folder as a paste target, and the number of media rows in it,
     * counting videos as well as images.
     */
    public class AlbumItem {
        int imageCount;
        private String folderPath;
        private String thumbnailPath;

        public AlbumItem(String folderPath, String thumbnailPath, int imageCount) {
            this.folderPath = folderPath;
            this.thumbnailPath = thumbnailPath;
            this.imageCount = imageCount;
        }

        public String getFolderPath() {
            return this.folderPath;
        }

        public void setImageCount(int count) {
            this.imageCount = count;
        }

        public String getThumbnailPath() {
            return this.thumbnailPath;
        }

        public int getImageCount() {
            return this.imageCount;
        }
    }

    /**
     * Moves each selected video into a hidden directory under the external storage root. The new
     * paths are then scanned in, and the media rows of the old paths are deleted. hideFiles runs
     * on a background thread and onHideFinished on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class HideFilesTask extends AsyncTask<String, String, String> {
        private int recursionDepth;
        private int suffixCounter;
        ArrayList<VideoItem> selectedItems;
        ArrayList<String> originalPaths;
        ArrayList<String> hiddenPaths;
        String hiddenDirectory;

        public HideFilesTask() {
            this.originalPaths = new ArrayList();
            this.hiddenPaths = new ArrayList();
            this.recursionDepth = 0;
            this.suffixCounter = 0;
            this.hiddenDirectory = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";
        }

        /**
         * Returns the file if it does not exist. Otherwise it tries name(n).ext, where n comes
         * from suffixCounter, which grows by one on each try, and recurses until a free name is
         * found. A candidate that exists has its suffix stripped, so the next try starts from the
         * base name. Trace with a.mp4 and a(0).mp4 both taken: a(0).mp4 exists, so back to a.mp4,
         * the counter is now 1, and a(1).mp4 is free and returned.
         */
        @SuppressLint("SetTextI18n")
        private File makeUniqueFile(File file) {
            this.recursionDepth++;
            if (!file.exists()) {
                return file;
            }
            try {
                String fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String fileName = file.getName();
                if (file.getName().lastIndexOf(".") >= 0) {
                    try {
                        fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String suffix = "";
                // Each pass assigns the same value, so suffix is simply the current counter in
                // parentheses.
                for (int i = 0; i < this.recursionDepth; i++) {
                    try {
                        suffix = "(" + this.suffixCounter + ")";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                this.suffixCounter++;
                File finalFile = new File(file.getParent() + "/" + fileName + suffix + "." + fileExtension);
                if (finalFile.exists()) {
                    try {
                        String newPath = finalFile.getAbsolutePath().replace(suffix, "");
                        finalFile = new File(newPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return makeUniqueFile(finalFile);
            } catch (Exception e) {
                e.printStackTrace();
                return file;
            }
        }

        /**
         * Reads the selection from selectionAdapter, creates the hidden directory, and finds each
         * item's file path from its content Uri. The target name prefixes "G2_" and the current
         * time in milliseconds to the file name; for example clip.mp4 at 1000 ms becomes
         * G2_1000clip.mp4.
         */
        @SuppressLint("SetTextI18n")
        protected String hideFiles(String... args) {
            this.selectedItems = VideoGalleryFragment.this.selectionAdapter.getSelectedVideos();
            new File(this.hiddenDirectory).mkdirs();
            try {
                for (int i = 0; i < this.selectedItems.size(); i++) {
                    try {
                        // A Uri with no _data row gives an empty path, and that item then fails
                        // the prefix check below.
                        File hideFile = new File(VideoGalleryFragment.this.getFilePathFromUri(VideoGalleryFragment.this.getActivity(), this.selectedItems.get(i).getUri()));
                        File hiddenFile = new File(this.hiddenDirectory + "G2_" + Calendar.getInstance().getTimeInMillis() + hideFile.getName());
                        String sourcePath = hideFile.getAbsolutePath();
                        // Only files whose path starts with /storage/emulated/0 are moved.
                        // renameTo works only within one filesystem. Only a moved file's paths
                        // are queued for the scans.
                        if (sourcePath.startsWith("/storage/emulated/0") && hideFile.renameTo(makeUniqueFile(hiddenFile))) {
                            this.originalPaths.add(hideFile.getAbsolutePath());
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
         * Closes the viewer without animation, leaves selection mode and hides both tabs. It then
         * scans the hidden paths in and deletes the media rows reported for the original paths.
         * Each scan runs only when its list is non-empty, and the album choice is cleared at the
         * end.
         */
        protected void onHideFinished(String s) {
            super.onPostExecute(s);
            try {
                VideoGalleryFragment.this.viewerController.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoGalleryFragment.this.setSelectionMode(Boolean.valueOf(false));
            VideoGalleryFragment.this.shareTab.setVisibility(View.GONE);
            VideoGalleryFragment.this.pasteTab.setVisibility(View.GONE);
            if (this.hiddenPaths.size() != 0) {
                try {
                    String[] hiddenPathItems = this.hiddenPaths.toArray(new String[this.hiddenPaths.size()]);
                    MediaScannerConnection.scanFile(VideoGalleryFragment.this.getActivity(), hiddenPathItems, null, new MediaScannerConnection.OnScanCompletedListener() {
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
                    String[] originalPathItems = this.originalPaths.toArray(new String[this.originalPaths.size()]);
                    MediaScannerConnection.scanFile(VideoGalleryFragment.this.getActivity(), originalPathItems, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            try {
                                VideoGalleryFragment.this.getActivity().getContentResolver().delete(uri, null, null);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                VideoGalleryFragment.this.albumAdapter.setSelectedPosition(-1);
                VideoGalleryFragment.this.albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.originalPaths = new ArrayList();
            this.hiddenPaths = new ArrayList();
        }

        @Override
        protected String doInBackground(String... args) {
            return hideFiles(args);
        }

        @Override
        protected void onPostExecute(String s) {
            onHideFinished(s);
        }
    }

    /**
     * Grid of albums for picking a paste target, where selectedPosition -1 means no album is
     * chosen. Tapping a thumbnail selects that album and redraws the whole grid so the check mark
     * moves.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedPosition;

        private class AlbumViewHolder extends RecyclerView.ViewHolder {
            ImageView checkMark;
            TextView countText;
            TextView nameText;
            ImageView thumbnail;

            AlbumViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.squareImageView_width);
                this.checkMark = itemView.findViewById(R.id.iv_select);
                this.nameText = itemView.findViewById(R.id.tv_directory_name);
                this.countText = itemView.findViewById(R.id.tvcount_images);
            }
        }

        public AlbumAdapter() {
            this.selectedPosition = -1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_directory, parent, false));
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            try {
                AlbumItem album = VideoGalleryFragment.this.albums.get(position);
                try {
                    albumViewHolder.nameText.setTextSize(16.0f);
                    albumViewHolder.countText.setVisibility(View.VISIBLE);
                    Glide.with(VideoGalleryFragment.this.getActivity())
                            .load(album.getThumbnailPath())
                            .thumbnail(VideoGalleryFragment.this.thumbnailRequest)
                            .into(albumViewHolder.thumbnail);
                    // The album is labelled with its folder's name only, and its count with the
                    // number of files grouped into it.
                    albumViewHolder.nameText.setText(new File(album.getFolderPath()).getName());
                    albumViewHolder.countText.setText(album.getImageCount() + " Images");
                    if (this.selectedPosition == position) {
                        albumViewHolder.checkMark.setVisibility(View.VISIBLE);
                    } else {
                        albumViewHolder.checkMark.setVisibility(View.GONE);
                    }
                    albumViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlbumAdapter.this.selectedPosition = position;
                            AlbumAdapter.this.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            try {
                return VideoGalleryFragment.this.albums.size();
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Returning the position as the view type keeps each row's views from being reused for
         * another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Returns the selected album's thumbnail file path, not the folder path; callers take
         * getParentFile to reach the folder. selectedPosition must not be -1, or the list lookup
         * throws.
         */
        private String getSelectedAlbumPath() {
            return VideoGalleryFragment.this.albums.get(this.selectedPosition).thumbnailPath;
        }

        public void setSelectedPosition(int position) {
            this.selectedPosition = position;
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }
    }

    /**
     * Copies or moves the selected videos into a target folder depending on pasteMode, then scans
     * the new paths and drops the media rows of moved sources. The two-argument constructor
     * targets a folder by name under the external storage root (createAlbum true). The no-argument
     * form targets the folder of the album chosen in the paste grid.
     */
    @SuppressLint("StaticFieldLeak")
    public class PasteFilesTask extends AsyncTask<String, String, String> {
        ArrayList<Integer> movedPositions;
        ArrayList<VideoItem> movedItems;
        ArrayList<VideoItem> selectedItems;
        ArrayList<Integer> selectedPositions;
        private int recursionDepth;
        private int suffixCounter;
        Boolean createAlbum;
        ArrayList<String> destPaths;
        String targetAlbumName;
        ArrayList<String> sourcePaths;

        public PasteFilesTask() {
            this.targetAlbumName = "";
            this.createAlbum = Boolean.valueOf(false);
            this.destPaths = new ArrayList();
            this.sourcePaths = new ArrayList();
            this.recursionDepth = 0;
            this.suffixCounter = 0;
            this.movedItems = new ArrayList();
            this.movedPositions = new ArrayList();
        }

        public PasteFilesTask(String target, Boolean createAlbum) {
            this.targetAlbumName = "";
            this.createAlbum = Boolean.valueOf(false);
            this.destPaths = new ArrayList();
            this.sourcePaths = new ArrayList();
            this.recursionDepth = 0;
            this.suffixCounter = 0;
            this.movedItems = new ArrayList();
            this.movedPositions = new ArrayList();
            this.targetAlbumName = target;
            this.createAlbum = createAlbum;
        }

        /**
         * Same unique-name search as in HideFilesTask; it uses this task's own counters, which
         * callers reset before each file.
         */
        @SuppressLint("SetTextI18n")
        private File makeUniqueFile(File file) {
            this.recursionDepth++;
            if (file.exists()) {
                try {
                    String fileExtension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String fileName = file.getName();
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String suffix = "";
                    for (int i = 0; i < this.recursionDepth; i++) {
                        try {
                            suffix = "(" + this.suffixCounter + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.suffixCounter++;
                    File finalFile = new File(file.getParent() + "/" + fileName + suffix + "." + fileExtension);
                    if (finalFile.exists()) {
                        try {
                            String newPath = finalFile.getAbsolutePath().replace(suffix, "");
                            finalFile = new File(newPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return makeUniqueFile(finalFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return file;
                }
            } else {
                return file;
            }
        }

        /**
         * Copies through a 64 KiB direct buffer, flipping the buffer to write each chunk and
         * clearing it to read the next. Any error is logged and rethrown, so the caller records
         * nothing for that file. On success both the source and the copy paths go into destPaths,
         * so both are scanned afterwards.
         */
        private void copyFile(File src, File dst) throws IOException {
            try (FileInputStream sourceStream = new FileInputStream(src); FileOutputStream destinationStream = new FileOutputStream(dst)) {
                long start = System.currentTimeMillis();
                FileChannel inChannel = sourceStream.getChannel();
                FileChannel outChannel = destinationStream.getChannel();
                ByteBuffer buffer = ByteBuffer.allocateDirect(65536);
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
                long end = System.currentTimeMillis();
                this.destPaths.add(src.getAbsolutePath());
                this.destPaths.add(dst.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        /**
         * Reads the selection, then picks the target folder: the named folder for createAlbum,
         * otherwise the selected album's folder. Mode 1 renames each file into place; mode 2
         * copies it and skips a target equal to the source, compared case-insensitively. Only
         * sources that exist and lie under the internal storage prefix are handled. The collected
         * paths are scanned at the end.
         */
        protected String performPaste(String... args) {
            this.selectedItems = VideoGalleryFragment.this.selectionAdapter.getSelectedVideos();
            if (VideoGalleryFragment.this.pasteMode == 1) {
                this.selectedPositions = VideoGalleryFragment.this.selectionAdapter.getSelectedPositions();
            }
            File dstFolder;
            File srcFile;
            if (this.createAlbum.booleanValue()) {
                dstFolder = new File(Environment.getExternalStorageDirectory(), this.targetAlbumName);
                if (!dstFolder.exists()) {
                    dstFolder.mkdirs();
                }
                if (VideoGalleryFragment.this.pasteMode == 1) {
                    try {
                        if (this.selectedItems.size() != 0) {
                            try {
                                File firstFile = new File(VideoGalleryFragment.this.getFilePathFromUri(VideoGalleryFragment.this.getActivity(), this.selectedItems.get(0).getUri()));
                                firstFile.getParentFile().getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        int i = 0;
                        while (i < this.selectedItems.size()) {
                            try {
                                srcFile = new File(VideoGalleryFragment.this.getFilePathFromUri(VideoGalleryFragment.this.getActivity(), this.selectedItems.get(i).getUri()));
                                if (srcFile.exists() && dstFolder.exists() && srcFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File dstFile = new File(dstFolder + "/" + srcFile.getName());
                                        // Resetting both counters per file makes each name search
                                        // start again from (0).
                                        this.recursionDepth = 0;
                                        this.suffixCounter = 0;
                                        File finalFile = makeUniqueFile(dstFile);
                                        // A move is a rename. Both paths are recorded so the
                                        // target is scanned in and the source's media row removed;
                                        // a failed rename records nothing.
                                        if (srcFile.renameTo(finalFile)) {
                                            this.movedItems.add(this.selectedItems.get(i));
                                            this.destPaths.add(finalFile.getAbsolutePath());
                                            this.sourcePaths.add(srcFile.getAbsolutePath());
                                        }
                                    } catch (Exception ex) {
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            i++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (VideoGalleryFragment.this.pasteMode == 2) {
                    try {
                        int i = 0;
                        while (i < this.selectedItems.size()) {
                            try {
                                srcFile = new File(VideoGalleryFragment.this.getFilePathFromUri(VideoGalleryFragment.this.getActivity(), this.selectedItems.get(i).getUri()));
                                if (srcFile.exists() && dstFolder.exists() && srcFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File dstFile = new File(dstFolder + "/" + srcFile.getName());
                                        // Copying a file into its own folder is skipped rather
                                        // than making a numbered duplicate.
                                        if (!dstFile.getAbsolutePath().equalsIgnoreCase(srcFile.getAbsolutePath())) {
                                            try {
                                                this.recursionDepth = 0;
                                                this.suffixCounter = 0;
                                                File finalFile = makeUniqueFile(dstFile);
                                                copyFile(srcFile, finalFile);
                                                this.movedItems.add(this.selectedItems.get(i));
                                                this.destPaths.add(finalFile.getAbsolutePath());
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
                            i++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Scanning the destination paths adds the new files to the media store; the
                // callback does nothing.
                if (this.destPaths.size() != 0) {
                    try {
                        String[] destPathItems = this.destPaths.toArray(new String[this.destPaths.size()]);
                        MediaScannerConnection.scanFile(VideoGalleryFragment.this.getActivity(), destPathItems, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Moved sources no longer exist at these paths. Each Uri the scanner reports is
                // deleted from the resolver, and failures are ignored.
                if (this.sourcePaths.size() != 0) {
                    try {
                        String[] sourcePathItems = this.sourcePaths.toArray(new String[this.sourcePaths.size()]);
                        MediaScannerConnection.scanFile(VideoGalleryFragment.this.getActivity(), sourcePathItems, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    VideoGalleryFragment.this.getActivity().getContentResolver().delete(uri, null, null);
                                } catch (Exception ex) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The album's folder is the parent of its thumbnail file; for example the
                // thumbnail /storage/emulated/0/DCIM/a.jpg gives the DCIM folder.
                dstFolder = new File(VideoGalleryFragment.this.albumAdapter.getSelectedAlbumPath()).getParentFile();
                if (VideoGalleryFragment.this.pasteMode == 1) {
                    try {
                        for (int i = 0; i < this.selectedItems.size(); i++) {
                            try {
                                srcFile = new File(VideoGalleryFragment.this.getFilePathFromUri(VideoGalleryFragment.this.getActivity(), this.selectedItems.get(i).getUri()));
                                if (srcFile.exists() && dstFolder.exists() && srcFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File dstFile = new File(dstFolder + "/" + srcFile.getName());
                                        this.recursionDepth = 0;
                                        this.suffixCounter = 0;
                                        File finalFile = makeUniqueFile(dstFile);
                                        if (srcFile.renameTo(finalFile)) {
                                            this.movedItems.add(this.selectedItems.get(i));
                                            this.destPaths.add(finalFile.getAbsolutePath());
                                            this.sourcePaths.add(srcFile.getAbsolutePath());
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
                } else if (VideoGalleryFragment.this.pasteMode == 2) {
                    try {
                        for (int i = 0; i < this.selectedItems.size(); i++) {
                            try {
                                srcFile = new File(VideoGalleryFragment.this.getFilePathFromUri(VideoGalleryFragment.this.getActivity(), this.selectedItems.get(i).getUri()));
                                if (srcFile.exists() && dstFolder.exists() && srcFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                    try {
                                        File dstFile = new File(dstFolder + "/" + srcFile.getName());
                                        if (!dstFile.getAbsolutePath().equalsIgnoreCase(srcFile.getAbsolutePath())) {
                                            try {
                                                File finalFile = makeUniqueFile(dstFile);
                                                this.recursionDepth = 0;
                                                this.suffixCounter = 0;
                                                copyFile(srcFile, finalFile);
                                                this.movedItems.add(this.selectedItems.get(i));
                                                this.destPaths.add(finalFile.getAbsolutePath());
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
                if (this.destPaths.size() != 0) {
                    try {
                        String[] destPathItems = this.destPaths.toArray(new String[this.destPaths.size()]);
                        MediaScannerConnection.scanFile(VideoGalleryFragment.this.getActivity(), destPathItems, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (this.sourcePaths.size() != 0) {
                    try {
                        String[] sourcePathItems = this.sourcePaths.toArray(new String[this.sourcePaths.size()]);
                        MediaScannerConnection.scanFile(VideoGalleryFragment.this.getActivity(), sourcePathItems, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                try {
                                    VideoGalleryFragment.this.getActivity().getContentResolver().delete(uri, null, null);
                                } catch (Exception e) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the paste: it closes the viewer without animation, leaves
         * selection mode, shows a toast, hides both tabs and clears the album choice.
         */
        protected void onPasteFinished(String s) {
            super.onPostExecute(s);
            try {
                VideoGalleryFragment.this.viewerController.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            VideoGalleryFragment.this.setSelectionMode(Boolean.valueOf(false));
            if (VideoGalleryFragment.this.pasteMode == 1 && !this.movedItems.isEmpty()) {
                // The toast text depends on pasteMode, and mode 0 or nothing moved shows none.
                Toast.makeText(VideoGalleryFragment.this.getActivity(), "Items Move Successfully", 1).show();
            } else if (VideoGalleryFragment.this.pasteMode == 2 && !this.movedItems.isEmpty()) {
                // Copy mode reports success when at least one file was copied.
                Toast.makeText(VideoGalleryFragment.this.getActivity(), "Items Paste Successfully", 1).show();
            }
            VideoGalleryFragment.this.shareTab.setVisibility(View.GONE);
            VideoGalleryFragment.this.pasteTab.setVisibility(View.GONE);
            try {
                VideoGalleryFragment.this.albumAdapter.setSelectedPosition(-1);
                VideoGalleryFragment.this.albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            return performPaste(args);
        }

        @Override
        protected void onPostExecute(String s) {
            onPasteFinished(s);
        }
    }

    /**
     * Lists moreOptions. Tapping a row needs a non-empty selection, otherwise a toast shows. Copy
     * sets pasteMode 2 and move sets pasteMode 1; both start the album loaders and open the paste
     * tab. Delete asks for confirmation first, and hide starts HideFilesTask.
     */
    public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private class OptionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            LinearLayout rowLayout;
            TextView titleText;

            OptionViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.app_icon);
                this.titleText = itemView.findViewById(R.id.app_text);
                this.rowLayout = itemView.findViewById(R.id.lv_row);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adepter_moreoption, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
            try {
                Glide.with(Objects.requireNonNull(VideoGalleryFragment.this.getActivity()))
                        .load(Integer.valueOf(VideoGalleryFragment.this.moreOptions.get(position).icon))
                        .thumbnail(VideoGalleryFragment.this.thumbnailRequest)
                        .into(optionViewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            optionViewHolder.titleText.setText(VideoGalleryFragment.this.moreOptions.get(position).title);
            optionViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (VideoGalleryFragment.this.selectionAdapter.getSelectedUris().size() != 0) {
                        // The paste tab header is set for every option, even those that never open
                        // the tab.
                        VideoGalleryFragment.this.pasteCountText.setText("Add to Album");
                        String title = VideoGalleryFragment.this.moreOptions.get(position).title;
                        int selector = -1;
                        // The hash picks a case and equals confirms the match, so any other title
                        // leaves selector at -1 and the default case does nothing.
                        switch (title.hashCode()) {
                            case -384247381:
                                if (title.equals("Удалить Объекты")) {
                                    selector = 2;
                                    break;
                                }
                                break;
                            case 1533939455:
                                if (title.equals("Переместить В Альбом")) {
                                    selector = 1;
                                    break;
                                }
                                break;
                            case 915819112:
                                if (title.equals("Копировать Объекты")) {
                                    selector = 0;
                                    break;
                                }
                                break;
                            case -209053645:
                                if (title.equals("Скрыть Объекты")) {
                                    selector = 3;
                                    break;
                                }
                                break;
                        }
                        switch (selector) {
                            case 0:
                                VideoGalleryFragment.this.pasteMode = 2;
                                // initLoader reuses the album loaders if the share tab already
                                // started them.
                                VideoGalleryFragment.this.getLoaderManager().initLoader(5700, null, VideoGalleryFragment.this);
                                VideoGalleryFragment.this.getLoaderManager().initLoader(5701, null, VideoGalleryFragment.this);
                                VideoGalleryFragment.this.pasteTab.setVisibility(View.VISIBLE);
                                return;
                            case 1:
                                VideoGalleryFragment.this.pasteMode = 1;
                                VideoGalleryFragment.this.getLoaderManager().initLoader(5700, null, VideoGalleryFragment.this);
                                VideoGalleryFragment.this.getLoaderManager().initLoader(5701, null, VideoGalleryFragment.this);
                                VideoGalleryFragment.this.pasteTab.setVisibility(View.VISIBLE);
                                return;
                            case 2:
                                try {
                                    DeleteConfirmDialog dialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                        @Override
                                        public void onDelete(View contentView, Dialog dialog) {
                                            // For each selected item the File is built from the
                                            // content Uri's path part. The resolver delete of the
                                            // Uri then runs whether or not a file was found and
                                            // deleted.
                                            ArrayList<VideoItem> deletedFiles = VideoGalleryFragment.this.selectionAdapter.getSelectedVideos();
                                            for (int i = 0; i < deletedFiles.size(); i++) {
                                                File file = new File(deletedFiles.get(i).getUri().getPath());
                                                if (file.exists()) {
                                                    if (file.delete()) {
                                                        System.out.println("file Deleted :" + deletedFiles.get(i).getUri().getPath());
                                                    } else {
                                                        System.out.println("file not Deleted :" + deletedFiles.get(i).getUri().getPath());
                                                    }
                                                }
                                                VideoGalleryFragment.this.getActivity().getContentResolver().delete(deletedFiles.get(i).getUri(), null, null);
                                            }
                                            try {
                                                VideoGalleryFragment.this.setSelectionMode(Boolean.valueOf(false));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                VideoGalleryFragment.this.viewerController.exit(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialog.dismiss();
                                            // shareTab and pasteTab are the fragment's fields,
                                            // reached from the inner class without a qualifier.
                                            shareTab.setVisibility(View.GONE);
                                            pasteTab.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onCancel(View contentView, Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setCancelable(false);
                                    dialog.show(VideoGalleryFragment.this.getFragmentManager(), "");
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            case 3:
                                // Hiding runs in the background and reads the selection when it
                                // starts.
                                new HideFilesTask().execute(new String[0]);
                                return;
                            default:
                                return;
                        }
                    }
                    Toast.makeText(VideoGalleryFragment.this.getActivity(), "please select album ", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            try {
                return VideoGalleryFragment.this.moreOptions.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Horizontal strip of all videos in the share tab, with check marks from selectedItems. A tap
     * flips that position, redraws, rebuilds the option list and updates the count. The
     * getSelected helpers return the selected items, Uris or positions.
     */
    public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private class SelectionViewHolder extends RecyclerView.ViewHolder {
            ImageView checkMark;
            ImageView playIcon;
            ImageView thumbnail;

            SelectionViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.iv_listview);
                this.checkMark = itemView.findViewById(R.id.rememberMeCheckBox);
                this.playIcon = itemView.findViewById(R.id.ivVideoPlay);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adepter_selection, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final SelectionViewHolder viewHolder = (SelectionViewHolder) holder;
            try {
                Glide.with(Objects.requireNonNull(VideoGalleryFragment.this.getActivity()))
                        .load(VideoGalleryFragment.this.videos.get(position).getUri())
                        .thumbnail(VideoGalleryFragment.this.thumbnailRequest)
                        .into(viewHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Marks draw only while isSelecting is true; sharing from the viewer sets it, so
                // the strip shows them there too.
                if (VideoGalleryFragment.this.isSelecting.booleanValue()) {
                    viewHolder.checkMark.setVisibility(View.VISIBLE);
                    viewHolder.checkMark.setImageResource(R.drawable.select_off);
                    if (VideoGalleryFragment.this.selectedItems.get(position)) {
                        viewHolder.checkMark.setImageResource(R.drawable.select);
                    }
                } else {
                    viewHolder.checkMark.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.playIcon.setVisibility(View.VISIBLE);
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onClick(View v) {
                    try {
                        boolean itemCheck = VideoGalleryFragment.this.selectedItems.get(position);
                        if (itemCheck) {
                            viewHolder.checkMark.setVisibility(View.GONE);
                        }
                        if (!itemCheck) {
                            viewHolder.checkMark.setVisibility(View.VISIBLE);
                        }
                        // After the flag flips, notifyDataSetChanged redraws every mark from
                        // selectedItems, which replaces the visibility set just above.
                        VideoGalleryFragment.this.selectedItems.put(position, !itemCheck);
                        notifyDataSetChanged();
                        VideoGalleryFragment.this.moreOptions = new ArrayList();
                        VideoGalleryFragment.this.moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                        VideoGalleryFragment.this.moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                        VideoGalleryFragment.this.moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                        VideoGalleryFragment.this.moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                        VideoGalleryFragment.this.optionAdapter.notifyDataSetChanged();
                        VideoGalleryFragment.this.shareCountText.setText(getSelectedVideos().size() + " Объектов выбрано");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            try {
                return VideoGalleryFragment.this.videos.size();
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * Walks videos in index order, so this list, getSelectedUris and getSelectedPositions line
         * up item for item. Example: selection {0, 2} gives items 0 and 2.
         */
        ArrayList<VideoItem> getSelectedVideos() {
            ArrayList<VideoItem> list = new ArrayList();
            try {
                for (int i = 0; i < VideoGalleryFragment.this.videos.size(); i++) {
                    if (VideoGalleryFragment.this.selectedItems.get(i)) {
                        list.add(VideoGalleryFragment.this.videos.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Same walk as getSelectedVideos, returning content Uris; sharing and the option and share
         * menus use this list.
         */
        ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> list = new ArrayList();
            try {
                for (int i = 0; i < VideoGalleryFragment.this.videos.size(); i++) {
                    if (VideoGalleryFragment.this.selectedItems.get(i)) {
                        list.add(VideoGalleryFragment.this.videos.get(i).getUri());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Same walk, returning the selected indices into videos.
         */
        ArrayList<Integer> getSelectedPositions() {
            ArrayList<Integer> list = new ArrayList();
            try {
                for (int i = 0; i < VideoGalleryFragment.this.videos.size(); i++) {
                    if (VideoGalleryFragment.this.selectedItems.get(i)) {
                        list.add(Integer.valueOf(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Row of share targets. Tapping an icon needs a non-empty selection, otherwise a toast shows.
     * Positions 0 to 3 share to a fixed package each, and position 4 shares with no package set.
     */
    public class ShareAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView titleText;

            AppViewHolder(View itemView) {
                super(itemView);
                this.icon = itemView.findViewById(R.id.app_icon);
                this.titleText = itemView.findViewById(R.id.app_text);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adepter_shareapp, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            try {
                Glide.with(Objects.requireNonNull(VideoGalleryFragment.this.getActivity()))
                        .load(Integer.valueOf(VideoGalleryFragment.this.shareApps.get(position).icon))
                        .thumbnail(VideoGalleryFragment.this.thumbnailRequest)
                        .into(appViewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            appViewHolder.titleText.setText(VideoGalleryFragment.this.shareApps.get(position).title);
            appViewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Uris are fetched again for each call, so the share sends the selection
                    // as it stands at the tap.
                    if (VideoGalleryFragment.this.selectionAdapter.getSelectedUris().size() != 0) {
                        if (position == 0) {
                            VideoGalleryFragment.this.shareFiles("com.whatsapp", VideoGalleryFragment.this.selectionAdapter.getSelectedUris());
                        } else if (position == 1) {
                            VideoGalleryFragment.this.shareFiles("com.facebook.katana", VideoGalleryFragment.this.selectionAdapter.getSelectedUris());
                        } else if (position == 2) {
                            VideoGalleryFragment.this.shareFiles("com.instagram.android", VideoGalleryFragment.this.selectionAdapter.getSelectedUris());
                        } else if (position == 3) {
                            VideoGalleryFragment.this.shareFiles("com.facebook.orca", VideoGalleryFragment.this.selectionAdapter.getSelectedUris());
                        } else if (position == 4) {
                            VideoGalleryFragment.this.shareFiles("", VideoGalleryFragment.this.selectionAdapter.getSelectedUris());
                        }
                    } else {
                        Toast.makeText(VideoGalleryFragment.this.getActivity(), "please select album ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            try {
                return VideoGalleryFragment.this.shareApps.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
