/*
 * Creates a fresh state for the dialog's error message, starting at null, the value the edit
 * handler also resets to.
 */
package cz.quadara.lepsirozvrh.view.preferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object FloatPreferenceDialogErrorMessage: Function0<MutableState<String?>> {
    override fun invoke(): MutableState<String?> {
        return mutableStateOf<String?>(null)
    }
}
