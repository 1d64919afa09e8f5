/*
 * Fades a GradientDrawable's border between two colors: each frame blends startColor toward
 * endColor by the animated fraction, where 0 gives startColor and 1 gives endColor, and reapplies
 * the border at the fixed strokeWidth.
 */
package app.ui

class StrokeColorUpdater(
    val evaluator: android.animation.ArgbEvaluator,
    val startColor: Int,
    val endColor: Int,
    val drawable: android.graphics.drawable.GradientDrawable,
    val strokeWidth: Int
) : android.animation.ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: android.animation.ValueAnimator) {
        val fraction = animator.animatedValue as Float
        val blendedColor = evaluator.evaluate(fraction, startColor, endColor) as Int
        drawable.setStroke(strokeWidth, blendedColor)
    }
}
