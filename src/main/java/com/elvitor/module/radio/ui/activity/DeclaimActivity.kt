/*
 * Shows a title and body text chosen by the "type" intent extra. Types "1" to "4" each pick string
 * resources, and types "2" and "3" put the APP_NAME meta-data value into a formatted string. Any
 * other value leaves both views as the layout defines them.
 */
package com.elvitor.module.radio.ui.activity

import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.PackageUtils
import com.elvitor.module.radio.R
import kotlinx.android.synthetic.main.activity_declaim.*

class DeclaimActivity : BaseActivity() {
    var type: String = ""

    override fun getLayoutId() = R.layout.activity_declaim

    override fun initView() {
        // The !! throws if the "type" extra is absent.
        type = intent.getStringExtra("type")!!
        if (type == "1") {
            tv_title.text = getString(R.string.app_qlbhyd_title)
            tv_content.text = getString(R.string.app_qlbhyd_content)
        } else if (type == "2") {
            tv_title.text = getString(R.string.app_yszc_title)
            // The APP_NAME meta-data value fills the placeholder in specific_content1.
            tv_content.text = String.format(
                getString(R.string.specific_content1),
                PackageUtils.getAppMetaData(this, "APP_NAME")
            )
        } else if (type == "3") {
            tv_title.text = getString(R.string.app_fwxy_title)
            tv_content.text = String.format(
                getString(R.string.user),
                PackageUtils.getAppMetaData(this, "APP_NAME")
            )
        } else if (type == "4") {
            tv_title.text = getString(R.string.app_yszc_title)
            tv_content.text = getString(R.string.android_yszc)
        }

    }

    override fun isActionBar() = true

}
