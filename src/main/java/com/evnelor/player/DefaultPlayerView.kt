/*
 * Provides the on-screen player UI. It inflates a layout holding a TextureView and sound, share,
 * fullscreen and title controls, then wires them to an attached CoubPlayer and to the last Coub
 * passed to setCoub. Observable properties push state outward: toggling muted updates the player
 * volume and the icon, assigning player applies the current mute state, and assigning fullscreen
 * swaps the button's icon and action. The share, fullscreen and title clicks read coub, so they do
 * nothing until setCoub has run.
 */
package com.evnelor.player

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evnelor.player.model.Coub
import kotlin.properties.Delegates

class DefaultPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val soundButton: ImageView
    private val shareButton: View
    private val fullscreenButton: ImageView
    private val titleView: TextView
    internal val texture: TextureView

    /**
     * The observer runs only on assignment, so the initial muted state reaches a player solely
     * through the player property's observer below.
     */
    private var muted by Delegates.observable(true) { _, _, _ ->
        updateVolumeAndSoundButton()
    }

    /**
     * Assigning a player copies the current mute state into its volume, 0 when muted and 1
     * otherwise; assigning null changes nothing.
     */
    var player by Delegates.observable<CoubPlayer?>(null) { _, _, newValue ->
        newValue?.volume = if (muted) 0f else 1f
    }

    var fullscreen by Delegates.observable(false) { _, _, _ ->
        updateFullscreenButton()
    }

    private var coub: Coub? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_player_view, this)

        texture = findViewById(R.id.texture)
        soundButton = findViewById(R.id.soundButton)
        shareButton = findViewById(R.id.shareButton)
        fullscreenButton = findViewById(R.id.toggleFullscreenButton)
        // This initial action opens fullscreen; updateFullscreenButton replaces the listener
        // whenever fullscreen is assigned.
        fullscreenButton.setOnClickListener { openFullscreen() }
        titleView = findViewById(R.id.coubTitleTextView)

        soundButton.setOnClickListener {
            muted = !muted
        }
        shareButton.setOnClickListener {
            shareCoub()
        }
        titleView.setOnClickListener {
            // The title opens the link only when there is a permalink and the com.evnelor.android
            // package is installed. Otherwise the click does nothing.
            if (coub?.permalink != null && isAppInstalled()) {
                try {
                    val url = "https://www.evnelor.com/${coub?.permalink}"
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        setPackage("com.evnelor.android")
                        data = Uri.parse(url)
                    }

                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // no activity can open the link
                }
            }
        }
    }

    fun setCoub(coub: Coub) {
        this.coub = coub
        titleView.text = coub.title
    }

    private fun updateFullscreenButton() {
        val onClickListener: OnClickListener?
        if (fullscreen) {
            fullscreenButton.setImageResource(R.drawable.ic_collapse)
            onClickListener = OnClickListener {
                activity?.finish()
            }
        } else {
            fullscreenButton.setImageResource(R.drawable.ic_expand)
            onClickListener = OnClickListener {
                openFullscreen()
            }
        }

        fullscreenButton.setOnClickListener(onClickListener)
    }

    private fun isAppInstalled(): Boolean {
        val pm = context.packageManager

        return try {
            // Any successful package lookup counts as installed; only NameNotFoundException maps
            // to false.
            pm.getPackageInfo("com.evnelor.android", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    private fun updateVolumeAndSoundButton() {
        player?.volume = if (muted) 0f else 1f
        val icon = if (muted) R.drawable.ic_sound_off else R.drawable.ic_sound_on
        soundButton.setImageResource(icon)
    }

    private fun openFullscreen() {
        val intent = Intent(context, FullscreenActivity::class.java)
        // A blank or missing permalink yields null, and then nothing is started and playback is
        // left untouched.
        val url = coub?.permalink?.takeIf(String::isNotBlank)
            ?.let { permalink -> "https://evnelor.com/view/$permalink" }

        if (url != null) {
            // The registry id lets the fullscreen activity find this player again on back press
            // and resume it.
            val uuid = PlayerRegistry.uuidOf(player)
            intent.putExtra("extra_coub_url", url)
            intent.putExtra("extra_player_uuid", uuid)
            context.startActivity(intent)

            // The inline player pauses and rewinds to 0 while the fullscreen activity plays its
            // own separate player.
            player?.setPlayWhenReady(false)
            player?.restart()
        }
    }

    private fun shareCoub() {
        // Without a permalink no share sheet opens; the chooser offers any app that accepts plain
        // text.
        coub?.permalink?.let { permalink ->
            val url = "https://evnelor.com/view/${permalink}"
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, url)
            sendIntent.type = "text/plain"
            context.startActivity(
                Intent.createChooser(
                    sendIntent, context.getString(R.string.share_coub)
                )
            )
        }
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity; if none is
     * found it returns null, and the collapse button then does nothing.
     */
    private val activity: Activity?
        get() {
            var c = context
            while (c is ContextWrapper) {
                if (c is Activity) {
                    return c
                }
                c = c.baseContext
            }

            return null
        }
}
