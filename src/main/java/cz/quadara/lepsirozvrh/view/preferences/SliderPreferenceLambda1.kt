package cz.quadara.lepsirozvrh.view.preferences

@Suppress("LocalVariableName")
object SliderPreferenceLambda1: Function1<Float, Unit> {
    /**
     * Discards the float it receives; calling it changes nothing.
     */
    override fun invoke(it: Float) {}
}
