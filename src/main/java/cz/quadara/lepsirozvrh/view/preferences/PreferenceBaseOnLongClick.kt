package cz.quadara.lepsirozvrh.view.preferences

object PreferenceBaseOnLongClick: Function0<Unit> {
    /**
     * Also a no-op, behaving the same as PreferenceBaseOnClick.
     */
    override fun invoke() {}
}
