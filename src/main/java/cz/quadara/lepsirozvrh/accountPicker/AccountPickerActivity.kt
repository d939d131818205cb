/*
 * Shows the stored accounts, highlights the one whose id matches the view model's current account
 * id, and lets the user switch accounts or add a new one. The activity reads two LiveData values
 * from AccountPickerViewModel as Compose state. Tapping an account runs switchAccount in a
 * coroutine, which either closes the picker or tells the view model to switch and restarts the app
 * at MainActivity. If the account list arrives empty, the whole task is replaced by LoginActivity.
 * The add row opens LoginActivity on top of the picker without closing it.
 */
package cz.quadara.lepsirozvrh.accountPicker

import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.primarySurface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.quadara.lepsirozvrh.R
import cz.quadara.lepsirozvrh.login.LoginActivity
import cz.quadara.lepsirozvrh.mainActivity.MainActivity
import cz.quadara.lepsirozvrh.ui.theme.LepsirozvrhTheme
import kotlinx.coroutines.launch

class AccountPickerActivity : ComponentActivity(){

    /**
     * viewModels() scopes the view model to this activity, so the observed LiveData survives
     * configuration changes such as rotation.
     */
    val viewModel : AccountPickerViewModel by viewModels()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        //decide whether this is the "first" activity
        val appTasks = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).appTasks
        // Counts activities across all of the app's tasks. A total of exactly 1 means the picker
        // is the only screen, so no back arrow is shown. For example, opening the picker from
        // MainActivity gives 1 + 1 = 2, so the arrow appears. Below Android M the code always
        // treats the picker as first.
        val isFirst = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            appTasks.map { it.taskInfo.numActivities }.sum() == 1
        }else{
            true
        }

        setContent {
            val scrollState = rememberScrollState()
            val scope = rememberCoroutineScope()

            val accounts by viewModel.accountsLD.observeAsState()
            val currentAccountId by viewModel.currentAccountIdLD.observeAsState()

            // accounts is null until the LiveData emits, so this fires only on an emitted empty
            // list and not while loading. Calling finishAffinity before startActivity closes every
            // activity in the task, leaving LoginActivity as the only screen.
            if (accounts?.isEmpty() == true) LaunchedEffect(Unit){
                intent = Intent(this@AccountPickerActivity, LoginActivity::class.java)
                finishAffinity()
                startActivity(intent)
            }
            LepsirozvrhTheme{
                Scaffold(
                        topBar = {
                            TopAppBar(
                                    title = {
                                        Text(stringResource(R.string.account_picker_title))
                                    },
                                    navigationIcon = when (isFirst){
                                        // An empty composable lambda fills the navigation icon
                                        // slot with nothing, so a first screen has no way back to
                                        // an earlier screen.
                                        true -> {{ }}
                                        false -> {
                                            {
                                                IconButton(onClick = { finish() }){
                                                    Icon(painter = painterResource(R.drawable.ic_baseline_arrow_back_24), contentDescription = "return/close")
                                                }
                                            }
                                        }
                                    }
                            )
                        }
                ) { paddingValues ->
                    Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.Start,
                            modifier = Modifier
                                    .verticalScroll(scrollState)
                                    .fillMaxSize()
                                    .padding(paddingValues)
                    ) {
                        Text(
                                stringResource(R.string.account_picker_subtitle),
                                modifier = Modifier.padding(start = 24.dp, top = 32.dp, end= 24.dp, bottom=0.dp),
                                style = MaterialTheme.typography.subtitle1
                        )
                        Spacer(Modifier.size(16.dp))

                        // While currentAccountId is still null, the equality check below is false
                        // for every account, so no row is highlighted.
                        accounts?.forEach { account ->
                            val active = currentAccountId == account.id
                            Surface(
                                    color = when (active){
                                        true -> MaterialTheme.colors.primarySurface
                                        false -> MaterialTheme.colors.surface
                                    },
                                    modifier = Modifier.padding(horizontal = 16.dp).clickable {
                                        // switchAccount suspends, so it runs in the composition's
                                        // coroutine scope. It is cancelled if this content leaves
                                        // composition before the switch finishes.
                                        scope.launch {
                                            switchAccount(account.id, currentAccountId)
                                        }
                                    },
                                    shape = MaterialTheme.shapes.medium,
                            ){
                                ListItem(
                                        icon = {
                                            if (active){
                                                Icon(painter = painterResource(R.drawable.ic_round_check_circle_24), contentDescription = "active")
                                            }else{
                                                Icon(painter = painterResource(R.drawable.ic_round_radio_button_unchecked_24), contentDescription = "active")
                                            }
                                        },
                                        text = { Text(account.fullName) },
                                        secondaryText = { Text(account.schoolName) },
                                        trailing = {
                                            Text(account.userTypeText)
                                        }
                                )
                            }
                        }
                        // The add-account row is always drawn after the list, even while accounts
                        // is still null.
                        Surface(
                                modifier = Modifier.padding(horizontal = 16.dp).clickable {
                                    addAccount()
                                },
                                shape = MaterialTheme.shapes.medium,
                        ) {
                            ListItem(
                                    icon = {
                                        Icon(painter = painterResource(R.drawable.ic_round_add_circle_outline_24), contentDescription = "add", tint = MaterialTheme.colors.primary)
                                    },
                                    text = { Text(stringResource(R.string.account_picker_add_account), color = MaterialTheme.colors.primary) },
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Tapping the account that is already active only closes the picker and changes nothing. Any
     * other id first awaits viewModel.switchToAccount, so the switch is finished before
     * MainActivity starts. FLAG_ACTIVITY_CLEAR_TOP together with finishAffinity leaves
     * MainActivity as the only activity. If the current id is null, every tap takes the switch
     * path.
     */
    private suspend fun switchAccount(newId: Long,currentAccId: Long?){
        if (currentAccId!= null && currentAccId == newId){
            finish()
        }else{
            viewModel.switchToAccount(newId)
            intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            finishAffinity()
            startActivity(intent)
        }
    }

    /**
     * The picker is not finished here, so backing out of LoginActivity returns to this list. This
     * method reassigns the activity's own intent property, just as the empty-list branch and
     * switchAccount do.
     */
    private fun addAccount(){
        intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

}
