package cz.quadara.lepsirozvrh

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.quadara.lepsirozvrh.mainActivity.MainActivity
import cz.quadara.lepsirozvrh.settings.SettingsActivity
import org.joda.time.LocalDate
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The timetable and the settings. */
@RunWith(AndroidJUnit4::class)
class TimetableAndSettingsTest {
    @get:Rule val standIn = StandIn()
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Gives 0 when nothing matches, where an assertion would fail.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * A successful load shows "Refresh" and a failed one shows "Refresh failed", so the
     * description picks which outcome to wait for.
     */
    private fun awaitRefreshIcon(description: String = "Refresh") =
        rule.await { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

    private fun press(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        awaitRefreshIcon()
    }

    private fun open(accessToken: String? = null) {
        standIn.login()
        accessToken?.let { MainApplication.instance.accountRepository.currentAccount()!!.accessToken = it }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitRefreshIcon()
    }

    @Test
    fun showsTheWeeksAndThePermanentTimetable() {
        open()
        // The label is the Monday of the week that lies weekPosition weeks from today, written as
        // day and month.
        fun showsWeek(weekPosition: Int) = rule.onNodeWithText(LocalDate.now().plusWeeks(weekPosition).withDayOfWeek(1).toString("d. M.")).assertExists()
        showsWeek(0)
        rule.onNodeWithText("8:00 - 8:45").assertExists()
        rule.onAllNodesWithText("M").assertCountEquals(3)
        val oddWeekLessons = count("F")
        assertEquals(1 - oddWeekLessons, count("TV"))
        press("Previous week")
        showsWeek(-1)
        // Returning to the current week first makes the next press land one week ahead.
        press("Current week")
        press("Next week")
        showsWeek(1)
        // The following week has the other parity, so the two counts swap.
        assertEquals(listOf(1 - oddWeekLessons, oddWeekLessons), listOf(count("F"), count("TV")))
        press("Current week")
        press("Permanent timetable")
        // The permanent timetable keeps the lessons of both cycles and labels them with their
        // cycles, and it has no week arrows.
        listOf("F", "TV", "1.A odd", "1.A even").forEach { rule.onNodeWithText(it).assertExists() }
        listOf("Previous week", "Next week").forEach { rule.onNodeWithContentDescription(it).assertDoesNotExist() }
    }

    @Test
    fun showsTheStoredCopyWhenTheServerIsGone() {
        open()
        // This stops the server in the middle of the test; the rule's own call after the test then
        // stops a process that has already ended.
        standIn.after()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The load fails, and the screen shows the stored copy together with a message.
        awaitRefreshIcon("Refresh failed")
        rule.onAllNodesWithText("M").assertCountEquals(6) // the first screen's and the stored copy's
        rule.onNodeWithText("The school's server can't be reached").assertExists()
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("The school's server can't be reached").assertDoesNotExist()
    }

    @Test
    fun settingsHideTheTeachers() {
        open(accessToken = "expired")
        rule.onAllNodesWithText("101 Kra").assertCountEquals(3)
        rule.onNodeWithContentDescription("Settings").performClick()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(MainApplication.instance).nextStartedActivity).setup()
        rule.onNodeWithText("Show teachers").performClick()
        // Tearing down the settings screen leaves MainActivity, whose lessons are now drawn
        // without the teacher texts.
        settings.pause().stop().destroy()
        rule.onAllNodesWithText("101 Kra").assertCountEquals(0)
        rule.onAllNodesWithText("CJ").assertCountEquals(3)
    }

    /**
     * This is read anew on every access, so each check sees the latest stored values.
     */
    private val settings get() = MainApplication.instance.settings

    private fun openSettings() = Robolectric.buildActivity(SettingsActivity::class.java).setup()

    @Test
    fun lessonHeightTakesOnlyANumberInItsRange() {
        openSettings()
        rule.onNodeWithText("Lesson height (dp)").performClick()
        // Each pair is an input and the error it must show. null marks the accepted value, which
        // closes the dialog.
        listOf("abc" to "Not a number", "300" to "Enter a number from 40 to 200", "120" to null).forEach { (input, error) ->
            rule.onNode(hasSetTextAction()).performTextReplacement(input)
            rule.onNodeWithText("OK").performClick()
            if (error != null) rule.onNodeWithText(error).assertExists()
        }
        rule.onNode(hasSetTextAction()).assertDoesNotExist()
        // Only the accepted 120 is stored; the rejected inputs left no value behind.
        assertEquals(120f, settings.lessonHeight)
    }

    @Test
    fun bannerDismissKeepsTheThemeThatTheDialogChanges() {
        openSettings()
        // Opening settings with the dark theme question unanswered shows a banner. Declining it
        // keeps theme 0 and marks the question answered.
        rule.onNodeWithText("No, thanks").performClick()
        rule.onNodeWithText("Would you like to try the dark theme?").assertDoesNotExist()
        assertEquals(listOf(0, true), listOf(settings.theme, settings.darkThemeAlertAnswered))
        rule.onNodeWithText("Theme").performClick()
        rule.onNodeWithText("Dark").performClick()
        // Choosing Dark closes the dialog, so its other options are gone, and stores 2.
        rule.onNodeWithText("Light").assertDoesNotExist()
        assertEquals(2, settings.theme)
    }

    @Test
    fun bannerConfirmTurnsTheDarkThemeOn() {
        openSettings()
        // Accepting the banner stores theme 2 and marks the question answered, just as declining
        // it does.
        rule.onNodeWithText("Try it").performClick()
        rule.onNodeWithText("Would you like to try the dark theme?").assertDoesNotExist()
        assertEquals(listOf(2, true), listOf(settings.theme, settings.darkThemeAlertAnswered))
    }
}
