/*
 * Drives one photo album's grid screen under Robolectric with the DeviceMedia scanner shadow,
 * reusing the inherited PhotoGridJobs tests. It supplies the two hooks those tests call, how to
 * start the screen and the label expected for n selected photos, and adds tests for the
 * storage-root listing and for move and hide that must leave a photo where it was.
 */
package photo.galleryphotovault.gallerz.Activity;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import app.DeviceMedia;
import app.PhotoGridJobs;
import photo.galleryphotovault.gallerz.R;

import static app.DeviceMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** One album's photo grid, opened as AlbumFragment opens it (extras listdata and directoryname). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class GalleryGridActivityPhotosTest extends PhotoGridJobs {
    @Override
    protected void start() {
        // Opens the fixture album by its absolute path, with its folder name as the title.
        start(dir.getAbsolutePath(), dir.getName());
        // The grid order the inherited tests expect, newest photo first.
        shown = Arrays.asList(newest.getPath(), middle.getPath(), oldest.getPath());
    }

    void start(String listdata, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryGridActivityPhotos.class)
                .putExtra("mediatype", 1).putExtra("directoryname", name).putExtra("listdata", listdata);
        // setup() drives the activity through create, start and resume, so the grid exists on
        // return.
        activity = Robolectric.buildActivity(GalleryGridActivityPhotos.class, intent).setup().get();
    }

    @Override
    protected String selectedLabel(int n) {
        // For n = 2 this gives "2 Photos Selected".
        return n + " Photos Selected";
    }

    @Test
    public void titlesTheGridAndListsEveryPhotoForTheStorageRoot() throws Exception {
        // Before restarting, the title still comes from the start() the inherited setup made.
        assertEquals(dir.getName(), text(R.id.tv_directory));
        start("/storage/emulated/0/", "All");
        // Lets the background media query finish before the adapter is counted.
        idle();
        assertEquals("All", text(R.id.tv_directory));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.gridview)).getAdapter().getItemCount());
    }

    @Test
    public void moveAndHideThatCannotRenameKeepThePhotoAndItsRow() throws Exception {
        // A new album named like a file that already exists: nothing can be moved into it.
        created.createNewFile();
        // created already exists as a plain file, so the new album cannot be made and the move
        // must leave the photo untouched.
        moveIntoNewAlbum(0);
        assertTrue(newest.exists() && DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(newest.getPath()));
        assertNull(ShadowToast.getTextOfLatestToast());

        // An album on removable storage: hide moves only photos under /storage/emulated/0.
        File card = new File(System.getProperty("java.io.tmpdir"), getClass().getSimpleName() + "Card");
        File photo = new File(card, "card.png");
        DeviceMedia.add(photo, 4000);
        start(card.getPath(), card.getName());
        idle();
        share(0);
        // The hide option's label as the screen shows it.
        option("Скрыть Объекты");
        assertTrue(photo.exists() && DeviceMedia.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).contains(photo.getPath()));
        // The card folder lies outside the installed fixture folder, so it is removed here.
        DeviceMedia.cleanUp(card);
    }
}
