/*
 * Full-screen viewer for hidden photos. It pages through the path list from the "HideImages"
 * intent extra, starting at the "position" extra. A page listener keeps the position field on the
 * visible page, and both action buttons act on the file at that index. Unhide renames the file
 * into the external storage root and inserts a media-store row for it. Delete removes the file.
 * Both then call dropCurrentPage, which rebuilds the adapter on the shortened list.
 */
package photo.galleryphotovault.gallerz.Vault;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import photo.galleryphotovault.gallerz.R;

import viewer.GestureViewerActivity;

public class Vault_ImageViewr extends GestureViewerActivity {
    RelativeLayout deleteButton;
    ArrayList<String> hiddenImages = new ArrayList<>();
    ViewPager pager;
    GestureImagePagerAdapter pagerAdapter;
    /**
     * Index into hiddenImages of the page being shown. The page listener updates it, and
     * dropCurrentPage corrects it after a removal.
     */
    int position = 0;
    RelativeLayout unhideButton;
    ImageView backButton;

    /**
     * mkdirs also creates missing parent folders; the outcome is only printed and never checked by
     * callers.
     */
    public void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            try {
                if (file.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overrides the base viewer's refresh hook; if the pager has no adapter yet, the
     * NullPointerException is swallowed.
     */
    @Override
    protected void refreshPages() {
        try {
            pager.getAdapter().notifyDataSetChanged();
        } catch (NullPointerException e) {
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(bundle);
        setContentView(R.layout.safe_imageviewr);
        pager = findViewById(R.id.pager);
        unhideButton = findViewById(R.id.mrl_imageviewr_unhide);
        deleteButton =  findViewById(R.id.mrl_imageviewr_delete);
        backButton = (ImageView) findViewById(R.id.miv_imageviewr_back);
        // The adapter gets this same list object, so removals in dropCurrentPage change what it
        // shows.
        hiddenImages = getIntent().getStringArrayListExtra("HideImages");
        pagerAdapter = new GestureImagePagerAdapter(getApplicationContext(), pager, getTransitionHelper(), hiddenImages);
        pager.setAdapter(pagerAdapter);
        // Defaults to 0 when the extra is absent. The index is applied after the adapter is set,
        // so the pager has pages to select from.
        position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                position = i;
            }
        });
        unhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path;
                // The dialog is shown and dismissed within this one click on the main thread,
                // around a rename that blocks.
                ProgressDialog progressDialog = new ProgressDialog(Vault_ImageViewr.this);
                progressDialog.setMessage("Показать Фото... ");
                progressDialog.show();
                File file = new File(hiddenImages.get(position));
                if (TextUtils.isEmpty("")) {
                    path = Environment.getExternalStorageDirectory().getPath();

                } else {
                    path = new File("").getParent();
                }
                createDirectory(path);
                // The destination keeps the hidden file's name, including any "G1_" prefix it got
                // when it was hidden.
                File movedFile = new File(path + "/" + file.getName());
                // On success, a row with the new path and with the file's modification time as
                // date taken is inserted, so the photo appears in the image store again. On
                // failure, the page stays.
                if (file.renameTo(movedFile)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_data", movedFile.getPath());
                    contentValues.put("datetaken", movedFile.lastModified());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    dropCurrentPage();
                } else {
                    new File(path);
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is dropped whether or not the delete succeeds.
                new File(hiddenImages.get(position)).delete();
                dropCurrentPage();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** Drops the current page once its file is moved out or deleted; the viewer closes when none is left. */
    private void dropCurrentPage() {
        hiddenImages.remove(position);
        if (hiddenImages.size() == 0) {
            // finish only schedules the close, so the adapter rebuild below still runs on the
            // empty list.
            finish();
        }
        pagerAdapter = new GestureImagePagerAdapter(getApplicationContext(), pager, getTransitionHelper(), hiddenImages);
        pager.setAdapter(pagerAdapter);
        // ViewPager clamps an out-of-range index. Removing the last of 3 pages at position 2
        // leaves 2 pages, the pager shows index 1, and position is read back as 1.
        pager.setCurrentItem(position);
        position = pager.getCurrentItem();
    }
}
