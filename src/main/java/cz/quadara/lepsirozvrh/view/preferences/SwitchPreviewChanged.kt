/*
 * Switch callback that ignores the new state and only prints an empty line.
 */
package cz.quadara.lepsirozvrh.view.preferences

object SwitchPreviewChanged: Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        println()
    }
}
