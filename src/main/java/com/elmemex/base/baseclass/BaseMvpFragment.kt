/*
 * Creates the presenter lazily and only once, like BaseMvpActivity, but for fragments.
 */
package com.elmemex.base.baseclass

abstract class BaseMvpFragment<V, P> : BaseFragment() {
    val mPresenter: P by lazy { createPresenter() }

    abstract fun createPresenter(): P
}
