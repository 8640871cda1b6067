/*
 * Shows a room's previous videos in a list with pull-to-refresh, driven by a presenter built from
 * a room id and an optional period number. The fragment takes those two values from saved state
 * after recreation, or otherwise from its arguments. It does this before the base onCreate runs.
 * The presenter reaches the list and the refresh layout through the recyclerView and
 * smartRefreshLayout properties. It switches among progress, content, empty and error states
 * through the show methods. A pull-to-refresh and a tap on the error view both call reloadData.
 */
package com.soltetec.newstar.module.live.previous

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quarinex.appframework.LazyFragment
import com.soltetec.newstar.module.live.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_previous_video.*

class PreviousVideoFragment : LazyFragment<PreviousVideoFragmentPresenter>(), IPreVideoFragmentView {

    companion object {
        // 房间Id
        private val KEY_ROOM_ID = "key_room_id"
        private val KEY_PERIOD_NO = "key_period_no"

        /**
         * With this factory the period number is later read as empty.
         */
        fun buildFragment(roomId: String): PreviousVideoFragment {
            return PreviousVideoFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ROOM_ID, roomId)
                }
            }
        }

        fun buildFragment(roomId: String, periodNo: String): PreviousVideoFragment {
            return PreviousVideoFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ROOM_ID, roomId)
                    putString(KEY_PERIOD_NO, periodNo)
                }
            }
        }
    }

    // Empty until parseArgument fills it during onCreate.
    private var roomId: String = ""

    private var periodNo: String = ""

    override fun createPresenter(): PreviousVideoFragmentPresenter {
        // activity!! throws if the fragment is not attached when the presenter is created.
        return PreviousVideoFragmentPresenter(this, activity!!, roomId, periodNo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so both fields hold the bundle values before any base-class
        // creation step.
        parseArgument(savedInstanceState)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_previous_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun parseArgument(savedInstanceState: Bundle?) {
        // Saved state takes precedence over arguments, since onSaveInstanceState stores both keys.
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getString(KEY_ROOM_ID)
            periodNo = savedInstanceState.getString(KEY_PERIOD_NO)
        } else {
            // arguments!! throws if the fragment was not made through a buildFragment factory.
            roomId = arguments!!.getString(KEY_ROOM_ID)
            // buildFragment(roomId) puts no period number
            periodNo = arguments!!.getString(KEY_PERIOD_NO) ?: ""
        }
    }

    private fun initViews() {
        refreshLayout.setRefreshHeader(HeaderRefreshView(context))
        // Load-more is off, so pull-to-refresh is the only gesture that reloads.
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener { presenter.reloadData() }
        progress_content
                .setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                    override fun onEmptyClick() {

                    }

                    override fun onErrorClick() {
                        presenter.reloadData()
                    }
                })
    }

    // Stores both values so that parseArgument can restore them after recreation.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_ROOM_ID, roomId)
        outState.putString(KEY_PERIOD_NO, periodNo)
    }

    override fun showEmptyView() {
        progress_content.showEmpty()
    }

    override fun showContent() {
        progress_content
                .showContent()
    }

    override fun showErrorView() {
        progress_content.showError()
    }

    override fun showProgress() {
        progress_content.showProgress()
    }

    // Exposes the layout's views to the presenter.
    override val recyclerView: RecyclerView
        get() = recycler_view

    override val smartRefreshLayout: SmartRefreshLayout
        get() = refreshLayout
}
