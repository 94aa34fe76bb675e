package mobi.selrelin.alrarix.activity

/**
 * The loading screen base lives in the shop package; this is its name for component screens.
 */
typealias BaseLoadingActivity = mobi.selrelin.shop.base.BaseLoadingActivity
