/*
 * Each method sends one store action as a POST to the same PATH, and its action and m query values
 * select the handler on the server. Most methods return a Retrofit Call<String> that the caller
 * runs, and two return an RxJava Observable<String>; in every case the body comes back unparsed.
 * Multipart methods take a map of ready-made RequestBody parts. The signed calls take a second
 * map, which Retrofit appends to the query string.
 */
package mobi.selrelin.shop.api;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * The shop's store API (Net.createStoreApi / Net.createApi). Form parameters go as multipart parts
 * built with RequestParamsUtil.generateRequestBodyForm; responses are the raw JSON text.
 * Declared in Java so Kotlin callers may use either Callback&lt;String&gt; or Callback&lt;String?&gt;.
 */
public interface ApiService {

    /**
     * The shared prefix already contains a query string, so each annotation appends its own action
     * and m after an ampersand.
     */
    String PATH = "/LKT/index.php?module=api&software_name=3&edition=1.0";

    // ---- home / product ----

    @POST(PATH + "&action=index&m=plugs")
    Call<String> plugs();

    /**
     * Like plugs, it takes no arguments and posts an empty body.
     */
    @POST(PATH + "&action=notice&m=list")
    Call<String> notice();

    @POST(PATH + "&action=product&m=products")
    @Multipart
    Call<String> products(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=product&m=list")
    @Multipart
    Call<String> getProductList(@PartMap Map<String, RequestBody> map);

    /**
     * Nothing is sent until the Observable is subscribed to; it then emits the body once and
     * completes.
     */
    @POST(PATH + "&action=product&m=categories")
    Observable<String> getAllCategories();

    /**
     * Unlike getAllCategories, this one sends multipart parts, yet it still returns an Observable.
     */
    @POST(PATH + "&action=product&m=category_products")
    @Multipart
    Observable<String> getCategoryProducts(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=product&m=comments")
    @Multipart
    Call<String> getComments(@PartMap Map<String, RequestBody> map);

    // ---- cart ----

    @POST(PATH + "&action=cart&m=list")
    @Multipart
    Call<String> getCart(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=cart&m=check_limit")
    @Multipart
    Call<String> checkLimit(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=cart&m=delete")
    @Multipart
    Call<String> deleteCart(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=cart&m=update_num")
    @Multipart
    Call<String> updateCartNum(@PartMap Map<String, RequestBody> map);

    // ---- order ----

    @POST(PATH + "&action=order&m=list")
    @Multipart
    Call<String> getOrderList(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=confirm")
    @Multipart
    Call<String> confirmOrder(@PartMap Map<String, RequestBody> map);

    /** Makes an order of the cart lines "cart_id" or of one product (pid, sizeid, num), to "address_id". */
    @POST(PATH + "&action=order&m=create")
    @Multipart
    Call<String> createOrder(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=detail")
    @Multipart
    Call<String> getOrderDetail(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=check")
    @Multipart
    Call<String> checkOrder(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=pay_info")
    @Multipart
    Call<String> getPayInfo(@PartMap Map<String, RequestBody> map);

    /**
     * The sign map is encoded into the URL after the action and m values, while the form fields
     * travel in the multipart body, so callers must fill both maps.
     */
    @POST(PATH + "&action=order&m=pay")
    @Multipart
    Call<String> payOrder(@QueryMap Map<String, String> sign, @PartMap Map<String, RequestBody> map);

    /**
     * Like payOrder, it takes a query sign map in addition to the form parts.
     */
    @POST(PATH + "&action=order&m=update")
    @Multipart
    Call<String> updateOrder(@QueryMap Map<String, String> sign, @PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=cancel")
    @Multipart
    Call<String> cancelOrder(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=comment_info")
    @Multipart
    Call<String> getCommentGet(@PartMap Map<String, RequestBody> map);

    /**
     * Same endpoint and the same signature as getCommentGet; the two differ only by name.
     */
    @POST(PATH + "&action=order&m=comment_info")
    @Multipart
    Call<String> getComment(@PartMap Map<String, RequestBody> map);

    /** JSON body (CommentSendBean). */
    @POST(PATH + "&action=order&m=comment_submit")
    Call<String> submitComment(@Body RequestBody body);

    /** JSON body (CommentSendBean). */
    @POST(PATH + "&action=order&m=comment_submit")
    Call<String> sendComment(@Body RequestBody body);

    @POST(PATH + "&action=order&m=return_list")
    @Multipart
    Call<String> getReturnList(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=return_detail")
    @Multipart
    Call<String> returnDetailInfo(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=order&m=return_apply")
    @Multipart
    Call<String> returnApply(@PartMap Map<String, RequestBody> map);

    // ---- user / coupon / score / notice ----

    @POST(PATH + "&action=user&m=home")
    @Multipart
    Call<String> getHomeData(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=coupon&m=list")
    @Multipart
    Call<String> getCoupon(@PartMap Map<String, RequestBody> map);

    /**
     * This posts to the coupon receive action.
     */
    @POST(PATH + "&action=coupon&m=receive")
    @Multipart
    Call<String> getCouponDetail(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=score&m=list")
    @Multipart
    Call<String> getScore(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=score&m=sign_info")
    @Multipart
    Call<String> signInfo(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=score&m=sign")
    @Multipart
    Call<String> signIn(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=notice&m=detail")
    @Multipart
    Call<String> getNotice(@PartMap Map<String, RequestBody> map);

    // ---- address ----

    @POST(PATH + "&action=address&m=list")
    @Multipart
    Call<String> getAddressList(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=address&m=set_default")
    @Multipart
    Call<String> setDefaultAddress(@PartMap Map<String, RequestBody> map);

    @POST(PATH + "&action=address&m=delete")
    @Multipart
    Call<String> deleteAddress(@PartMap Map<String, RequestBody> map);

    /** sign = RequestParamsUtil.getMd5Params() (appCode), sent in the query. */
    @POST(PATH + "&action=address&m=save")
    @Multipart
    Call<String> saveAddress(@QueryMap Map<String, String> sign, @PartMap Map<String, RequestBody> map);

    /**
     * An overload without the query sign map that Java picks by argument count; it posts to the
     * same save action with no extra query parameters.
     */
    @POST(PATH + "&action=address&m=save")
    @Multipart
    Call<String> saveAddress(@PartMap Map<String, RequestBody> map);
}
