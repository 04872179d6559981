/*
 * Creates the presenter lazily through createPresenter on the first read of mPresenter, then
 * reuses it.
 */
package com.elmemex.base.baseclass

abstract class BaseMvpActivity<V, P> : BaseActivity() {
    val mPresenter: P by lazy { createPresenter() }

    abstract fun createPresenter(): P
}
