/*
 * Settings rows built on PreferenceBase, a clickable row with a title, optional subtitle and a
 * trailing slot. The switch, radio and number variants turn a row click into a change request
 * through their callbacks and leave storing the value to the caller; the radio and number variants
 * open a dialog whose open state is remembered per row.
 */
package cz.quadara.lepsirozvrh.view.preferences

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.quadara.lepsirozvrh.R

@Composable
fun PreferenceBase(
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit = PreferenceBaseOnClick,
    onLongClick: () -> Unit = PreferenceBaseOnLongClick,
    trailing: @Composable () -> Unit = {},
) {
    // Long press and click are both handled on the full-width row; the text column takes the
    // remaining width before the trailing content.
    Row(Modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.subtitle1)
            subtitle?.let { Text(it, style = MaterialTheme.typography.body2) }
        }
        trailing()
    }
}

@Composable
fun SwitchPreference(title: String, checked: Boolean, onChanged: (newChecked: Boolean) -> Unit) {
    val changed = SwitchPreferenceChanged(onChanged)
    // Clicking anywhere on the row flips the value just as the switch does.
    PreferenceBase(title, onClick = { changed(!checked) }) {
        Switch(checked, changed)
    }
}

@Composable
fun RadioPreference(title: String, options: List<String>, selectedOptionIndex: Int?, onSelected: (index: Int) -> Unit) {
    val isDialogOpen = remember(calculation = RadioPreferenceIsDialogOpen)
    // The subtitle shows the selected option; a null or out-of-range index shows none.
    PreferenceBase(title, selectedOptionIndex?.let { options.getOrNull(it) }, onClick = { isDialogOpen.value = true })
    if (isDialogOpen.value) {
        val content = RadioPreferenceStatelessContent(options, selectedOptionIndex, { isDialogOpen.value = false }, onSelected)
        // No buttons: the content gets the close callback and onSelected.
        AlertDialog(onDismissRequest = { isDialogOpen.value = false }, buttons = {}, title = { Text(title) }, text = { content() })
    }
}

/** [validator] returns an error message, or null for a value that it accepts. */
@Composable
fun FloatPreference(title: String, value: Float, validator: (Float) -> String? = FloatPreferenceValidator, onValueChange: (Float) -> Unit = FloatPreferenceOnValueChange) {
    val dialogOpen = remember(calculation = FloatPreferenceDialogOpen)
    // The subtitle is the float's toString, so 80f shows as "80.0".
    PreferenceBase(title, value.toString(), onClick = { dialogOpen.value = true })
    if (dialogOpen.value) {
        // Remembered inside the dialog branch, so the text starts from the current value each time
        // the dialog opens.
        val editedValue = remember { mutableStateOf(value.toString()) }
        val errorMessage = remember(calculation = FloatPreferenceDialogErrorMessage)
        // Looked up during composition because the click handler cannot call stringResource.
        val notANumber = stringResource(R.string.not_a_number)
        AlertDialog(
            onDismissRequest = { dialogOpen.value = false },
            title = { Text(title) },
            text = {
                Column {
                    OutlinedTextField(editedValue.value, FloatPreferenceDialogEdit(editedValue, errorMessage), isError = errorMessage.value != null, singleLine = true)
                    errorMessage.value?.let { Text(it, color = MaterialTheme.colors.error) }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    val newValue = editedValue.value.toFloatOrNull()
                    errorMessage.value = if (newValue == null) notANumber else validator(newValue)
                    if (errorMessage.value == null) {
                        // Non-null here, since a null parse already set the not-a-number error;
                        // the dialog stays open while any error is shown.
                        onValueChange(newValue!!)
                        dialogOpen.value = false
                    }
                }) { Text(stringResource(android.R.string.ok)) }
            },
        )
    }
}

@Composable
fun SliderPreference(title: String, value: Float, valueRange: ClosedFloatingPointRange<Float>, onValueChange: (Float) -> Unit = SliderPreferenceOnValueChange) {
    Column(Modifier.padding(16.dp)) {
        Text(title, style = MaterialTheme.typography.subtitle1)
        // onValueChange receives each new position while the slider moves.
        Slider(value, onValueChange, valueRange = valueRange)
    }
}
