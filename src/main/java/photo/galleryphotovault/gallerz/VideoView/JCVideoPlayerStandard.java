package photo.galleryphotovault.gallerz.VideoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A video player for layouts: a VideoView with playback controls and a thumbnail laid over it
 * until the video is ready. Only one player plays at a time.
 */
public class JCVideoPlayerStandard extends FrameLayout {

    /** The player currently set playing, stopped by releaseAllVideos. */
    private static JCVideoPlayerStandard current;

    public final ImageView thumbImageView;
    private final VideoView videoView;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(this);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                thumbImageView.setVisibility(GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                thumbImageView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Sets the video file to play. screen is the display mode: 0, shown where the layout puts
     * it, is the only one. title becomes the view's content description.
     */
    public void setUp(String path, int screen, String title) {
        videoView.setVideoPath(path);
        setContentDescription(title);
        thumbImageView.setVisibility(VISIBLE);
    }

    /**
     * Starts playback, first stopping any other player.
     */
    public void startVideo() {
        if (current != null && current != this) {
            releaseAllVideos();
        }
        current = this;
        videoView.start();
    }

    /**
     * Stops the playing video, if any, and frees its media player.
     */
    public static void releaseAllVideos() {
        if (current != null) {
            current.videoView.stopPlayback();
            current.thumbImageView.setVisibility(VISIBLE);
            current = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (current == this) {
            releaseAllVideos();
        }
        super.onDetachedFromWindow();
    }
}
