/*
 * A broadcast receiver that runs a supplied callback when it receives the app timeout action;
 * getFilter builds the matching filter to register it with.
 */
package ru.galnozo.yaplakalcom.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class TimeoutReceiver(val actionCall: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Without ?., let still runs on a null action, which fails the comparison and so does
        // nothing.
        intent?.action.let {
            if (it == TIMEOUT_FILTER) {
                actionCall()
            }
        }
    }

    companion object {
        const val TIMEOUT_FILTER = "ru.galnozo.yaplakalcom_APP_TIMEOUT"

        fun getFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(TIMEOUT_FILTER)
            return filter
        }
    }
}
