/*
 * Holds one coub as Gson maps it from API JSON, with its counts, flags, visibility, media version
 * sets and size arrays. Media URLs, creation time and aspect ratio come from separate initializer
 * classes through Kotlin lazy delegates. Each of these is computed on first read and then cached,
 * even if fields change later. equals and hashCode cover the same set of fields plus the
 * superclass state, and compare arrays by content.
 */
package com.evnelor.player.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.util.Arrays
import java.util.Locale

class Coub : BaseEntity() {
    /**
     * Goes one level only: for a recoub of a recoub this yields the middle coub, not the first
     * one.
     */
    val original: Coub
        get() = recoubTo ?: this

    @SerializedName("created_at")
    private var createdAt: String? = null

    @SerializedName("published_at")
    internal var publishedAt: String? = null

    @SerializedName("recoub_to")
    private var recoubTo: Coub? = null

    @SerializedName("views_count")
    private var viewsCount: Int = 0

    @SerializedName("likes_count")
    private var likesCount: Int = 0

    @SerializedName("recoubs_count")
    private var recoubsCount: Int = 0

    @SerializedName("site_w_h")
    internal var siteWH: IntArray? = null

    @SerializedName("has_sound")
    private var hasSound: Boolean = false

    @SerializedName("is_done")
    @JvmField
    var isDone: Boolean = false

    @SerializedName("visibility_type")
    private var visibility: Visibility? = null

    @SerializedName("file_versions")
    var fileVersions: FileVersions? = null
        /**
         * The setter is private, so only this class or Gson's reflective field writes can assign
         * the version sets.
         */
        private set

    @SerializedName("first_frame_versions")
    var firstFrameVersions: MediaVersions? = null
        private set

    @SerializedName("audio_versions")
    var audioVersions: MediaVersions? = null
        private set


    @SerializedName("media_blocks")
    private var mediaBlocks: JsonObject? = null

    @SerializedName("cotd")
    private var cotd: Boolean = false

    @SerializedName("tags")
    private var tags: List<Any?>? = null


    /**
     * Uses the default synchronized lazy mode. The initializer reads the media version fields as
     * they are at the first access.
     */
    val mediaInfo by lazy(MediaInfoInitializer(this))

    val creationTime by lazy(CreationTimeInitializer(this))

    val aspectRatio: Float by lazy(AspectRatioInitializer(this))

    /**
     * Not annotated and defaults to DONE. It takes part in both equals and hashCode.
     */
    private var status: CoubStatus = CoubStatus.DONE

    @SerializedName("dimensions")
    @JvmField
    var dimensions: Dimensions = Dimensions()

    /**
     * Each size starts as [0, 0] but is nullable, and Arrays.equals and Arrays.hashCode both
     * accept null arrays.
     */
    class Dimensions {
        @SerializedName("big")
        @JvmField
        var big: IntArray? = intArrayOf(0, 0)

        @SerializedName("med")
        @JvmField
        var med: IntArray? = intArrayOf(0, 0)

        @SerializedName("small")
        @JvmField
        var small: IntArray? = intArrayOf(0, 0)

        // IntArray equality is by reference, so each size is compared element by element.
        override fun equals(other: Any?): Boolean =
            other is Dimensions && Arrays.equals(big, other.big) && Arrays.equals(med, other.med) && Arrays.equals(small, other.small)

        // Built from the same three content hashes that equals compares, so equal instances hash
        // alike.
        override fun hashCode(): Int = 31 * (31 * Arrays.hashCode(big) + Arrays.hashCode(med)) + Arrays.hashCode(small)
    }

    /**
     * Rejects subclasses through the exact class check, then defers to the superclass before
     * comparing fields. The lazy values are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        if (!super.equals(other)) {
            return false
        }

        val that = other as Coub

        if (hasSound != that.hasSound) return false
        if (isDone != that.isDone) return false
        if (cotd != that.cotd) return false
        if (viewsCount != that.viewsCount) return false
        if (likesCount != that.likesCount) return false
        if (recoubsCount != that.recoubsCount) return false
        if (status != that.status) return false
        if (visibility != that.visibility) return false
        if (fileVersions != that.fileVersions) return false
        if (firstFrameVersions != that.firstFrameVersions) return false
        if (audioVersions != that.audioVersions) return false
        if (mediaBlocks != that.mediaBlocks) return false
        if (ids != that.ids) return false
        if (tags != that.tags) return false
        if (createdAt != that.createdAt) return false
        if (publishedAt != that.publishedAt) return false
        // Compares the recoub target with this same method, so nested recoubs are checked
        // recursively.
        if (recoubTo != that.recoubTo) return false
        // siteWH is compared by content, e.g. two separate [640, 360] arrays match.
        if (!Arrays.equals(siteWH, that.siteWH)) {
            return false
        }
        return !if (dimensions != null) dimensions != that.dimensions else that.dimensions != null
    }

    /**
     * Folds the fields that equals checks into one value with the usual 31 multiplier. Integer
     * overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result: Int = super.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + if (hasSound) 1 else 0
        result = 31 * result + if (isDone) 1 else 0
        result = 31 * result + if (visibility != null) visibility!!.hashCode() else 0
        result = 31 * result + if (fileVersions != null) fileVersions!!.hashCode() else 0
        result = 31 * result + if (firstFrameVersions != null) firstFrameVersions!!.hashCode() else 0
        result = 31 * result + if (audioVersions != null) audioVersions!!.hashCode() else 0
        result = 31 * result + if (mediaBlocks != null) mediaBlocks!!.hashCode() else 0
        result = 31 * result + if (cotd) 1 else 0
        result = 31 * result + if (ids != null) ids!!.hashCode() else 0
        result = 31 * result + if (tags != null) tags!!.hashCode() else 0
        result = 31 * result + if (createdAt != null) createdAt!!.hashCode() else 0
        result = 31 * result + if (publishedAt != null) publishedAt!!.hashCode() else 0
        result = 31 * result + if (recoubTo != null) recoubTo!!.hashCode() else 0
        result = 31 * result + viewsCount
        result = 31 * result + likesCount
        result = 31 * result + recoubsCount
        result = 31 * result + if (siteWH != null) Arrays.hashCode(siteWH) else 0
        result = 31 * result + if (dimensions != null) dimensions!!.hashCode() else 0
        return result
    }

    /**
     * The SerializedName values map the lowercase JSON strings to these constants.
     */
    enum class Visibility {
        @SerializedName("public")
        PUBLIC,
        @SerializedName("private")
        PRIVATE,
        @SerializedName("friends")
        FRIENDS,
        @SerializedName("unlisted")
        UNLISTED;

        /**
         * Gives the same lowercase string used in JSON, e.g. UNLISTED gives unlisted. Locale.ROOT
         * keeps PRIVATE from turning into a dotless-i form under a Turkish default locale.
         */
        override fun toString(): String {
            return name.toLowerCase(Locale.ROOT)
        }

        companion object
    }

    companion object

}
