package cz.quadara.lepsirozvrh.view.preferences

object PreferenceBaseLambda2: Function0<Unit> {
    /**
     * Also a no-op, behaving the same as PreferenceBaseLambda1.
     */
    override fun invoke() {}
}
