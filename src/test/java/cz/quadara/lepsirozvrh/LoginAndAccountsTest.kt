package cz.quadara.lepsirozvrh

import android.net.ConnectivityManager
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.quadara.lepsirozvrh.accountPicker.AccountPickerActivity
import cz.quadara.lepsirozvrh.login.*
import cz.quadara.lepsirozvrh.login.LoginScreenStatus.*
import cz.quadara.lepsirozvrh.mainActivity.MainActivity
import cz.quadara.lepsirozvrh.model.AccountRepository
import cz.quadara.lepsirozvrh.schoolPicker.SchoolInfo
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The start, logging in and the accounts. */
@RunWith(AndroidJUnit4::class)
class LoginAndAccountsTest {
    @get:Rule val standIn = StandIn()
    @get:Rule val rule = createEmptyComposeRule()
    private val app = MainApplication.instance

    /**
     * Returns the class name of the oldest start not yet taken, or null when none is recorded.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun logsInAndOpensTheTimetable() {
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        // The trailing slash is typed on purpose: the stored address checked below lacks it.
        rule.onNodeWithText("School's address").performTextInput(standIn.url + "/")
        rule.onNodeWithText("Username").performTextInput("novak")
        rule.onNodeWithText("Password").performTextInput("heslo1")
        rule.onNode(hasText("Log in") and hasClickAction()).performClick()
        // Logging in runs in the background, so the main looper is driven until a current account
        // id appears.
        rule.await { app.accountRepository.currentAccountIdLD.value != null }
        val stored = AccountRepository(app).currentAccount()!!
        assertEquals(listOf(standIn.url, "Jan Novák", "Stand-in Grammar School", "Student"), listOf(stored.url, stored.fullName, stored.schoolName, stored.userTypeText))
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun reportsWhyTheLoginFailed() = runBlocking {
        val viewModel = LoginViewModel(app)
        // Each call runs a whole login and then reads the status it left, so each assertion sees
        // only its own attempt.
        suspend fun status(url: String, username: String = "novak", password: String = "heslo1"): LoginScreenStatus? {
            viewModel.login(SchoolInfo(url, true), username, password)
            return viewModel.loginScreenStatusLD.value
        }
        // freePort closes its socket before returning, so nothing listens on this address.
        val nothingListens = "http://127.0.0.1:${freePort()}"
        assertEquals(NO_SCHOOL, status(" "))
        assertEquals(NO_USERNAME, status(standIn.url, username = ""))
        assertEquals(NO_PASSWORD, status(standIn.url, password = ""))
        assertEquals(WRONG_LOGIN, status(standIn.url, password = "wrong"))
        assertEquals(UNEXPECTED_RESPONSE, status("${standIn.url}/not-the-api"))
        assertEquals(MANUAL_URL_UNREACHABLE, status(nothingListens))
        // With no active network, the same unreachable address gives NO_INTERNET instead. This
        // step removes the network for the rest of the test, so it has to come last.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(NO_INTERNET, status(nothingListens))
    }

    @Test
    fun startWithoutAccountEndsAtLogin() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(AccountPickerActivity::class.java.name, started())
        Robolectric.buildActivity(AccountPickerActivity::class.java).setup()
        rule.waitForIdle()
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun listsAddsAndSwitchesAccounts() {
        val first = standIn.login()
        standIn.login("svobodova", "heslo2")
        val picker = Robolectric.buildActivity(AccountPickerActivity::class.java).setup()
        listOf("Jan Novák", "Eva Svobodová", "Student", "Parent").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onAllNodesWithText("Stand-in Grammar School").assertCountEquals(2)
        rule.onNodeWithText("Add account").performClick()
        assertEquals(LoginActivity::class.java.name, started())
        rule.onNodeWithText("Jan Novák").performClick()
        rule.waitForIdle()
        assertEquals(first, app.accountRepository.currentAccountIdLD.value)
        assertEquals(MainActivity::class.java.name, started())
        // The first picker is torn down so that the next lookups find one node per name instead of
        // two.
        picker.pause().stop().destroy()
        val again = Robolectric.buildActivity(AccountPickerActivity::class.java).setup().get()
        rule.onNodeWithText("Jan Novák").performClick()
        rule.waitForIdle()
        // Choosing the account that is already current only finishes the picker and starts
        // nothing.
        assertTrue(again.isFinishing)
        assertNull(started())
    }
}
