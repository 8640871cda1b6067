/*
 * Maps column code strings to enum constants that carry a description, and looks constants up by
 * code. Several constants share a description, and INVESTMENT and INVESTMENT_TWO also share a
 * code.
 */
package com.soltetec.newstar.module.headline.data

/**
 * Both properties are var, so reassigning type on a constant changes what from() matches for every
 * caller.
 */
enum class ColumnCodeType constructor(var type: String, var description: String) {

    //首页资讯
    HOME_NEWS_DISCOVERY("htz.discovery", "首页资讯发现"),
    HOME_NEWS_VIDEO("htz.video", "首页资讯视频"),
    HOME_NEWS_ARTICLE("htz.news", "首页资讯新闻"),
    HOME_HOT_TOPIC("htz.rdht", "首页热点话题"),

    //观点包
    OPINION_ZYJC("xltz-zyjc", "观点包昨夜今晨"),
    OPINION_HYC("sjtz-hyc", "观点包慧有财"),
    OPINION_YJS("htz.yjs", "观点包研究所"),

    HOT("tthj.zx.rmtj", "热门推荐"),
    NEWS("tthj.zx.jxyw", "精选要闻"),
    REALTIME("tthj.zx.kx", "7*24快讯"),
    COURSE("tthj.zx.hjxt", "黄金学堂"),
    INVESTMENT("tthj.tzxy", "投资学院"),
    /**
     * This has the same code as INVESTMENT, so from("tthj.tzxy") always returns INVESTMENT and
     * never this constant.
     */
    INVESTMENT_TWO("tthj.tzxy", "投资学院"),
    DAILY("tthj.lzrj", "老周日记"),
    GOLD("tthj.hjsd", "黄金十点"),//黄金十点
    GOLD_TWO("tthj.lanmu1", "黄金十点"),
    MORNING("tthj.zyjc", "昨夜今晨"),
    GOLD_MAST_LEARN("tthj.gzh.bxk", "投资黄金必学课"),
    MORNING_TWO("tthj.hjzx", "昨夜今晨"),
    COURSE_COLUMN("tthj.hjxt", "黄金学堂"),
    COURSE_THREE("tthj.lanmu3", "黄金学堂"),
    CLICK_GOLD("tthj.lanmu2", "飞龙点金"),
    BANNER_INFO("tthj.zxbanner", "资讯banner"),

    _7_24("tthj.724", "7*24"),
    MAST_LEARN("tthj.bxk", "必修课"),//必修课
    HIGH_INFO("tthj.zbzx", "重磅资讯"),
    HOT_DIGGER("tthj.rdwj", "热点挖掘"),
    NS("tthj.hjdns", "黄金大牛市")
    ;

    companion object {
        fun from(type: String?): ColumnCodeType? {
            // Scans in declaration order and returns the first constant whose type equals the
            // argument; a null or unknown argument gives null.
            return values().find {
                it.type == type
            }
        }
    }
}
