/*
 * Draws a full-width control bar for the timetable from two inputs, weekPosition and status, and
 * keeps no state of its own. Every press is handed back through the callback parameters. A Box
 * overlays three groups placed by alignment: settings at the start, week navigation in the centre,
 * and refresh or a spinner at the end.
 */
package cz.quadara.lepsirozvrh.mainActivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cz.quadara.lepsirozvrh.model.StatusInfo

/**
 * Control bar above the timetable: settings button, week navigation in the middle and refresh button or loading indicator at the end.
 */
@Composable
internal fun RozvrhWithControlsStatelessContent(
    onSettingsPress: () -> Unit,
    showSettingsBadge: Boolean,
    onPrevPress: () -> Unit,
    onCurrentPress: () -> Unit,
    onPermPress: () -> Unit,
    onNextPress: () -> Unit,
    weekPosition: Int,
    status: StatusInfo.Status,
    onRefreshPress: () -> Unit,
) {
    // Box stacks its children, so only the align modifiers keep the groups apart; the settings
    // button takes the default top-start place.
    Box(modifier = Modifier.fillMaxWidth()) {


        IconButton(onClick = onSettingsPress) {
            RozvrhWithControlsSettingsIcon(showSettingsBadge)
        }


        Row(modifier = Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Int.MIN_VALUE marks the permanent timetable, which has no previous/next week
            if (weekPosition != Int.MIN_VALUE) {
                IconButton(onClick = onPrevPress) {
                    RozvrhWithControlsPrevIcon()
                }
            }

            // Position 0 swaps the current-week button for the permanent one. For example, 2 shows
            // prev, current and next; 0 shows prev, permanent and next; Int.MIN_VALUE shows only
            // current.
            if (weekPosition != 0) {
                IconButton(onClick = onCurrentPress) {
                    RozvrhWithControlsCurrentIcon()
                }
            } else {
                IconButton(onClick = onPermPress) {
                    RozvrhWithControlsPermIcon()
                }
            }

            if (weekPosition != Int.MIN_VALUE) {
                IconButton(onClick = onNextPress) {
                    RozvrhWithControlsNextIcon()
                }
            }
        }

        Box(modifier = Modifier.align(Alignment.CenterEnd)) {
            // During LOADING the refresh button is not shown at all, so no refresh can be pressed
            // until the status changes.
            if (status == StatusInfo.Status.LOADING) {
                CircularProgressIndicator(color = MaterialTheme.colors.onPrimary)
            } else {
                IconButton(onClick = onRefreshPress) {
                    RozvrhWithControlsRefreshIcon(status)
                }
            }
        }


    }
}
