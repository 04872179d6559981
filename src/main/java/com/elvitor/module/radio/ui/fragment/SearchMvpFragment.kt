/*
 * Drives a radio search screen: typed keywords, tapped hot words and tapped history entries all go
 * through search. That method records the keyword in the search-history table, blocks repeat
 * requests and hands off to the presenter, whose showSearchList or onError callbacks release the
 * block and swap the result, empty-result and history panels. The keyWord field is kept in step
 * with the edit box by the text watcher, and several click handlers read it right after setting
 * the box's text. History is read from the database newest first and feeds both a list adapter and
 * a wrapping row of tappable labels. Location events fill the city label, which opens the matching
 * category channel screen, and an ad controller is built and shown on setup and destroyed with the
 * view.
 */
package com.elvitor.module.radio.ui.fragment

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.feisu.greendao.db.gen.SearchHistoryEntityDao
import com.feisu.greendao.radio.RadioEntity
import com.feisu.greendao.radio.SearchHistoryEntity
import com.elmemex.ad.manager.AdController
import com.elmemex.base.RadioConstant
import com.elmemex.base.baseclass.BaseMvpFragment
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.lg
import com.elmemex.base.util.toast
import com.elmemex.base.util.statusbarutil.StatusBarUtil
import com.elvitor.module.radio.R
import com.elvitor.module.radio.adapter.HistoryAdapter
import com.elvitor.module.radio.adapter.HotAdapter
import com.elvitor.module.radio.adapter.OnClickItemListener
import com.elvitor.module.radio.bean.event.LocateEvent
import com.elvitor.module.radio.mvp.search.SearchContract
import com.elvitor.module.radio.mvp.search.SearchPresenter
import com.elvitor.module.radio.ui.activity.ChannelMvpActivity
import com.elvitor.module.radio.widget.AutoNextLineLinearlayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for the hot-word labels, the search and delete icons and the
 * clear-history button; onClick dispatches by view id.
 */
