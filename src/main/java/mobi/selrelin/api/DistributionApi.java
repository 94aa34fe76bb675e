package mobi.selrelin.api;

import java.util.List;
import java.util.Map;

import mobi.selrelin.distribution.bean.DistributionData;
import mobi.selrelin.distribution.bean.GoodsInTBK;
import mobi.selrelin.distribution.bean.GoodsSearchResponseJD;
import mobi.selrelin.distribution.bean.pdd.GoodssearchresponsePdd;
import mobi.selrelin.net.bean.QMResponseData;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Coupon / distribution calls (Net.createApi). Declared in Java so Kotlin callers may use nullable
 * or non-null type arguments in their callbacks.
 */
public interface DistributionApi {

    /** level=1 (discovery) or platform=jd|tb|pdd + level=2 (coupon lists). */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=distribution&m=list")
    Call<QMResponseData<DistributionData>> getDistribution(@QueryMap Map<String, String> params);

    /** keyword, pageIndex, pageSize, sortName, sort; raw JSON text back. */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=distribution&m=jd_search")
    @Multipart
    Call<String> searchJDGoods(@PartMap Map<String, RequestBody> map);

    /** eliteId, pageIndex, pageSize: one page of a JD selection's goods. */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=distribution&m=jd_selection")
    Call<GoodsSearchResponseJD> getJDSelection(@QueryMap Map<String, String> params);

    /** materialId, pageNo, pageSize: one page of a Taobao selection's goods. */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=distribution&m=tb_selection")
    Call<QMResponseData<List<GoodsInTBK>>> getTBSelection(@QueryMap Map<String, String> params);

    /** channel, page: one page of a PDD selection's goods (10 a page). */
    @POST("/LKT/index.php?module=api&software_name=3&edition=1.0&action=distribution&m=pdd_selection")
    Call<GoodssearchresponsePdd> getPddSelection(@QueryMap Map<String, String> params);
}
