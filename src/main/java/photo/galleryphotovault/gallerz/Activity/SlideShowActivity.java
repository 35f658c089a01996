package photo.galleryphotovault.gallerz.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the images of the "RandomPaths" extra full screen, one every 3 seconds, starting at
 * "currentPosition" and starting over after the last, until back is pressed.
 */
public class SlideShowActivity extends AppCompatActivity {
    private static final long SLIDE_DELAY_MS = 3000;

    ArrayList<String> paths;
    int position;
    ImageView imageView;
    final Handler handler = new Handler();

    final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            position = (position + 1) % paths.size();
            showSlide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra("RandomPaths");
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        position = getIntent().getIntExtra("currentPosition", 0);
        if (position < 0 || position >= paths.size()) {
            position = 0;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        showSlide();
    }

    void showSlide() {
        Glide.with(this).load(new File(paths.get(position))).into(imageView);
        handler.postDelayed(nextSlide, SLIDE_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(nextSlide);
        super.onDestroy();
    }
}
