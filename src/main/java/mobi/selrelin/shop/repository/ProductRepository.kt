package mobi.selrelin.shop.repository

/** Local product lookups (getProduct(number)) are ProductCatalog's. */
typealias ProductRepository = l.a.j.product.ProductCatalog
