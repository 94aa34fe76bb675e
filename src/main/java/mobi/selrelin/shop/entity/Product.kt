package mobi.selrelin.shop.entity

/** A locally stored product: the rows ProductCatalog reads through ProductDao. */
typealias Product = db.entity.CustomerProfileEntity
