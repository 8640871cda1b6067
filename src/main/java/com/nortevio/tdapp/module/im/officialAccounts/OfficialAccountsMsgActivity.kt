/*
 * Lists one official account's articles through OfficialAccountsMsgPresenter, which is built with
 * the colCode extra. onCreate sets the layout and asks for the first page. The presenter answers
 * through the view methods: they switch ProgressContent between progress, content, empty and
 * error, replace or append the adapter's rows, and tell the adapter whether more pages remain.
 * Taps on the empty or error view, and the adapter's load-more callback, go back to the presenter.
 */
package com.nortevio.tdapp.module.im.officialAccounts

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.framework.NBBaseActivity
import com.quarinex.appframework.widgets.YtxTitle
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo
import com.sina.ggt.widget.ProgressContent

/**
 * An official account's (a column's) articles, newest first (extras colCode and colName); the
 * next page loads as the list's end comes into view.
 */
class OfficialAccountsMsgActivity : NBBaseActivity<OfficialAccountsMsgPresenter>(), OfficialAccountsMsgView {
    private lateinit var progressContent: ProgressContent
    private val adapter = OfficialAccountsMsgAdapter()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_official_accounts_msg)
        // Loads the first page when the screen opens. refreshData is also what the empty and error
        // views call to retry.
        presenter.refreshData()
    }

    override fun initViews() {
        findViewById<YtxTitle>(R.id.ytx_title).setTitle(intent.getStringExtra(EXTRA_COL_NAME))
        progressContent = findViewById(R.id.pc_official_msg)
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() = presenter.refreshData()

            override fun onErrorClick() = presenter.refreshData()
        })
        val recyclerView = findViewById<RecyclerView>(R.id.rv_official_msg)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The adapter calls this when the end of the list comes into view, and the presenter then
        // loads the next page.
        adapter.setOnLoadMoreListener({ presenter.loadData(false) }, recyclerView)
    }

    /**
     * A missing colCode becomes an empty string, not null.
     */
    override fun createPresenter() = OfficialAccountsMsgPresenter(intent.getStringExtra(EXTRA_COL_CODE) ?: "", this)

    override fun showProgress() = progressContent.showProgress()

    /**
     * Hiding the progress shows the content, the same as showContent does.
     */
    override fun hideProgress() = progressContent.showContent()

    override fun showContent() = progressContent.showContent()

    override fun showEmpty() = progressContent.showEmpty()

    override fun showError() = progressContent.showError()

    override fun setData(data: List<ApplicationListInfo>) = adapter.setNewData(data)

    override fun addData(data: List<ApplicationListInfo>) = adapter.addData(data)

    /**
     * loadMoreEnd stops further load-more calls. loadMoreComplete lets the next scroll to the end
     * ask again.
     */
    override fun setHasMore(end: Boolean) {
        if (end) adapter.loadMoreEnd() else adapter.loadMoreComplete()
    }

    companion object {
        private const val EXTRA_COL_CODE = "colCode"
        private const val EXTRA_COL_NAME = "colName"

        fun createIntent(context: Context, colCode: String, colName: String): Intent =
            Intent(context, OfficialAccountsMsgActivity::class.java)
                .putExtra(EXTRA_COL_CODE, colCode)
                .putExtra(EXTRA_COL_NAME, colName)
    }
}
