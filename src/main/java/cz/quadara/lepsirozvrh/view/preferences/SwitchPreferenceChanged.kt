/*
 * Forwards each new checked state unchanged to the wrapped onChanged callback.
 */
package cz.quadara.lepsirozvrh.view.preferences

class SwitchPreferenceChanged(private val onChanged: (newChecked: Boolean) -> Unit): Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        onChanged(it)
    }
}
