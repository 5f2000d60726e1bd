/*
 * Builds media URLs by choosing one entry from a list of versions and passing it, with its
 * placeholder token, to UrlTemplate.build. urlForType also chooses a format from the type list and
 * fills both placeholders. Missing data gives an empty string, never null.
 */
package com.evnelor.player.quality

import com.evnelor.player.model.AudioQuality
import com.evnelor.player.model.FileVersions
import com.evnelor.player.model.ImageSize
import com.evnelor.player.model.MediaVersions
import com.evnelor.player.model.VideoFormat
import com.evnelor.player.model.VideoQuality

object VideoUrlSelector {

    private var typeTemplate: String = "%{type}"
    private var versionTemplate: String = "%{version}"

    @JvmStatic
    fun urlFor(versions: MediaVersions?, preferredQuality: ImageSize) =
        versions?.versions?.pickQuality(preferredQuality.toString())?.let {
            UrlTemplate.build(versions.template,
                TemplateParam(versionTemplate, it))
        } ?: ""

    @JvmStatic
    fun urlFor(versions: MediaVersions?, preferredQuality: AudioQuality) =
        versions?.versions?.pickQuality(preferredQuality.toString())?.let {
            UrlTemplate.build(versions.template,
                TemplateParam(versionTemplate, it))
        } ?: ""

    @JvmStatic
    fun urlForType(versions: FileVersions?, preferredQuality: VideoQuality, type: VideoFormat): String {
        if (versions?.media == null) return ""
        val videoType = versions?.media?.types.pickQuality(type.toString())
        val videoQuality = versions?.media?.versions.pickQuality(preferredQuality.toString())
        // Only a format actually present in the list yields a URL; a fallback to the first type
        // gives an empty string.
        if (videoType == type.toString()) {
            return UrlTemplate.build(versions?.media?.template,
                TemplateParam(typeTemplate, videoType),
                TemplateParam(versionTemplate, videoQuality))
        }
        return ""
    }

    /**
     * Gives the entry equal to pick, else the first entry, else an empty string; e.g.
     * ["720","1080"] with "480" gives "720".
     */
    private fun List<String>?.pickQuality(pick: String?): String =
        this?.find {
            it == pick
        } ?: this?.getOrNull(0) ?: ""
}
