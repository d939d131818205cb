package cz.quadara.lepsirozvrh

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import cz.quadara.lepsirozvrh.login.LoginViewModel
import cz.quadara.lepsirozvrh.schoolPicker.SchoolInfo
import java.net.*
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

fun freePort() = ServerSocket(0).use { it.localPort }

/** Runs the main looper, which Robolectric runs only when asked, until [condition] holds. */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(20000) {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

/** Runs the school server stand-in, stubs/SchoolServer.java, on a free port of 127.0.0.1 around each test. */
class StandIn : ExternalResource() {
    private val port = freePort()
    val url = "http://127.0.0.1:$port"
    private lateinit var process: Process

    public override fun before() {
        // Robolectric makes a new application for each test; this factory would keep the first one
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        process = ProcessBuilder("${System.getProperty("java.home")}/bin/java", "stubs/SchoolServer.java", "$port").inheritIO().start()
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(process.isAlive)
            Thread.sleep(100)
        }
    }

    public override fun after() {
        process.destroy()
        process.waitFor()
    }

    /** Logs in through LoginViewModel, as the app does; the account becomes the current one. */
    fun login(username: String = "novak", password: String = "heslo1") =
        runBlocking { LoginViewModel(MainApplication.instance).login(SchoolInfo(url, true), username, password)!! }
}
