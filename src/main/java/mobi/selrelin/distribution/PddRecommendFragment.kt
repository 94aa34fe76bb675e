package mobi.selrelin.distribution

import com.luojilab.router.facade.annotation.RouteNode

/** 拼多多 selection list: the 京东 one with this platform's names. */
@RouteNode(desc = "", path = "/PddRecommendFragment")
class PddRecommendFragment : JDRecommendFragment("pdd", "拼多多")
