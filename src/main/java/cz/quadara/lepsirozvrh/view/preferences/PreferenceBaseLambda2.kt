package cz.quadara.lepsirozvrh.view.preferences

@Suppress("LocalVariableName")
object PreferenceBaseLambda2: Function0<Unit> {
    /**
     * Also a no-op, behaving the same as PreferenceBaseLambda1.
     */
    override fun invoke() {}
}
