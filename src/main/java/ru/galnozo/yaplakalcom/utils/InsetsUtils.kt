/*
 * Sets the status bar colour and pads views by the window insets. Each inset method installs a
 * listener that rewrites a view's padding from the current insets and returns CONSUMED, so those
 * insets are not passed on to that view's children. Left and right padding are always set to zero,
 * replacing any padding the view had.
 */
package ru.galnozo.yaplakalcom.utils

import android.content.Context
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import ru.galnozo.yaplakalcom.R

internal object InsetsUtils {

    /**
     * Sets the status bar colour from a resource and clears all system UI visibility flags, such
     * as light status bar icons.
     */
    fun mainStatusBarFixes(context: Context, window: Window) {
        window.statusBarColor = ContextCompat.getColor(context, R.color.colorGold)
        window.decorView.systemUiVisibility = 0
    }


    /**
     * Pads a single view at both ends by the system bars: the top by the status bar and the bottom
     * by the navigation bar.
     */
    fun makeAllInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            view.setPadding(0, insets.top, 0, insets.bottom)
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Splits the padding across two views: the top view gets the status bar height and the bottom
     * view gets the navigation bar height.
     */
    fun makeAllInsets(viewTop: View, viewBottom: View) {

        ViewCompat.setOnApplyWindowInsetsListener(viewTop) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.statusBars()
            )
            view.setPadding(0, insets.top, 0, 0)

            WindowInsetsCompat.CONSUMED
        }

        ViewCompat.setOnApplyWindowInsetsListener(viewBottom) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            )
            view.setPadding(0, 0, 0, insets.bottom)

            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Handles the top view the same way as makeAllInsets, but the bottom view follows the keyboard
     * while it is open.
     */
    fun makeAllInsetsWithKeyboard(viewTop: View, viewBottom: View) {

        ViewCompat.setOnApplyWindowInsetsListener(viewTop) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.statusBars()
            )
            view.setPadding(0, insets.top, 0, 0)

            WindowInsetsCompat.CONSUMED
        }

        ViewCompat.setOnApplyWindowInsetsListener(viewBottom) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            )
            val bottomInsets = windowInsets.getInsets(
                WindowInsetsCompat.Type.ime()
            )
            // While the keyboard is shown, pad by its height instead of the navigation bar
            if (bottomInsets.bottom>0 )
            view.setPadding(0, 0, 0, bottomInsets.bottom)
            else
            view.setPadding(0, 0, 0, insets.bottom)

            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * The keyboard height wins whenever it is positive; e.g. a keyboard inset of 800 and a
     * navigation bar of 48 give a bottom padding of 800, and 48 once the keyboard closes.
     */
    fun makeNavigationBarInsets(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { view, windowInsets ->

            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            )

            val bottomInsets = windowInsets.getInsets(
                WindowInsetsCompat.Type.ime()
            )

            view.setPadding(0, 0, 0, if (bottomInsets.bottom>0) bottomInsets.bottom else insets.bottom)

            WindowInsetsCompat.CONSUMED
        }
    }

    fun makeStatusBarInsets(view: View) {

        ViewCompat.setOnApplyWindowInsetsListener(view) { view, windowInsets ->
            val insets = windowInsets.getInsets(
                WindowInsetsCompat.Type.statusBars()
            )
            view.setPadding(0, insets.top, 0, 0)
            WindowInsetsCompat.CONSUMED
        }
    }
}
