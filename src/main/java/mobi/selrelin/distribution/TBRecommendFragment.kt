package mobi.selrelin.distribution

import com.luojilab.router.facade.annotation.RouteNode

/** 淘宝 selection list: the 京东 one with this platform's names. */
@RouteNode(desc = "", path = "/TBRecommendFragment")
class TBRecommendFragment : JDRecommendFragment("tb", "淘宝")
