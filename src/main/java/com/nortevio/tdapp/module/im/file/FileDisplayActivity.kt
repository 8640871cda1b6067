/*
 * Previews a chat attachment from the extras that createIntent puts in. Audio goes straight to
 * AudioDisplayFragment with the resolved url. Any other file is fetched on an io thread into the
 * local path that DownloadUtils gives for the url, and a non-empty copy already there is reused.
 * Back on the main thread, the status text is hidden and FileDisplayFragment shows the file; on
 * failure, the status text shows a failure message instead. The download is held in one
 * Disposable, which onDestroy disposes.
 */
package com.nortevio.tdapp.module.im.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.hyphenate.im.easeui.utils.DownloadUtils
import com.nortevio.domain.StandInServer
import com.nortevio.tdapp.R
import com.quarinex.appframework.widgets.YtxTitle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * The preview of a chat attachment (extras url, fileName, audio): a voice clip plays from its url
 * in AudioDisplayFragment; a document is downloaded once into the chat files' folder, then shown
 * by FileDisplayFragment.
 */
class FileDisplayActivity : AppCompatActivity() {
    /**
     * The pending download. It is disposed in onDestroy so that its result does not reach the
     * views after the activity ends.
     */
    private var download: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_display)
        // A missing url becomes an empty string, not null, before it is resolved.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        val fileName = intent.getStringExtra(EXTRA_FILE_NAME)
        val title = findViewById<YtxTitle>(R.id.ytx_title)
        title.setTitle(fileName)
        title.setOnActionListener(object : YtxTitle.ActionListener() {
            override fun onLeftAction() = finish()
        })
        // On recreation the fragment manager has already restored the preview, so neither the
        // fragment nor the download starts again. A recreation that comes before the preview was
        // shown falls through and loads again.
        if (savedInstanceState != null && supportFragmentManager.findFragmentById(R.id.fl_file_display) != null) {
            return
        }
        val status = findViewById<TextView>(R.id.tv_file_status)
        if (intent.getBooleanExtra(EXTRA_AUDIO, false)) {
            status.visibility = View.GONE
            show(AudioDisplayFragment.buildFragment(StandInServer.url(url), fileName))
            return
        }
        val local = File(DownloadUtils.getLocalFilePath(url))
        // fromCallable runs fetch on an io thread. An IOException or any other exception thrown
        // there goes to the error handler, which only changes the status text.
        download = Observable.fromCallable { fetch(StandInServer.url(url), local) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                status.visibility = View.GONE
                show(FileDisplayFragment.buildFragment(it.path))
            }, { status.setText(R.string.im_file_failed) })
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.fl_file_display, fragment).commit()
    }

    /** The file, downloaded where it isn't here yet. */
    private fun fetch(url: String, file: File): File {
        // A non-empty file counts as already downloaded. length() returns 0 when the file does not
        // exist.
        if (file.length() > 0) {
            return file
        }
        // The call runs synchronously on the io thread that fetch is on. use closes the response
        // even when an exception is thrown.
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
            val body = response.body()
            // A response that is not successful, or that has no body, throws before anything is
            // written, so the error handler runs.
            if (!response.isSuccessful || body == null) {
                throw IOException("download failed: " + response.code())
            }
            // Creates the folder if it is not there yet.
            file.parentFile?.mkdirs()
            file.writeBytes(body.bytes())
        }
        return file
    }

    override fun onDestroy() {
        download?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_FILE_NAME = "fileName"
        private const val EXTRA_AUDIO = "audio"

        @JvmStatic
        fun createIntent(context: Context, url: String, fileName: String?, audio: Boolean): Intent =
            Intent(context, FileDisplayActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_FILE_NAME, fileName as CharSequence?)
                .putExtra(EXTRA_AUDIO, audio)
    }
}
