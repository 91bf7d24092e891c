/*
 * Started service that turns each start command's action into a broadcast limited to this app's
 * package.
 */
package com.dalvatra.lib.service.music

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.Utils

/**
 * 音乐通知按钮的接收服务，把控制动作以广播转给应用
 */
class PlayMusicService : Service() {

    companion object {
        fun getServiceControlIntent(action: String): Intent {
            // Builds an explicit intent from the app context held by Utils, so no Activity is
            // needed to create it.
            return Intent(Utils.getApp(), PlayMusicService::class.java).setAction(action)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        if (action != null) {
            // setPackage keeps the broadcast inside this app; a start command without an action
            // sends nothing.
            sendBroadcast(Intent(action).setPackage(packageName))
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
