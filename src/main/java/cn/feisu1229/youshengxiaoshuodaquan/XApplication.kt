/*
 * Declares an open application class that adds nothing to BaseApplication's startup.
 */
package cn.feisu1229.youshengxiaoshuodaquan

import com.elmemex.base.BaseApplication

open class XApplication : BaseApplication()
