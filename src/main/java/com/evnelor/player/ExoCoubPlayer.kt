/*
 * Plays a loop built from two separate streams, one video and one audio, on two ExoPlayer
 * instances that stay in step because each play, pause and seek is sent to both. load fetches
 * metadata asynchronously, and CoubLoadCallback then calls setCoubAndPrepare, which builds
 * cache-backed sources and sets both players to repeat. Video reaches the screen through a
 * TextureView whose surface callbacks land here. The texture transform is recomputed to letterbox
 * the video using the metadata's big dimensions. After release, the guarded methods throw
 * AssertionError.
 */
package com.evnelor.player

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import com.evnelor.player.network.ApiClientFactory
import com.evnelor.player.api.CoubApi
import com.evnelor.player.api.CoubApiClient
import com.evnelor.player.network.CoubService
import com.evnelor.player.model.Coub
import com.evnelor.player.model.CoubRequest
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import kotlin.properties.Delegates
import retrofit2.Call

internal class ExoCoubPlayer(
    context: Context,
    cache: Cache
) : CoubPlayer, TextureView.SurfaceTextureListener {

    /**
     * Only the application context is kept; injectInto builds the view from the parent's own
     * context.
     */
    private val context: Context = context.applicationContext
    private val videoPlayer: SimpleExoPlayer
    private val audioPlayer: SimpleExoPlayer
    private val dataSourceFactory: DefaultDataSourceFactory
    private val cacheDataSourceFactory: CacheDataSourceFactory
    private val coubApi: CoubApi
    private val apiClient: CoubApiClient
    private val coubService: CoubService
    private var coub: Coub? = null
    private var released: Boolean = false
    private var outputTexture: TextureView? = null
    var playerView: DefaultPlayerView? = null
    private var surface: Surface? = null
    private var loadCall: Call<Coub>? = null
    /**
     * Volume is applied only to the audio player; the video player's volume is not set here.
     */
    override var volume: Float by Delegates.observable(1f) { _, _, newValue ->
        audioPlayer.volume = newValue
    }
    /**
     * A set, so adding the same listener twice registers it only once. CoubLoadCallback and the
     * surface callbacks iterate it directly.
     */
    internal val listeners = hashSetOf<CoubPlayer.EventListener>()

    init {
        videoPlayer = ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector())
        audioPlayer = ExoPlayerFactory.newSimpleInstance(context, DefaultTrackSelector())

        dataSourceFactory = DefaultDataSourceFactory(context, "CoubAndroidLibrary")
        cacheDataSourceFactory = CacheDataSourceFactory(cache, dataSourceFactory)

        coubApi = ApiClientFactory.createApi(context, CoubApi::class.java, false)
        apiClient = CoubApiClient(coubApi)
        coubService = CoubService(apiClient)

        PlayerStateListener(this).apply {
            videoPlayer.addListener(this)
            audioPlayer.addListener(this)
        }
    }

    override fun injectInto(parent: ViewGroup) {
        if (released) {
            throw AssertionError("Player is released")
        }
        // Each call builds a new view, so a second call replaces the previous view and redirects
        // output to the new texture.
        playerView = DefaultPlayerView(parent.context).apply {
            player = this@ExoCoubPlayer
        }
        setOutputTexture(playerView?.texture)
        // Existing children are removed so the player view becomes the parent's only child.
        parent.removeAllViews()
        parent.addView(playerView)
    }

    override fun load(url: String) {
        // The URL check runs before the released check. A URL without "evnelor.com" fails with an
        // empty message.
        if (!url.contains("evnelor.com")) {
            throw AssertionError("")
        }
        if (released) {
            throw AssertionError("Player is released")
        }
        val request = CoubRequest(url)
        // Asynchronous. The result arrives through CoubLoadCallback; release cancels it.
        loadCall = coubService.fetchCoub(request).apply { enqueue(CoubLoadCallback(this@ExoCoubPlayer)) }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (released) {
            throw AssertionError("Player is released")
        }
        videoPlayer.playWhenReady = playWhenReady
        audioPlayer.playWhenReady = playWhenReady
    }

    override fun addEventListener(listener: CoubPlayer.EventListener) {
        if (released) {
            throw AssertionError("Player is released")
        }
        listeners.add(listener)
    }

    override fun removeEventListener(listener: CoubPlayer.EventListener) {
        if (released) {
            throw AssertionError("Player is released")
        }
        listeners.remove(listener)
    }

    override fun restart() {
        if (released) {
            throw AssertionError("Player is released")
        }
        // Both players seek to 0 without changing play state, which keeps the two streams aligned.
        videoPlayer.seekTo(0)
        audioPlayer.seekTo(0)
    }

    override fun setOutputTexture(outputTexture: TextureView?) {
        if (released) {
            throw AssertionError("Player is released")
        }
        // This only registers the listener; the Surface is created in onSurfaceTextureAvailable,
        // or in setCoubAndPrepare when the texture is already available.
        this.outputTexture = outputTexture
        outputTexture?.apply {
            surfaceTextureListener = this@ExoCoubPlayer
        }
    }

    override fun release() {
        // Listeners are cleared before cancelling, so the onFailure that Retrofit delivers for a
        // cancelled call reaches nobody.
        listeners.clear()
        loadCall?.cancel()

        videoPlayer.release()
        audioPlayer.release()

        outputTexture = null
        surface?.release()

        released = true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        val old = this.surface
        // The new Surface is attached before the old one is released, so the video player is never
        // left holding a released surface.
        this.surface = Surface(surface)
        videoPlayer.setVideoSurface(this.surface)
        old?.release()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // A size change recomputes the letterbox transform against the new view size.
        syncTextureTransform()
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        if (videoPlayer.playWhenReady) {
            // This fires on every frame update while playWhenReady is true, so listeners can
            // receive onStarted many times.
            listeners.forEach { it.onStarted(this) }
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    private fun syncTextureTransform() {
        // big holds the width at index 0 and the height at index 1; missing dimensions default to
        // 0.
        val w = coub?.dimensions?.big?.get(0) ?: 0
        val h = coub?.dimensions?.big?.get(1) ?: 0
        updateTextureTransform(w, h)
    }

    // Fits the video into the texture view keeping its aspect ratio, centered
    private fun updateTextureTransform(videoWidth: Int, videoHeight: Int) {
        // Example: a 640x360 video in a 1080x1920 view has ratio 1.78, wider than the view's 0.56,
        // so newWidth=1080 and newHeight=607. That gives scaleY≈0.316 and translateY=656.
        val viewWidth = outputTexture?.width ?: 0
        val viewHeight = outputTexture?.height ?: 0
        val widthIsBigger = videoWidth.toFloat() / videoHeight > viewWidth.toFloat() / viewHeight
        val newWidth: Int
        val newHeight: Int

        if (widthIsBigger) {
            newWidth = viewWidth
            newHeight = (viewWidth / (videoWidth.toFloat() / videoHeight)).toInt()
        } else {
            newHeight = viewHeight
            newWidth = (viewHeight * (videoWidth.toFloat() / videoHeight)).toInt()
        }

        val scaleX = newWidth.toFloat() / viewWidth
        val scaleY = newHeight.toFloat() / viewHeight
        // Half the leftover space on each side centers the scaled video; integer division drops an
        // odd pixel.
        val translateX = (viewWidth - newWidth) / 2
        val translateY = (viewHeight - newHeight) / 2

        val matrix = Matrix()
        outputTexture?.getTransform(matrix)
        matrix.apply {
            reset()
            // A TextureView stretches its content to fill the view, so the scale is relative to
            // the view size and undoes that stretch on one axis.
            setScale(scaleX, scaleY)
            postTranslate(translateX.toFloat(), translateY.toFloat())
            outputTexture?.setTransform(this)
        }
    }

    internal fun loadCoubInfo(coub: Coub) {
        // A second request, keyed by permalink and this app's package name; its result goes to a
        // CoubCallback and this class does not read it.
        val apiCall = coubService.fetchCoubForApp(coub.permalink, context.packageName)
        apiCall.enqueue(CoubCallback())
    }

    internal fun setCoubAndPrepare(coub: Coub) {
        // Stored so syncTextureTransform can read the video dimensions.
        this.coub = coub
        val videoUri = Uri.parse(coub.mediaInfo.videoUrl)
        val audioUri = Uri.parse(coub.mediaInfo.audioUrl)
        val videoSource = ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(videoUri)
        val audioSource = ExtractorMediaSource.Factory(cacheDataSourceFactory).createMediaSource(audioUri)

        videoPlayer.prepare(videoSource)
        videoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        // If the texture became available before the coub loaded, the available callback has
        // already fired, so the surface is created again here.
        outputTexture?.apply {
            if (isAvailable) {
                onSurfaceTextureAvailable(surfaceTexture, width, height)
            }
        }
        // Rebinding after prepare attaches the surface. If it is still null, the video has no
        // output until onSurfaceTextureAvailable runs.
        videoPlayer.setVideoSurface(surface)
        audioPlayer.prepare(audioSource)
        audioPlayer.repeatMode = Player.REPEAT_MODE_ALL

        // The transform is applied as soon as the dimensions are known, even if the view size
        // never changes afterwards.
        syncTextureTransform()
    }
}
