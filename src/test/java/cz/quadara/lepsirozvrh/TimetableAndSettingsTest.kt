package cz.quadara.lepsirozvrh

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.quadara.lepsirozvrh.mainActivity.MainActivity
import org.joda.time.LocalDate
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The timetable. */
@RunWith(AndroidJUnit4::class)
class TimetableAndSettingsTest {
    @get:Rule val standIn = StandIn()
    @get:Rule val rule = createEmptyComposeRule()

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun awaitRefreshIcon(description: String = "Refresh") =
        rule.await { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

    private fun press(description: String) {
        rule.onNodeWithContentDescription(description).performClick()
        awaitRefreshIcon()
    }

    private fun open() {
        standIn.login()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitRefreshIcon()
    }

    @Test
    fun showsTheWeeksAndThePermanentTimetable() {
        open()
        fun showsWeek(weekPosition: Int) = rule.onNodeWithText(LocalDate.now().plusWeeks(weekPosition).withDayOfWeek(1).toString("d. M.")).assertExists()
        showsWeek(0)
        rule.onNodeWithText("8:00 - 8:45").assertExists()
        rule.onAllNodesWithText("M").assertCountEquals(3)
        val oddWeekLessons = count("F")
        assertEquals(1 - oddWeekLessons, count("TV"))
        press("Previous week")
        showsWeek(-1)
        press("Current week")
        press("Next week")
        showsWeek(1)
        assertEquals(listOf(1 - oddWeekLessons, oddWeekLessons), listOf(count("F"), count("TV")))
        press("Current week")
        press("Permanent timetable")
        listOf("F", "TV", "1.A odd", "1.A even").forEach { rule.onNodeWithText(it).assertExists() }
        listOf("Previous week", "Next week").forEach { rule.onNodeWithContentDescription(it).assertDoesNotExist() }
    }

    @Test
    fun showsTheStoredCopyWhenTheServerIsGone() {
        open()
        standIn.after()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitRefreshIcon("Refresh failed")
        rule.onAllNodesWithText("M").assertCountEquals(6) // the first screen's and the stored copy's
        rule.onNodeWithText("The school's server can't be reached").assertExists()
        rule.onNodeWithText("Close").performClick()
        rule.onNodeWithText("The school's server can't be reached").assertDoesNotExist()
    }
}
