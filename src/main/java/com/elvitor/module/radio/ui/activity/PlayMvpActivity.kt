/*
 * Plays one radio entry from a list passed in the launching intent, with previous/next navigation,
 * a favorite toggle, a playback notification and a native ad. initView reads the list and the
 * start index from RadioConstant.clickPosion. initData then saves both to SPUtil, marks the entry
 * heard in the database, connects to the QT player and prepares the entry by id. previous and next
 * repeat that per-track work for the new index and also refresh the media session and the ad. A
 * StopRadioEvent from the EventBus can pause, start, stop or skip playback from outside this
 * screen.
 */
package com.elvitor.module.radio.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.feisu.greendao.db.gen.RadioEntityDao
import com.feisu.greendao.radio.RadioEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.BaseApplication
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.base.bean.PlayEvent
import com.elmemex.base.bean.StopNovelEvent
import com.elmemex.base.bean.StopRadioEvent
import com.elmemex.base.notification.NotificationBean
import com.elmemex.base.notification.NotificationMgr
import com.elmemex.base.util.NetworkUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.lg
import com.elmemex.base.util.toast
import com.elmemex.base.widget.CornersTransform
import com.elvitor.module.radio.R
import com.elvitor.module.radio.bean.event.CollectionFragmentShowEvent
import com.elvitor.module.radio.mvp.play.PlayContract
import com.elvitor.module.radio.mvp.play.PlayPresenter
import com.elvitor.module.radio.service.LockRadioService
import com.elvitor.module.radio.service.MediaSessionManager

