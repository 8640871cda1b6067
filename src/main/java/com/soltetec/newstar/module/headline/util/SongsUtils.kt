/*
 * Builds player SongInfo entries from voice-news beans and moves the MusicManager playlist forward
 * or back by one entry. convertSongInfo copies bean fields and assigns songUrl only when
 * audioSource is 1. The skip functions read the playing index and playlist from MusicManager. When
 * the neighbouring entry has no URL, they call fetchAudioUrlAndPlay, which stores the fetched URL
 * on the SongInfo and in MusicManager. Only after that does its listener perform the skip, on the
 * main thread.
 */
package com.soltetec.newstar.module.headline.util

import android.content.Context
import android.text.TextUtils
import com.nortevio.logutil.YtxLog
import com.nortevio.retrofitadapter2.YtxHttpObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.lzx.starrysky.manager.MusicManager
import com.lzx.starrysky.model.SongInfo
import com.soltetec.newstar.module.headline.data.Result
import com.soltetec.newstar.module.headline.data.VoiceBeanGetById
import com.soltetec.newstar.module.headline.data.VoiceNewsBean
import com.soltetec.newstar.module.headline.http.InformationApiProvider
import io.reactivex.android.schedulers.AndroidSchedulers

object SongsUtils {

    fun convertSongInfo(voiceNewsBean: VoiceNewsBean, coverImage: String?): SongInfo {
        val songInfo = SongInfo()
        songInfo.songId = voiceNewsBean.newsId
        songInfo.songName = voiceNewsBean.title
        songInfo.publishTime = voiceNewsBean.showTime.toString()
        songInfo.sortTimestamp = voiceNewsBean.sortTimestamp

        // audioSource is text, and toInt throws on non-numeric input. This check sits outside the
        // try below, so that exception reaches the caller.
        if (!TextUtils.isEmpty(voiceNewsBean.attribute?.audioSource) && voiceNewsBean.attribute?.audioSource?.toInt() == 1) {
            songInfo.songUrl = voiceNewsBean.attribute?.articleAudio
        }
        try {
            YtxLog.info("convertSongInfo audioDuration=${voiceNewsBean.attribute?.audioDuration}")
            // audioDuration may be fractional text: "12.7" becomes 12.7f and truncates to 12,
            // while null or empty gives 0. A non-numeric value throws inside the try, where it is
            // swallowed, leaving duration and songCover unassigned.
            songInfo.duration =
                if (TextUtils.isEmpty(voiceNewsBean.attribute?.audioDuration)) {
                    0
                } else {
                    voiceNewsBean.attribute?.audioDuration?.toFloat()?.toLong() ?: 0
                }
            songInfo.songCover = coverImage
        } catch (e: Exception) {
        }
        return songInfo
    }

    fun fetchAudioUrlAndPlay(
        context: Context?,
        info: SongInfo,
        courseNo: String,
        listener: OnFetchUrlListener
    ) {
        // The token falls back to an empty string when UserHelperProxy has none. The song's id
        // selects the item within courseNo.
        InformationApiProvider.getNewStockApi()
            .getCourseNewsDetail(
                UserHelperProxy.getInstance()
                    .userToken ?: "", "com.soltetec.venus", courseNo, info.songId, "1"
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : YtxHttpObserver<Result<VoiceBeanGetById>?>() {

                override fun onSuccess(result: Result<VoiceBeanGetById>?) {
                    // Only a non-empty url updates both the SongInfo and the MusicManager entry
                    // and calls the listener. An empty url leaves the listener uncalled, so the
                    // pending skip never happens.
                    if (!com.nortevio.ytxemotionkeyboard.util.StringUtils.isEmpty(result?.data?.url ?: "")) {
                        info.songUrl = result?.data?.url
                        MusicManager.getInstance().updateSongUrl(info.songId, info.songUrl)
                        listener.onSuccess(info)
                    }
                }

                // Failures go only to the base observer, and the listener is not called.
                override fun onFailed(e: RetrofitException?) {
                    super.onFailed(e)
                }
            })
    }

    interface OnFetchUrlListener {
        fun onSuccess(info: SongInfo)
    }

    /**
     * 跳转到下一首读一读
     */
    fun skipNextSongInfo() {
        var curIndex = MusicManager.getInstance().getNowPlayingIndex()
        var playlist = MusicManager.getInstance().getPlayList()
        // The guard keeps curIndex + 1 inside the list. With 5 entries and index 4, 4 < 4 is false
        // and nothing happens.
        if (curIndex < playlist.size - 1) {
            curIndex += 1
            val songInfo: SongInfo = playlist[curIndex]
            // The skip waits for the fetch callback so the player only moves once the next entry
            // has a URL. Entries that already have one skip at once.
            if (TextUtils.isEmpty(songInfo.songUrl)) {
                fetchAudioUrlAndPlay(
                    getApplication(),
                    songInfo,
                    MusicManager.getInstance().nowCourseNo,
                    object : OnFetchUrlListener {
                        override fun onSuccess(info: SongInfo) {
                            MusicManager.getInstance().skipToNext()
                        }
                    })
            } else {
                MusicManager.getInstance().skipToNext()
            }
        }
    }

    /**
     * 跳转到上一首读一读
     */
    fun skipPreSongInfo() {
        var curIndex = MusicManager.getInstance().getNowPlayingIndex()
        val playlist = MusicManager.getInstance().getPlayList()
        // At index 0 there is no previous entry, so the call does nothing.
        if (curIndex > 0) {
            curIndex -= 1
            val songInfo: SongInfo = playlist[curIndex]
            if (TextUtils.isEmpty(songInfo.songUrl)) {
                fetchAudioUrlAndPlay(
                    getApplication(),
                    songInfo,
                    MusicManager.getInstance().nowCourseNo,
                    object : OnFetchUrlListener {
                        override fun onSuccess(info: SongInfo) {
                            MusicManager.getInstance().skipToPrevious()
                        }
                    })
            } else {
                MusicManager.getInstance().skipToPrevious()
            }
        }
    }
}
