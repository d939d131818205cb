/*
 * Holds a composable lambda for a banner's dismiss-button slot.
 */
package cz.quadara.lepsirozvrh.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

class SettingsAlertBannerDismissButton internal constructor(
    private val dismissButtonContent: @Composable () -> Unit
) {
    /**
     * Needs a RowScope receiver to call, but the wrapped lambda gets no scope.
     */
    @Composable
    fun RowScope.Content() = dismissButtonContent()
}