import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.exception.PlaybackException
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.QTPlayer
import fm.qingting.qtsdk.player.QTPlayerManager
import fm.qingting.qtsdk.player.listener.QTPlaybackListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayMvpActivity : BaseMvpActivity<PlayContract.View, PlayPresenter>(), View.OnClickListener {
    /**
     * Current entry; previous and next replace it, and the playback listener, the notification and
     * the favorite toggle all read it.
     */
    internal lateinit var entity: RadioEntity
    private lateinit var entityList: List<RadioEntity>
    private var mclickPosition = 0
    private var mtotalNum = 0
    /**
     * Stored database row for the current entry, or null when none exists; when set, heard and
     * favorite changes go to this row instead of to entity.
     */
    private var exist: RadioEntity? = null
    private var mPlayer: QTPlayer? = null
    /**
     * One-shot flag that is never set back to true, so only the first PLAYING after creation
     * clears the loading indicator and posts PlayEvent from here; later track changes post
     * PlayEvent themselves.
     */
    private var needDismiss = true
    /**
     * Only PLAYING is handled; progress, URL-prepare failures and player errors are ignored.
     */
    private val playbackListener: QTPlaybackListener = object : QTPlaybackListener {
        override fun onPlaybackStateChanged(playbackState: PlaybackState) {
            lg("onPlaybackStateChanged playbackState==$playbackState")
            if (playbackState == PlaybackState.PLAYING) {
                if (needDismiss) {
                    dismissLoading()
                    needDismiss = false
                    findViewById<ImageView>(R.id.play_start).isSelected = true
                    EventBus.getDefault().post(PlayEvent(true, entity.small_thumb))
                }
            }
        }

        override fun onPlaybackProgressChanged(currentPositionMS: Long, bufferedPositionMS: Long, durationMS: Long) {}
        override fun onPrepareUrlFail(e: QTException) {}
        override fun onPlayerError(error: PlaybackException) {}
    }

    override fun getLayoutId(): Int {
        return R.layout.radio_activity_play
    }

    override fun createPresenter(): PlayPresenter {
        return PlayPresenter(this)
    }

    override fun initView() {
        // The intent must carry the list under RadioConstant.ENTITYLIST; if the extra is missing,
        // the non-null cast throws.
        entityList = intent.getSerializableExtra(RadioConstant.ENTITYLIST) as List<RadioEntity>

        // The index comes from shared static state and must lie inside the list, or the lookup
        // below throws IndexOutOfBoundsException.
        mclickPosition = RadioConstant.clickPosion
        entity = entityList[mclickPosition]
        mtotalNum = entityList.size
        // The description view is shown only when the stored "is_ad_open" flag is true.
        if (SPUtil.getInstance().getBoolean("is_ad_open")) {
            findViewById<TextView>(R.id.desc).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.desc).visibility = View.GONE
        }
        checkPlayButton(mclickPosition, mtotalNum)
        BaseApplication.isPlayMvpActivityRunning = true
        BaseApplication.isBookPlayActivityRunning = false
        BaseApplication.lastRunPlayActivity = "PlayMvpActivity"
    }

    /**
     * Sets the look and enabled state of the previous and next buttons from the index. For a list
     * of 3, index 0 disables previous only, index 1 enables both, and index 2 disables next only.
     * A single entry disables both, and an empty list leaves both unchanged.
     */
    private fun checkPlayButton(clickPosition: Int, totalNum: Int) {

        if (totalNum <= 0) return

        if (clickPosition == 0) {
            if (totalNum == 1) {

                findViewById<ImageView>(R.id.play_previous).setImageResource(R.drawable.previous_black)
                findViewById<ImageView>(R.id.play_next).setImageResource(R.drawable.next_black)
                findViewById<ImageView>(R.id.play_previous).isEnabled = false
                findViewById<ImageView>(R.id.play_next).isEnabled = false
            } else {
                findViewById<ImageView>(R.id.play_previous).setImageResource(R.drawable.previous_black)

                findViewById<ImageView>(R.id.play_previous).isEnabled = false
                findViewById<ImageView>(R.id.play_next).setImageResource(R.drawable.next_white)
                findViewById<ImageView>(R.id.play_next).isEnabled = true
            }
        } else if (totalNum == clickPosition + 1) {
            findViewById<ImageView>(R.id.play_previous).setImageResource(R.drawable.previous_white)
            findViewById<ImageView>(R.id.play_previous).isEnabled = true
            findViewById<ImageView>(R.id.play_next).setImageResource(R.drawable.next_black)
            findViewById<ImageView>(R.id.play_next).isEnabled = false
        } else {
            findViewById<ImageView>(R.id.play_previous).setImageResource(R.drawable.previous_white)
            findViewById<ImageView>(R.id.play_previous).isEnabled = true
            findViewById<ImageView>(R.id.play_next).setImageResource(R.drawable.next_white)
            findViewById<ImageView>(R.id.play_next).isEnabled = true
        }
    }

    override fun initData() {
        // The registration that onDestroy removes.
        EventBus.getDefault().register(this)

        // The loading indicator stays up until the listener first sees PLAYING or the player
        // connection fails.
        showLoading()

        // Saves the list, the index and the play-record flag so they can be read back outside this
        // screen.
        SPUtil.getInstance().putListData(RadioConstant.PLAY, entityList)
        SPUtil.getInstance().putInt(RadioConstant.which, mclickPosition)
        SPUtil.getInstance().setPlayRecord(true)
        findViewById<TextView>(R.id.radio_desc).text = entity.description
        // Placeholder icon; sendNotification later sets the loaded thumbnail on the same view.
        Glide.with(this).load(R.mipmap.radio_hot).transform(CornersTransform(this)).into(findViewById<ImageView>(R.id.radio_icon))

        findViewById<ImageView>(R.id.play_previous).setOnClickListener(this)
        findViewById<ImageView>(R.id.play_start).setOnClickListener(this)
        findViewById<ImageView>(R.id.play_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_back).setOnClickListener(this)

        // The player arrives asynchronously, so mPlayer stays null until onConnected runs and
        // clicks on play_start do nothing before then.
        QTPlayerManager.obtainPlayer(object : QTPlayerManager.Connect2PlayerCallback {

            override fun onConnected(player: QTPlayer) {
                // Order in the callback: release, attach the listener, keep the reference, then
                // prepare the current entry.
                player.release()
                player.addPlaybackListener(playbackListener)
                mPlayer = player

                // The id is narrowed with toInt, so an id beyond the Int range wraps to a
                // different number.
                player.prepare(entity.id.toInt())
                sendNotification(true)
                EventBus.getDefault().post(StopNovelEvent(true))
            }

            // On failure, loading is dismissed and the message is toasted if there is one; mPlayer
            // remains null, so every later mPlayer?. call is skipped.
            override fun onFair(e: QTException) {
                e.printStackTrace()
                dismissLoading()
                e.message?.let { toast(it) }
            }

            override fun onDisconnected() {

            }
        })

        // Looks up the stored row for this id; null means the entry has never been saved.
        exist = daoSession?.radioEntityDao?.queryBuilder()?.where(RadioEntityDao.Properties.Id.eq(entity.id))?.build()?.unique()
        SPUtil.getInstance().putString(RadioConstant.imageUrl, entity.small_thumb)

        // An existing row is updated in place, which keeps its collected flag and shows it on the
        // favorite button; otherwise the intent's copy is saved.
        if (exist != null) {
            findViewById<ImageView>(R.id.favorite_ImageView).isSelected = exist!!.collected
            exist!!.setHeard(true)
            exist!!.setHeardTime(System.currentTimeMillis())
            daoSession?.radioEntityDao?.update(exist)
        } else {
            entity.setHeard(true)
            entity.setHeardTime(System.currentTimeMillis())
            daoSession?.radioEntityDao?.insertOrReplace(entity)
        }
        // Flips the favorite state and writes it to whichever object exist points at, which
        // previous and next re-query, so the toggle always follows the current entry.
        findViewById<ImageView>(R.id.favorite_ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                v.isSelected = !v.isSelected
                if (exist != null) {
                    exist!!.collected = v.isSelected
                    daoSession?.radioEntityDao?.update(exist)
                } else {
                    entity.collected = v.isSelected
                    daoSession?.radioEntityDao?.insertOrReplace(entity)
                }
                EventBus.getDefault().post(CollectionFragmentShowEvent(true))
            }

        })
        // Android O and later need startForegroundService to start this service from here.
        val intent = Intent(this, LockRadioService::class.java)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        // The ad is bound to ad_container_fl; previous and next destroy and rebuild it.
        builder = AdController.Builder(this).setNativeAdLayout(findViewById<FrameLayout>(R.id.ad_container_fl)).setPage("listening_page").create()
        builder?.show()
    }

    private fun sendNotification(isPlaying: Boolean) {
        // Without a network, nothing happens: no notification is shown and the icon keeps its
        // placeholder. The coroutine runs on Main, with the blocking Glide get moved to Default.
        if (NetworkUtils.isAvailable(this)) GlobalScope.launch(Dispatchers.Main) {


            val bitmap = withContext(Dispatchers.Default) {
                try {
                    // Prefers large_thumb and falls back to small_thumb when it is empty.
                    // SIZE_ORIGINAL for both sizes asks Glide for the original size.
                    Glide.with(this@PlayMvpActivity).load(if (TextUtils.isEmpty(entity.large_thumb)) entity.small_thumb else entity.large_thumb).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get()
                } catch (e: Exception) {
                    // Any load failure falls back to the bundled radio_hot image.
                    BitmapFactory.decodeResource(resources, R.mipmap.radio_hot)
                }
            }
            // decodeResource can return null, in which case neither the icon nor the notification
            // is updated.
            if (bitmap != null) {

                findViewById<ImageView>(R.id.radio_icon).setImageBitmap(bitmap)

                // The notification's pending class is this activity, so tapping it leads back to
                // this screen.
                val bean = NotificationBean(entity.title)
                bean.setImageBitmap(bitmap)
                bean.setContent(entity.description)
                bean.setPendingCls(PlayMvpActivity::class.java)
                bean.setPlaying(isPlaying)
                bean.setType(0)

                NotificationMgr.getInstance()?.showPlay(mContext, bean)
            }

        }
    }


    override fun getStatusBarColor(): Int {
        return R.color.black
    }

    /**
     * Dispatches by view id; unmatched ids and a null view do nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.play_start) {
            // A null state means no player is connected yet, so the click is ignored; states not
            // listed below are ignored too.
            val state = mPlayer?.playbackState
            if (state != null) {
                when (state) {
                    PlaybackState.PLAYING, PlaybackState.BUFFERING -> {
                        pause()
                    }

                    PlaybackState.PAUSE, PlaybackState.IDLE, PlaybackState.ENDED -> {
                        start()
                    }

                }
            }
        } else if (id == R.id.play_previous) {
            previous()
        } else if (id == R.id.play_next) {
            next()
        } else if (id == R.id.tv_back) {
            finish()
        }
    }

    /**
     * Moves back one entry. At index 0 the decrement gives -1, which is reset to 0 before
     * returning, so nothing else changes.
     */
    private fun previous() {
        mclickPosition--
        if (mclickPosition < 0) {
            mclickPosition = 0
            return
        }

        // The new index is saved to the shared static and to SPUtil before the buttons and the
        // entity are updated.
        RadioConstant.clickPosion = mclickPosition
        SPUtil.getInstance().putInt(RadioConstant.which, mclickPosition)
        checkPlayButton(mclickPosition, mtotalNum)
        entity = entityList[mclickPosition]
        SPUtil.getInstance().putString(RadioConstant.imageUrl, entity.small_thumb)

        // Re-queried for the new entity, so the favorite toggle and the heard marking apply to the
        // right row.
        exist = daoSession?.radioEntityDao?.queryBuilder()?.where(RadioEntityDao.Properties.Id.eq(entity.id))?.build()?.unique()
        if (exist != null) {
            findViewById<ImageView>(R.id.favorite_ImageView).isSelected = exist!!.collected
            exist!!.setHeard(true)
            exist!!.setHeardTime(System.currentTimeMillis())
            daoSession?.radioEntityDao?.update(exist)
        } else {
            entity.setHeard(true)
            entity.setHeardTime(System.currentTimeMillis())
            daoSession?.radioEntityDao?.insertOrReplace(entity)
        }

        // The play button is shown selected at once; needDismiss is already false, so the listener
        // does not change the button for this track.
        findViewById<ImageView>(R.id.play_start).isSelected = true
        findViewById<TextView>(R.id.radio_desc).text = entity.description
        // Skipped when no player has connected.
        mPlayer?.prepare(entity.id.toInt())
        EventBus.getDefault().post(PlayEvent(true, entity.small_thumb))
        EventBus.getDefault().post(StopNovelEvent(true))
        sendNotification(true)
        // Media session updates happen only when a manager instance exists.
        if (MediaSessionManager.get() != null) {
            MediaSessionManager.get().updatePlaybackState()
            MediaSessionManager.get().updateMetaData(entity)
        }
        // The old ad is destroyed before the replacement is created in the same container.
        builder?.destroy()
        builder = AdController.Builder(this).setNativeAdLayout(findViewById<FrameLayout>(R.id.ad_container_fl)).setPage("listening_page").create()
        builder?.show()
    }

    /**
     * Moves forward one entry. For 3 entries at index 2, the increment gives 3, which is reset to
     * 2 before returning with no other change.
     */
    private fun next() {
        mclickPosition++
        if (mclickPosition >= mtotalNum) {
            mclickPosition = mtotalNum - 1
            return
        }

        RadioConstant.clickPosion = mclickPosition
        SPUtil.getInstance().putInt(RadioConstant.which, mclickPosition)
        checkPlayButton(mclickPosition, mtotalNum)
        entity = entityList[mclickPosition]
        SPUtil.getInstance().putString(RadioConstant.imageUrl, entity.small_thumb)

        exist = daoSession?.radioEntityDao?.queryBuilder()?.where(RadioEntityDao.Properties.Id.eq(entity.id))?.build()?.unique()
        if (exist != null) {
            findViewById<ImageView>(R.id.favorite_ImageView).isSelected = exist!!.collected
            exist!!.setHeard(true)
            exist!!.setHeardTime(System.currentTimeMillis())
            daoSession?.radioEntityDao?.update(exist)
        } else {
            entity.setHeard(true)
            entity.setHeardTime(System.currentTimeMillis())
            daoSession?.radioEntityDao?.insertOrReplace(entity)
        }

        findViewById<ImageView>(R.id.play_start).isSelected = true
        findViewById<TextView>(R.id.radio_desc).text = entity.description
        mPlayer?.prepare(entity.id.toInt())
        EventBus.getDefault().post(PlayEvent(true, entity.small_thumb))
        EventBus.getDefault().post(StopNovelEvent(true))
        sendNotification(true)
        if (MediaSessionManager.get() != null) {
            MediaSessionManager.get().updatePlaybackState()
            MediaSessionManager.get().updateMetaData(entity)
        }
        builder?.destroy()
        builder = AdController.Builder(this).setNativeAdLayout(findViewById<FrameLayout>(R.id.ad_container_fl)).setPage("listening_page").create()
        builder?.show()
    }

    /**
     * Resumes by preparing the current entry's id again, the same call a track change uses, then
     * posts the same events and notification.
     */
    private fun start() {
        findViewById<ImageView>(R.id.play_start).isSelected = true
        mPlayer?.prepare(entity.id.toInt())
        EventBus.getDefault().post(PlayEvent(true, entity.small_thumb))
        EventBus.getDefault().post(StopNovelEvent(true))
        sendNotification(true)
        if (MediaSessionManager.get() != null) {
            MediaSessionManager.get().updatePlaybackState()
            MediaSessionManager.get().updateMetaData(entity)
        }
    }

    /**
     * Posts PlayEvent with false and an empty thumbnail, and shows the notification in its paused
     * state.
     */
    private fun pause() {
        findViewById<ImageView>(R.id.play_start).isSelected = false
        mPlayer?.pause()
        EventBus.getDefault().post(PlayEvent(false, ""))
        sendNotification(false)
        MediaSessionManager.get()?.updatePlaybackState()
    }

    /**
     * Runs on the main thread, so it can touch views directly. Status 2 pauses, 1 starts, 100 goes
     * to the next entry, -100 goes to the previous one, and any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun novelPlayStopRadio(event: StopRadioEvent) {
        lg("novelPlayStopRadio event==" + event)
        when (event.status) {
            2 -> {
                pause()
            }

            1 -> start()
            0 -> {
                // Status 0 only clears the play button and cancels the notification; the player
                // itself is not called.
                findViewById<ImageView>(R.id.play_start).isSelected = false
                NotificationMgr.getInstance()?.cancel()
            }

            100 -> next()
            -100 -> previous()
        }
    }

    /**
     * Undoes initData's registrations, detaches the listener from the shared player, releases the
     * ad, and clears and saves the running flag that initView set.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mPlayer?.removePlaybackListener(playbackListener)
        builder?.destroy()
        BaseApplication.isPlayMvpActivityRunning = false
        SPUtil.getInstance().putBoolean("isPlayMvpActivityRunning", BaseApplication.isPlayMvpActivityRunning)
    }

    /**
     * Recreated on each track change, after the previous one is destroyed.
     */
    private var builder: AdController? = null

    override fun onResume() {
        super.onResume()
    }
}
