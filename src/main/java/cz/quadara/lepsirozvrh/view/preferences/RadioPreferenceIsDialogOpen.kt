/*
 * Creates a fresh state for whether the radio dialog is open, starting closed (false).
 */
package cz.quadara.lepsirozvrh.view.preferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object RadioPreferenceIsDialogOpen: Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf<Boolean>(false)
    }
}
