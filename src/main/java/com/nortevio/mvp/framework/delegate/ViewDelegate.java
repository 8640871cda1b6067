/*
 * Attaches a content view to an activity or fragment container and drives a presenter from the
 * host's lifecycle. bind or bindFragment records the container and host and registers a lifecycle
 * relay with the registry; the host's create or view-created callback then calls onBind, which
 * loads the view, and loadView catches up start and resume from the registry's current state.
 * Started and resumed are kept as bits in state so that unbindView pauses and stops only what was
 * actually dispatched, and each hook forwards to the presenter when one exists.
 */
package com.nortevio.mvp.framework.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.library.lifecycle.FragmentRegistry;
import com.nortevio.library.lifecycle.LifecycleDispatcher;
import com.nortevio.logutil.YtxLog;
import com.nortevio.mvp.framework.presenter.StatefulPresenter;

/**
 * 将 contentView 绑定到 Activity 或 Fragment 的容器上, 并把宿主的生命周期转发给 View 和 Presenter.
 */
public abstract class ViewDelegate<T extends StatefulPresenter> {

	/**
	 * Independent bits: a started and resumed delegate holds 3, and onPause clears bit 2, leaving
	 * 1.
	 */
	private static final int STATE_STARTED = 1;
	private static final int STATE_RESUMED = 2;

	private View container;
	private Object host;

	private LifecycleDispatcher lifecycleManager;

	/**
	 * True between the host's onBind and onUnbind; lets a container change during that time reload
	 * the view immediately.
	 */
	private boolean bound;
	private boolean viewCreated;

	private Context context;
	private View contentView;
	private int state;

	private final String tag = this.toString();

	public void bind(Context context, View container) {
		// 容器变化时先解绑旧的 contentView
		if (container != this.container) {
			// Detaching from the old container also pauses and stops the view if it was loaded.
			unbindView();

			this.container = container;
			// FragmentActivity is tested first because it is a subclass of Activity, so the
			// FragmentActivity overload of register is chosen.
			if (context instanceof FragmentActivity) {
				FragmentActivity activity = (FragmentActivity) context;
				host = activity;
				lifecycleManager = FragmentRegistry.getInstance().register(activity, activityLifecycle);
			} else if (context instanceof Activity) {
				Activity activity = (Activity) context;
				host = activity;
				lifecycleManager = FragmentRegistry.getInstance().register(activity, activityLifecycle);
			} else {
				throw new IllegalArgumentException("context must be Activity or FragmentActivity");
			}

			// If onBind has already run and the view is not loaded, it is loaded into the new
			// container at once with no saved state.
			if (bound && !isViewCreated()) {
				loadView(null);
			}
		}
	}

	public void bindDelegate(ViewDelegate viewDelegate, View container) {
		// Reuses the other delegate's host: none yet means nothing happens, a fragment host goes
		// through bindFragment and an activity host through bind.
		if (viewDelegate.host == null) {
		} else if (viewDelegate.host instanceof Fragment) {
			bindFragment((Fragment) viewDelegate.host, container);
		} else if (viewDelegate.host instanceof Context) {
			bind((Context) viewDelegate.host, container);
		} else {
			throw new IllegalArgumentException("viewDelegate.object is null");
		}
	}

	public void bindFragment(Fragment fragment, View container) {
		// 容器变化时先解绑旧的 contentView
		if (container != this.container) {
			unbindView();

			this.container = container;
			this.host = fragment;

			lifecycleManager = FragmentRegistry.getInstance().register(fragment, fragmentLifecycle);
			if (bound && !isViewCreated()) {
				loadView(null);
			}
		}
	}

	final void onBind(Bundle savedInstanceState) {
		bound = true;
		loadView(savedInstanceState);
	}

	final void onUnbind() {
		bound = false;
		unbindView();
	}

