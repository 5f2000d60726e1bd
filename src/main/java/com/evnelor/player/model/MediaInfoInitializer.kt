/*
 * Picks media URLs for a coub when its lazy mediaInfo is first read. Audio and video use small
 * quality only if the device is not low end and the small quality is listed; otherwise they use
 * med. Video is always mp4, and the first frame uses mid size. The result bundles the permalink
 * with the looped, audio and background URLs.
 */
package com.evnelor.player.model

import android.os.StrictMode
import com.evnelor.player.util.DeviceInfo
import com.evnelor.player.quality.VideoUrlSelector

internal class MediaInfoInitializer(private val coub: Coub) : () -> CoubMediaInfo {
    override fun invoke(): CoubMediaInfo {

        // Flags this call as slow, so a StrictMode policy that detects custom slow calls reports
        // it on threads where that policy is active.
        StrictMode.noteSlowCall("Coub mediainfo blocks UI")

        val isLowEnd = DeviceInfo.isLowEnd()
        val fileVersions = coub.fileVersions

        // First, look if we can play small audio & video
        val isSmallSizeVideo = fileVersions?.html5?.qualities?.contains(VideoQuality.small.name) == true
        val isSmallSizeAudio = coub.audioVersions?.qualities?.contains(AudioQuality.small.name) == true

        // Select background audio quality
        val selectedAudioQuality = when {
            !isLowEnd && isSmallSizeAudio -> AudioQuality.small
            else -> AudioQuality.med
        }

        // Select looped video quality
        val selectedVideoQuality = when {
            !isLowEnd && isSmallSizeVideo -> VideoQuality.small
            else -> VideoQuality.med
        }

        // Select looped video format
        val selectedVideoFormat = VideoFormat.mp4

        // Looped video url
        val looped = VideoUrlSelector.urlForType(coub.fileVersions, selectedVideoQuality, selectedVideoFormat)

        // Audio url
        val audio = VideoUrlSelector.urlFor(coub.audioVersions, selectedAudioQuality)

        // First frame url
        val background = VideoUrlSelector.urlFor(coub.firstFrameVersions, ImageSize.mid)

        return CoubMediaInfo(coub.permalink, looped, audio, background)
    }
}
