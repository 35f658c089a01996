package app.gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.DeviceMedia;
import app.PhotoGridJobs;
import devlight.io.library.ntb.NavigationTabBar;
import photo.galleryphotovault.gallerz.MainActivity;
import photo.galleryphotovault.gallerz.R;

import static app.DeviceMedia.idle;
import static org.junit.Assert.assertTrue;

/** The photos section's second tab: every photo in the MediaStore. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceMedia.Scanner.class)
public class AllPhotosFragmentTest extends PhotoGridJobs {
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
        return n + " Фото Выбрано";
    }

    @Test
    public void isTheSecondTabOfThePhotosSection() {
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.lv_continer) instanceof AllPhotosFragment);
    }
}
