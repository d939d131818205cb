/*
 * Follows the chain of activity starts from MainActivity and then prints every text shown on
 * screen. Each intent that the last activity recorded is built into a new activity, and the loop
 * stops when an activity starts nothing. Activities that are still running when the chain ends
 * remain composed, so their texts are printed as well.
 */
package cz.quadara.lepsirozvrh

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.*
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cz.quadara.lepsirozvrh.mainActivity.MainActivity
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The start (mvn -q test -Dtest=Start): opens MainActivity and each screen started after it, then prints the last one's texts. */
@RunWith(AndroidJUnit4::class)
class Start {
    @get:Rule val standIn = StandIn()
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        println("School server stand-in: ${standIn.url}")
        var intent: Intent? = Intent(MainApplication.instance, MainActivity::class.java)
        var controller: ActivityController<out Activity>? = null
        while (intent != null) {
            // The previous activity is torn down only if it finished; one that stays open keeps
            // its screen in the printed output.
            controller?.run { if (get().isFinishing) pause().stop().destroy() }
            // The recorded intent is passed on, so the new activity receives its extras.
            controller = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
            rule.waitForIdle()
            intent = shadowOf(MainApplication.instance).nextStartedActivity
        }
        // The unmerged tree is read, so each text node is printed on its own rather than merged
        // into its parent's.
        rule.onAllNodes(SemanticsMatcher("any node") { true }, true).fetchSemanticsNodes()
            .forEach { node -> node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it) } }
    }
}
