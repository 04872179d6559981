/*
 * Sets up process-wide state at startup. It publishes the Application and one DaoSession in the
 * companion for static access, starts foreground tracking, and seeds the category table from
 * RadioConstant.PROVINCE only while that table holds no rows. Reading either lateinit field before
 * onCreate throws.
 */
package com.elmemex.base

import android.app.Application
import com.elmemex.base.baseclass.ForegroundObserver
import com.feisu.greendao.db.gen.DaoMaster
import com.feisu.greendao.db.gen.DaoSession

open class BaseApplication : Application() {
    companion object {
        lateinit var application: Application
        var isFromStart = false
        var isPlayMvpActivityRunning = false
        var isBookPlayActivityRunning = false
        var lastRunPlayActivity = ""
        lateinit var daoSession: DaoSession
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        daoSession = DaoMaster(DaoMaster.DevOpenHelper(this, "radio.db").writableDb).newSession()
        ForegroundObserver.register(this)
        val dao = daoSession.categoryBeanDao
        if (dao.count() == 0L) dao.insertOrReplaceInTx(RadioConstant.PROVINCE)
    }
}
