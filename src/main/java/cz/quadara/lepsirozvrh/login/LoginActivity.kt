/*
 * Shows a login form for a school URL, username and password and sends them to LoginViewModel. The
 * three fields live in this screen's Compose state, while the status shown under them comes from
 * the view model's LiveData. Pressing the button starts the login in the activity's lifecycle
 * scope; a non-null result clears the task and opens the main timetable screen. LoginScreenStatus
 * carries an optional string resource that becomes the error line.
 */
package cz.quadara.lepsirozvrh.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.*
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.*
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import cz.quadara.lepsirozvrh.R
import cz.quadara.lepsirozvrh.mainActivity.MainActivity
import cz.quadara.lepsirozvrh.schoolPicker.SchoolInfo
import cz.quadara.lepsirozvrh.ui.theme.LepsirozvrhTheme
import kotlinx.coroutines.launch

class LoginActivity : ComponentActivity() {
    val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // UNKNOWN is used until the view model publishes a status, so no message shows on
            // first draw.
            val status by viewModel.loginScreenStatusLD.observeAsState(LoginScreenStatus.UNKNOWN)
            var url by remember { mutableStateOf("") }
            var username by remember { mutableStateOf("") }
            var password by remember { mutableStateOf("") }
            LepsirozvrhTheme {
                Scaffold(topBar = { TopAppBar(title = { Text(stringResource(R.string.login)) }) }) { paddingValues ->
                    Column(Modifier.padding(paddingValues).padding(16.dp)) {
                        val fieldModifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)
                        OutlinedTextField(url, { url = it }, fieldModifier, label = { Text(stringResource(R.string.school_url)) }, singleLine = true)
                        OutlinedTextField(username, { username = it }, fieldModifier, label = { Text(stringResource(R.string.username)) }, singleLine = true)
                        OutlinedTextField(password, { password = it }, fieldModifier, label = { Text(stringResource(R.string.password)) }, singleLine = true,
                            visualTransformation = PasswordVisualTransformation())
                        // Only statuses built with a message resource print anything; UNKNOWN,
                        // LOADING and SUCCESS print nothing.
                        status.message?.let { Text(stringResource(it), color = MaterialTheme.colors.error) }
                        // While LOADING, the spinner takes the button's place, so a second login
                        // cannot be started.
                        if (status == LoginScreenStatus.LOADING) {
                            CircularProgressIndicator()
                        } else {
                            Button(onClick = {
                                lifecycleScope.launch {
                                    // The typed URL is passed as a manually entered school; any
                                    // non-null result counts as a successful login.
                                    if (viewModel.login(SchoolInfo(url, true), username, password) != null) {
                                        // Finishes this activity and those below it in the task
                                        // before the main screen starts, so Back does not return
                                        // to the login form.
                                        finishAffinity()
                                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                    }
                                }
                            }) { Text(stringResource(R.string.login)) }
                        }
                    }
                }
            }
        }
    }
}

enum class LoginScreenStatus(val message: Int? = null) {
    UNKNOWN,
    LOADING,
    NO_SCHOOL(R.string.login_no_school),
    NO_USERNAME(R.string.login_no_username),
    NO_PASSWORD(R.string.login_no_password),
    WRONG_LOGIN(R.string.login_wrong_login),
    MANUAL_URL_UNREACHABLE(R.string.login_manual_url_unreachable),
    SCHOOL_UNREACHABLE(R.string.error_unreachable),
    NO_INTERNET(R.string.login_no_internet),
    UNEXPECTED_RESPONSE(R.string.error_unexpected),
    SUCCESS,
}
