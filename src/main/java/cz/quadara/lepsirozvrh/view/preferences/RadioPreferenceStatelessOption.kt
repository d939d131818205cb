/*
 * Click handler for one radio row: it dismisses the dialog first, then passes its index to
 * onSelected.
 */
package cz.quadara.lepsirozvrh.view.preferences

class RadioPreferenceStatelessOption(private val onDismissDialog: Function0<Unit>, private val onSelected: Function1<Int, Unit>, private val index: Int): Function0<Unit> {
    override fun invoke() {
        onDismissDialog()
        onSelected(index)
    }
}
