/*
 * Click callback that takes no argument and does nothing when invoked.
 */
package cz.quadara.lepsirozvrh.view.preferences

object PreferenceBaseOnClick: Function0<Unit> {
    override fun invoke() {}
}
