/*
 * Runs the radio module's "mine" page: it wires row taps to a sleep-timer dialog, several screens,
 * a QingTing login and a rewarded-video ad, and keeps the login name and countdown labels current.
 * The login callback saves the token as the only row in the local database, and setUserInfo later
 * reads that row back. Two ad paths share the builder field, so each one destroys whatever
 * controller is current before building its own. EventBus registration in initView is paired with
 * unregistration in onDestroyView, and while registered, onEvent copies each countdown string into
 * the timer label.
 */
package com.elvitor.module.radio.ui.fragment

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.feisu.greendao.radio.UserTokenEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.ActivityClass
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.util.lg
import com.elmemex.base.util.toast
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.SPUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.bean.event.CountDownEvent
import com.elvitor.module.radio.service.QuitTimer
import com.elvitor.module.radio.ui.activity.DeclaimActivity
import com.elvitor.module.radio.widget.ItemClickPresenter
import com.elvitor.module.radio.widget.TimingDialog

import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.QTSDK
import fm.qingting.qtsdk.callbacks.QTAuthCallBack
import fm.qingting.qtsdk.entity.UserToken

import kotlinx.android.synthetic.main.radio_fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineMvpFragment : BaseFragment(), View.OnClickListener {
    /**
     * Holds the ad controller currently shown. It is replaced by either the video tap or a
     * visibility change, and destroyed in onDestroyView.
     */
    var builder: AdController? = null
    /**
     * A new dialog is built on every timing tap, so this always refers to the most recent one,
     * which the item callback dismisses.
     */
    var dialog: TimingDialog? = null

    override fun getLayoutId() = R.layout.radio_fragment_mine

    override fun initView() {
        EventBus.getDefault().register(this)
        lg(this, "MineMvpFragment ")
        // The dialog lists the timer_text strings, and the tapped item goes to startTimer. The
        // item is expected to be one of the labels that startTimer matches.
        rl_timing.setOnClickListener {
            dialog = TimingDialog(
                mActivity, object : ItemClickPresenter<Any> {
                    override fun onItemClick(view: View?, item: Any) {
                        lg(this@MineMvpFragment, "" + item)
                        startTimer(item)
                        dialog?.dismiss()
                    }
                }, resources.getStringArray(R.array.timer_text).toList()
            )
            dialog?.setTitle("定时关闭")
            dialog!!.show()
        }

        rl_about_us.setOnClickListener {
            IntentUtils.toActivity(context, ActivityClass.ABOUT_US_ACTIVITY)
        }

        rl_collection.setOnClickListener {
            IntentUtils.toActivity(context, ActivityClass.COLLECTION_ACTIVITY)
        }

        rl_mine_feedback.setOnClickListener {
        }

        rl_mine_exit.setOnClickListener {
            mActivity.onBackPressed()
        }

        ll_login.setOnClickListener {
            loginQT()
        }
        rl_mine_qlbhyd.setOnClickListener {
            // All three rows open the same activity and differ only in the "type" extra ("1", "2"
            // or "3"), which tells that activity what to show.
            startActivity(Intent(activity, DeclaimActivity::class.java).putExtra("type", "1"))
        }
        rl_mine_mzsm.setOnClickListener {
            startActivity(Intent(activity, DeclaimActivity::class.java).putExtra("type", "2"))
        }
        rl_mine_fwyx.setOnClickListener {
            startActivity(Intent(activity, DeclaimActivity::class.java).putExtra("type", "3"))
        }


        // The stored "has_video" flag decides whether the video-ad entry is shown at all.
        if (SPUtil.getInstance().getBoolean("has_video")) {
            constrant_video.visibility = View.VISIBLE
        } else {
            constrant_video.visibility = View.GONE
        }
        constrant_video.setOnClickListener {
            builder?.destroy()
            builder = AdController.Builder(activity as Activity)
                .setPage("setting_page")
                .setTag_ad("tag_video")
                .setNativeAdLayout(ad_container_setting_fl)
                .create()
            builder?.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(counttimeEvent: CountDownEvent) {
        tv_time_count_down.text = counttimeEvent.timeStr
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        builder?.destroy()
    }

    private fun loginQT() {
        QTSDK.startAuthorize(mActivity, object : QTAuthCallBack {
            override fun onComplete(userToken: UserToken?) {
                if (userToken == null) return
                val user = UserTokenEntity()
                user.mAccessToken = userToken.accessToken
                // The expiry duration is cut to an Int before it is stored as a string. The user
                // id is also used as the nickname.
                user.mExpiresIn = userToken.expiresIn.toInt().toString()
                user.mExpiresTime = userToken.expiresTime
                user.mRefreshToken = userToken.refreshToken
                user.mUserId = userToken.userId
                user.nickName = userToken.userId
                user.mTokenType = userToken.tokenType
                // All existing rows are deleted before the new one is inserted, so the table keeps
                // a single token, and setUserInfo's unique() query has at most one row to return.
                daoSession?.userTokenEntityDao?.run {
                    deleteAll()
                    insertOrReplace(user)
                }
                lg(this@MineMvpFragment, "QTSDK  userToken==$user")
                toast(this@MineMvpFragment, "登录成功")
                // Posts the saved entity so that other subscribers learn about the login.
                EventBus.getDefault().post(user)
                user_name.text=userToken.userId
                user_level.visibility=View.GONE
            }

            override fun onCancel() {
                toast(this@MineMvpFragment, "登录取消")
            }

            override fun onException(qtException: QTException?) {
                toast(this@MineMvpFragment, "登录异常:${qtException?.message}")
                lg(this@MineMvpFragment, "登录异常:${qtException?.message}")
            }
        })
    }

    /**
     * Runs when the page is shown and when it is hidden, refreshing user info both times. A new
     * AdController is built on every show, after the previous one is destroyed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setUserInfo()
        if (isVisibleToUser) {
            builder?.destroy()
            builder = AdController.Builder(activity as Activity)
                .setContainer(ll_ad_banner)
                .setNativeAdLayout(ll_ad_native)
                .setPage("setting_page")
                .create()
            builder?.show()
        }
    }

    override fun onResume() {
        super.onResume()
        setUserInfo()
        // Remaining video-ad time in seconds: stored duration minus time elapsed since the stored
        // start, both in milliseconds. Example: 3,600,000 minus 600,000 elapsed gives 3000 s,
        // which shows as "0小时50分".
        val timeOut = (SPUtil.getInstance().getLong("ad_video_times", 0) -
                (System.currentTimeMillis() - SPUtil.getInstance()
                    .getLong("ad_video_last_origin"))) / 1000
        if (timeOut > 0) {
            tv_mggsj.visibility = View.VISIBLE
            tv_left_video_time.visibility = View.VISIBLE
        } else {
            tv_mggsj.visibility = View.GONE
            tv_left_video_time.visibility = View.GONE
        }
        // The text is set even when timeOut is zero or negative, but both views are hidden in that
        // case.
        tv_left_video_time.text = getInterval(timeOut)
    }


    private fun setUserInfo() {
        val entity =
            daoSession?.userTokenEntityDao?.queryBuilder()?.build()?.unique()
        if (entity != null && !TextUtils.isEmpty(entity.mExpiresTime.toString())) {
            val currentTime = System.currentTimeMillis()
            // The name is shown only while the saved token has not expired. Otherwise the labels
            // are left as they are.
            if (currentTime < entity.mExpiresTime) {
                // The view can be null when this runs before the layout exists, for example from
                // setUserVisibleHint, and then nothing is updated.
                user_name?.let {
                    it.text = entity.mUserId
                    user_level.visibility=View.GONE
                }
            }
        }
    }

    /**
     * Takes seconds and formats only hours within the day plus minutes. Example: 3725 gives hour 1
     * and minute 2, so "1小时2分". For 90000, the whole day is dropped and the result is "1小时0分".
     */
    fun getInterval(time: Long): String {
        //先算出天数
        val day: Long = time / (60 * 60 * 24)
        //把天数去除后，算出时间，再除，求出小时
        val hour: Long = time % (60 * 60 * 24) / (60 * 60)
        //小时除出后，算出分钟
        val minute: Long = time % (60 * 60) / 60
        //算出时间
        val second: Long = time % 60
        return hour.toString() + "小时" + minute + "分"

    }

    fun startTimer(item: Any?) {
        // Each of the six fixed labels maps to its minute count, and any other item gives 0.
        val minutes = when (item) {
            "10分钟后" -> 10
            "20分钟后" -> 20
            "30分钟后" -> 30
            "45分钟后" -> 45
            "60分钟后" -> 60
            "90分钟后" -> 90
            else -> 0
        }
        // Converts minutes to milliseconds. Example: 45 becomes 2,700,000.
        QuitTimer.start((60 * minutes * 1000).toLong())

        // A count above zero gets the "timer set" toast and zero gets the "cancel" toast.
        if (minutes > 0) {
            toast(this, getString(R.string.timer_set, "$minutes"))
        } else {
            toast(this, getString(R.string.timer_cancel))
        }
    }
}
