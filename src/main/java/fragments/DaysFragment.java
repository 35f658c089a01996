package fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import photo.galleryphotovault.gallerz.R;

/**
 * The photos section's first tab: every image in the MediaStore, newest first, under one header
 * per day. Tapping a photo opens it in another app.
 */
public class DaysFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int COLUMNS = 4;
    private static final int LOADER_DAYS = 1016;

    Listener listener;
    RecyclerView daysList;
    /** Display order. A header row has path null, a photo row has header null. */
    final ArrayList<Row> rows = new ArrayList<>();

    /**
     * The system recreates fragments through the no-argument constructor, so after recreation
     * listener is null. Only this constructor sets it.
     */
    @SuppressLint("ValidFragment")
    public DaysFragment(Listener listener) {
        this.listener = listener;
    }

    public DaysFragment() {
    }

    /** Nothing opens on top of the grid here, so back always leaves the tab. */
    public boolean canExit() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_days, container, false);
        daysList = (RecyclerView) view.findViewById(R.id.days_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), COLUMNS);
        // Headers span the whole width; photos take one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rows.get(position).path == null ? COLUMNS : 1;
            }
        });
        daysList.setLayoutManager(layoutManager);
        daysList.setAdapter(new DaysAdapter());
        if (listener != null) {
            listener.showBars();
        }
        getLoaderManager().initLoader(LOADER_DAYS, null, this);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED},
                null, null,
                // Newest first by the date the headers use: DATE_TAKEN, or DATE_ADDED (seconds) without it.
                "CASE WHEN " + MediaStore.Images.Media.DATE_TAKEN + " > 0 THEN " + MediaStore.Images.Media.DATE_TAKEN
                        + " ELSE " + MediaStore.Images.Media.DATE_ADDED + " * 1000 END DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        rows.clear();
        if (cursor != null) {
            DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.FULL);
            String lastDay = null;
            // A redelivered cursor may already stand past its end, so reading starts from the top.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long taken = cursor.getLong(1);
                // Without DATE_TAKEN the day comes from DATE_ADDED, which is in seconds.
                if (taken == 0) {
                    taken = cursor.getLong(2) * 1000;
                }
                String day = dayFormat.format(new Date(taken));
                if (!day.equals(lastDay)) {
                    rows.add(new Row(day, null));
                    lastDay = day;
                }
                rows.add(new Row(null, cursor.getString(0)));
            }
        }
        daysList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Views the file in another app through the app's FileProvider, with a read grant.
     */
    void openFile(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(path)), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class Row {
        final String header;
        final String path;

        Row(String header, String path) {
            this.header = header;
            this.path = path;
        }
    }

    class DaysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position).path == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.item_day_header : R.layout.item_day_photo, parent, false);
            if (viewType == 1 && parent.getWidth() > 0) {
                // Square cells: as high as one column is wide.
                view.getLayoutParams().height = parent.getWidth() / COLUMNS;
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Row row = rows.get(position);
            if (row.path == null) {
                ((TextView) holder.itemView).setText(row.header);
                return;
            }
            Glide.with(DaysFragment.this).load(new File(row.path)).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFile(row.path);
                }
            });
        }
    }

    /**
     * Host of the tab (MainActivity). The tab calls showBars() when its view is created; the
     * other methods are the host's bar and section controls.
     */
    public interface Listener {
        void onMemoriesRequested();

        void toggleBars(boolean hide);

        void hideBars();

        void showBars();

        void setBarsHidden(boolean isHide);
    }
}
