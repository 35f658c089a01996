package api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import photo.galleryphotovault.gallerz.InitApplication;
import photo.galleryphotovault.gallerz.R;
import retrofit2.Retrofit;

public class ApiClient {
    /**
     * Base URL of the update server. Read from R.string.update_base_url on first use unless set
     * before (tests point it at their own server).
     */
    public static String baseUrl;

    /**
     * Callbacks are delivered on the main thread, as Retrofit does on a device, so that callers
     * may touch views and start activities from them.
     */
    public static Retrofit getClient() {
        if (baseUrl == null) {
            baseUrl = InitApplication.getInstance().getString(R.string.update_base_url);
        }
        return new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                new Handler(Looper.getMainLooper()).post(command);
            }
        }).build();
    }
}
