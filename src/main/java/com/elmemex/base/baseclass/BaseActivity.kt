/*
 * Gives activities a fixed startup order: layout from getLayoutId, status bar colour, action bar
 * setup, then initView and initData, so subclasses override these hooks instead of onCreate. It
 * also exposes the shared DaoSession, finishes on the up arrow, and keeps one reusable loading
 * dialog.
 */
package com.elmemex.base.baseclass

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elmemex.base.BaseApplication
import com.feisu.greendao.db.gen.DaoSession

abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context
    val daoSession: DaoSession get() = BaseApplication.daoSession
    private var loading: Dialog? = null

    abstract fun getLayoutId(): Int
    open fun initView() {}
    open fun initData() {}
    open fun isActionBar() = false
    /**
     * Must return a colour resource id, not a colour value, because onCreate resolves it with
     * ContextCompat.getColor.
     */
    open fun getStatusBarColor() = android.R.color.darker_gray

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(getLayoutId())
        window.statusBarColor = ContextCompat.getColor(this, getStatusBarColor())
        supportActionBar?.run { if (isActionBar()) setDisplayHomeAsUpEnabled(true) else hide() }
        initView()
        initData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        finish()
        return true
    }

    fun setTitleText(title: String?) {
        supportActionBar?.title = title
    }

    fun showLoading() {
        // The dialog is created once and cannot be cancelled, so only dismissLoading closes it.
        if (loading == null) loading = ProgressDialog(this).apply { setCancelable(false) }
        loading!!.show()
    }

    fun dismissLoading() {
        if (loading?.isShowing == true) loading!!.dismiss()
    }
}
