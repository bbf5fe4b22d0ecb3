/*
 * Sets a GradientDrawable's fill colour and corner radius, and adds a stroke only when a stroke
 * colour is given.
 */
package unnamed

import android.graphics.drawable.GradientDrawable

/**
 * A filled rectangle with rounded corners and, when strokeColor is given, an outline. Bit 8 of
 * defaultsMask takes the default outline width, 1 dp.
 */
class RoundedRectDrawable(fillColor: Int, radius: Int, strokeColor: Int?, strokeWidth: Int, defaultsMask: Int) :
    GradientDrawable() {
    init {
        setColor(fillColor)
        cornerRadius = radius.toFloat()
        if (strokeColor != null) {
            // Otherwise strokeWidth is used in pixels as passed. With bit 8 set, the width is
            // dp(1): at density 2 that is (2 + 0.5).toInt() = 2 px.
            setStroke(if (defaultsMask and 8 != 0) dp(1) else strokeWidth, strokeColor)
        }
    }
}
