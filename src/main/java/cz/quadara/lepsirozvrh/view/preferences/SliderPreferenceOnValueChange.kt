/*
 * Slider value-change callback that ignores the new float and does nothing.
 */
package cz.quadara.lepsirozvrh.view.preferences

object SliderPreferenceOnValueChange: Function1<Float, Unit> {
    override fun invoke(it: Float) {}
}
