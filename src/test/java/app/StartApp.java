/*
 * Builds one activity through its full lifecycle with native graphics, so the drawing is real
 * pixels, and reports the result for a person to inspect.
 */
package app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric hosts it. Launches the activity named by -Dstart.activity (default: the
 * manifest's launcher) with the extras of -Dstart.extras ("key=value;key=int:3;key=list:a,b"), runs the main
 * looper, writes target/screen.png and prints the ids of the visible views. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before launch so the screens load media instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty value selects the package's launch intent.
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // A pair without '=' is skipped; the key ends at the first '=', so values may contain '='.
        // For example, "n=int:3;p=list:a,b;t=x" gives an int 3, the list [a, b] and the string
        // "x".
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('=')), value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("list:")) intent.putStringArrayListExtra(key, new ArrayList<>(Arrays.asList(value.substring(5).split(","))));
            else intent.putExtra(key, value);
        }
        // asSubclass throws when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Lays out the decor view at exactly 480x800, the size of the bitmap it is then drawn
        // into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + type.getName() + ", screen: " + png.getAbsolutePath());
        printIds(root, "");
    }

    private static void printIds(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree from the listing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() != View.NO_ID) {
            try {
                System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")");
            } catch (Exception e) {
                System.out.println(indent + view.getId() + " (" + view.getClass().getSimpleName() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printIds(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