class SearchMvpFragment : BaseMvpFragment<SearchContract.View, SearchPresenter>(), SearchContract.View,
    View.OnClickListener {
    /**
     * Set in search and cleared only in showSearchList and onError, so a second search before the
     * presenter answers is refused with a toast.
     */
    private var isSearching = false
    /**
     * Holds the edit box text as last reported by MyWatcher.onTextChanged or read on the keyboard
     * search action; it is null until the first change, so readers check emptiness before using
     * it.
     */
    private var keyWord: String? = null
    private lateinit var adapter: HotAdapter
    private lateinit var watcher: TextWatcher
    private lateinit var searchHistoryAdapter: HistoryAdapter
    /**
     * Loaded newest first by initSearchHistory and reloaded only on the delete-icon path; being
     * lateinit, it must be assigned before initAutoNextLineSearchHistory runs.
     */
    private lateinit var historyEntityList: List<SearchHistoryEntity>
    /**
     * Built and shown at the end of initView and destroyed in onDestroyView; it stays null before
     * initView.
     */
    var builder: AdController? = null

    override fun createPresenter() = SearchPresenter(this)

    override fun getLayoutId(): Int = R.layout.radio_fragment_search;

    /**
     * Order matters: initSearchHistory assigns historyEntityList, which
     * initAutoNextLineSearchHistory reads next. EventBus registration happens here so updateText
     * can fill the city label.
     */
    override fun initView() {
        StatusBarUtil.setImmersiveStatusBar(mActivity, true)
        lg("SearchMvpFragment ")
        EventBus.getDefault().register(this)
        initSearchView();
        initSearchHistory()
        initAutoNextLineSearchHistory()
        requireView().findViewById<TextView>(R.id.tv_currentCity).setOnClickListener {

            val s = requireView().findViewById<TextView>(R.id.search_city).text.toString()
            Log.e("SearchMvpFragment ", s)
            // While the label still shows the fixed failure text, no lookup or navigation happens.
            if (s == "定位失败") {
                return@setOnClickListener
            }
            // Loads every category and takes the first whose title is a substring of the label,
            // e.g. a label "ABC Province" matches a category titled "ABC". No match, or a null
            // anywhere in the safe-call chain, means no navigation.
            val findFirst = daoSession?.categoryBeanDao?.queryBuilder()?.build()?.list()
                ?.find { s.contains(it.title) }
            findFirst?.let {
                IntentUtils.toActivity(
                    mActivity, ChannelMvpActivity::class.java, mutableMapOf(
                        RadioConstant.CATEGORY_ID to it.channelId.toString(), RadioConstant.TITLE to it.title
                    )
                )
            }
        }

        // Same lookup and navigation as the tv_currentCity handler, attached to the city label
        // itself.
        requireView().findViewById<TextView>(R.id.search_city).setOnClickListener {
            val s = requireView().findViewById<TextView>(R.id.search_city).text.toString()
            Log.e("SearchMvpFragment ", s)
            if (s == "定位失败") {
                return@setOnClickListener
            }
            val findFirst = daoSession?.categoryBeanDao?.queryBuilder()?.build()?.list()
                ?.find { s.contains(it.title) }

            findFirst?.let {
                IntentUtils.toActivity(
                    mActivity, ChannelMvpActivity::class.java, mutableMapOf(
                        RadioConstant.CATEGORY_ID to it.channelId.toString(), RadioConstant.TITLE to it.title
                    )
                )
            }
        }
        // Opens the channel screen with a fixed category id and title instead of a database
        // lookup.
        requireView().findViewById<TextView>(R.id.tv_net).setOnClickListener {
            IntentUtils.toActivity(
                mActivity, ChannelMvpActivity::class.java, mutableMapOf(
                    RadioConstant.CATEGORY_ID to "407", RadioConstant.TITLE to "网络电台"
                )
            )
        }
        // The controller takes its banner container and native layout from this fragment's view,
        // so it can only be built once the view exists.
        builder = AdController.Builder(activity).setContainer(requireView().findViewById(R.id.ll_ad_banner))
            .setNativeAdLayout(requireView().findViewById(R.id.ll_ad_native)).setPage("search_page").create()
        builder?.show()
    }

    private fun initSearchView() {
        // Reads the box directly instead of relying on keyWord. Returning true consumes the search
        // action; any other action returns false so the default handling runs.
        requireView().findViewById<EditText>(R.id.et_searchcontent).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyWord = requireView().findViewById<EditText>(R.id.et_searchcontent).text.toString()
                if (!TextUtils.isEmpty(keyWord)) {
                    search(keyWord!!)
                } else {
                    this.toast("请输入搜索关键词")
                }
                true
            } else false
        }
        requireView().findViewById<TextView>(R.id.textView1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView2).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView6).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textView7).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_del).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvClear).setOnClickListener(this)
        // The watcher keeps keyWord, the delete icon and the history panels in step with the box;
        // the hot-word branches in onClick depend on it firing during setText.
        watcher = MyWatcher()
        requireView().findViewById<EditText>(R.id.et_searchcontent).addTextChangedListener(watcher)
        requireView().findViewById<RecyclerView>(R.id.searchRecycler).layoutManager =
            LinearLayoutManager(mActivity)
        // Holds search results; its data is replaced by showSearchList.
        adapter = HotAdapter(mActivity)
        requireView().findViewById<RecyclerView>(R.id.searchRecycler).adapter = adapter
    }

    private fun initSearchHistory() {
        // Ordered newest first by the Time column, so the latest keyword heads both history views.
        historyEntityList =
            daoSession.searchHistoryEntityDao.queryBuilder().orderDesc(SearchHistoryEntityDao.Properties.Time)
                .list()
        requireView().findViewById<RecyclerView>(R.id.lvSearchHistory).layoutManager =
            LinearLayoutManager(mActivity)
        // Tapping a history row searches first, then writes the keyword into the box; that setText
        // also runs MyWatcher, updating keyWord and the delete icon.
        searchHistoryAdapter = HistoryAdapter(object : OnClickItemListener {
            override fun onClick(any: Any) {
                search(any.toString())
                requireView().findViewById<EditText>(R.id.et_searchcontent).setText(any.toString())
            }
        })
        requireView().findViewById<RecyclerView>(R.id.lvSearchHistory).adapter = searchHistoryAdapter
        // With an empty table the header is hidden and the adapter is given no data.
        if (historyEntityList.isNotEmpty()) {
            visible(requireView().findViewById<RelativeLayout>(R.id.history_head))
            searchHistoryAdapter.setNewData(historyEntityList)
        } else {
            gone(requireView().findViewById<RelativeLayout>(R.id.history_head))
        }
    }

    /**
     * Rebuilds the wrapping label row from historyEntityList. removeAllViews comes first so a
     * repeated call does not duplicate labels; each label is inflated without a parent and
     * searches its own text when tapped.
     */
    private fun initAutoNextLineSearchHistory() {
        requireView().findViewById<AutoNextLineLinearlayout>(R.id.grid_lishi).removeAllViews()
        for (i in historyEntityList.indices) {
            val history = historyEntityList[i]
            val view = LayoutInflater.from(requireActivity()).inflate(R.layout.mytextview, null)
            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = history.key
            tvTitle.setOnClickListener {
                search(tvTitle.text.toString())
                requireView().findViewById<EditText>(R.id.et_searchcontent).setText(tvTitle.text.toString())
            }
            requireView().findViewById<AutoNextLineLinearlayout>(R.id.grid_lishi).addView(view)
        }
    }

    /**
     * Every search path ends here. An empty keyword only toasts, and a search already in flight
     * toasts and returns before anything is saved. Otherwise the keyword is saved, the lock is
     * set, loading is shown, and the no-result, hot-word and history panels and the native ad are
     * hidden while the presenter works.
     */
    private fun search(keyWord: String) {
        if (!TextUtils.isEmpty(keyWord)) {
            if (isSearching) {
                this.toast("搜索正在进行中...请勿重复点击")
                return
            }
            saveSearchHistory(keyWord)
            isSearching = true
            showLoading()
            gone(requireView().findViewById<LinearLayout>(R.id.search_no_result))
            gone(requireView().findViewById<ConstraintLayout>(R.id.constraint_text))
            gone(requireView().findViewById<ConstraintLayout>(R.id.constraint_history))
            mPresenter.searchRadio(keyWord)
            requireView().findViewById<FrameLayout>(R.id.fl_ad_native).visibility = View.GONE
        } else {
            this.toast("请输入搜索关键词")
        }
    }

    /**
     * Stamps the entry with the current time in milliseconds so the Time ordering in the history
     * queries puts it first; insertOrReplace overwrites a row with the same primary key instead of
     * failing on it.
     */
    private fun saveSearchHistory(key: String) {
        val searchHistoryEntity = SearchHistoryEntity()
        searchHistoryEntity.key = key
        searchHistoryEntity.time = System.currentTimeMillis()
        daoSession.searchHistoryEntityDao.insertOrReplace(searchHistoryEntity)
    }

    /**
     * Success callback from the presenter: it releases the search lock and loading indicator, then
     * shows either the no-result panel or the filled result list with the history panels hidden.
     */
    override fun showSearchList(list: List<RadioEntity>) {
        isSearching = false
        dismissLoading()
        if (list.isEmpty()) {
            visible(requireView().findViewById<LinearLayout>(R.id.search_no_result))
            gone(requireView().findViewById<RecyclerView>(R.id.searchRecycler))
        } else {
            gone(requireView().findViewById<LinearLayout>(R.id.search_no_result))
            gone(requireView().findViewById<RelativeLayout>(R.id.history_head))
            gone(requireView().findViewById<ConstraintLayout>(R.id.constraint_history))
            visible(requireView().findViewById<RecyclerView>(R.id.searchRecycler))
            adapter.setNewData(list)
        }
    }

    /**
     * Failure callback: it always releases the lock and loading indicator, but the no-result panel
     * and toast appear only when the throwable carries a non-empty message.
     */
    override fun onError(e: Throwable) {
        isSearching = false
        dismissLoading()
        if (!TextUtils.isEmpty(e.message)) {
            visible(requireView().findViewById<LinearLayout>(R.id.search_no_result))
            gone(requireView().findViewById<RecyclerView>(R.id.searchRecycler))
            this.toast(e.message!!)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_search) {
            if (!TextUtils.isEmpty(keyWord)) {
                search(keyWord!!)
            } else {
                this.toast("请输入搜索关键词")
            }
        } else if (id == R.id.iv_del) {//删除事件
            requireView().findViewById<EditText>(R.id.et_searchcontent).setText("")
            gone(requireView().findViewById<RecyclerView>(R.id.searchRecycler))
            gone(requireView().findViewById<LinearLayout>(R.id.search_no_result))
            // Reloads history from the database so keywords saved by searches since initView show
            // up once the box is cleared.
            historyEntityList =
                daoSession.searchHistoryEntityDao.queryBuilder().orderDesc(SearchHistoryEntityDao.Properties.Time)
                    .list()
            visible(requireView().findViewById<ConstraintLayout>(R.id.constraint_text))
            if (historyEntityList.isNotEmpty()) {
                visible(requireView().findViewById<RelativeLayout>(R.id.history_head))
                visible(requireView().findViewById<ConstraintLayout>(R.id.constraint_history))
                searchHistoryAdapter.setNewData(historyEntityList)
                initAutoNextLineSearchHistory()
            } else {
                gone(requireView().findViewById<RelativeLayout>(R.id.history_head))
                gone(requireView().findViewById<ConstraintLayout>(R.id.constraint_history))
            }
            // Restores the native ad area that search hid.
            requireView().findViewById<FrameLayout>(R.id.fl_ad_native).visibility = View.VISIBLE
        } else if (id == R.id.tvClear) {
            gone(requireView().findViewById<RelativeLayout>(R.id.history_head))
            gone(requireView().findViewById<ConstraintLayout>(R.id.constraint_history))
            // Clears the adapter, the table and the label row together so all three history views
            // agree.
            searchHistoryAdapter.setNewData(ArrayList())
            daoSession.searchHistoryEntityDao.deleteAll()
            requireView().findViewById<AutoNextLineLinearlayout>(R.id.grid_lishi).removeAllViews()
            toast("搜索历史清除成功")
        } else if (id == R.id.textView1) {//热搜词
            // setText runs MyWatcher.onTextChanged synchronously, which sets keyWord to the hot
            // word before search reads it on the next line; the same holds for the other hot-word
            // branches.
            requireView().findViewById<EditText>(R.id.et_searchcontent)
                .setText(requireView().findViewById<TextView>(R.id.textView1).text.toString())
            search(keyWord!!)
        } else if (id == R.id.textView2) {//热搜词
            requireView().findViewById<EditText>(R.id.et_searchcontent)
                .setText(requireView().findViewById<TextView>(R.id.textView2).text.toString())
            search(keyWord!!)
        } else if (id == R.id.textView6) {//热搜词
            requireView().findViewById<EditText>(R.id.et_searchcontent)
                .setText(requireView().findViewById<TextView>(R.id.textView6).text.toString())
            search(keyWord!!)
        } else if (id == R.id.textView7) {//热搜词
            requireView().findViewById<EditText>(R.id.et_searchcontent)
                .setText(requireView().findViewById<TextView>(R.id.textView7).text.toString())
            search(keyWord!!)
        }
    }

    /**
     * Delivered on the main thread because it writes to a view. Registration happens in initView
     * and is undone in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateText(event: LocateEvent) {
        // Shows only the province of the located city; the city-label click handlers match
        // categories against this text.
        requireView().findViewById<TextView>(R.id.search_city).text = event.city.province
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        builder?.destroy()
    }

    /**
     * Registered on the search box in initSearchView; it runs on every change, including
     * programmatic setText calls from history and hot-word taps.
     */
    inner class MyWatcher : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            keyWord = s.toString()
            // Non-empty text only reveals the delete icon. Emptying the box brings back the
            // history panels and hides the result list and the delete icon.
            if (!TextUtils.isEmpty(keyWord)) {
                requireView().findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
            } else {
                visible(requireView().findViewById<RelativeLayout>(R.id.history_head))
                visible(requireView().findViewById<ConstraintLayout>(R.id.constraint_history))
                gone(requireView().findViewById<RecyclerView>(R.id.searchRecycler))
                requireView().findViewById<ImageView>(R.id.iv_del).visibility = View.INVISIBLE
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            requireView().findViewById<EditText>(R.id.et_searchcontent).setSelection(s.length) //将光标移至文字末尾
        }
    }

    /**
     * Uses the search box's window token, so the fragment's view must exist; HIDE_NOT_ALWAYS
     * leaves a keyboard that was forced open in place.
     */
    fun hideKeyboard() {//隐藏键盘
        val inputMethodManager =
            mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(
            requireView().findViewById<EditText>(R.id.et_searchcontent).windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Waits 100 ms on the decor view before focusing the search box and asking for the keyboard.
     * Focus is requested first because showSoftInput acts on the focused view, and requireView
     * inside the delayed block needs the view to still exist when it runs.
     */
    fun showKeyboard() {
        mActivity.window.decorView.postDelayed({
            val inputMethodManager =
                mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputMethodManager != null) {
                requireView().findViewById<EditText>(R.id.et_searchcontent).requestFocus()
                inputMethodManager.showSoftInput(
                    requireView().findViewById<EditText>(R.id.et_searchcontent),
                    0
                )
            }
        }, 100)
    }
}
