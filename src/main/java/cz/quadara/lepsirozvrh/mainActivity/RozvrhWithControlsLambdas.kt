/*
 * Holds ready-made composable lambdas for the schedule screen's controls. Each icon pairs a
 * Material icon with a localized content description, and the close entry shows localized text.
 * Because they are fields of one object, each control has a single stored lambda that callers pass
 * as slot content.
 */
package cz.quadara.lepsirozvrh.mainActivity

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.NavigateBefore
import androidx.compose.material.icons.filled.NavigateNext
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cz.quadara.lepsirozvrh.R

internal object RozvrhWithControlsLambdas {
    // Empty badge content
    internal val settingsBadge: @Composable RowScope.() -> Unit = {
    }

    /**
     * The BoxScope receiver means this fits only slots that run their content in a box scope.
     */
    internal val settingsIcon: @Composable BoxScope.() -> Unit = {
        Icon(Icons.Default.Settings, stringResource(R.string.settings))
    }

    /**
     * The week icons and the permanent schedule icon take no receiver, so they fit any plain
     * composable slot.
     */
    internal val prevWeekIcon: @Composable () -> Unit = {
        Icon(Icons.Default.NavigateBefore, stringResource(R.string.prev_week))
    }

    internal val currentWeekIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Home, stringResource(R.string.current_week))
    }

    internal val permanentScheduleIcon: @Composable () -> Unit = {
        Icon(Icons.Default.CalendarMonth, stringResource(R.string.permanent_schedule))
    }

    internal val nextWeekIcon: @Composable () -> Unit = {
        Icon(Icons.Default.NavigateNext, stringResource(R.string.next_week))
    }

    /**
     * Like the badge, this has a RowScope receiver, so it fits slots that lay out their content in
     * a row.
     */
    internal val closeText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close))
    }
}