	private void createView(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(container.getContext());
		View newView = onCreateView(inflater, (ViewGroup) container,
				savedInstanceState);
		if (newView != null) {
			if (newView != container) {
				((ViewGroup) container).addView(newView);
				contentView = newView;
			} else if (!useContainerAsView()) {
				// onCreateView 返回容器本身时, 取容器最后一个子 View 作为 contentView
				contentView = ((ViewGroup) container).getChildAt(((ViewGroup) container).getChildCount() - 1);
			} else {
				contentView = container;
			}
		} else {
			contentView = null;
		}
	}

	final void loadView(Bundle savedInstanceState) {
		// Loading is idempotent: a second bind callback while loaded does nothing.
		if (isViewCreated()) return;

		// A content view kept from an earlier load is added back instead of recreated, so
		// onCreateView and onViewCreated run once per content view.
		if (container != null && container instanceof ViewGroup) {
			if (contentView == null) {
				createView(savedInstanceState);
				onViewCreated(contentView, savedInstanceState);
			}
			// contentView 已存在时重新加入容器
			else if (container != contentView) {
				((ViewGroup) container).addView(contentView);
			}
		}
		// Runs even when there is no ViewGroup container and contentView is null.
		onBinded(contentView, savedInstanceState);
		if (isLifecycleEnabled()) {
			dispatchStartResume();
		}
		viewCreated = true;
	}

	public final View findViewById2(int id) {
		return getContentView() != null ? getContentView().findViewById(id) : null;
	}

	private void dispatchStartResume() {
		// Asks the registry for the host's real state, so a view loaded after the host resumed
		// still receives onStart then onResume.
		if (lifecycleManager == null || !lifecycleManager.getStarted()) {
			return;
		}
		onStart();
		if (lifecycleManager == null || !lifecycleManager.getResumed()) {
			return;
		}
		onResume();
	}

	private void dispatchPauseStop() {
		// Pause runs only if resumed. Stop runs if started, even when the delegate is already paused.
		if ((state & STATE_RESUMED) != 0) {
			onPause();
		}
		if ((state & STATE_STARTED) == 0) {
			return;
		}
		onStop();
	}

	protected void onBinded(View contentView, Bundle savedInstanceState) {
		YtxLog.debugWithTag(tag, "---------------------------onBinded");
		if (presenter != null) {
			presenter.onSaveInstanceState(savedInstanceState);
		}
	}

	protected void onUnbinded() {
		YtxLog.debugWithTag(tag, "---------------------------onUnBinded");
		if (presenter != null) {
			presenter.onDestroy();
		}
	}

	public final void unbindView() {
		if (container != null) {
			// The content view is removed only when it is a separate child; it is kept for reuse
			// on the next load unless it is the container itself.
			if (contentView != null && container != contentView
					&& container instanceof ViewGroup) {
				((ViewGroup) container).removeView(contentView);
			}

			if (container == contentView) {
				contentView = null;
			}

			// Clearing the container lets any later bind call proceed, even with the same
			// container.
			container = null;
		}

		// Guarded by viewCreated and cleared afterwards, so pause, stop and onUnbinded run once
		// per load.
		if (viewCreated) {
			if (isLifecycleEnabled()) {
				dispatchPauseStop();
			}
			onUnbinded();
			viewCreated = false;
		}
	}

	private void unregisterLifecycle(Object lifecycleProvider) {
		if (lifecycleManager == null || lifecycleProvider == null) {
			return;
		}

		if (lifecycleProvider instanceof Fragment) {
			FragmentRegistry.getInstance().unregister((Fragment) lifecycleProvider, fragmentLifecycle);
		} else if (lifecycleProvider instanceof FragmentActivity) {
			FragmentRegistry.getInstance().unregister((FragmentActivity) lifecycleProvider, activityLifecycle);
		} else if (lifecycleProvider instanceof Activity) {
			FragmentRegistry.getInstance().unregister((Activity) lifecycleProvider, activityLifecycle);
		}
	}

	public final View getContentView() {
		return contentView;
	}

