package mobi.selrelin.shop.bean

/**
 * The categories and, per category, the products already loaded.
 */
class CategoryQm(
    var categoryList: List<CategoryBean>?,
    var categoryMap: HashMap<CategoryBean, List<ProductBean>>?
)
