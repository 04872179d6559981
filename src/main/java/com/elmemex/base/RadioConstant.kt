/*
 * Keeps radio-related constants in a singleton: nine string keys, a shared click index and three
 * mutable lists. The lists hold 5 RadioEntity entries, 31 province CategoryBean entries and 13
 * category CategoryBean entries. They are mutable and global, so any change one caller makes is
 * seen by every other reader for the rest of the process. The province list is not in numeric
 * order: 111 comes first, 99 is 17th and 3 is 22nd. A caller that needs numeric order must sort a
 * copy, because sorting in place would reorder the list for everyone.
 */
package com.elmemex.base

import com.feisu.greendao.radio.CategoryBean
import com.feisu.greendao.radio.RadioEntity

/**
 * Kotlin initialises the object, including all three lists, once, on the first access to any
 * non-const member. Reading a const val does not trigger this, because its value is inlined.
 */
object RadioConstant {
    /**
     * A mutable global with no bounds check here. It starts at 0 and keeps its last value until it
     * is reassigned or the process ends.
     */
    var clickPosion = 0
    /**
     * Compile-time constants are copied into each caller, so changing a value takes effect only in
     * code that is recompiled. Data already stored under an old string will not be found with the
     * new one.
     */
    const val CHANNEL = "channel"
    const val ENTITY = "entity"
    const val CATEGORY_ID = "category_id"
    const val TITLE = "title"
    /**
     * The nine key values are all distinct, for example "entity" and "entityList", so two keys
     * never address the same entry in one key-value store.
     */
    const val which = "which"
    const val PLAY = "play"
    const val DB = "DB"
    const val ENTITYLIST = "entityList"
    const val imageUrl = "imageUrl"


    /**
     * Each entry passes, in order, an integer, a short name, a longer description and an image URL
     * to RadioEntity. The list order is the iteration order for every caller, so adding, removing
     * or moving an item here changes it for all of them.
     */
    val LIST = mutableListOf(
        RadioEntity(
            386,
            "CNR中国之声",
            "中国之声――中央人民广播电台最悠久的第一套节目，中国国家电台最具权威的新闻综合广播；全天24小时不间断播音，遍布海内外数百家电台、与上千名记者全面合作",
            "https://pic.qtfm.cn/2018/1113/20181113140542543.jpg!200"
        ),
        RadioEntity(
            387,
            "CNR经济之声",
            "中央人民广播电台经济之声是中国最有影响力的财经广播，也是唯一一套覆盖全国的财经专业媒体，覆盖全国3亿多以城市为主体的广播听众。经济之声立足于“国家级现代传媒机构”的定位，传播全球最新财经资讯，引领经济话语，是中国最具成长性的专业财经媒体",
            "https://pic.qtfm.cn/2014/0330/20140330110805324.jpg!200"
        ),
        RadioEntity(
            1005,
            "CRI环球资讯",
            "中国国际广播电台环球资讯广播CRI NewsRadio，集合国际台独特的资源优势和语言优势，四大新闻板块，辅以整点、半点快递，实现新闻的24小时滚动播出",
            "https://pic.qtfm.cn/2014/0330/20140330111553248.jpg!200"
        ),
        RadioEntity(
            388,
            "CNR音乐之声",
            "有一种快乐，在空中听见，Music Radio旋律在蔓延......",
            "https://pic.qtfm.cn/2018/1031/20181031112049.jpeg!200"
        ),
        RadioEntity(
            4985,
            "CNR中国交通广播",
            "中央人民广播电台中国交通广播，助力京津冀，服务中国出行",
            "https://pic.qtfm.cn/2017/0208/20170208175843902.jpg!200"
        )
    )

    /**
     * Province list
     */
    val PROVINCE = mutableListOf(
        CategoryBean(111, "安徽", R.mipmap.anhui),
        CategoryBean(129, "福建", R.drawable.fujian),
        CategoryBean(139, "江西", R.drawable.jiangxi),
        CategoryBean(151, "山东", R.drawable.shandong),
        CategoryBean(169, "河南", R.drawable.henan),
        CategoryBean(187, "湖北", R.drawable.hubei),
        CategoryBean(202, "湖南", R.drawable.hunan),
        CategoryBean(217, "广东", R.drawable.guangdong),
        CategoryBean(239, "广西", R.drawable.guangxi),
        CategoryBean(254, "海南", R.drawable.hainan),
        CategoryBean(257, "重庆", R.drawable.chongqing),
        CategoryBean(259, "四川", R.drawable.sicuan),
        CategoryBean(281, "贵州", R.drawable.guizhou),
        CategoryBean(291, "云南", R.drawable.yunnan),
        CategoryBean(316, "陕西", R.drawable.shanxi),
        CategoryBean(327, "甘肃", R.drawable.ganshu),
        CategoryBean(99, "浙江", R.drawable.zhejiang),
        CategoryBean(357, "新疆", R.drawable.xijiang),
        CategoryBean(308, "西藏", R.drawable.xizang),
        CategoryBean(342, "青海", R.drawable.qinghai),
        CategoryBean(351, "宁夏", R.drawable.ningxia),
        CategoryBean(3, "北京", R.drawable.beijing),
        CategoryBean(5, "天津", R.drawable.tianjin),
        CategoryBean(7, "河北", R.drawable.hebei),
        CategoryBean(83, "上海", R.drawable.shanghai),
        CategoryBean(19, "山西", R.drawable.sanxi),
        CategoryBean(31, "内蒙古", R.drawable.neimenggu),
        CategoryBean(44, "辽宁", R.drawable.liaoning),
        CategoryBean(59, "吉林", R.drawable.jilin),
        CategoryBean(69, "黑龙江", R.drawable.heilongjiang),
        CategoryBean(85, "江苏", R.drawable.jiangsu)

    )

    /**
     * CategoryList
     */
    val CATEGORY = mutableListOf(
        CategoryBean(433, "资讯台", R.drawable.icon_news_black),
        CategoryBean(442, "音乐台", R.drawable.icon_music_black),
        CategoryBean(429, "交通台", R.drawable.icon_traffic_black),
        CategoryBean(439, "经济台", R.drawable.icon_ecomic_black),
        CategoryBean(432, "文艺台", R.drawable.icon_literature_black),
        CategoryBean(441, "都市台", R.drawable.icon_city_black),
        CategoryBean(430, "体育台", R.drawable.icon_spot_black),
        CategoryBean(431, "双语台", R.drawable.icon_mutlang_black),
        CategoryBean(440, "综合台", R.drawable.icon_all_black),
        CategoryBean(438, "生活台", R.drawable.icon_life_black),
        CategoryBean(435, "旅游台", R.drawable.icon_tourist_black),
        CategoryBean(436, "曲艺台", R.drawable.icon_song_black),
        CategoryBean(434, "方言台", R.drawable.icon_locate_black)
    )

}
