/*
 * Returns unexecuted Retrofit calls. fetchCoubForApp uses getCoubString for one fixed package name
 * and getCoubForApp for any other.
 */
package com.evnelor.player.network

import com.evnelor.player.model.Coub
import retrofit2.Call

class CoubService(private val api: CoubApi) {

    fun fetchCoub(permalink: CharSequence): Call<Coub> = api.getCoub(permalink)

    fun fetchCoubForApp(permalink: String, appPackageName: String): Call<Any> {
        return if (appPackageName == "com.evnelor.android") api.getCoubString(permalink) else api.getCoubForApp(permalink, appPackageName)
    }
}
