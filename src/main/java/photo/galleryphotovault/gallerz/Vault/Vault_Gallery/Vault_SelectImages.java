package photo.galleryphotovault.gallerz.Vault.Vault_Gallery;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import photo.galleryphotovault.gallerz.R;

public class Vault_SelectImages extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static boolean photosHidden;
    GridView gridView;
    ImageAdapter adapter;
    TextView hideButton;
    TextView backButton;
    TextView countText;
    public String storagePath = null;
    ArrayList<String> imagePaths = new ArrayList<>();
    ProgressDialog progressDialog = null;
    final List<String> hiddenPaths = new ArrayList<>();
    final List<String> originalPaths = new ArrayList<>();


    public void loadImagesFromCursor(Loader<Cursor> loader, Cursor cursor) {
        imagePaths.clear();
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                imagePaths.add(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
            }
        }
        adapter.notifyDataSetChanged();

    }

    public void createStorageDirectory() {
        try {
            File file = new File(storagePath);
            if (!file.exists() || !file.isDirectory()) {
                try {
                    file.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(getResources().getColor(R.color.titlebarcolor));
        }
        super.onCreate(bundle);
        setContentView(R.layout.safe_images_fragment);
        storagePath = Environment.getExternalStorageDirectory() + "/.photo.galleryphotovault.gallerz/.Photos/";
        getLoaderManager().initLoader(151, null, this);
        adapter = new ImageAdapter(this, R.layout.item_grid_image, imagePaths);
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setAdapter(adapter);
        countText = (TextView) findViewById(R.id.tv_count);
        backButton = (TextView) findViewById(R.id.tv_back);
        hideButton = (TextView) findViewById(R.id.tv_hidden_unhidden);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    ArrayList<String> selectedPaths = adapter.getSelectedPaths();
                    if (selectedPaths.size() <= 0) {
                        Toast.makeText(Vault_SelectImages.this, "Select at least one photo", Toast.LENGTH_LONG).show();
                        return;
                    }
                    createStorageDirectory();
                    new HideImagesTask(Vault_SelectImages.this, selectedPaths).execute(new Void[0]);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private class ImageAdapter extends ArrayAdapter<String> {
        ArrayList<String> items = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        SparseBooleanArray selectedItems;

        ImageAdapter(Context context2, int i, ArrayList<String> arrayList) {
            super(context2, i, arrayList);
            this.context = context2;
            this.items = arrayList;
            this.inflater = LayoutInflater.from(this.context);
            this.selectedItems = new SparseBooleanArray();
        }

        ArrayList<String> getSelectedPaths() {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < this.items.size(); i++) {
                if (this.selectedItems.get(i)) {
                    arrayList.add(this.items.get(i));
                }
            }
            return arrayList;
        }

        int getSelectedCount() {
            Integer num = 0;
            for (int i = 0; i < this.items.size(); i++) {
                if (this.selectedItems.get(i)) {
                    num = Integer.valueOf(num.intValue() + 1);
                }
            }
            return num.intValue();
        }

        Integer countSelected() {
            Integer num = 0;
            for (int i = 0; i < this.items.size(); i++) {
                if (this.selectedItems.get(i)) {
                    num = Integer.valueOf(num.intValue() + 1);
                }
            }
            return num;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_grid_image, (ViewGroup) null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.ivPhoto);
                viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.rememberMeCheckBox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Glide.with(getContext()).load(this.items.get(position)).into(viewHolder.thumbnail);
            if (this.selectedItems.get(position)) {
                viewHolder.selectIcon.setImageResource(R.drawable.select);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.select_off);
            }
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onClick(View view) {
                    boolean z = ImageAdapter.this.selectedItems.get(position);
                    if (z) {
                        viewHolder.selectIcon.setImageResource(R.drawable.select_off);
                    }
                    if (!z) {
                        viewHolder.selectIcon.setImageResource(R.drawable.select);
                    }
                    ImageAdapter.this.selectedItems.put(Integer.valueOf(position), !z);
                    if (ImageAdapter.this.countSelected().intValue() > 0) {
                        countText.setText(String.valueOf(getSelectedCount() + " Items Selected"));
                        return;
                    }
                    countText.setText("Элементы не выбраны");
                }
            });
            return convertView;
        }
    }


    public class ViewHolder {
        ImageView thumbnail;
        ImageView selectIcon;
    }

    @SuppressLint("StaticFieldLeak")
    public class HideImagesTask extends AsyncTask<Void, String, Void> {
        int counter = 0;
        ArrayList<String> paths;
        Context context;

        HideImagesTask(Context context2, ArrayList<String> arrayList) {
            this.paths = arrayList;
            this.context = context2;
        }

        // Adds a "G1_" prefix and, while the target exists, more underscores to the name
        private File uniqueDestination(File file) {
            this.counter++;
            if (new File(storagePath + "G1_" + file.getName()).exists()) {
                String substring = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                String name = file.getName();
                if (file.getName().lastIndexOf(".") >= 0) {
                    name = file.getName().substring(0, file.getName().lastIndexOf("."));
                }
                String str = "_";
                for (int i = 0; i < this.counter; i++) {
                    str = str + "_";
                }
                return uniqueDestination(new File(storagePath + name + str + "." + substring));
            }
            StringBuilder sb = new StringBuilder();
            sb.append(storagePath);
            sb.append("G1_");
            sb.append(file.getName());
            return new File(sb.toString());
        }

        protected Void hideInBackground(Void... voidArr) {
            int size = this.paths.size();
            int i = 0;
            for (int i2 = 0; i2 < this.paths.size(); i2++) {
                try {
                    this.counter = 0;
                    File file = new File(this.paths.get(i2));
                    File file2 = uniqueDestination(new File(storagePath + file.getName()));
                    String absolutePath = file.getAbsolutePath();
                    if (absolutePath.startsWith("/storage/emulated/0")) {
                        if (file.renameTo(file2)) {
                            i++;
                            publishProgress(new String[]{i + "/" + size});
                        }
                    } else {
                        copyPath(file.getAbsolutePath(), storagePath, file2.getName());
                    }
                    // Only a file that reached the vault has its original scanned and removed
                    if (file2.exists()) {
                        Vault_SelectImages.this.originalPaths.add(file.getAbsolutePath());
                        Vault_SelectImages.this.hiddenPaths.add(file2.getAbsolutePath());
                    }
                } catch (Exception e) {
                }
            }
            String[] strArr = new String[Vault_SelectImages.this.originalPaths.size()];
            Vault_SelectImages.this.originalPaths.toArray(strArr);
            MediaScannerConnection.scanFile(Vault_SelectImages.this.getApplicationContext(), strArr, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                    try {
                        Vault_SelectImages.this.getContentResolver().delete(uri, (String) null, (String[]) null);
                    } catch (Exception e) {
                    }
                }
            });
            String[] strArr2 = new String[Vault_SelectImages.this.hiddenPaths.size()];
            Vault_SelectImages.this.hiddenPaths.toArray(strArr2);
            MediaScannerConnection.scanFile(Vault_SelectImages.this.getApplicationContext(), strArr2, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });
            return null;
        }

        void copyFile(File file, File file2) {
            try {
                if (file.exists()) {
                    try (FileInputStream fileInputStream = new FileInputStream(file);
                         FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int read = fileInputStream.read(bArr);
                            if (read > 0) {
                                fileOutputStream.write(bArr, 0, read);
                            } else {
                                return;
                            }
                        }
                    }
                } else {
                    PrintStream printStream = System.out;
                    StringBuilder sb = new StringBuilder();
                    sb.append(file);
                    sb.append(" doesnot exist");
                    printStream.println(sb.toString());
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(file);
                    sb2.append(" doesnot exist");
                    throw new IOException(sb2.toString());
                }
            } catch (Exception e) {
                // A partial copy is removed, so the caller sees that the photo did not arrive
                file2.delete();
            }
        }

        void copyPath(String str, String str2, String str3) {
            try {
                File file = new File(str);
                File file2 = new File(str2, str3);
                if (file.isDirectory()) {
                    if (!file2.exists()) {
                        file2.mkdir();
                    }
                } else {
                    copyFile(file, file2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void finishHiding(Void voidR) {
            super.onPostExecute(voidR);
            try {
                getWindow().clearFlags(16);
            } catch (Exception e) {
            }

            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e2) {
            }
            photosHidden = true;
            setResult(111);
            finish();
            Toast.makeText(Vault_SelectImages.this, "Фото спрятаны", Toast.LENGTH_LONG).show();
        }

        protected void updateProgress(String... strArr) {
            super.onProgressUpdate(strArr);
            progressDialog.setMessage(strArr[0] + "Photos Hiding... ");
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            return hideInBackground(voidArr);
        }

        @Override
        protected void onPostExecute(Void voidR) {
            finishHiding(voidR);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            originalPaths.clear();
            hiddenPaths.clear();
            try {
                progressDialog = new ProgressDialog(Vault_SelectImages.this);
                progressDialog.setMessage("Photos Hiding... ");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }
            try {
                progressDialog.getWindow().setFlags(16, 16);
                getWindow().setFlags(16, 16);
            } catch (Exception e2) {
            }
        }

        @Override
        protected void onProgressUpdate(String... strArr) {
            updateProgress(strArr);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (i == 151) {
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
      loadImagesFromCursor(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
