package mobi.selrelin.shop.bean;

/**
 * A product row of the search results (CellSearchProductViewBinder): the same fields as a
 * ProductBean.
 */
public class Goods extends ProductBean {
}
