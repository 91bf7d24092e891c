/*
 * Groups the drawable ids that the music notification uses. getDefault takes them from this
 * library's resources and uses the round launcher icon both as the small icon and as the fallback
 * picture.
 */
package com.dalvatra.lib.service.music

import com.dalvatra.lib.service.R

/**
 * 通知的图标，默认使用app的图标
 */
data class MusicNotificationRes(
        val smallIcon: Int,
        val previousIcon: Int,
        val nextIcon: Int,
        val playIcon: Int,
        val pauseIcon: Int,
        val defaultIcon: Int
) {
    companion object {
        fun getDefault(): MusicNotificationRes {
            return MusicNotificationRes(
                    R.drawable.ic_launcher_round,
                    R.mipmap.widget_ic_front,
                    R.mipmap.widget_ic_behind,
                    R.mipmap.widget_ic_play,
                    R.mipmap.widget_ic_stop,
                    R.drawable.ic_launcher_round
            )
        }
    }
}
