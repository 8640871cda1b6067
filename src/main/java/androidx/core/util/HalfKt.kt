package androidx.core.util

import android.os.Build
import android.util.Half
import androidx.annotation.RequiresApi

/**
 * Constructs a Half instance based on the given `value`.
 */
@RequiresApi(Build.VERSION_CODES.O)
inline fun Short.toHalf(): Half = Half.valueOf(this)

/**
 * Constructs a Half instance based on the given `value`.
 */
@RequiresApi(Build.VERSION_CODES.O)
inline fun Float.toHalf(): Half = Half.valueOf(this)

/**
 * Constructs a Half instance based on the given `value`.
 */
@RequiresApi(Build.VERSION_CODES.O)
inline fun String.toHalf(): Half = Half.valueOf(this)

/**
 * Constructs a Half instance based on the given `value`.
 */
@RequiresApi(Build.VERSION_CODES.O)
inline fun Double.toHalf(): Half = Half.valueOf(toFloat())
