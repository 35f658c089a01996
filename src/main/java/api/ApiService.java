package api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    /** The update document: {"update":[{"message","status","url","version_code"}]}. */
    @GET("update.json")
    Call<ResponseBody> checkUpdate();
}
