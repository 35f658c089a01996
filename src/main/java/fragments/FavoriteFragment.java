package fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import favourites.Favourite;
import favourites.FavouriteDatabase;
import photo.galleryphotovault.gallerz.R;

/**
 * The favourites section: a grid of the images and videos stored in FavouriteDatabase. Tapping one
 * opens it in another app. A favourite whose file is gone keeps an empty cell, since Glide just
 * fails to load it.
 */
public class FavoriteFragment extends Fragment {
    private static final int COLUMNS = 4;

    Listener listener;
    ArrayList<Favourite> favourites = new ArrayList<>();

    /**
     * The system recreates fragments through the no-argument constructor, so after recreation
     * listener is null. Only this constructor sets it.
     */
    @SuppressLint("ValidFragment")
    public FavoriteFragment(Listener listener) {
        this.listener = listener;
    }

    public FavoriteFragment() {
    }

    /** Nothing opens on top of the grid here, so back always leaves the section. */
    public boolean canExit() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        RecyclerView favoriteList = (RecyclerView) view.findViewById(R.id.favorite_list);
        favoriteList.setLayoutManager(new GridLayoutManager(getActivity(), COLUMNS));
        FavouriteDatabase database = new FavouriteDatabase(getActivity());
        database.open();
        favourites = database.getFavourites();
        database.close();
        favoriteList.setAdapter(new FavoriteAdapter());
        // The section runs without the tab bar; only the bottom bar is shown.
        if (listener != null) {
            listener.toggleBottomView(false);
        }
        return view;
    }

    /**
     * Views the favourite in another app, as an image for type "1" and a video for type "2".
     */
    void openFavourite(Favourite favourite) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(favourite.uri), "2".equals(favourite.type) ? "video/*" : "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return favourites.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false);
            if (parent.getWidth() > 0) {
                // Square cells: as high as one column is wide.
                view.getLayoutParams().height = parent.getWidth() / COLUMNS;
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Favourite favourite = favourites.get(position);
            Glide.with(FavoriteFragment.this).load(Uri.parse(favourite.uri)).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFavourite(favourite);
                }
            });
        }
    }

    /**
     * Host of the section (MainActivity).
     */
    public interface Listener {
        void toggleBottomView(boolean isHide);
    }
}
