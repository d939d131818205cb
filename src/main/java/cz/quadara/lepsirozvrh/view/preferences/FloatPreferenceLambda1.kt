package cz.quadara.lepsirozvrh.view.preferences

@Suppress("LocalVariableName")
object FloatPreferenceLambda1: Function1<Float, Void?> {
    /**
     * Does nothing; always returns null, the only value Void? allows.
     */
    override fun invoke(it: Float): Void? {
        return null
    }
}
