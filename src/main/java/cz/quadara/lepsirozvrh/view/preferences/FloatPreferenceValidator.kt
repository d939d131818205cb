package cz.quadara.lepsirozvrh.view.preferences

object FloatPreferenceValidator: Function1<Float, String?> {
    /**
     * Accepts every value: returns no error message.
     */
    override fun invoke(it: Float): String? {
        return null
    }
}
