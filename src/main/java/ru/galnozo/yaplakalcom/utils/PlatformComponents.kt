/*
 * Turns on Firebase Messaging auto-initialisation and reports the device's push token to the app's
 * API.
 */
package ru.galnozo.yaplakalcom.utils

import android.content.Context

import com.google.firebase.messaging.FirebaseMessaging

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.galnozo.yaplakalcom.App
import ru.galnozo.yaplakalcom.models.RecoverPassResult

/**
 * Кашерные компоненты - сервисы Google Mobile Services.
 */

fun autoInitPush() {
    FirebaseMessaging.getInstance().isAutoInitEnabled = true
}

fun sendPushToken(context: Context) {
    // The token arrives asynchronously and is sent with platform "android" only on success; the
    // empty callbacks discard both the response and any network failure.
    FirebaseMessaging.getInstance().token.addOnSuccessListener {
        App.getApi()
            .updateToken(it, "android")
            .enqueue(object : Callback<RecoverPassResult> {
                override fun onFailure(call: Call<RecoverPassResult>, t: Throwable) {
                }

                override fun onResponse(call: Call<RecoverPassResult>, response: Response<RecoverPassResult>) {
                }
            })
    }
}
