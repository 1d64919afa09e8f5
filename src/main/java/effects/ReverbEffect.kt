/*
 * Combines three roles over the same untyped fields context, typedArray and extras, chosen by
 * constructor. The Context/TypedArray constructor resolves colors and drawables through
 * AppCompatResources, falling back to the TypedArray itself. Several properties read those fields
 * as a Uri or ClipDescription. The no-argument constructor builds four comb and two all-pass
 * filters, and applyReverb runs 16-bit PCM through them in place. Accessors cast fields to the
 * type their role expects, so using one on an instance built for another role throws.
 */
package effects

import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import app.audio.AllPassFilter
import app.audio.CombFilter
import androidx.appcompat.content.res.AppCompatResources
import java.util.ArrayList
import kotlin.math.roundToInt

class ReverbEffect {
  @JvmField var context: Any? = null
  @JvmField var typedArray: Any? = null
  constructor(context: Context, typedArray: TypedArray?) {
    this.context = context
    this.typedArray = typedArray
  }
  fun getColorStateList(index: Int): ColorStateList? {
    val typedArray = this.typedArray as TypedArray
    // A resource id is tried first through AppCompatResources, and a null result falls back to the
    // TypedArray's own color value.
    if (typedArray.hasValue(index)) {
      val resourceId = typedArray.getResourceId(index, 0)
      if (resourceId != 0) {
        val value = AppCompatResources.getColorStateList(context as Context, resourceId)
        if (value != null) {
          return value
        }
      }
    }
    return typedArray.getColorStateList(index)
  }
 
  fun getDrawable(index: Int): Drawable? {
    val typedArray = this.typedArray as TypedArray
    if (typedArray.hasValue(index)) {
      val resourceId = typedArray.getResourceId(index, 0)
      if (resourceId != 0) {
        // Unlike colors, a resolved resource id returns the AppCompat result directly, even if
        // null.
        return AppCompatResources.getDrawable(context as Context, resourceId)
      }
    }
    return typedArray.getDrawable(index)
  }
 
  companion object {
    @JvmField
    var instance: ReverbEffect? = null

    @JvmStatic
    fun checkLegacyApi() {
      // Throws on API 29 and above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        throw UnsupportedClassVersionError(
          "This function can only be used for API Level < 29."
        )
      }
    }
 
    @JvmStatic
    fun obtain(
      c: Context,
      set: AttributeSet?,
      attrs: IntArray,
      defStyleAttr: Int
    ): ReverbEffect {
      // Default style resource 0 means only defStyleAttr supplies defaults. The caller must call
      // recycle once done.
      val ta =
        c.obtainStyledAttributes(
          set, attrs, defStyleAttr,
          0
        )
      return ReverbEffect(c, ta)
    }
  }

 
   /**
    * Pairs with obtain, and typedArray must not be read after this.
    */
   fun recycle() {
        (typedArray as TypedArray).recycle()
    }

  @JvmField var extras: Any? = null

  /**
   * Leaves all fields null, so the accessors below only work after the fields are assigned.
   */
  constructor(i: Int)
    /**
     * linkUri reads extras, description reads typedArray and contentUri reads context.
     */
    val linkUri: Uri
        get() = extras as Uri

    val description: ClipDescription
        get() = typedArray as ClipDescription

    val extra: Any?
        get() = null

    fun releaseInputStream() { // no-op
    }

    val contentUri: Uri
        get() = context as Uri

  // Comb and all-pass delay lengths in milliseconds, converted to samples at 8 kHz.
  constructor() {
    // At 8 samples per millisecond the comb sizes are 232, 296, 328 and 344 samples, and the
    // all-pass delays 5 and 1.7 ms give 40 and 13 samples, with 1 as the minimum.
    val combDelays = floatArrayOf(29.0f, 37.0f, 41.0f, 43.0f)
    // context keeps the all-pass delay array after construction.
    context = floatArrayOf(5.0f, 1.7f)
    val combs = ArrayList<CombFilter>(4)
    for (delay in combDelays) {
      val size = (delay * 8000 / 1000.0f).toInt()
      combs.add(CombFilter(if (size >= 1) size else 1))
    }
    typedArray = combs
    val allPassDelays = context as FloatArray
    val allPasses = ArrayList<AllPassFilter>(allPassDelays.size)
    for (delay in allPassDelays) {
      val size = (delay * 8000 / 1000.0f).toInt()
      allPasses.add(AllPassFilter(if (size < 1) 1 else size))
    }
    extras = allPasses
  }

    public fun applyReverb(pcm: ByteArray, wet: Float) {

    @Suppress("UNCHECKED_CAST")
    val combs: ArrayList<CombFilter> = this.typedArray as ArrayList<CombFilter>
    // A non-positive wet level returns before touching the buffer or any filter state.
    if (wet <= 0.0f) return
    var i = 0
    while (true) {
        val high = i + 1
        // A trailing odd byte is left unprocessed.
        if (high >= pcm.size) return

        // Ambil nilai PCM 16-bit dari 2 byte sekaligus 
        val inSample: Float = ((pcm[i].toInt() and 0xFF) or (pcm[high].toInt() shl 8)).toShort().toFloat()
        var sumCombs = 0.0f
        for (comb in combs) {
            val delayBuffer: FloatArray = comb.buffer
            val readPos = comb.index
            val delayed = delayBuffer[readPos]
            // Blends 0.2 of the previous stored value with 0.8 of the delayed sample, damping the
            // feedback.
            val smoothed = comb.store * 0.2f + (1 - 0.2f) * delayed
            comb.store = smoothed

            // Mixing With The Feedback
            delayBuffer[readPos] = inSample + 0.84f * smoothed
            // Each buffer is circular, so the index wraps to 0 after its last slot.
            comb.index = (readPos + 1) % delayBuffer.size
            sumCombs += delayed
        }
        // Averaging by combs.size keeps four parallel combs at single-comb scale.
        var sumAllPass = sumCombs / combs.size
        @Suppress("UNCHECKED_CAST")
        val allPasses = this.extras as ArrayList<AllPassFilter>
        for (allPass in allPasses) {
            val delayBuffer: FloatArray = allPass.buffer
            val readPos = allPass.index
            val delayed = delayBuffer[readPos]
            // The buffer stores input plus half the delayed value, and the output becomes delayed
            // minus input. Example: input 100 and delayed 40 store 120 and pass on -60.
            delayBuffer[readPos] = sumAllPass + 0.5f * delayed
            allPass.index = (readPos + 1) % delayBuffer.size
            sumAllPass = delayed - sumAllPass
        }

        // Example: wet 0.5, input 1000 and reverb 200 give 500 + 140 = 640.
        val mixed = inSample * (1 - wet) + (sumAllPass * wet * 1.4f)

        // Create an output sample data converted back to 16-bit, bounded to the 16-bit range
        val outInt = mixed.roundToInt().coerceIn(-32768, 32767)
        // Written back low byte first, matching the input layout.
        pcm[i] = (outInt and 0xFF).toByte()// Lower byte
        // The high byte is masked to 8 bits and sign-restored when read back.
        pcm[high] = ((outInt shr 8) and 0xFF).toByte()
        // Filter state persists across calls, so consecutive buffers continue the same reverb
        // tail.
        i += 2
    }
}
}
