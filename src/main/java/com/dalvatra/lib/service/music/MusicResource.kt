package com.dalvatra.lib.service.music

import java.io.Serializable

/**
 * 音乐的资源
 */
 data class MusicResource(
        val name: String,
        val thumb: String,
        val singer: String
): Serializable
