package com.quarinex.appframework;

/**
 * A fragment that loads on its first real visibility: com.nortevio.appframework.LazyFragment,
 * whose onFirstUserVisible, onUserVisible, onFirstUserInvisible and onUserInvisible follow
 * resume, pause, the visible hint and hiding, here and in every parent fragment.
 */
public abstract class LazyFragment<T extends LazyFragmentPresenter> extends com.nortevio.appframework.LazyFragment<T> {

    /**
     * Builds the views; subclasses call it once their data is in place.
     */
    protected void setupView() {
    }
}
