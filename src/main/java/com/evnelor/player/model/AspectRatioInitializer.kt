/*
 * Returns siteWH width over height, e.g. [640, 360] gives 1.78; null or short arrays give 1.
 */
package com.evnelor.player.model

internal class AspectRatioInitializer(private val coub: Coub) : () -> Float {
    override fun invoke(): Float {
        val siteWH = coub.siteWH
        return when {
            siteWH != null && siteWH.size >= 2 -> siteWH[0].toFloat() / siteWH[1]
            else -> 1f
        }
    }
}
