/*
 * Shows the current account's timetable one week at a time, or the permanent timetable, under a
 * row of controls. RozvrhViewModel keeps the week position, timetable and load status in LiveData;
 * the activity observes them and turns button presses into setWeekPosition or refresh. Each
 * refresh shows the stored copy first, then the fetched one, and a failure opens an error dialog.
 */
package cz.quadara.lepsirozvrh.mainActivity

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.activity.*
import androidx.activity.compose.setContent
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.runtime.*
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.*
import cz.quadara.lepsirozvrh.MainApplication
import cz.quadara.lepsirozvrh.R
import cz.quadara.lepsirozvrh.accountPicker.AccountPickerActivity
import cz.quadara.lepsirozvrh.database.LocalTimeSerializer.format
import cz.quadara.lepsirozvrh.model.*
import cz.quadara.lepsirozvrh.model.StatusInfo.Status
import cz.quadara.lepsirozvrh.model.rozvrh.*
import cz.quadara.lepsirozvrh.settings.SettingsActivity
import cz.quadara.lepsirozvrh.ui.theme.LepsirozvrhTheme
import kotlinx.coroutines.*
import org.joda.time.LocalDate

class MainActivity : ComponentActivity() {
    val viewModel: RozvrhViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as MainApplication
        // Returning before setContent keeps the lazy viewModel uncreated; its first refresh reads
        // the current account with !! and would throw.
        if (app.accountRepository.currentAccountIdLD.value == null) {
            startActivity(Intent(this, AccountPickerActivity::class.java))
            finish()
            return
        }
        setContent {
            val weekPosition by viewModel.weekPositionLD.observeAsState(0)
            val rozvrh by viewModel.rozvrhLD.observeAsState()
            val status by viewModel.statusLD.observeAsState(Status.LOADING)
            // Keyed on status, so the dialog reopens for each new status; only constants declared
            // after SUCCESS count as failures.
            var failureShown by remember(status) { mutableStateOf(status > Status.SUCCESS) }
            LepsirozvrhTheme {
                Surface {
                    Column {
                        Surface(color = MaterialTheme.colors.primarySurface) {
                            // The badge follows Settings state and goes away once the dark-theme
                            // alert is answered; week Int.MIN_VALUE means the permanent timetable,
                            // 0 this week.
                            RozvrhWithControlsStatelessContent(
                                onSettingsPress = { startActivity(Intent(this@MainActivity, SettingsActivity::class.java)) },
                                showSettingsBadge = !app.settings.darkThemeAlertAnswered,
                                onPrevPress = { viewModel.setWeekPosition(weekPosition - 1) },
                                onCurrentPress = { viewModel.setWeekPosition(0) },
                                onPermPress = { viewModel.setWeekPosition(Int.MIN_VALUE) },
                                onNextPress = { viewModel.setWeekPosition(weekPosition + 1) },
                                weekPosition = weekPosition,
                                status = status,
                                onRefreshPress = viewModel::refresh,
                            )
                        }
                        rozvrh?.let { RozvrhTable(it, app) }
                    }
                }
                if (failureShown) AlertDialog(
                    onDismissRequest = { failureShown = false },
                    confirmButton = { TextButton(onClick = { failureShown = false }, content = RozvrhWithControlsLambdas.closeText) },
                    text = {
                        Text(stringResource(when (status) {
                            Status.UNREACHABLE -> R.string.error_unreachable
                            Status.LOGIN_INVALID -> R.string.error_login_invalid
                            else -> R.string.error_unexpected
                        }))
                    },
                )
            }
        }
    }
}

