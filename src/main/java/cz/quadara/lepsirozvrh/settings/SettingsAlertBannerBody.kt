/*
 * Holds a composable lambda that Content emits as a banner's body slot.
 */
package cz.quadara.lepsirozvrh.settings

import androidx.compose.runtime.Composable

class SettingsAlertBannerBody internal constructor(
    private val body: @Composable () -> Unit
) {
    @Composable
    fun Content() = body()
}
