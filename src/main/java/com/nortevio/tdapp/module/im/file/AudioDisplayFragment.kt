/*
 * Plays one audio file through the MusicManager instance and mirrors its state in a play/pause
 * button, a seek bar and two time labels. When the view is created, setupViews reads the path and
 * name from the arguments, wires the button, creates a timer that repeatedly calls
 * updatePlayViews, and then clicks the button itself so playback starts at once. Player callbacks
 * start or stop that timer and refresh the views. isPlaying treats the player as playing only when
 * its current song id equals the md5 of fileName. onDestroyView stops playback and detaches the
 * listener and the timer task.
 */
package com.nortevio.tdapp.module.im.file

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.requireView
import com.nortevio.appframework.LazyFragment
import com.nortevio.appframework.LazyFragmentPresenter
import com.nortevio.tdapp.R
import com.nortevio.tdapp.http.common.SignUtils
import com.nortevio.tdapp.support.utils.AssetFileUtils
import com.nortevio.tdapp.support.utils.ToastUtil
import com.lzx.starrysky.manager.MusicManager
import com.lzx.starrysky.manager.OnPlayerEventListener
import com.lzx.starrysky.model.SongInfo
import com.lzx.starrysky.utils.TimerTaskManager
import com.soltetec.newstar.module.headline.util.DateUtil2

class AudioDisplayFragment : LazyFragment<LazyFragmentPresenter<*, *>>(), View.OnClickListener, OnPlayerEventListener {

    /**
     * Both are filled from the arguments in setupViews. fileName also produces the song id, so
     * changing it during playback makes isPlaying report false.
     */
    var filePath: String? = ""
    var fileName: String? = ""


    /**
     * Both lateinit fields are set in setupViews. Callbacks and onDestroyView touch them, which
     * relies on onViewCreated having run first.
     */
    private lateinit var musicManager: MusicManager
    private lateinit var timerTask: TimerTaskManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        filePath = arguments?.getString("filePath", "")
        fileName = arguments?.getString("fileName", "")
        // A missing or empty name falls back to the name taken from the path, so the label and the
        // song id still have a value.
        if (TextUtils.isEmpty(fileName)) {
            fileName = AssetFileUtils.getFileName(filePath)
        }
        requireView().findViewById<TextView>(R.id.tv_file_name).run {
            text = fileName
        }
        requireView().findViewById<ImageView>(R.id.iv_play_btn).run {
            setOnClickListener(this@AudioDisplayFragment)
        }
        musicManager = MusicManager.getInstance()
        timerTask = TimerTaskManager()
        // The timer runs updatePlayViews while it is started, which keeps the bar and the labels
        // moving during playback.
        timerTask.setUpdateProgressTask(Runnable { updatePlayViews() })
        // This must come after musicManager and timerTask are assigned, because the click reaches
        // isPlaying, which reads musicManager.
        requireView().findViewById<ImageView>(R.id.iv_play_btn).performClick()
        requireView().findViewById<SeekBar>(R.id.seek_play).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The bar's max comes from musicManager.getDuration(), so progress is sent back in
                // that same unit.
                musicManager.seekTo(seekBar!!.getProgress().toLong())
            }
        })
        // The bar stays disabled until updatePlayViews sees a positive duration, so the user
        // cannot seek before the length is known.
        requireView().findViewById<SeekBar>(R.id.seek_play).isEnabled = false
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_file_video_display
    }


    /**
     * Toggles playback. If either value is empty, it shows a toast and finishes the host activity
     * instead of playing.
     */
    private fun playOrPauseMusic(fileName: String?, filePath: String?) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast("获取音频信息失败，请重试")
            activity?.finish()
            return
        }
        if (isPlaying()) {
            musicManager.pauseMusic()
        } else {
            val songInfo = SongInfo()
            // The id is derived from the name so that isPlaying can recognise this file among
            // whatever the player is holding.
            songInfo.songId = SignUtils.md5(fileName)
            songInfo.songUrl = filePath
            songInfo.songName = fileName
            // The listener is added on every start. It is removed once, in onDestroyView.
            musicManager.addPlayerEventListener(this)
            musicManager.playMusicByInfo(songInfo)
        }
    }


    /**
     * While this file plays and the duration is positive, the bar's max and progress are set in
     * the player's own units and the labels show the formatted times. For example, when the
     * duration is still 0, the bar stays disabled but the icon already switches to pause. When the
     * file is not playing, only the icon changes back to play.
     */
    private fun updatePlayViews() {
        val isPlaying = isPlaying()
        if (isPlaying) {
            if (musicManager.getDuration() > 0) {
                requireView().findViewById<SeekBar>(R.id.seek_play).run {
                    max = musicManager.getDuration().toInt()
                }
                requireView().findViewById<SeekBar>(R.id.seek_play).run {
                    progress = musicManager.getPlayingPosition().toInt()
                }
                requireView().findViewById<SeekBar>(R.id.seek_play).run {
                    isEnabled = true
                }
                requireView().findViewById<TextView>(R.id.tv_play_times).run {
                    text = DateUtil2.formatDuration(musicManager.getPlayingPosition())
                }
                requireView().findViewById<TextView>(R.id.tv_total_time).run {
                    text = DateUtil2.formatDuration(musicManager.getDuration())
                }
            }
            requireView().findViewById<ImageView>(R.id.iv_play_btn).run {
                setImageResource(R.mipmap.ic_file_video_mp3_pause)
            }
            return
        }
        if (!isPlaying) {
            requireView().findViewById<ImageView>(R.id.iv_play_btn).run {
                setImageResource(R.mipmap.ic_file_video_mp3_play)
            }
        }

    }

    /**
     * Only the play button is routed here. Other ids fall through and do nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.iv_play_btn -> playOrPauseMusic(fileName, filePath)
        }
    }

    // Playing only counts when the current song is this file
    private fun isPlaying(): Boolean {
        if (musicManager.isPlaying()) {
            musicManager.getNowPlayingSongId().let {
                return if (it != SignUtils.md5(fileName)) {
                    false
                } else true
            }
        }
        return false
    }

    override fun onError(errorCode: Int, errorMsg: String?) {}

    override fun onBuffering() {}

    /**
     * A start begins the periodic refresh and draws the pause icon immediately rather than waiting
     * for the first tick.
     */
    override fun onPlayerStart() {
        timerTask.startToUpdateProgress()
        updatePlayViews()
    }

    override fun onMusicSwitch(songInfo: SongInfo?) {}

    /**
     * Pause, stop and completion all halt the timer before refreshing, so the last refresh shows
     * the play icon.
     */
    override fun onPlayerPause() {
        timerTask.stopToUpdateProgress()
        updatePlayViews()
    }

    override fun onPlayerStop() {
        timerTask.stopToUpdateProgress()
        updatePlayViews()
    }

    override fun onPlayCompletion(songInfo: SongInfo?) {
        timerTask.stopToUpdateProgress()
        updatePlayViews()
    }

    /**
     * Leaving the view stops the music, so audio does not keep playing after the screen goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        musicManager.stopMusic()
        musicManager.removePlayerEventListener(this)
        timerTask.removeUpdateProgressTask()
    }

    companion object {
        /**
         * The bundle keys must match the ones read in setupViews.
         */
        fun buildFragment(filePath: String, fileName: String?): AudioDisplayFragment {
            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            bundle.putString("fileName", fileName)
            val fragment = AudioDisplayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