@Composable
private fun RozvrhTable(rozvrh: Rozvrh, app: MainApplication) {
    val size = Modifier.size(app.settings.lessonWidth.dp, app.settings.lessonHeight.dp)
    Column(Modifier.verticalScroll(rememberScrollState()).horizontalScroll(rememberScrollState())) {
        // Start padding of one cell width leaves room for the day column, so each caption sits
        // above its own column of cells.
        Row(Modifier.padding(start = app.settings.lessonWidth.dp)) {
            rozvrh.captions.forEach {
                Column(Modifier.width(app.settings.lessonWidth.dp).padding(2.dp)) {
                    Text(it.name, fontWeight = FontWeight.Bold)
                    Text("${it.beginTime.toString(format)} - ${it.endTime.toString(format)}", style = MaterialTheme.typography.caption)
                }
            }
        }
        rozvrh.days.forEach { day ->
            Row {
                Column(size.padding(2.dp)) {
                    // Only the weekday name is wanted: the current week is moved to that Joda day
                    // number (1 is Monday) to get its localized short name.
                    Text(LocalDate.now().withDayOfWeek(day.dayOfWeek).dayOfWeek().asShortText, fontWeight = FontWeight.Bold)
                    // Absent in the permanent timetable, where a day has no date; otherwise the
                    // ISO date is shown as day and month.
                    day.date?.let { Text(LocalDate.parse(it).toString("d. M.")) }
                }
                rozvrh.captions.forEachIndexed { index, caption ->
                    val block = RozvrhBlock(day, caption, day.lessons.filter { it.captionIndex == index })
                    Column(size.border(0.5.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.2f)).padding(2.dp)) {
                        block.lessons.forEach {
                            Text(it.subject, fontWeight = FontWeight.Bold)
                            // Room, then the teacher when enabled in settings; a hidden teacher is
                            // left out by listOfNotNull rather than printed as null.
                            Text(listOfNotNull(it.room, it.teacher.takeIf { app.settings.showTeachers }).joinToString(" "), style = MaterialTheme.typography.caption)
                            // Cycle abbreviations appear only when the day has no date, that is in
                            // the permanent timetable.
                            Text(listOfNotNull(it.group, it.cycles.joinToString { c -> c.abbrev }.takeIf { block.day.date == null }).joinToString(" "), style = MaterialTheme.typography.caption)
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun RozvrhWithControlsSettingsIcon(showSettingsBadge: Boolean) =
    BadgedBox(badge = { if (showSettingsBadge) Badge(content = RozvrhWithControlsLambdas.settingsBadge) }, content = RozvrhWithControlsLambdas.settingsIcon)

@Composable
internal fun RozvrhWithControlsPrevIcon() = RozvrhWithControlsLambdas.prevWeekIcon()

@Composable
internal fun RozvrhWithControlsCurrentIcon() = RozvrhWithControlsLambdas.currentWeekIcon()

@Composable
internal fun RozvrhWithControlsPermIcon() = RozvrhWithControlsLambdas.permanentScheduleIcon()

@Composable
internal fun RozvrhWithControlsNextIcon() = RozvrhWithControlsLambdas.nextWeekIcon()

@Composable
internal fun RozvrhWithControlsRefreshIcon(status: Status) = when (status) {
    Status.LOADING, Status.SUCCESS -> Icon(Icons.Default.Refresh, stringResource(R.string.refresh))
    else -> Icon(Icons.Default.SyncProblem, stringResource(R.string.refresh_failed))
}

/** Week 0 is this one, Int.MIN_VALUE the permanent timetable. */
class RozvrhViewModel(application: Application) : AndroidViewModel(application) {
    private val app = getApplication<MainApplication>()

    /**
     * Starts at 0, the current week, and is read with !! in refresh, so it must never become null.
     */
    private val mutableWeekPositionLD = MutableLiveData(0)
    val weekPositionLD: LiveData<Int> = mutableWeekPositionLD
    private val mutableRozvrhLD = MutableLiveData<Rozvrh?>()
    val rozvrhLD: LiveData<Rozvrh?> = mutableRozvrhLD
    private val mutableStatusLD = MutableLiveData(Status.LOADING)
    val statusLD: LiveData<Status> = mutableStatusLD
    private var job: Job? = null

    init {
        refresh()
    }

    fun setWeekPosition(weekPosition: Int) {
        mutableWeekPositionLD.value = weekPosition
        refresh()
    }

    /** Shows the stored copy at once, then fetches the week; the fetch of a week left meanwhile is dropped. */
    fun refresh() {
        val weekPosition = weekPositionLD.value!!
        val account = app.accountRepository.currentAccount()!!
        // Week position 1 on any weekday moves a week ahead, then withDayOfWeek(1) picks that
        // week's Monday; Int.MIN_VALUE gives null for the permanent timetable.
        val monday = if (weekPosition == Int.MIN_VALUE) null else LocalDate.now().plusWeeks(weekPosition).withDayOfWeek(1)
        // Shows the cached copy for this account and week at once, or null when none was stored.
        mutableRozvrhLD.value = app.rozvrhRepository.stored(app.rozvrhRepository.key(account, monday))
        mutableStatusLD.value = Status.LOADING
        // Cancelling the older job keeps its late result from overwriting the timetable or status
        // of the week now shown.
        job?.cancel()
        job = viewModelScope.launch {
            mutableStatusLD.value = try {
                mutableRozvrhLD.value = app.rozvrhRepository.fetch(account, monday)
                Status.SUCCESS
            } catch (e: CancellationException) {
                // Rethrown so a cancelled job ends without the generic catch writing
                // UNEXPECTED_RESPONSE over the newer refresh's status.
                throw e
            } catch (e: AccountRepository.HttpException) {
                // A 401 reaches here only after get's single token renewal failed; 400 or 401 mark
                // the login invalid, any other code an unexpected response.
                if (e.code == 400 || e.code == 401) Status.LOGIN_INVALID else Status.UNEXPECTED_RESPONSE
            } catch (e: Exception) {
                // Connection, unknown-host and timeout errors count as unreachable; parsing and
                // any other error as an unexpected response.
                if (isUnreachable(e)) Status.UNREACHABLE else Status.UNEXPECTED_RESPONSE
            }
        }
    }
}
