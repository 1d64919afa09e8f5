/*
 * Animates a glow around txtOnAirLotw: each frame scales maxRadius by the animator's Float value
 * and applies the result as a centered shadow, so 0.5 with a maxRadius of 20 gives a radius of 10.
 */
package app.ui

import com.bradatix.txrx.MainActivity

class ShadowGlowUpdater(
    val activity: MainActivity,
    val maxRadius: Float,
    val glowColor: Int
) : android.animation.ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: android.animation.ValueAnimator) {
        val progress = animator.animatedValue as Float
        val radius = progress * maxRadius
        activity.txtOnAirLotw.setShadowLayer(radius, 0f, 0f, glowColor)
        activity.txtOnAirLotw.postInvalidateOnAnimation()
    }
}
