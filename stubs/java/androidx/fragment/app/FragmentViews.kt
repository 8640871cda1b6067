// Stand-in for Fragment.requireView(), a member that androidx fragment 1.1.0 added: the build serves
// fragment 1.0.0 (appcompat 1.0.2 and the lifecycle 2.0 it runs on), so the callers import this.
package androidx.fragment.app

import android.view.View

/** The fragment's view; throws where it has none (before onCreateView or after onDestroyView). */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("$this has no view")
