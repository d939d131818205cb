/*
 * Shows the settings screen, where each control reads a Settings property and assigns it back, so
 * the Compose state inside Settings recomposes this screen and every other screen reading it. A
 * dark-theme banner stays on top until answered. The last entry opens the account picker.
 */
package cz.quadara.lepsirozvrh.settings

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.*
import androidx.compose.ui.unit.dp
import cz.quadara.lepsirozvrh.MainApplication
import cz.quadara.lepsirozvrh.R
import cz.quadara.lepsirozvrh.accountPicker.AccountPickerActivity
import cz.quadara.lepsirozvrh.ui.theme.LepsirozvrhTheme
import cz.quadara.lepsirozvrh.view.preferences.*

class SettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val settings = (application as MainApplication).settings
        setContent {
            LepsirozvrhTheme {
                Scaffold(topBar = {
                    TopAppBar(title = { Text(stringResource(R.string.settings)) }, navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            Icon(painterResource(R.drawable.ic_baseline_arrow_back_24), "return/close")
                        }
                    })
                }) { paddingValues ->
                    Column(Modifier.padding(paddingValues).verticalScroll(rememberScrollState())) {
                        // Disappears on the next recomposition once either button sets
                        // darkThemeAlertAnswered.
                        if (!settings.darkThemeAlertAnswered) {
                            SettingsAlertBanner(
                                SettingsAlertBannerBody { Text(stringResource(R.string.dark_theme_alert)) },
                                SettingsAlertBannerDismissButton {
                                    // Declining leaves the theme as it is.
                                    TextButton(onClick = { settings.darkThemeAlertAnswered = true }) { Text(stringResource(R.string.dark_theme_alert_dismiss)) }
                                },
                                SettingsAlertBannerConfirmButton {
                                    // Accepting selects theme 2, dark, then marks the alert
                                    // answered.
                                    TextButton(onClick = {
                                        settings.theme = 2
                                        settings.darkThemeAlertAnswered = true
                                    }) { Text(stringResource(R.string.dark_theme_alert_confirm)) }
                                },
                            )
                        }
                        // The chosen index is stored as the theme number, which LepsirozvrhTheme
                        // reads as 0 system, 1 light, 2 dark, so the entries of R.array.themes
                        // must stay in that order.
                        RadioPreference(stringResource(R.string.theme), stringArrayResource(R.array.themes).toList(), settings.theme) { settings.theme = it }
                        SwitchPreference(stringResource(R.string.show_teachers), settings.showTeachers) { settings.showTeachers = it }
                        // Resolved during composition, because stringResource cannot be called
                        // inside the validator, which runs from a click handler.
                        val lessonHeightError = stringResource(R.string.lesson_height_error)
                        // Accepts 40 to 200 inclusive; 30 is rejected with the message above and
                        // not saved.
                        FloatPreference(stringResource(R.string.lesson_height), settings.lessonHeight, { if (it in 40f..200f) null else lessonHeightError }) {
                            settings.lessonHeight = it
                        }
                        // The slider confines width to the same 40 to 200 range and writes each
                        // value while dragging.
                        SliderPreference(stringResource(R.string.lesson_width), settings.lessonWidth, 40f..200f) { settings.lessonWidth = it }
                        PreferenceBase(stringResource(R.string.account_picker_title), onClick = {
                            startActivity(Intent(this@SettingsActivity, AccountPickerActivity::class.java))
                        })
                    }
                }
            }
        }
    }
}

/**
 * Card with the body above an end-aligned row holding the dismiss button and then the confirm
 * button.
 */
@Composable
fun SettingsAlertBanner(body: SettingsAlertBannerBody, dismissButton: SettingsAlertBannerDismissButton, confirmButton: SettingsAlertBannerConfirmButton) {
    Card(Modifier.fillMaxWidth().padding(16.dp), elevation = 4.dp) {
        Column(Modifier.padding(16.dp)) {
            body.Content()
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                with(dismissButton) { Content() }
                with(confirmButton) { Content() }
            }
        }
    }
}