	public Context getContext() {
		// Refreshes the cached context from the content view or container; once both are gone it
		// returns the last one seen, or null if never bound.
		if (contentView != null) {
			context = contentView.getContext();
		} else if (container != null) {
			context = container.getContext();
		}
		return context;
	}

	protected void onRestore(Bundle outState) {
		if (presenter != null){
			presenter.onCreateView(outState);
		}
	}

	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		YtxLog.debugWithTag(tag, "---------------------------onCreateView");
		// Returning the container makes createView pick the container's last child as content view
		// unless useContainerAsView is overridden.
		return container;
	}

	protected void onViewCreated(View contentView, Bundle savedInstanceState) {
		YtxLog.debugWithTag(tag, "---------------------------onViewCreated");
		if (presenter != null) {
			presenter.onCreate(savedInstanceState);
		}
	}

	protected void onResume() {
		YtxLog.debugWithTag(tag, "---------------------------onResume");
		state |= STATE_RESUMED;
		if (presenter != null) {
			presenter.onResume();
		}
	}

	protected void onPause() {
		YtxLog.debugWithTag(tag, "---------------------------onPause");
		state &= ~STATE_RESUMED;
		if (presenter != null) {
			presenter.onPause();
		}
	}

	protected void onStart() {
		YtxLog.debugWithTag(tag, "---------------------------onStart");
		state |= STATE_STARTED;
		if (presenter != null) {
			presenter.onStart();
		}
	}

	protected void onStop() {
		YtxLog.debugWithTag(tag, "---------------------------onStop");
		state &= ~STATE_STARTED;
		if (presenter != null) {
			presenter.onStop();
		}
	}

	protected void onCreate(Bundle activityCreatedInstanceState) {
		YtxLog.debugWithTag(tag, "---------------------------onCreate");
		if (presenter != null) {
			presenter.onActivityCreated(activityCreatedInstanceState);
		}
	}

	protected void onDestroy() {
		YtxLog.debugWithTag(tag, "---------------------------onDestroy");
		// Unregisters from the host kept since binding; the host reference itself is not cleared.
		unregisterLifecycle(host);
		if (presenter != null) {
			presenter.onDetach();
		}
	}

	public final boolean isLifecycleActive() {
		// True from the first bind until the registry reports the host destroyed.
		return lifecycleManager != null && !lifecycleManager.getDestroyed();
	}

	public final boolean isResumed() {
		return (state & STATE_RESUMED) != 0;
	}

	public final boolean isStarted() {
		return (state & STATE_STARTED) != 0;
	}

	public final boolean isViewCreated() {
		return viewCreated;
	}

	/**
	 * 重写此方法来获取特定的 Presenter
	 *
	 * @return Presenter
	 */
	public T createPresenter() {
		return null;
	}

	/**
	 * 是否直接将 container 作为 contentView. 为 false 且 onCreateView() 返回 container 时,
	 * contentView 取 container 的最后一个子 View.
	 *
	 * @return 是否直接将 container 作为 contentView
	 */
	protected boolean useContainerAsView() {
		return false;
	}

	/**
	 * 是否开启生命周期回调. 开启后, View 创建完成前不会分发 onStart/onResume/onPause/onStop,
	 * View 创建完成时会按宿主当前状态补发 onStart/onResume.
	 *
	 * @return 是否开启生命周期回调
	 */
	protected boolean isLifecycleEnabled() {
		return true;
	}

	/**
	 * Field initializers run inside this class's constructor, before a subclass's own fields are
	 * set, so an overridden createPresenter cannot rely on them.
	 */
	protected T presenter = createPresenter();

	private FragmentLifecycleAdapter fragmentLifecycle = new FragmentLifecycleAdapter(this);
	/**
	 * Kept as fields so the same instances that were registered are the ones later unregistered.
	 */
	private ActivityLifecycleAdapter activityLifecycle = new ActivityLifecycleAdapter(this);
}
