/*
 * Holds a composable lambda for a banner's confirm-button slot.
 */
package cz.quadara.lepsirozvrh.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

class SettingsAlertBannerConfirmButton internal constructor(
    private val confirmButtonContent: @Composable () -> Unit
) {
    /**
     * Callable only inside a RowScope, which the lambda itself doesn't receive.
     */
    @Composable
    fun RowScope.Content() = confirmButtonContent()
}
