/*
 * Runs FavouriteDatabase end to end on Robolectric's application context: open, add two uri and
 * type pairs, look them up, list them, remove one, then close. The checks rely on getFavourites
 * returning rows in the order they were added, and on the store being empty when the test starts.
 */
package favourites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavouriteDatabaseTest {
    @Test
    public void storesQueriesAndRemovesFavourites() {
        FavouriteDatabase db = new FavouriteDatabase(RuntimeEnvironment.getApplication());
        // Opened before any other call and closed at the end of the test.
        db.open();
        // Empty at first, so the later counts of 2 and then 1 come only from this test's adds and
        // its remove.
        assertTrue(db.getFavourites().isEmpty());
        db.addFavourite("content://media/external/images/media/1", "1");
        db.addFavourite("content://media/external/video/media/2", "2");
        assertTrue(db.isFavourite("content://media/external/images/media/1"));
        assertFalse(db.isFavourite("content://media/external/images/media/3"));

        ArrayList<Favourite> all = db.getFavourites();
        assertEquals(2, all.size());
        // Rows come back in insertion order, the image uri first with its type "1".
        assertEquals("content://media/external/images/media/1", all.get(0).uri);
        assertEquals("1", all.get(0).type);
        assertEquals("2", all.get(1).type);

        db.removeFavourite("content://media/external/images/media/1");
        assertFalse(db.isFavourite("content://media/external/images/media/1"));
        assertEquals(1, db.getFavourites().size());
        db.close();
    }
}
