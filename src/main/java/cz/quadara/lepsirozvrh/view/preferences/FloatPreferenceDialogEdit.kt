/*
 * Stores each new text in editedValue and clears errorMessage, so any shown error goes away once
 * the user types.
 */
package cz.quadara.lepsirozvrh.view.preferences

import androidx.compose.runtime.MutableState

class FloatPreferenceDialogEdit(private val editedValue: MutableState<String>, private val errorMessage: MutableState<String?>): Function1<String, Unit> {
    override fun invoke(it: String) {
        editedValue.value = it
        errorMessage.value = null
    }
}
