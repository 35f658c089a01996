/*
 * Shows the device's photos as a four-column grid and opens any thumbnail in a zoomable
 * full-screen pager, with one shared position transition animating between the two. A CursorLoader
 * query on the MediaStore image table fills items, which the grid, the pager and the selection
 * strip all read by position, while selectedItems records which positions are checked. From the
 * viewer or a grid selection, a share tab offers fixed share targets and an options list whose
 * rows delete, set a wallpaper, or start MoveTask or HideTask. MoveTask copies or renames files
 * into a folder picked from albums, which are grouped from an image query and a video query. File
 * changes queue paths, and MediaScannerConnection scans then add or remove the matching MediaStore
 * rows, while the host activity hears through VisibilityListener when the viewer or selection
 * chrome appears or goes.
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
import android.content.pm.PackageManager;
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
import dialogs.ImageShareDialog;
import dialogs.InformationDialog;
import dialogs.NewFolderDialog;
import dialogs.RenameDialog;
import favourites.FavouriteDatabase;
import menu.MenuItem2;
import viewer.TransitionHelper;
import viewer.TransitionState;
import photo.galleryphotovault.gallerz.Extera.BottomListDialog;
import photo.galleryphotovault.gallerz.Extera.ContentUriHelper;
import photo.galleryphotovault.gallerz.Extera.SpacingItemDecoration;
import photo.galleryphotovault.gallerz.Extera.ViewInflater;
import photo.galleryphotovault.gallerz.Activity.SlideShowActivity;
import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;

@SuppressLint("ValidFragment")
public class AllPhotosFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {
    /**
     * Full-screen pager for the viewer. loadMedia and handleBack read its visibility to tell
     * whether the viewer is open, and onClick and handleBack set it to GONE when they close the
     * viewer.
     */
    ViewPager pager;
    /**
     * One ImageItem per row of the photo query, in query order, newest DATE_TAKEN first. The grid,
     * the pager and the selection strip all index into this list by position, so every key in
     * selectedItems and every value of currentPosition refers to a slot here. loadMedia replaces
     * the list, the viewer's delete removes an entry, and rename swaps an entry at the same index.
     */
    ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * Boxed flag. While true, bound thumbnails and strip cells show a check icon, and a grid tap
     * toggles that position instead of opening the viewer.
     */
    Boolean selectionMode = false;
    PhotoGridAdapter gridAdapter;
    RecyclerView gridView;
    LinearLayout bottomBar;
    ImageView shareIcon, deleteIcon;
    TextView cancelText, selectText, countText, statusText;
    View background;
    /**
     * The single helper handed to every pager adapter as its TransitionHelper; each full-size view
     * gets it applied when its holder is created and again on every bind.
     */
    private final TransitionState transitionState = new TransitionState();
    private FullPhotoPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Links grid thumbnails to pager pages by Integer position. initZoom rebuilds it on every grid
     * reload, and each step of its animation goes through updateChrome.
     */
    private ViewsTransitionAnimator<Integer> zoomTransition;
    /**
     * Counters read and bumped by uniqueFile across its recursion; the rename flow sets both to 0
     * before each call so that numbering starts again for every file.
     */
    private int renameAttempts = 0;
    private int renameIndex = 0;


    /**
     * Position last asked of either tracker in initZoom. The viewer's favourite, edit, info,
     * delete, slideshow and more actions all act on items.get(currentPosition), so it must match
     * the shown page.
     */
    int currentPosition = 0;
    RelativeLayout topMenu;
    LinearLayout bottomMenu;
    RelativeLayout shareButton, setAsButton, moreButton, editButton, deleteButton, favoriteButton;
    RecyclerView selectionList;
    SelectionAdapter selectionAdapter;
    MoreOptionAdapter moreOptionAdapter;
    ShareAppAdapter shareAppAdapter;
    RecyclerView optionMenuList, shareMenuList;
    SparseBooleanArray selectedItems;
    RelativeLayout shareTab;
    TextView shareClose, shareCount;
    RelativeLayout pasteTab;
    RecyclerView pasteGrid;
    TextView pasteDone, pasteCancel, pasteCount;
    AlbumAdapter albumAdapter;
    CardView newAlbumButton;
    ImageView backButton, infoButton, favoriteIcon;
    TextView backText;
    FavouriteDatabase favorites;
    RequestOptions glideOptions;
    RequestBuilder<Drawable> thumbRequest;
    /**
     * Starts at -1. It holds the pager page when sharing from the viewer, or the last thumbnail
     * checked in the grid, and the selection strip scrolls to it when the share tab opens.
     */
    int savedPosition = -1;
    /**
     * Set after a successful delete or rename in the viewer. When the viewer closes, updateChrome
     * calls refreshMediaStore only if this is set, and refreshMediaStore clears it.
     */
    boolean mediaChanged = false;
    /** A photo grid load that came while the viewer showed; closing the viewer runs it again. */
    Loader<Cursor> reloadOnClose;
    /**
     * New file paths from renames, waiting to be scanned so MediaStore records them;
     * refreshMediaStore takes and empties the list.
     */
    ArrayList<String> renamedPaths = new ArrayList<>();
    /**
     * Paths whose files are gone, by delete or rename, waiting for refreshMediaStore to scan them
     * and remove their MediaStore rows.
     */
    ArrayList<String> deletedPaths = new ArrayList<>();
    /**
     * One AlbumInfo per parent folder found in the merged image and video cursors. AlbumAdapter
     * binds it, and the paste tab takes its destination from the entry the user picks.
     */
    ArrayList<AlbumInfo> albums = new ArrayList<>();
    /**
     * Latest result of the image album query, loader 5600. Albums are built only once this and
     * videoCursor are both non-null.
     */
    private Cursor imageCursor = null;
    /**
     * Latest result of the video album query, loader 5601; it pairs with imageCursor.
     */
    private Cursor videoCursor = null;
    /**
     * Rows of the options list in the share tab. The list is rebuilt with a fifth, wallpaper row
     * when exactly one item is selected and with four rows otherwise. MoreOptionAdapter dispatches
     * on each row's title text, so the titles used here must stay identical to its case labels.
     */
    ArrayList<MenuItem2> moreOptions = new ArrayList<>();
    /**
     * Five share targets. ShareAppAdapter maps row positions 0 to 4 to fixed package names by
     * index, so the order of this list decides where each icon shares to.
     */
    ArrayList<MenuItem2> shareApps = new ArrayList<>();
    /**
     * 0 until an option row is tapped; 1 makes MoveTask rename files into the chosen folder and 2
     * makes it copy them. MoveTask reads the value when it runs, so the new-album button reuses
     * whichever choice was made last.
     */
    int pendingAction = 0;
    /**
     * Told true when the viewer chrome or the selection bar shows and false when they go, so the
     * host can adjust its own chrome.
     */
    VisibilityListener modeListener;

    /**
     * The system recreates fragments through the no-argument constructor, so after recreation
     * modeListener is null until onCreateView takes the host activity as the listener.
     */
    @SuppressLint("ValidFragment")
    public AllPhotosFragment(VisibilityListener modeListener) {
        this.modeListener = modeListener;
    }

    public AllPhotosFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The favourites store opened in onCreateView is closed with the view.
        favorites.close();
    }

    // Appends a "(n)" suffix to the name until no file with that name exists.
    private File uniqueFile(File file) {
        // Worked example, with both counters at 0 and photo.jpg taken. The first pass tries
        // photo(0).jpg. If that is free, the recursive call finds it missing and returns it. If
        // photo(0).jpg is also taken, stripping "(0)" brings the path back to photo.jpg, and the
        // next pass (renameIndex 1) tries photo(1).jpg. The loop below leaves suffix as
        // "(renameIndex)" however many times it runs.
        renameAttempts++;
        // A name that does not exist yet is returned as it is, which is also what ends the
        // recursion.
        if (file.exists()) {
            // extension is taken without its dot; the new path adds the dot back between name and
            // extension.
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String name = file.getName();
            if (file.getName().lastIndexOf(".") >= 0) {
                name = file.getName().substring(0, file.getName().lastIndexOf("."));
            }
            String suffix = "";
            for (int i = 0; i < renameAttempts; i++) {
                suffix = "(" + renameIndex + ")";
            }
            renameIndex++;
            File newFile = new File(file.getParent() + "/" + name + suffix + "." + extension);
            if (newFile.exists()) {
                String newPath = newFile.getAbsolutePath().replace(suffix, "");
                newFile = new File(newPath);
            }
            file = uniqueFile(newFile);
        }
        return file;
    }

    /**
     * Runs on every step of the zoom transition, with alpha the transition position; the backdrop
     * fades with it and is hidden at 0. Only when the user's exit reaches 0 does the viewer shut
     * down: the pager drops its pages, the system bars return, the host hears false, the menus
     * hide, pending MediaStore work runs and a deferred photo load is replayed. Every other step
     * shows the menus and tells the host true.
     */
    private void updateChrome(float alpha, boolean fromUser) {
        background.setVisibility(alpha == 0 ? View.INVISIBLE : View.VISIBLE);
        background.setAlpha(alpha);
        if (fromUser && alpha == 0) {
            // Turning loaded off makes getCount return 0, so the closed pager holds no pages until
            // the next grid tap.
            pagerAdapter.setLoaded(false);
            showSystemUi(true);
            modeListener.onVisibilityChanged(false);
            topMenu.setVisibility(View.GONE);
            bottomMenu.setVisibility(View.GONE);
            // Deletes and renames made in the viewer reach MediaStore here, once the viewer no
            // longer shows the changed items.
            if (mediaChanged) refreshMediaStore();
            if (reloadOnClose != null) {
                // onContentChanged asks the stored loader to load again, and clearing the field
                // keeps a later close from repeating that request.
                reloadOnClose.onContentChanged();
                reloadOnClose = null;
            }
        } else {
            modeListener.onVisibilityChanged(true);
            topMenu.setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }

    private void onPageChanged(int newPosition) {

    }

    /**
     * show == true writes 0, which clears the immersive, hide-navigation and fullscreen flags.
     * show == false applies them. Below API 19 both values write 0.
     */
    private void showSystemUi(boolean show) {
        int immersiveFlags = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            immersiveFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(show ? 0 : immersiveFlags);
    }

    /**
     * Builds a new pager adapter over the current items and swaps in a fresh page listener. The
     * old listener is removed first so that repeated reloads do not stack listeners on the same
     * pager. The listener keeps the page label and the favourite icon in step with whichever page
     * is shown.
     */
    private void initPager() {

        pagerAdapter = new FullPhotoPagerAdapter(pager, transitionState);
        pager.removeOnPageChangeListener(pageListener);
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // position + 1 is added as an int before the string joins, so page index 0 of
                    // 12 items reads "1/12".
                    statusText.setText(position + 1 + "/" + items.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The favourite key is the item's content uri as a string, the same key that
                // onClick adds and removes.
                if (favorites.isFavourite(items.get(position).uri.toString())) {
                    favoriteIcon.setImageResource(R.drawable.ic_favorite);
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                }

                AllPhotosFragment.this.onPageChanged(position);
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);
        pager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Connects grid and pager through two trackers that map a position to the view the animation
     * starts or ends on. Each returns null when that position has no bound holder, for example a
     * thumbnail scrolled out of the grid. Both trackers also write the position to
     * currentPosition, which is how the viewer's actions learn which item is on screen.
     */
    private void initZoom() {
        SimpleTracker listViewProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                currentPosition = position;
                RecyclerView.ViewHolder holder = gridView.findViewHolderForLayoutPosition(position);
                return holder == null ? null : gridAdapter.getThumbView(holder);
            }
        };

        SimpleTracker pagerViewProvider = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                currentPosition = position;
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                return holder == null ? null : pagerAdapter.getPhotoView(holder);
            }
        };

        // The grid is the from side and the pager the into side, so enter(position) zooms a
        // thumbnail up to its page and exit brings it back down.
        zoomTransition = GestureTransitions.from(gridView, listViewProvider)
                .into(pager, pagerViewProvider);

        // Each animation step is passed to updateChrome, with isLeaving given as its fromUser
        // argument.
        zoomTransition.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                updateChrome(position, isLeaving);
            }
        });
    }

    /**
     * Resolves a content uri to its file path by reading the DATA column of the first row the
     * resolver returns; with no row, the empty starting value comes back. MoveTask and HideTask
     * find their source files through it.
     */
    String getRealPath(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndex(proj[0]);
        String p = "";
        if (cursor.moveToFirst()) {
            p = cursor.getString(column_index);
        }
        cursor.close();
        return p;
    }

    /**
     * Handles every finished cursor by loader id. 1015 rebuilds the photo list and the grid, pager
     * and zoom link; 5600 and 5601 store the image or video cursor and rebuild the album list once
     * both exist. Any other id returns without doing anything.
     */
    public void loadMedia(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 1015) {
            // While the pager is not shown, the grid adapter, pager adapter and zoom link are built
            // anew. While it is showing they are kept, so the open viewer is not replaced.
            if (pager.getVisibility() != View.VISIBLE) {
                items = new ArrayList<>();
                // The DATA column index is read once for the whole cursor, while the _ID index is
                // looked up again on each row.
                int imagePathColumn = data.getColumnIndex(MediaStore.Images.Media.DATA);
                try {
                    // With an empty cursor moveToFirst fails, the first read throws inside the
                    // inner try, and moveToNext then ends the loop, so items stays empty and the
                    // grid shows nothing.
                    data.moveToFirst();
                    while (true) {
                        try {
                            // The item uri is the image table's external content uri with the row
                            // id appended, so row id 42 gives that uri followed by "/42".
                            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + data.getString(data.getColumnIndex(MediaStore.Images.Media._ID)));
                            String realPath = data.getString(imagePathColumn);
                            items.add(new ImageItem(realPath, uri));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!data.moveToNext()) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The new grid adapter's constructor also replaces selectedItems with an empty
                // array, so every photo reload clears any selection.
                gridAdapter = new PhotoGridAdapter();
                gridView.setAdapter(gridAdapter);
                // Each reload gets a new pager adapter over the new items list and then a new zoom
                // link between the grid and that pager.
                initPager();
                initZoom();
            } else {
                // The open viewer's pager reads items, so they stay until it closes; this load then runs again.
                reloadOnClose = loader;
            }
        } else {
            if (loader.getId() == 5600) {
                // Each album loader stores its own cursor and returns until the other one has
                // arrived; whichever finishes second builds the list, and a later reload of either
                // rebuilds it from both latest cursors.
                imageCursor = data;
                if (imageCursor == null || videoCursor == null) return;
                // Image rows come before video rows, so a folder that holds both gets an image as
                // its cover.
                MergeCursor cursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});
                albums = new ArrayList<>();
                try {
                    // The DATA column index is taken once from the merged cursor and then used for
                    // the rows of both tables.
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    int index = 0;
                    while (true) {
                        try {
                            String coverPath = cursor.getString(dataColumn);
                            // A file's album is its parent directory, and the match against
                            // existing albums ignores letter case.
                            File dir = new File(cursor.getString(dataColumn)).getParentFile();
                            boolean found = false;
                            // Linear search over the albums built so far; on a match, index keeps
                            // that entry's position for the count update below.
                            for (int i = 0, albumsSize = albums.size(); i < albumsSize; i++) {
                                try {
                                    if (albums.get(i).getFolderPath().equalsIgnoreCase(dir.getAbsolutePath())) {
                                        found = true;
                                        index = i;
                                        break;
                                    }

                                } catch (Exception e) {

                                }
                            }
                            try {
                                // Worked example: rows /p/a.jpg, /p/b.jpg and /q/c.mp4 give two
                                // albums, /p with count 2 and cover /p/a.jpg, then /q with count 1
                                // and cover /q/c.mp4.
                                if (found == true) {
                                    albums.get(index).setCount(albums.get(index).getCount() + 1);
                                } else {
                                    AlbumInfo info = new AlbumInfo(dir.getAbsolutePath(), coverPath, 1);
                                    albums.add(info);
                                }
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }

                    }
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (loader.getId() == 5601) {
                // Same grouping as the image branch above; only the stored cursor differs.
                videoCursor = data;
                if (imageCursor == null || videoCursor == null) return;
                MergeCursor cursor = new MergeCursor(new Cursor[]{imageCursor, videoCursor});
                albums = new ArrayList<>();
                try {
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    int index = 0;
                    while (true) {
                        try {
                            String coverPath = cursor.getString(dataColumn);
                            File dir = new File(cursor.getString(dataColumn)).getParentFile();
                            boolean found = false;
                            for (int i = 0, albumsSize = albums.size(); i < albumsSize; i++) {
                                try {
                                    if (albums.get(i).getFolderPath().equalsIgnoreCase(dir.getAbsolutePath())) {
                                        found = true;
                                        index = i;
                                        break;
                                    }

                                } catch (Exception e) {

                                }
                            }
                            try {
                                if (found == true) {
                                    albums.get(index).setCount(albums.get(index).getCount() + 1);
                                } else {
                                    AlbumInfo info = new AlbumInfo(dir.getAbsolutePath(), coverPath, 1);
                                    albums.add(info);
                                }
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!cursor.moveToNext()) {
                            break;
                        }

                    }
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
            try {
                // Redraws the album grid after either album branch; any error here is ignored.
                albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    public void setUriAsWallpaper(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivity(Intent.createChooser(intent, "Set as:"));
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception f) {
                f.printStackTrace();
            }
        }


    }

    /**
     * Switching selection on or off swaps the Select label for the count, Cancel and bottom bar,
     * or the reverse, and tells the host. Both directions start an empty selection and rebind the
     * grid so that check icons appear or hide. Each step sits in its own try, so a failure in one
     * does not stop the rest.
     */
    public void setSelectionMode(Boolean on) {
        if (on) {
            try {
                selectionMode = true;
                selectText.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                cancelText.setVisibility(View.VISIBLE);
                modeListener.onVisibilityChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                selectedItems = new SparseBooleanArray();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                gridAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                selectionMode = false;
                countText.setVisibility(View.GONE);
                cancelText.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                selectText.setVisibility(View.VISIBLE);
                modeListener.onVisibilityChanged(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                selectedItems = new SparseBooleanArray();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                gridAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAsWallpaper(String path) {
        try {
            File f = new File(path);
            if (f.exists()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String fileName = f.getName();
                        // Worked example: "beach.png" gives "png", which MimeTypeMap maps to
                        // image/png.
                        String filePathExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        String type = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(filePathExtension);

                        final Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", f);
                        wallpaperIntent.setDataAndType(photoURI, type);
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(Intent.createChooser(wallpaperIntent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(Uri.fromFile(f), "image/*");
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Cresh File", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareToApp(String packageName, ArrayList<Uri> content) {

        if (packageName.equalsIgnoreCase("")) {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, content);
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getActivity().startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            } else {
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                shareIntent.setType("*/*");
                shareIntent.setPackage(packageName);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, content);
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getActivity().startActivity(shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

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
     * Runtime permissions start at API 23, so earlier versions count as granted; otherwise write
     * access to external storage must already be granted.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Returns true when the fragment had nothing to close, so the caller may handle back itself.
     * Returns false when it consumed the press. Order: the open viewer first, then the share or
     * paste tab, then an active selection. Any exception also yields true.
     */
    public Boolean handleBack() {

        try {
            if (pager.getVisibility() == View.VISIBLE) {
                // Closing the viewer animates back to the grid and also resets the selection and
                // closes both tabs.
                zoomTransition.exit(true);

                background.setVisibility(View.GONE);
                setSelectionMode(false);
                pager.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                shareTab.setVisibility(View.GONE);
                pasteTab.setVisibility(View.GONE);

            } else if (shareTab.getVisibility() == View.VISIBLE || pasteTab.getVisibility() == View.VISIBLE) {
                try {
                    setSelectionMode(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                shareTab.setVisibility(View.GONE);
                pasteTab.setVisibility(View.GONE);
            } else {
                try {
                    // An exception inside this check is caught here, so it does not reach the
                    // outer catch and the method still returns false.
                    if (selectionMode || gridAdapter.getSelectedPaths().size() != 0) {
                        try {
                            setSelectionMode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    public void openFile(String path) {
        try {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
                    intent.setDataAndType(photoURI, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "image/*");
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
     * Asks for confirmation, then deletes the file shown in the viewer. Only paths under
     * /storage/emulated/0/ are touched, and only a successful delete removes the item, refreshes
     * the pager and queues the path. MediaStore is updated later, when the viewer closes, because
     * mediaChanged is set.
     */
    public void deleteCurrentImage() {
        try {
            DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                @Override
                public void onDelete(View view, Dialog dialog) {
                    try {
                        File file = new File(items.get(currentPosition).path);
                        if (items.get(currentPosition).path.startsWith("/storage/emulated/0/")) {
                            if (file.delete()) {
                                mediaChanged = true;
                                deletedPaths.add(items.get(currentPosition).path);
                                if (items.size() > currentPosition) {
                                    items.remove(currentPosition);
                                    pagerAdapter.notifyDataSetChanged();
                                    // Staying on the same index shows the item that moved into
                                    // that slot; ViewPager clamps an index past the end to its
                                    // last page.
                                    pager.setCurrentItem(currentPosition);
                                } else {
                                    items.remove(currentPosition);
                                    pagerAdapter.notifyDataSetChanged();
                                    pager.setCurrentItem(currentPosition - 1);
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
            // Not cancelable, so the dialog closes only through its own delete or cancel
            // callbacks, which both dismiss it.
            deleteConfirmDialog.setCancelable(false);
            deleteConfirmDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the information dialog for one file path; a failure to show it is logged.
     */
    public void showInfo(String path) {
        try {
            InformationDialog informationDialog = new InformationDialog(null, path);
            informationDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings MediaStore in line with file changes. Paths in deletedPaths are scanned and the row
     * for each returned uri is deleted, while paths in renamedPaths are scanned so that the
     * scanner records them. Both scans run asynchronously and call back once per path.
     */
    public void refreshMediaStore() {
        mediaChanged = false;

        // The lists are copied to arrays and emptied before scanning, so a path queued while the
        // scans run waits for the next refresh.
        String[] deletedPathItems = deletedPaths.toArray(new String[deletedPaths.size()]);
        deletedPaths = new ArrayList<String>();
        MediaScannerConnection.scanFile(getActivity(), deletedPathItems, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        try {
                            // If the fragment has detached, getActivity() is null and this throws;
                            // any error here is dropped without logging.
                            getActivity().getContentResolver().delete(uri, null, null);
                        } catch (Exception e) {

                        }
                    }
                });

        String[] renamedPathItems = renamedPaths.toArray(new String[renamedPaths.size()]);
        renamedPaths = new ArrayList<String>();
        MediaScannerConnection.scanFile(getActivity(), renamedPathItems, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        try {
                            getActivity().getContentResolver().update(uri, null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * One handler for every button of the viewer, the grid bar, the share tab and the paste tab,
     * chosen by view id. The whole switch sits inside one try, so an error in any case is logged
     * and that click does nothing more.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.mrl_imageviewr_favorite: {
                    // Toggles the viewer item's favourite, keyed by its uri string, and sets the
                    // icon to match the new state.
                    if (favorites.isFavourite(items.get(currentPosition).uri.toString())) {
                        favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                        favorites.removeFavourite(items.get(currentPosition).uri.toString());

                    } else {
                        favorites.addFavourite(items.get(currentPosition).uri.toString(), "1");
                        favoriteIcon.setImageResource(R.drawable.ic_favorite);
                    }
                }
                break;
                case R.id.mrl_imageviewr_edit: {
                    // Hands the item's content uri to an editor chooser with read permission on
                    // that uri.
                    Intent editIntent = new Intent(Intent.ACTION_EDIT);
                    editIntent.setDataAndType(items.get(currentPosition).uri, "image/*");
                    editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(editIntent, null));
                }
                break;
                case R.id.mrl_imageviewr_set_as:
                    // This case starts SlideShowActivity with every item's path in list order and
                    // the viewer's current index.
                    ArrayList<String> paths = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        paths.add(items.get(i).path);
                    }
                    try {
                        Intent intent = new Intent(getActivity(), SlideShowActivity.class);
                        intent.putStringArrayListExtra("RandomPaths", paths);
                        intent.putExtra("Drawable",false);
                        intent.putExtra("currentPosition",currentPosition);
                        intent.putExtra("Moment_Fragment",false);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mrl_imageviewr_more:
                    // The four entries are handled by index in the listener below: 0 opens the
                    // file externally, 1 sets it as wallpaper, 2 renames it and 3 edits it.
                    final BottomListDialog listDialog = BottomListDialog.newInstance("Alex",
                            new String[]{"Открыть В", "Set as Wallpaper", "Переименовать", "Изменить Фото"});
                    try {
                        listDialog.show(getFragmentManager(), "dialog");
                    } catch (Exception e) {

                    }
                    listDialog.setListener(new BottomListDialog.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(int item) {
                            try {
                                if (item == 0) {
                                    openFile(items.get(currentPosition).path);
                                } else if (item == 1) {
                                    setAsWallpaper(items.get(currentPosition).path);
                                } else if (item == 2) {
                                    // Rename keeps the file's extension and replaces only its base
                                    // name, and the dialog is pre-filled with that base name.
                                    final File file = new File(items.get(currentPosition).path);
                                    String baseName = "";
                                    try {
                                        // A name without a dot makes lastIndexOf return -1 and
                                        // substring throw, so the whole name is used instead.
                                        baseName = file.getName().substring(0, file.getName().lastIndexOf("."));
                                    } catch (Exception e) {
                                        baseName = file.getName();
                                    }
                                    RenameDialog renameDialog = new RenameDialog(new RenameDialog.RenameListener() {
                                        @Override
                                        public void onRename(View view, Dialog dialog, String newName) {
                                            try {

                                                // extension keeps its dot here; a name without a dot
                                                // throws on this line and the rename is skipped.
                                                String extension = file.getName().substring(file.getName().lastIndexOf("."));
                                                if (items.get(currentPosition).path.startsWith("/storage/emulated/0/")) {
                                                    renameAttempts = 0;
                                                    renameIndex = 0;
                                                    // Worked example: renaming IMG_1.jpg to trip targets
                                                    // trip.jpg in the same folder; if trip.jpg already
                                                    // exists, uniqueFile yields trip(0).jpg.
                                                    File newFile = uniqueFile(new File(file.getParent() + "/" + newName + extension));
                                                    if (file.renameTo(newFile)) {
                                                        mediaChanged = true;
                                                        try {
                                                            // The new path is queued for scanning and the old
                                                            // one for row removal. The item is replaced at the
                                                            // same index with a uri looked up for the new file,
                                                            // so the pager's position still points at the
                                                            // renamed item.
                                                            renamedPaths.add(newFile.getAbsolutePath());
                                                            deletedPaths.add(items.get(currentPosition).path);
                                                            items.remove(currentPosition);
                                                            Uri uri = ContentUriHelper.getContentUri(getActivity(), newFile, "1");
                                                            items.add(currentPosition, new ImageItem(newFile.getAbsolutePath(), uri));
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
                                } else if (item == 3) {
                                    Intent editIntent = new Intent(Intent.ACTION_EDIT);
                                    editIntent.setDataAndType(items.get(currentPosition).uri, "image/*");
                                    editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(editIntent, null));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                    break;
                case R.id.mrl_imageviewr_share:
                    // Sharing from the viewer makes the shown page the only selected item and
                    // opens the share tab over it.
                    savedPosition = pager.getCurrentItem();
                    try {
                        // Selection mode is on, but the grid's count, Cancel and bottom bar stay
                        // hidden while the share tab is up.
                        selectionMode = true;
                        countText.setVisibility(View.GONE);
                        cancelText.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        selectText.setVisibility(View.VISIBLE);
                        modeListener.onVisibilityChanged(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        gridAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The shown page is checked in the shared selectedItems that the strip and
                        // the option rows read.
                        selectedItems.put(savedPosition, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A new strip adapter binds every item with its check state and scrolls to the
                    // shared page.
                    selectionAdapter = new SelectionAdapter();
                    selectionList.setAdapter(selectionAdapter);
                    selectionList.scrollToPosition(savedPosition);
                    try {
                        // -1 clears any album choice left over in the paste tab.
                        albumAdapter.setSelectedAlbum(-1);
                        albumAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareCount.setText(selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                    // Exactly one selected item adds the wallpaper row; the options list is
                    // rebuilt before the tab is shown.
                    if (selectionAdapter.getSelectedItems().size() == 1) {
                        moreOptions = new ArrayList<>();
                        moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                        moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                        moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                        moreOptions.add(new MenuItem2("Установить Как Обои", R.drawable.ic_shareapp_wallpaper));
                        moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));

                    } else {
                        moreOptions = new ArrayList<>();
                        moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                        moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                        moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                        moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));

                    }
                    moreOptionAdapter.notifyDataSetChanged();
                    shareTab.setVisibility(View.VISIBLE);

                    // initLoader starts the image and video album queries the first time and
                    // reuses the existing loaders after that; their results arrive in loadMedia.
                    getLoaderManager().initLoader(5600, null, this);
                    getLoaderManager().initLoader(5601, null, this);
                    break;
                case R.id.tv_back_viwer:
                case R.id.miv_imageviewr_back:
                    // Closes the viewer with animation and shows the grid again.
                    zoomTransition.exit(true);
                    background.setVisibility(View.GONE);
                    pager.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    try {
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.miv_imageviewr_info:
                    showInfo(items.get(currentPosition).path);
                    break;
                case R.id.mrl_imageviewr_delete:
                    deleteCurrentImage();
                    break;
                // Grid delete: after confirmation, removes every selected file that exists, queues
                // each successful path, refreshes MediaStore at once rather than on viewer close,
                // then leaves selection mode.
                case R.id.iv_delete:
                    try {
                        if (gridAdapter.getSelectedPaths().size() == 0) {
                            Toast.makeText(getActivity(), "Please Select items...", Toast.LENGTH_SHORT).show();
                        } else {
                            DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                @Override
                                public void onDelete(View view, Dialog dialog) {
                                    ArrayList<String> selectedPaths = gridAdapter.getSelectedPaths();
                                    for (int i = 0; i < selectedPaths.size(); i++) {
                                        File file = new File(selectedPaths.get(i));
                                        if (file.exists()) {
                                            if (file.delete()) {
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
                            deleteConfirmDialog.setCancelable(false);
                            deleteConfirmDialog.show(getFragmentManager(), "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.iv_share:
                    // Grid share: the same tab setup as the viewer share, but over the selection
                    // already made in the grid, and savedPosition here is the last thumbnail
                    // checked there.
                    if (gridAdapter.getSelectedPaths().size() == 0) {
                        Toast.makeText(getActivity(), "Please Select items...", Toast.LENGTH_SHORT).show();
                    } else {
                        selectionAdapter = new SelectionAdapter();
                        selectionList.setAdapter(selectionAdapter);
                        selectionList.scrollToPosition(savedPosition);
                        try {
                            albumAdapter.setSelectedAlbum(-1);
                            albumAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        shareCount.setText(selectionAdapter.getSelectedItems().size() + " Объектов выбрано");
                        if (selectionAdapter.getSelectedItems().size() == 1) {
                            moreOptions = new ArrayList<>();
                            moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                            moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                            moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                            moreOptions.add(new MenuItem2("Установить Как Обои", R.drawable.ic_shareapp_wallpaper));
                            moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));

                        } else {
                            moreOptions = new ArrayList<>();
                            moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                            moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                            moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                            moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));

                        }
                        moreOptionAdapter.notifyDataSetChanged();
                        shareTab.setVisibility(View.VISIBLE);

                        getLoaderManager().initLoader(5600, null, this);
                        getLoaderManager().initLoader(5601, null, this);
                    }
                    break;
                case R.id.newAlbumCreate:
                    // Creates a folder of that name at the external storage root if it is missing,
                    // then runs MoveTask into it with the last pendingAction.
                    NewFolderDialog folderCreateDialog = new NewFolderDialog(new NewFolderDialog.RenameListener() {
                        @Override
                        public void onRename(View view, Dialog dialog, String folderName) {
                            File file = new File(Environment.getExternalStorageDirectory(), folderName);
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            new MoveTask(file.getName(), true).execute(new String[0]);
                        }
                    });
                    folderCreateDialog.show(getFragmentManager(), "");
                    break;
                case R.id.lv_share_tab:
                    break;
                case R.id.lv_paste_iv_selection_done:
                    // Pasting into an existing album: the destination is the folder of the chosen
                    // album's cover, which must lie under /storage/emulated/0/; with no album
                    // chosen a toast asks for one.
                    if (albumAdapter.getSelectedAlbum() != -1) {
                        String path = albumAdapter.selectedCoverPath();
                        if (path.startsWith("/storage/emulated/0/")) {
                            new MoveTask().execute(new String[0]);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Select Album", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.lv_paste_iv_selection_cancel:
                    // Cancel leaves selection, closes both tabs and clears the album choice.
                    try {
                        setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareTab.setVisibility(View.GONE);
                    pasteTab.setVisibility(View.GONE);
                    try {
                        albumAdapter.setSelectedAlbum(-1);
                        albumAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.lv_share_iv_selection_close:
                    try {
                        setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareTab.setVisibility(View.GONE);
                    break;
                case R.id.tv_select:
                    // The count label is reset to zero before selection mode makes it visible.
                    countText.setText("0 Фото Выбрано");
                    try {
                        setSelectionMode(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_cancel:
                    try {
                        setSelectionMode(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Binds all views and sets up the grid of four columns, the album paste grid of two and the
     * horizontal strips. It fills the share and option rows, opens the favourites store and
     * prepares a placeholder thumbnail request. The photo query starts only with storage
     * permission; without it the host activity is finished. Every clickable view is routed to
     * onClick.
     */
    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the host activity must implement VisibilityListener, or this cast
        // throws.
        if (modeListener == null) modeListener = (VisibilityListener) getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_photos, container, false);
        pager = (ViewPager) view.findViewById(R.id.list_pager);
        gridView = (RecyclerView) view.findViewById(R.id.gridview);
        background = view.findViewById(R.id.list_full_background);
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(getActivity(), R.dimen.item_offset);
        gridView.addItemDecoration(spacingItemDecoration);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        bottomBar = (LinearLayout) view.findViewById(R.id.lv_bottom);
        shareIcon = (ImageView) view.findViewById(R.id.iv_share);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        selectText = (TextView) view.findViewById(R.id.tv_select);
        countText = (TextView) view.findViewById(R.id.tv_count);
        topMenu = (RelativeLayout) view.findViewById(R.id.imageviewr_menu_top_ly);
        bottomMenu = (LinearLayout) view.findViewById(R.id.imageviewr_menu_bottom_ly);
        statusText = (TextView) view.findViewById(R.id.mtv_imageviewr_current_status);
        shareButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_share);
        setAsButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_set_as);
        moreButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_more);
        editButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_edit);
        deleteButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_delete);
        favoriteButton = (RelativeLayout) view.findViewById(R.id.mrl_imageviewr_favorite);
        infoButton = (ImageView) view.findViewById(R.id.miv_imageviewr_info);
        backButton = (ImageView) view.findViewById(R.id.miv_imageviewr_back);
        backText = (TextView) view.findViewById(R.id.tv_back_viwer);
        favoriteIcon = (ImageView) view.findViewById(R.id.iv_isfavorite);
        shareTab = (RelativeLayout) view.findViewById(R.id.lv_share_tab);
        shareClose = (TextView) view.findViewById(R.id.lv_share_iv_selection_close);
        pasteCount = (TextView) view.findViewById(R.id.lv_paste_tv_count);
        shareCount = (TextView) view.findViewById(R.id.lv_share_tv_count);
        selectionList = (RecyclerView) view.findViewById(R.id.selection_recycleview);
        optionMenuList = (RecyclerView) view.findViewById(R.id.recycleview_optionmenu);
        shareMenuList = (RecyclerView) view.findViewById(R.id.recycleview_sharemenu);
        newAlbumButton = (CardView) view.findViewById(R.id.newAlbumCreate);
        pasteTab = (RelativeLayout) view.findViewById(R.id.lv_paste_tab);
        pasteGrid = (RecyclerView) view.findViewById(R.id.pastegridview);
        pasteDone = (TextView) view.findViewById(R.id.lv_paste_iv_selection_done);
        pasteCancel = (TextView) view.findViewById(R.id.lv_paste_iv_selection_cancel);
        int numOfCol = 2;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numOfCol);
        pasteGrid.setLayoutManager(gridLayoutManager);
        pasteGrid.setHasFixedSize(true);
        pasteGrid.setNestedScrollingEnabled(false);
        albumAdapter = new AlbumAdapter();
        pasteGrid.setAdapter(albumAdapter);
        shareMenuList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        optionMenuList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        selectionList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        selectionList.addItemDecoration(new SpacingItemDecoration(10));
        // ShareAppAdapter maps positions 0 to 4 to targets by index, so these five rows must stay
        // in this order.
        shareApps.add(new MenuItem2("Whatsapp", R.drawable.ic_share_whatsapp));
        shareApps.add(new MenuItem2("Facebook", R.drawable.ic_share_facebook));
        shareApps.add(new MenuItem2("Instagram", R.drawable.ic_share_instagram));
        shareApps.add(new MenuItem2("Messenger", R.drawable.ic_share_messenger));
        shareApps.add(new MenuItem2("Больше", R.drawable.ic_share_more));

        // The default four options, used until a selection of exactly one item adds the wallpaper
        // row.
        moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
        moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
        moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
        moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));

        // Opened here and closed in onDestroyView, so the store is open exactly while the view
        // exists.
        favorites = new FavouriteDatabase(getActivity());
        favorites.open();
        shareAppAdapter = new ShareAppAdapter();
        shareMenuList.setAdapter(shareAppAdapter);
        moreOptionAdapter = new MoreOptionAdapter();
        optionMenuList.setAdapter(moreOptionAdapter);

        // No disk cache; Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so images load at
        // their full size, and lock() freezes these options.
        glideOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).override(Integer.MIN_VALUE).lock();
        // A placeholder drawable chosen by night mode loads first as the thumbnail of every image
        // request in the adapters.
        thumbRequest = (InitApplication.nightMode) ? Glide.with(getActivity()).load(Integer.valueOf(R.drawable.ic_dark_thumb))
                .apply(glideOptions) : Glide.with(getActivity()).load(Integer.valueOf(R.drawable.ic_light_thumb)).apply(glideOptions);

        if (hasStoragePermission()) {
            // Loader 1015 is the photo query; its cursor reaches loadMedia through onLoadFinished.
            getLoaderManager().initLoader(1015, null, this);
        } else {
            getActivity().finish();
        }


        shareButton.setOnClickListener(this);
        setAsButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        backText.setOnClickListener(this);
        shareClose.setOnClickListener(this);
        pasteDone.setOnClickListener(this);
        pasteCancel.setOnClickListener(this);
        shareTab.setOnClickListener(this);
        newAlbumButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Creates the cursor query for each id: 1015 and 5600 read every image row, 5601 every video
     * row, each sorted newest first by the DATE_TAKEN column. Any other id gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 1015) {
            // items is emptied as soon as the photo loader is created, before any rows arrive.
            items = new ArrayList<>();
            return new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } else if (id == 5600) {
            return new CursorLoader(getActivity(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } else if (id == 5601) {
            return new CursorLoader(getActivity(),
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } else {
            return null;
        }


    }

    /**
     * The callbacks are raw types, so the result comes in as Object and is cast to Cursor here.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadMedia(loader, (Cursor) data);
    }

    /**
     * Implemented by the host, which is told true when the viewer chrome or the selection bar
     * shows and false when they hide.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Grid of thumbnails over items. Selection lives in the fragment's selectedItems, keyed by
     * position, and this adapter's constructor replaces it with an empty array.
     */
    class PhotoGridAdapter extends RecyclerView.Adapter {


        public PhotoGridAdapter() {
            selectedItems = new SparseBooleanArray();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPhotoHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoHolder) holder, position);
        }

        /**
         * Shows the check state, loads the thumbnail and wires tap and long press. The listeners
         * capture the position given at bind time.
         */
        public void bindPhoto(final PhotoHolder holder, final int position) {
            try {

                // The video badge is hidden on every grid cell.
                holder.videoIcon.setVisibility(View.GONE);
                if (selectionMode) {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageResource(R.drawable.select_off);
                    // SparseBooleanArray.get returns false for a key never set, so positions never
                    // tapped read as unchecked.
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
                Glide.with(getActivity()).load(items.get(position).uri).thumbnail(thumbRequest).into(holder.thumb);
            } catch (Exception e) {
                e.printStackTrace();
            }


            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap toggles the position, and only checking updates
                    // savedPosition, so it tracks the last item checked.
                    if (selectionMode) {
                        try {
                            boolean flag = selectedItems.get(position);
                            if (flag) {
                                holder.checkIcon.setImageResource(R.drawable.select_off);
                            } else {
                                holder.checkIcon.setImageResource(R.drawable.select);
                                savedPosition = position;
                            }
                            selectedItems.put(position, !flag);
                            // The count comes from getSelectedPaths, which counts only checked
                            // positions still inside items.
                            countText.setText(getSelectedPaths().size() + " Фото Выбрано");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            statusText.setText((position + 1) + "/" + items.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (favorites.isFavourite(items.get(position).uri.toString())) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_unfavorite);
                        }
                        // loaded is set before enter so that the pager already reports its pages
                        // when the transition looks up the page at this position.
                        pagerAdapter.setLoaded(true);
                        zoomTransition.enter(position, true);

                    }
                }
            });
            // A long press opens a share dialog for the file path, whether or not selection mode
            // is on.
            holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    try {
                        ImageShareDialog shareDialog = new ImageShareDialog(
                                null, items.get(position).path);
                        shareDialog.show(getFragmentManager(), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        public PhotoHolder createPhotoHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_photo, parent, false);
            return new PhotoHolder(v);
        }

        /**
         * Walks items in order and collects the paths of checked positions; keys past the end of
         * the list are ignored.
         */
        ArrayList<String> getSelectedPaths() {
            ArrayList<String> selected = new ArrayList<>();
            try {
                for (int i = 0; i < items.size(); i++) {
                    if (selectedItems.get(i)) {
                        selected.add(items.get(i).path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selected;
        }

        /**
         * Returns null for any other holder type, which the grid tracker in initZoom hands on
         * unchanged.
         */
        public ImageView getThumbView(RecyclerView.ViewHolder holder) {
            if (holder instanceof PhotoHolder) {
                return ((PhotoHolder) holder).thumb;
            }

            return null;
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView thumb;
            ImageView checkIcon, pictureIcon, videoIcon;

            public PhotoHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.ivPhoto);
                checkIcon = (ImageView) itemView.findViewById(R.id.rememberMeCheckBox);
                pictureIcon = (ImageView) itemView.findViewById(R.id.picture);
                videoIcon = (ImageView) itemView.findViewById(R.id.ivVideoPlay);
            }
        }

    }

    /**
     * Pager of full-size zoomable images over items. It reports no pages until setLoaded(true),
     * which the grid tap calls before opening the viewer, and updateChrome turns loading off again
     * when the viewer closes.
     */
    class FullPhotoPagerAdapter extends RecyclePagerAdapter<RecyclePagerAdapter.ViewHolder> {

        private final ViewPager viewPager;
        private final TransitionHelper transitionHelper;
        private boolean loaded;

        public FullPhotoPagerAdapter(ViewPager viewPager, TransitionHelper transitionHelper) {
            this.viewPager = viewPager;
            this.transitionHelper = transitionHelper;
        }

        private void onPhotoTapped() {

        }

        @Override
        public int getCount() {
            // Zero while not loaded, so a closed viewer holds no pages.
            return loaded && items != null ? items.size() : 0;
        }

        @Override
        public void onRecycleViewHolder(RecyclePagerAdapter.ViewHolder holder) {
            recycleHolder((FullPhotoHolder) holder);
        }

        @Override
        public void onBindViewHolder(RecyclePagerAdapter.ViewHolder holder, int position) {
            bindPhoto((FullPhotoHolder) holder, position);
        }

        public void recycleHolder(FullPhotoHolder holder) {
            super.onRecycleViewHolder(holder);
            Log.d("=====>>>>>: ", "notLoad ==>>>333");
        }

        /**
         * Reapplies the transition helper to the reused view, then loads the full image with the
         * placeholder as its thumbnail.
         */
        public void bindPhoto(FullPhotoHolder holder, int position) {
            transitionHelper.apply(holder.photoView);
            Log.d("=====>>>>>: ", "notLoad ==>>>444");
            Glide.with(AllPhotosFragment.this.getActivity()).load(items.get(position).uri).thumbnail(thumbRequest).into(holder.photoView);
        }

        /**
         * notifyDataSetChanged() runs on every call, even when the flag is unchanged.
         */
        public void setLoaded(boolean loaded) {
            if (this.loaded != loaded) {
                this.loaded = loaded;
            }
            notifyDataSetChanged();
        }

        public GestureImageView getPhotoView(RecyclePagerAdapter.ViewHolder holder) {
            Log.d("=====>>>>>: ", "notLoad ==>>>222");
            return ((FullPhotoHolder) holder).photoView;
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(ViewGroup container) {
            return createHolder(container);
        }

        /**
         * Each new holder gets the tap hook, the transition helper and scrolling that cooperates
         * with the pager, so a zoomed image can pan while horizontal swipes still reach the pager.
         */
        public FullPhotoHolder createHolder(final ViewGroup container) {
            final FullPhotoHolder holder = new FullPhotoHolder(container);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPhotoTapped();
                }
            });
            transitionHelper.apply(holder.photoView);
            holder.photoView.getController().enableScrollInViewPager(viewPager);
            holder.photoView.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float position, boolean isLeaving) {
                }
            });
            return holder;
        }

        class FullPhotoHolder extends RecyclePagerAdapter.ViewHolder {

            final GestureImageView photoView;

            FullPhotoHolder(ViewGroup container) {
                super(ViewInflater.inflate(container, R.layout.demo_item_photo_full));
                photoView = (GestureImageView) itemView.findViewById(R.id.photo_full_image);
            }

        }

    }

    /**
     * Horizontal strip of every item in the share tab, each cell with its check state. A tap
     * toggles the same selectedItems the grid uses, redraws the strip, resizes the options list to
     * match the count and updates the share count.
     */
    public class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_selection, parent, false);
            return new SelectionHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final SelectionHolder viewHolder = (SelectionHolder) holder;
            try {
                // Objects.requireNonNull throws if the fragment has detached; the catch logs it
                // and the check icon is still set below.
                Glide.with(Objects.requireNonNull(getActivity())).load(items.get(position).getUri()).thumbnail(thumbRequest).into(viewHolder.thumb);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (selectionMode) {
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    viewHolder.checkIcon.setImageResource(R.drawable.select_off);
                    if (selectedItems.get(position)) {
                        viewHolder.checkIcon.setImageResource(R.drawable.select);
                    }
                } else {
                    viewHolder.checkIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean flag = selectedItems.get(position);
                        if (flag) {
                            // Icon visibility changes at once, and notifyDataSetChanged then
                            // rebinds every cell from selectedItems.
                            viewHolder.checkIcon.setVisibility(View.GONE);
                        }
                        if (!flag) {
                            viewHolder.checkIcon.setVisibility(View.VISIBLE);
                        }
                        selectedItems.put(position, !flag);
                        notifyDataSetChanged();

                        // Exactly one selected item adds the wallpaper row; any other count uses
                        // the four-row list.
                        if (getSelectedItems().size() == 1) {
                            moreOptions = new ArrayList<>();
                            moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                            moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                            moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                            moreOptions.add(new MenuItem2("Установить Как Обои", R.drawable.ic_shareapp_wallpaper));
                            moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                            moreOptionAdapter.notifyDataSetChanged();

                        } else {
                            if (moreOptions.size() != 3) {
                                moreOptions = new ArrayList<>();
                                moreOptions.add(new MenuItem2("Копировать Объекты", R.drawable.ic_shareapp_copy));
                                moreOptions.add(new MenuItem2("Переместить В Альбом", R.drawable.ic_shareapp_move));
                                moreOptions.add(new MenuItem2("Удалить Объекты", R.drawable.ic_shareapp_delete));
                                moreOptions.add(new MenuItem2("Скрыть Объекты", R.drawable.ic_locked));
                                moreOptionAdapter.notifyDataSetChanged();
                            }

                        }

                        shareCount.setText(getSelectedItems().size() + " Объектов выбрано");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            int size = 0;
            try {
                size = items.size();
            } catch (Exception e) {

            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView never reuses a holder between
            // positions; the other adapters below do the same.
            return position;
        }

        /**
         * All three selection getters walk items in order and skip keys beyond the end of the
         * list.
         */
        ArrayList<ImageItem> getSelectedItems() {
            ArrayList<ImageItem> selected = new ArrayList<>();
            try {
                for (int i = 0; i < items.size(); i++) {
                    if (selectedItems.get(i)) {
                        selected.add(items.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return selected;
        }

        /**
         * Share and option taps use this both to test for an empty selection and to pass the
         * selected uris on.
         */
        ArrayList<Uri> getSelectedUris() {
            ArrayList<Uri> selected = new ArrayList<>();
            try {
                for (int i = 0; i < items.size(); i++) {
                    if (selectedItems.get(i)) {
                        selected.add(items.get(i).getUri());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return selected;
        }

        ArrayList<Integer> getSelectedPositions() {
            ArrayList<Integer> selected = new ArrayList<>();
            try {
                for (int i = 0; i < items.size(); i++) {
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
            ImageView checkIcon;

            SelectionHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.iv_listview);
                checkIcon = (ImageView) itemView.findViewById(R.id.rememberMeCheckBox);
            }
        }
    }

    /**
     * One icon per shareApps entry. A tap shares the selected uris to the fixed package for that
     * row, or to no fixed package for the last row; with nothing selected it shows a toast
     * instead.
     */
    public class ShareAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_shareapp, parent, false);
            return new ShareAppHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final ShareAppHolder viewHolder = (ShareAppHolder) holder;
            try {
                Glide.with(Objects.requireNonNull(getActivity())).load(Integer.valueOf(shareApps.get(position).icon)).thumbnail(thumbRequest).into(viewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.label.setText(shareApps.get(position).title);
            viewHolder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionAdapter.getSelectedUris().size() != 0) {
                        // Rows 0 to 3 pin the share to a fixed package name, and row 4 passes an
                        // empty name so that shareToApp leaves the target open.
                        if (position == 0) {
                            shareToApp("com.whatsapp", selectionAdapter.getSelectedUris());
                        } else if (position == 1) {
                            shareToApp("com.facebook.katana", selectionAdapter.getSelectedUris());

                        } else if (position == 2) {
                            shareToApp("com.instagram.android", selectionAdapter.getSelectedUris());

                        } else if (position == 3) {
                            shareToApp("com.facebook.orca", selectionAdapter.getSelectedUris());

                        } else if (position == 4) {
                            shareToApp("", selectionAdapter.getSelectedUris());

                        }
                    } else {
                        Toast.makeText(getActivity(), "please select album ", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            int size = 0;
            try {
                size = shareApps.size();
            } catch (Exception e) {

            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class ShareAppHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;

            ShareAppHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.app_icon);
                label = (TextView) itemView.findViewById(R.id.app_text);
            }
        }
    }

    /**
     * Rows of moreOptions. A tap dispatches on the row's title text, so the titles must match the
     * case labels exactly; with nothing selected it shows a toast instead.
     */
    public class MoreOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_moreoption, parent, false);
            return new MoreOptionHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final MoreOptionHolder viewHolder = (MoreOptionHolder) holder;
            try {
                Glide.with(Objects.requireNonNull(getActivity())).load(Integer.valueOf(moreOptions.get(position).icon)).thumbnail(thumbRequest).into(viewHolder.icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.label.setText(moreOptions.get(position).title);
            viewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionAdapter.getSelectedUris().size() != 0) {
                        pasteCount.setText("Add to Album");
                        switch (moreOptions.get(position).title) {
                            case "Копировать Объекты":
                                // pendingAction 2 makes MoveTask copy; the paste tab opens while
                                // the album queries load.
                                pendingAction = 2;
                                getLoaderManager().initLoader(5600, null, AllPhotosFragment.this);
                                getLoaderManager().initLoader(5601, null, AllPhotosFragment.this);
                                pasteTab.setVisibility(View.VISIBLE);
                                break;
                            case "Переместить В Альбом":
                                // pendingAction 1 makes MoveTask rename the files into the chosen
                                // folder.
                                pendingAction = 1;
                                getLoaderManager().initLoader(5600, null, AllPhotosFragment.this);
                                getLoaderManager().initLoader(5601, null, AllPhotosFragment.this);
                                pasteTab.setVisibility(View.VISIBLE);
                                break;
                            case "Удалить Объекты":
                                try {
                                    DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(new DeleteConfirmDialog.DeleteListener() {
                                        @Override
                                        public void onDelete(View view, Dialog dialog) {
                                            // For each selected item, a file built from the uri's
                                            // path is deleted if it exists, then the item's
                                            // MediaStore row is deleted by its content uri.
                                            ArrayList<ImageItem> selected = selectionAdapter.getSelectedItems();
                                            for (int i = 0; i < selected.size(); i++) {
                                                File file = new File(selected.get(i).getUri().getPath());
                                                if (file.exists()) {
                                                    if (file.delete()) {
                                                        System.out.println("file Deleted :" + selected.get(i).getUri().getPath());
                                                    } else {
                                                        System.out.println("file not Deleted :" + selected.get(i).getUri().getPath());
                                                    }
                                                }
                                                getActivity().getContentResolver().delete(selected.get(i).getUri(), null, null);
                                            }

                                            try {
                                                setSelectionMode(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // exit(false) closes any open viewer without
                                                // animation.
                                                zoomTransition.exit(false);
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
                                break;
                            case "Установить Как Обои":
                                // This row is added only while one item is selected, and the first
                                // selected item is the one used.
                                ArrayList<ImageItem> selected = selectionAdapter.getSelectedItems();
                                setUriAsWallpaper(selected.get(0).getUri());
                                try {
                                    setSelectionMode(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                shareTab.setVisibility(View.GONE);
                                pasteTab.setVisibility(View.GONE);
                                break;
                            case "Скрыть Объекты":
                                // HideTask reads the current selection when it runs in the
                                // background.
                                new HideTask().execute(new String[0]);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity(), "please select album ", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            int size = 0;
            try {
                size = moreOptions.size();
            } catch (Exception e) {

            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        private class MoreOptionHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView label;
            LinearLayout row;

            MoreOptionHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.app_icon);
                label = (TextView) itemView.findViewById(R.id.app_text);
                row = (LinearLayout) itemView.findViewById(R.id.lv_row);
            }
        }
    }

    /**
     * Album grid in the paste tab, one cell per albums entry. selectedAlbum is the index of the
     * tapped album, or -1 for none, and both the paste button and selectedCoverPath read it.
     */
    public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int selectedAlbum = -1;

        /**
         * The cover's parent folder becomes the paste destination; the paste button checks for -1
         * before starting the MoveTask that calls this.
         */
        private String selectedCoverPath() {

            return albums.get(selectedAlbum).coverPath;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_directory, parent, false);
            return new AlbumHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final AlbumHolder viewHolder = (AlbumHolder) holder;
            AllPhotosFragment.AlbumInfo albumInfo;
            try {
                albumInfo = albums.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                // A position beyond the album list leaves the cell unbound.
                return;
            }

            try {
                viewHolder.nameText.setTextSize(16);
                viewHolder.countText.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(albumInfo.getCoverPath()).thumbnail(thumbRequest).into(viewHolder.thumb);
                String dirName = new File(albumInfo.getFolderPath()).getName();
                viewHolder.nameText.setText(dirName);
                // The count covers both images and videos in that folder.
                viewHolder.countText.setText(albumInfo.getCount() + " Images");
                if (selectedAlbum == position) {
                    viewHolder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectIcon.setVisibility(View.GONE);
                }
                viewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping marks this album and redraws every cell, so only this one shows
                        // the tick.
                        selectedAlbum = position;
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            int size = 0;
            try {
                size = albums.size();
            } catch (Exception e) {

            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public void setSelectedAlbum(int selectedAlbum) {
            this.selectedAlbum = selectedAlbum;
        }

        public int getSelectedAlbum() {
            return selectedAlbum;
        }



        private class AlbumHolder extends RecyclerView.ViewHolder {
            ImageView thumb, selectIcon;
            TextView nameText, countText;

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
     * One folder: its path, the first file seen in it as cover, and the number of files counted
     * there.
     */
    public class AlbumInfo {
        private String folderPath;
        private String coverPath;
        int count;

        public AlbumInfo(String folderPath, String coverPath, int count) {
            this.folderPath = folderPath;
            this.coverPath = coverPath;
            this.count = count;
        }

        public String getFolderPath() {
            return folderPath;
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
     * A file path paired with its MediaStore content uri; file operations use the path, while
     * image loading, favourites and sharing use the uri.
     */
    class ImageItem {
        String path;
        Uri uri;

        public ImageItem(String path, Uri uri) {
            this.path = path;
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    /**
     * Background task that moves, by rename for pendingAction 1, or copies, for 2, the selected
     * items into one folder. That folder is new at the external storage root when createFolder is
     * set, or else the folder of the album chosen in the paste tab. Sources are resolved from
     * their content uris and only those under /storage/emulated/0/ are touched. Afterwards
     * destination paths are scanned in, moved-away source paths are scanned and their rows
     * deleted, and onPostExecute resets the UI on the main thread.
     */
    public class MoveTask extends AsyncTask {
        /**
         * Filled at the start of the run from the strip's current selection.
         */
        ArrayList<ImageItem> selected;
        /**
         * Source paths emptied by a move; after scanning, their MediaStore rows are deleted.
         */
        ArrayList<String> sourcePaths = new ArrayList<>();
        /**
         * Paths to scan into MediaStore once all files are handled.
         */
        ArrayList<String> destPaths = new ArrayList<>();
        String albumName = "";
        Boolean createFolder = false;
        ArrayList<Integer> positions;
        /**
         * This task's own counters for its uniqueFile, kept apart from the fragment's rename
         * counters.
         */
        private int renameAttempts = 0;
        private int renameIndex = 0;
        /**
         * Items that were moved or copied; an empty list means no success toast.
         */
        ArrayList<ImageItem> movedItems = new ArrayList<>();
        ArrayList<Integer> movedPositions = new ArrayList<>();

        public MoveTask() {
        }

        /**
         * createFolder true sends the items to a folder named albumName at the external storage
         * root.
         */
        public MoveTask(String albumName, Boolean createFolder) {
            this.albumName = albumName;
            this.createFolder = createFolder;
        }

        /**
         * The same suffix search as the fragment's uniqueFile, on this task's counters; an error
         * stops the search and returns the file passed in.
         */
        private File uniqueFile(File file) {
            renameAttempts++;
            if (file.exists()) {
                try {
                    String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = file.getName();
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            name = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String suffix = "";
                    for (int i = 0; i < renameAttempts; i++) {
                        try {
                            suffix = "(" + renameIndex + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    renameIndex++;
                    File newFile = new File(file.getParent() + "/" + name + suffix + "." + extension);
                    if (newFile.exists()) {
                        try {
                            String newPath = newFile.getAbsolutePath().replace(suffix, "");
                            newFile = new File(newPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    file = uniqueFile(newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return file;
        }

        /**
         * Copies src into dst through one reused direct buffer. A failure is logged and passed on
         * to the caller, and destPaths then lacks this pair.
         */
        private void copyFile(File src, File dst) throws IOException {
            // Both streams are opened in try-with-resources, so they close when the block ends,
            // even after a failure.
            try (FileInputStream inStream = new FileInputStream(src); FileOutputStream outStream = new FileOutputStream(dst)) {
                long startTime = System.currentTimeMillis();
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();

                // One 64 KiB direct buffer is reused for every read.
                ByteBuffer buffer = ByteBuffer.allocateDirect(65536);

                // read fills the buffer and returns -1 at the end of the source; flip limits the
                // buffer to the bytes just read for the write, and clear readies it for the next
                // read.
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
                long endTime = System.currentTimeMillis();
                // Each completed copy appends src and then dst to destPaths.
                destPaths.add(src.getAbsolutePath());
                destPaths.add(dst.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        }

        /**
         * Runs on the AsyncTask worker thread; it always returns null, so onMoveFinished decides
         * its toasts from movedItems instead.
         */
        protected String moveInBackground(String... args) {

            selected = selectionAdapter.getSelectedItems();

            if (pendingAction == 1) {
                positions = selectionAdapter.getSelectedPositions();
            }

            if (createFolder) {
                // The folder may already exist from the new-album dialog; mkdirs runs only when it
                // is missing.
                File destfile = new File(Environment.getExternalStorageDirectory(), albumName);
                if (!destfile.exists()) {
                    destfile.mkdirs();
                }
                if (pendingAction == 1) {
                    try {
                        if (selected.size() != 0) {
                            try {
                                String oldPath = new File(getRealPath(getActivity(), selected.get(0).getUri())).getParentFile().getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        for (int i = 0; i < selected.size(); i++) {
                            try {
                                File sourceFile = new File(getRealPath(getActivity(), selected.get(i).getUri()));
                                // A source is used only if both it and the destination folder
                                // exist.
                                if (sourceFile.exists() && destfile.exists()) {
                                    if (sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                        try {
                                            File desFile = new File(destfile + "/" + sourceFile.getName());
                                            // Counters are reset before each uniqueFile call, so
                                            // numbering starts again for every file.
                                            renameAttempts = 0;
                                            renameIndex = 0;
                                            desFile = uniqueFile(desFile);
                                            // A move is a rename, so afterwards the source path is
                                            // gone. It goes into sourcePaths so its row can be
                                            // removed after scanning; a failed rename queues nothing.
                                            if (sourceFile.renameTo(desFile)) {
                                                movedItems.add(selected.get(i));
                                                destPaths.add(desFile.getAbsolutePath());
                                                sourcePaths.add(sourceFile.getAbsolutePath());
                                            }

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
                } else {
                    if (pendingAction == 2) {
                        try {
                            for (int i = 0; i < selected.size(); i++) {
                                try {
                                    File sourceFile = new File(getRealPath(getActivity(), selected.get(i).getUri()));
                                    if (sourceFile.exists() && destfile.exists()) {
                                        if (sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {

                                            try {
                                                File desFile = new File(destfile + "/" + sourceFile.getName());
                                                // A copy onto the source's own path is skipped; the
                                                // comparison ignores letter case.
                                                if (!desFile.getAbsolutePath().equalsIgnoreCase(sourceFile.getAbsolutePath())) {
                                                    try {
                                                        renameAttempts = 0;
                                                        renameIndex = 0;
                                                        desFile = uniqueFile(desFile);
                                                        // copyFile appends src and dst to destPaths, and dst
                                                        // is appended again below, so the later scan covers
                                                        // the source, the copy and the copy once more.
                                                        copyFile(sourceFile, desFile);
                                                        movedItems.add(selected.get(i));
                                                        destPaths.add(desFile.getAbsolutePath());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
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
                    }
                }

                // New files are scanned so that MediaStore lists them; the callback does nothing.
                if (destPaths.size() != 0) {
                    String[] renamedPathItems = new String[0];
                    try {
                        renamedPathItems = destPaths.toArray(new String[destPaths.size()]);
                        MediaScannerConnection.scanFile(getActivity(), renamedPathItems, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Paths emptied by moves are scanned, and the row for each returned uri is
                // deleted.
                if (sourcePaths.size() != 0) {
                    try {
                        String[] renamedPathItems = sourcePaths.toArray(new String[sourcePaths.size()]);
                        MediaScannerConnection.scanFile(getActivity(), renamedPathItems, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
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
                }

            } else {
                // Existing album: the destination is the folder that holds the chosen album's
                // cover file.
                String path = albumAdapter.selectedCoverPath();
                File destfile = new File(path).getParentFile();
                try {
                    if (pendingAction == 1) {
                        try {
                            for (int i = 0; i < selected.size(); i++) {
                                try {
                                    File sourceFile = new File(getRealPath(getActivity(), selected.get(i).getUri()));
                                    if (sourceFile.exists() && destfile.exists()) {
                                        if (sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                            try {
                                                File desFile = new File(destfile + "/" + sourceFile.getName());
                                                renameAttempts = 0;
                                                renameIndex = 0;
                                                desFile = uniqueFile(desFile);
                                                if (sourceFile.renameTo(desFile)) {
                                                    movedItems.add(selected.get(i));
                                                    destPaths.add(desFile.getAbsolutePath());
                                                    sourcePaths.add(sourceFile.getAbsolutePath());
                                                }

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
                    } else if (pendingAction == 2) {
                        try {
                            for (int i = 0; i < selected.size(); i++) {
                                try {
                                    File sourceFile = new File(getRealPath(getActivity(), selected.get(i).getUri()));
                                    if (sourceFile.exists() && destfile.exists()) {
                                        if (sourceFile.getAbsolutePath().startsWith("/storage/emulated/0/")) {
                                            try {
                                                File desFile = new File(destfile + "/" + sourceFile.getName());
                                                if (!desFile.getAbsolutePath().equalsIgnoreCase(sourceFile.getAbsolutePath())) {

                                                    try {
                                                        desFile = uniqueFile(desFile);
                                                        renameAttempts = 0;
                                                        renameIndex = 0;
                                                        copyFile(sourceFile, desFile);
                                                        movedItems.add(selected.get(i));
                                                        destPaths.add(desFile.getAbsolutePath());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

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
                    }
                    if (destPaths.size() != 0) {
                        String[] renamedPathItems = new String[0];
                        try {
                            renamedPathItems = destPaths.toArray(new String[destPaths.size()]);
                            MediaScannerConnection.scanFile(getActivity(), renamedPathItems, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (sourcePaths.size() != 0) {
                        try {
                            String[] renamedPathItems = sourcePaths.toArray(new String[sourcePaths.size()]);
                            MediaScannerConnection.scanFile(getActivity(), renamedPathItems, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return null;
        }

        /**
         * Main-thread finish: leaves selection, closes both tabs, shows a move or paste success
         * toast only if something was processed, and clears the album choice.
         */
        protected void onMoveFinished(String result) {
            // AsyncTask's own onPostExecute has an empty body.
            super.onPostExecute(result);
            setSelectionMode(false);
            shareTab.setVisibility(View.GONE);
            pasteTab.setVisibility(View.GONE);
            if (pendingAction == 1 && !movedItems.isEmpty()) {
                Toast.makeText(getActivity(), "Items Move Successfully", Toast.LENGTH_LONG).show();
            } else {
                if (pendingAction == 2 && !movedItems.isEmpty()) {
                    Toast.makeText(getActivity(), "Items Paste Successfully", Toast.LENGTH_LONG).show();

                }
            }

            try {
                albumAdapter.setSelectedAlbum(-1);
                albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        /**
         * The task is raw, so params arrive typed Object[]; execute(new String[0]) passes that
         * String[] itself as params, so the cast holds.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return moveInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onMoveFinished((String) result);
        }


    }

    /**
     * Background task that moves each selected file, by rename, into a hidden folder under
     * external storage, adding a "G1_" plus timestamp prefix to its name. The finish step then
     * closes the viewer and the tabs, scans the new paths in and deletes the rows of the old
     * paths. onPreExecute resets both path lists first.
     */
    public class HideTask extends AsyncTask {
        ArrayList<ImageItem> selected;
        ArrayList<String> originalPaths = new ArrayList<>();
        ArrayList<String> hiddenPaths = new ArrayList<>();
        private int renameAttempts = 0;
        private int renameIndex = 0;
        /**
         * Fixed folder chain at the external storage root; the leading dots make both folder names
         * hidden names on the file system.
         */
        String hiddenDir = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";

        /**
         * The same suffix search again, on this task's own counters.
         */
        private File uniqueFile(File file) {
            renameAttempts++;
            if (file.exists()) {
                try {
                    String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    String name = file.getName();
                    if (file.getName().lastIndexOf(".") >= 0) {
                        try {
                            name = file.getName().substring(0, file.getName().lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String suffix = "";
                    for (int i = 0; i < renameAttempts; i++) {
                        try {
                            suffix = "(" + renameIndex + ")";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    renameIndex++;
                    File newFile = new File(file.getParent() + "/" + name + suffix + "." + extension);
                    if (newFile.exists()) {
                        try {
                            String newPath = newFile.getAbsolutePath().replace(suffix, "");
                            newFile = new File(newPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    file = uniqueFile(newFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return file;
        }

        protected String hideInBackground(String... args) {
            selected = selectionAdapter.getSelectedItems();
            try {


                // mkdirs creates the whole folder chain if it is missing.
                new File(hiddenDir).mkdirs();
                for (int i = 0; i < selected.size(); i++) {
                    try {
                        File sourceFile = new File(getRealPath(getActivity(), selected.get(i).getUri()));
                        // Worked example: a.jpg hidden at millisecond time T becomes G1_Ta.jpg
                        // inside the hidden folder.
                        File destFile = new File(hiddenDir + "G1_" + Calendar.getInstance().getTimeInMillis() + sourceFile.getName());
                        String prefix = sourceFile.getAbsolutePath();
                        // Only paths starting with /storage/emulated/0 are renamed, and only a
                        // renamed file's paths are queued for the scans.
                        if (prefix.startsWith("/storage/emulated/0") && sourceFile.renameTo(uniqueFile(destFile))) {
                            originalPaths.add(sourceFile.getAbsolutePath());
                            hiddenPaths.add(destFile.getAbsolutePath());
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
         * Main-thread finish: closes the viewer, leaves selection, closes the tabs, updates
         * MediaStore for the moved files and clears the album choice.
         */
        protected void onHideFinished(String result) {
            super.onPostExecute(result);
            try {
                // exit(false) drops any open viewer without animation before the selection is
                // cleared.
                zoomTransition.exit(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setSelectionMode(false);
            shareTab.setVisibility(View.GONE);
            pasteTab.setVisibility(View.GONE);

            if (hiddenPaths.size() != 0) {
                String[] renamedPathItems = new String[0];
                try {
                    renamedPathItems = hiddenPaths.toArray(new String[hiddenPaths.size()]);
                    MediaScannerConnection.scanFile(getActivity(), renamedPathItems, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (originalPaths.size() != 0) {
                try {
                    String[] renamedPathItems = originalPaths.toArray(new String[originalPaths.size()]);
                    MediaScannerConnection.scanFile(getActivity(), renamedPathItems, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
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
            }


            try {
                albumAdapter.setSelectedAlbum(-1);
                albumAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh lists for each run, so the scans cover only files hidden by this run.
            originalPaths = new ArrayList<>();
            hiddenPaths = new ArrayList<>();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return hideInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onHideFinished((String) result);
        }
    }
}
