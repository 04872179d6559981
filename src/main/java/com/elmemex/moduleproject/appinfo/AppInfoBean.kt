package com.elmemex.moduleproject.appinfo

//备注:详情信息
data class AppInfoBean(
    var name: String, //备注名称
    var value: String //备注内容
) {
    /**
     * Replaces the generated data-class text so that both field values appear in single quotes.
     */
    override fun toString(): String {
        return "AppInfoBean(name='$name', value='$value')"
    }
}
