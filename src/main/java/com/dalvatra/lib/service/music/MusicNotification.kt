/*
 * Builds and updates one ongoing music-playback notification from a custom layout. The constructor
 * creates a single builder and a single RemoteViews, and wires the body tap and the play/pause,
 * previous and next buttons to service control intents. showNotification writes the title, singer
 * and play icon and posts at once, then loads the thumbnail with Glide and posts again when it
 * arrives or fails. hideNotification cancels by the same id.
 */
package com.dalvatra.lib.service.music

import android.app.PendingIntent
import android.graphics.Bitmap
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalvatra.lib.notifacition.NotificationUtil
import com.dalvatra.lib.service.R

/**
 * 音乐播放的通知
 */
class MusicNotification(
        private val notificationRes: MusicNotificationRes
) {
    companion object {
        /**
         * Every post and the cancel use this one id, so each flush replaces the visible
         * notification instead of adding another.
         */
        const val NOTIFICATION_ID = 4224
    }

    private var currentModel: MusicResource? = null
    /**
     * Holds the thumbnail of the latest showNotification call. If track A is shown and then B, a
     * late bitmap for A fails the check against this field and is dropped.
     */
    private var currentThumb: String? = null
    private var remoteViews: RemoteViews
    private var builder: NotificationCompat.Builder

    init {
        builder = NotificationUtil.getInstance()
                .createBuilder(Utils.getApp())
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(getClickPendingIntent("action_item_click"))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(notificationRes.smallIcon)

        // The same RemoteViews is changed in place and posted again on every call, so fields not
        // set in a call keep their earlier values.
        remoteViews = RemoteViews(Utils.getApp().packageName, R.layout.music_play_notification)
        remoteViews.setOnClickPendingIntent(R.id.music_play_pause, getClickPendingIntent("action_play_or_pause"))
        remoteViews.setOnClickPendingIntent(R.id.music_previous, getClickPendingIntent("action_previous"))
        remoteViews.setOnClickPendingIntent(R.id.music_next, getClickPendingIntent("action_next"))
    }

    fun showNotification(music: MusicResource, isPlay: Boolean) {
        currentModel = music
        currentThumb = music.thumb

        remoteViews.setTextViewText(R.id.music_title, music.name)
        remoteViews.setTextViewText(R.id.music_singer, music.singer)
        // A playing track shows playIcon, a paused one shows pauseIcon.
        remoteViews.setImageViewResource(R.id.music_play_pause,
                if (isPlay) notificationRes.playIcon else notificationRes.pauseIcon)

        val loadUrl = music.thumb
        Glide.with(Utils.getApp())
                .asBitmap().load(loadUrl)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        if (loadUrl == currentThumb) {
                            remoteViews.setImageViewBitmap(R.id.music_image, resource)
                            flushNotification(remoteViews)
                        }
                        // Returning true marks the result as handled, so the submitted target is
                        // not notified.
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        if (loadUrl == currentThumb) {
                            // A failed load for the current track falls back to defaultIcon.
                            remoteViews.setImageViewResource(R.id.music_image, notificationRes.defaultIcon)
                            flushNotification(remoteViews)
                        }
                        return true
                    }
                }).submit()

        // Posts the text and state right away without waiting for the image, which keeps the
        // previous picture until a callback replaces it.
        flushNotification(remoteViews)
    }

    fun hideNotification() {
        NotificationUtil.getInstance().clearnNotify(NOTIFICATION_ID)
    }

    private fun flushNotification(notificationView: RemoteViews) {
        builder.setContent(notificationView)
        NotificationUtil.getInstance().notify(NOTIFICATION_ID, builder.build())
    }

    private fun getClickPendingIntent(action: String): PendingIntent {
        val context = Utils.getApp()
        // Every action uses request code 4097, and FLAG_UPDATE_CURRENT updates the extras of any
        // matching PendingIntent that already exists.
        return PendingIntent.getService(context, 4097,
                PlayMusicService.getServiceControlIntent(action),
                PendingIntent.FLAG_UPDATE_CURRENT)
    }


}
