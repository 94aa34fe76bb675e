/*
 * Mirrors a nested answer: goods_search_response holds goods_list. Reaching the goods therefore
 * takes two getters, and either one may return null.
 */
package mobi.selrelin.distribution.bean.pdd;

import java.io.Serializable;
import java.util.List;

/**
 * Pinduoduo goods search answer.
 */
public class GoodssearchresponsePdd implements Serializable {
  private GoodsSearchResponse goods_search_response;

  public GoodsSearchResponse getGoods_search_response() {
    return goods_search_response;
  }

  public void setGoods_search_response(GoodsSearchResponse goods_search_response) {
    this.goods_search_response = goods_search_response;
  }

  public static class GoodsSearchResponse implements Serializable {
    /**
     * The elements are GoodsInPdd, and the list order is kept as it was set.
     */
    private List<GoodsInPdd> goods_list;

    public List<GoodsInPdd> getGoods_list() {
      return goods_list;
    }

    public void setGoods_list(List<GoodsInPdd> goods_list) {
      this.goods_list = goods_list;
    }
  }
}
