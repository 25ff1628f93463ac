/*
 * Reads the system animator duration scale for scaling animation lengths, using 1 before API 17 or
 * when the setting is absent.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.provider.Settings

internal fun Context.getAnimatorDurationScale(): Float =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, DEFAULT_ANIMATION_SCALE)
    else
        DEFAULT_ANIMATION_SCALE

private const val DEFAULT_ANIMATION_SCALE = 1f
