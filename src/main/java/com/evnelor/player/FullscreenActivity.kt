/*
 * Hosts a second, separate player in full screen. It builds a new ExoCoubPlayer for the URL sent
 * by DefaultPlayerView, binds it to the layout's player view, starts loading and playback, and
 * marks the view fullscreen so its button closes the activity.
 */
package com.evnelor.player

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

internal class FullscreenActivity : AppCompatActivity() {

    private var player: ExoCoubPlayer? = null
    private var playerUuid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)
        // The URL extra is required; without it the activity fails inside onCreate.
        val coubUrl = intent.getStringExtra("extra_coub_url") ?: throw RuntimeException("Coub url must be supplied")
        playerUuid = intent.getStringExtra("extra_player_uuid").orEmpty()

        player = ExoCoubPlayer(applicationContext, CoubPlayer.Factory.getCache()).apply {
            setOutputTexture(this@FullscreenActivity.findViewById<DefaultPlayerView>(R.id.playerView)?.texture)
            this@FullscreenActivity.findViewById<DefaultPlayerView>(R.id.playerView).player = this
            playerView = this@FullscreenActivity.findViewById(R.id.playerView)
            load(coubUrl)
            setPlayWhenReady(true)
        }
        findViewById<DefaultPlayerView>(R.id.playerView)?.fullscreen = true
    }

    override fun onDestroy() {
        super.onDestroy()
        player?.release()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        player?.release()
        // Back resumes the inline player registered under the passed uuid; if the registry returns
        // null, nothing resumes.
        PlayerRegistry.playerFor(playerUuid)?.setPlayWhenReady(true)
    }
}
