/*
 * Wraps content in the Material light or dark palette chosen by the theme setting: 1 light, 2
 * dark, any other value following the system.
 */
package cz.quadara.lepsirozvrh.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.*
import androidx.compose.runtime.Composable
import cz.quadara.lepsirozvrh.MainApplication

@Composable
fun LepsirozvrhTheme(content: @Composable () -> Unit) {
    val dark = when (MainApplication.instance.settings.theme) {
        1 -> false
        2 -> true
        else -> isSystemInDarkTheme()
    }
    MaterialTheme(colors = if (dark) darkColors() else lightColors(), content = content)
}
