/*
 * Handles taps on palette buttons by applying the button's tag to one of five appearance settings
 * on the activity, chosen by mode, and redraws the preview after each change.
 */
package app.ui

import com.bradatix.txrx.MainActivity

class ColorPickListener(val activity: MainActivity, val btn: android.widget.Button, val mode: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (mode) {
            0 -> {
                // The tag must be a String that Color.parseColor accepts, such as "#FF8800";
                // otherwise the cast or the parse throws.
                activity.fontColor = android.graphics.Color.parseColor(btn.tag as String)
                activity.refreshDisplayPreview()
            }
            1 -> {
                activity.hudBgColor = android.graphics.Color.parseColor(btn.tag as String)
                activity.refreshDisplayPreview()
            }
            2 -> {
                // Unlike the other modes, the tag is stored as text without parsing.
                activity.hudEffect = btn.tag as String
                activity.refreshDisplayPreview()
            }
            3 -> {
                activity.pttNormalColorValue = android.graphics.Color.parseColor(btn.tag as String)
                activity.refreshDisplayPreview()
            }
            else -> {
                activity.pttPressedColorValue = android.graphics.Color.parseColor(btn.tag as String)
                activity.refreshDisplayPreview()
            }
        }
    }
}
