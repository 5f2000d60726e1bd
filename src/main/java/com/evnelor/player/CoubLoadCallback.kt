/*
 * Routes the asynchronous load result into the player: a 200 response with a body prepares
 * playback and notifies listeners through onLoaded, while network failures and other status codes
 * reach listeners through onError.
 */
package com.evnelor.player

import com.evnelor.player.model.Coub
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class CoubLoadCallback(private val player: ExoCoubPlayer) : Callback<Coub> {

    override fun onFailure(call: Call<Coub>, t: Throwable) {
        player.listeners.forEach { it.onError(player, t) }
    }

    override fun onResponse(call: Call<Coub>, response: Response<Coub>?) {

        if (response != null && response.code() == 200) {
            // A 200 response with a null body notifies no listener at all.
            response.body()?.let { coub ->
                player.setCoubAndPrepare(coub)

                player.loadCoubInfo(coub)
                player.playerView?.setCoub(coub)
                player.listeners.forEach { it.onLoaded(player) }
            }
        } else {
            player.listeners.forEach { it.onError(player, HttpException(response)) }
        }
    }
}
