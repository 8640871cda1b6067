/*
 * Implements every VideoCallback method with an empty body, covering the three lifecycle hooks and
 * the player library's standard callbacks. A subclass can therefore override only the events it
 * handles, and a SampleCoverVideo can be given a callback that does no work.
 */
package com.nortevio.tdapp.module.gsyVideoSupport;

public class EmptyVideoCallback implements VideoCallback {

    /**
     * SampleCoverVideo calls this after its own pause handling when this object is its callback.
     */
    @Override
    public void onPaused() {

    }

    /**
     * Called the same way after the player resumes.
     */
    @Override
    public void onResumed() {

    }

    /**
     * Called after the player's release.
     */
    @Override
    public void onReleased() {

    }

    /**
     * The string and varargs follow the library's callback signature and are ignored in every
     * method here.
     */
    @Override
    public void onClickStartIcon(String s, Object... objects) {

    }

    @Override
    public void onClickStartError(String s, Object... objects) {

    }

    @Override
    public void onClickStop(String s, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String s, Object... objects) {

    }

    @Override
    public void onClickResume(String s, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String s, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String s, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String s, Object... objects) {

    }

    @Override
    public void onAutoComplete(String s, Object... objects) {

    }

    @Override
    public void onEnterFullscreen(String s, Object... objects) {

    }

    @Override
    public void onQuitFullscreen(String s, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String s, Object... objects) {

    }

    @Override
    public void onClickBlank(String s, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String s, Object... objects) {

    }

    @Override
    public void onPrepared(String s, Object... objects) {

    }

    @Override
    public void onPlayError(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String s, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String s, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String s, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String s, Object... objects) {

    }
}
