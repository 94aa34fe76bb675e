package mobi.selrelin.api;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Goods search on the store host (Net.createStoreApi); raw JSON text back.
 */
public interface PddSearchApi {

    /** keyword, page, sort_type, pid. */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=distribution&m=pdd_search")
    @Multipart
    Call<String> searchGoods(@PartMap Map<String, RequestBody> map);
}
