// Stand-in for Anko's sdk27-coroutines listeners (not served): onClick runs the handler on each click.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
