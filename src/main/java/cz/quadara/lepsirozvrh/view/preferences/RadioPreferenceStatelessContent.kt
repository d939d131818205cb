/*
 * Draws a column of radio rows, one per option, marking the row whose index equals
 * selectedOptionIndex; a null index, or one outside the list, leaves every row unmarked. Each
 * whole row is the click target, and tapping it runs a RadioPreferenceStatelessOption that
 * dismisses the dialog and then reports the row's index. The class keeps no state, so the mark
 * moves only when the caller passes a new selectedOptionIndex.
 */
package cz.quadara.lepsirozvrh.view.preferences

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

class RadioPreferenceStatelessContent(
    private val options: List<String>,
    private val selectedOptionIndex: Int?,
    private val onDismissDialog: () -> Unit,
    private val onSelected: (index: Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(top = 35.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // Example: with options ["A","B","C"] and selectedOptionIndex 1, only B is marked, and
            // tapping C dismisses the dialog, then calls onSelected(2).
            options.forEachIndexed { index, it ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 48.dp)
                        .selectable(
                            selected = (index == selectedOptionIndex),
                            onClick = remember(onDismissDialog, onSelected, index) {
                                RadioPreferenceStatelessOption(onDismissDialog, onSelected, index)
                            },
                            role = Role.RadioButton
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null because the row's selectable modifier handles the click, so
                    // the button only shows the selected state.
                    RadioButton(
                        selected = (index == selectedOptionIndex),
                        onClick = null
                    )
                    Spacer(modifier= Modifier.size(32.dp))
                    Text(
                        text = it,
                        style = MaterialTheme.typography.subtitle1
                    )
                }
            }
        }
    }
}
