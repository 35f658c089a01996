/*
 * Points the grid jobs inherited from PhotoGridJobs at the photos section's all-photos tab. start
 * opens MainActivity, switches to the photos section and tab 1, and records in shown the expected
 * order of the grid, which spans both folders. selectedLabel gives the selection count text. One
 * extra test checks that a hide or a move that cannot happen leaves the photo and its row in
 * place.
 */
package app.gallery;

import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.DeviceMedia;
import app.PhotoGridJobs;
import devlight.io.library.ntb.NavigationTabBar;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;

import static app.DeviceMedia.idle;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The photos section's second tab: every photo in the MediaStore. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class AllPhotosFragmentTest extends PhotoGridJobs {
    @Rule
    public TemporaryFolder outside = new TemporaryFolder();

    @Override
    protected void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(R.id.rl_photos_bottom);
        ((NavigationTabBar) activity.findViewById(R.id.ntb)).setModelIndex(1, true);
        shown = Arrays.asList(newest.getPath(), middle.getPath(), oldest.getPath(), otherPhoto.getPath());
    }

    @Override
    protected String selectedLabel(int n) {
        // For n = 2 this yields "2 " followed by the fixed suffix.
        return n + " Фото Выбрано";
    }

    /**
     * Paths of the image rows only; video rows are not included.
     */
    List<String> imageRows() {
        return DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Test
    public void aHideOrMoveThatCannotRenameKeepsThePhotoAndItsRow() throws Exception {
        // A photo outside /storage/emulated/0 is not hidden.
        File photo = new File(outside.getRoot(), "out.png");
        // Adding a photo in the TemporaryFolder puts a file outside the storage root into the
        // MediaStore. The idle lets the grid reload before the hide is tried.
        DeviceMedia.add(photo, 4000);
        idle();
        share(0);
        option("Скрыть Объекты");
        assertTrue(photo.exists() && imageRows().contains(photo.getPath()));

        // A new album whose name is taken by a file cannot be made.
        assertTrue(created.createNewFile());
        // created was just made as a plain file, so the new album cannot be made. newest must stay
        // where it was with its row, and the latest toast must not be the success message.
        moveIntoNewAlbum(1);
        assertTrue(newest.exists() && imageRows().contains(newest.getPath()));
        assertNotEquals("Items Move Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isTheSecondTabOfThePhotosSection() {
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.lv_continer) instanceof AllPhotosFragment);
    }
}
