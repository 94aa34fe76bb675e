/*
 * Each method posts a multipart form built from the given map, one part per entry named by its
 * key, to ApiService.PATH with an action and m query appended, and returns the raw response body
 * as a String for the caller to parse. Nothing is sent until the returned Call is executed or
 * enqueued.
 */
package mobi.selrelin.shop.api;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Product page calls of the store API (Net.createStoreApi); multipart form parts, raw JSON text
 * back.
 */
public interface ShopApi {

    @POST(ApiService.PATH + "&action=product&m=comments")
    @Multipart
    Call<String> getComments(@PartMap Map<String, RequestBody> map);

    @POST(ApiService.PATH + "&action=product&m=detail")
    @Multipart
    Call<String> getProductDetail(@PartMap Map<String, RequestBody> map);

    /**
     * This call uses the cart action rather than product, so it reaches a different server route
     * from the other calls here.
     */
    @POST(ApiService.PATH + "&action=cart&m=add")
    @Multipart
    Call<String> addCart(@PartMap Map<String, RequestBody> map);

    /** userid + pro_id (ApiService.checkLimit checks a cart line instead). */
    @POST(ApiService.PATH + "&action=product&m=check_limit")
    @Multipart
    Call<String> checkLimit(@PartMap Map<String, RequestBody> map);
}
