/*
 * Creates a fresh state for whether the float dialog is open, starting closed (false).
 */
package cz.quadara.lepsirozvrh.view.preferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FloatPreferenceDialogOpen: Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf<Boolean>(false)
    }
}
