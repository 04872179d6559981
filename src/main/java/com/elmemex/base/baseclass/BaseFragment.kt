/*
 * Inflates the fragment's layout from getLayoutId and calls initView once the view exists, so
 * subclasses can look up views there. It keeps the host activity from onAttach, exposes the shared
 * DaoSession, and offers null-tolerant show and hide helpers plus one reusable loading dialog.
 */
package com.elmemex.base.baseclass

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elmemex.base.BaseApplication
import com.feisu.greendao.db.gen.DaoSession

abstract class BaseFragment : Fragment() {
    lateinit var mActivity: Activity
    val daoSession: DaoSession get() = BaseApplication.daoSession
    private var loading: Dialog? = null

    abstract fun getLayoutId(): Int
    open fun initView() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not an Activity; showLoading depends on
        // this field being set.
        mActivity = context as Activity
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun visible(v: View?) {
        v?.visibility = View.VISIBLE
    }

    fun gone(v: View?) {
        v?.visibility = View.GONE
    }

    fun showLoading() {
        if (loading == null) loading = ProgressDialog(mActivity).apply { setCancelable(false) }
        loading!!.show()
    }

    fun dismissLoading() {
        if (loading?.isShowing == true) loading!!.dismiss()
    }
}
