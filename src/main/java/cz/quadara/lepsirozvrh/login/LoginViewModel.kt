/*
 * Checks the login form, passes the credentials to the account repository, and turns the result
 * into a screen status that observers read through LiveData. The status starts as UNKNOWN and
 * becomes LOADING when login starts. It then ends as a validation error, as a mapped failure, or
 * as SUCCESS once the new account has been made the active one.
 */
package cz.quadara.lepsirozvrh.login

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.quadara.lepsirozvrh.KotlinUtils
import cz.quadara.lepsirozvrh.MainApplication
import cz.quadara.lepsirozvrh.model.AccountRepository
import cz.quadara.lepsirozvrh.schoolPicker.SchoolInfo

class LoginViewModel(application: Application) : AndroidViewModel(application) {
    private val app = getApplication<MainApplication>()
    private val accountRepository = app.accountRepository

    /**
     * Only this class writes the mutable holder; outside code sees it through the read-only view
     * below.
     */
    private val mutableLoginScreenStatusLD = MutableLiveData(LoginScreenStatus.UNKNOWN)
    val loginScreenStatusLD: LiveData<LoginScreenStatus> = mutableLoginScreenStatusLD

    /**
     * Performs a login
     * If successful returns the account ID and changes status to [LoginScreenStatus.SUCCESS]
     * If unsuccessful returns null and changes status to reflect the reason
     *
     * @param schoolInfo school to log into
     */
    suspend fun login(schoolInfo: SchoolInfo?, username: String, password: String): Long? {
        mutableLoginScreenStatusLD.value = LoginScreenStatus.LOADING
        // A null school and a null URL both become an empty string, so the blank check below turns
        // either one into NO_SCHOOL.
        val url = schoolInfo?.url ?: ""
        // The checks run in the order school, username, password, so only the first missing field
        // is reported. For example, a missing school with a blank password gives NO_SCHOOL. Input
        // that is only whitespace counts as missing.
        if (url.isBlank()) {
            mutableLoginScreenStatusLD.value = LoginScreenStatus.NO_SCHOOL
            return null
        }
        if (username.isBlank()) {
            mutableLoginScreenStatusLD.value = LoginScreenStatus.NO_USERNAME
            return null
        }
        if (password.isBlank()) {
            mutableLoginScreenStatusLD.value = LoginScreenStatus.NO_PASSWORD
            return null
        }

        // This flag goes to the repository and also picks which "unreachable" status is shown
        // below.
        val manual = schoolInfo != null && schoolInfo.isManual()
        val result = accountRepository.addAccount(url, username, password, manual)

        when(result.status){
            AccountRepository.LoginResultStatus.WRONG_LOGIN -> {
                mutableLoginScreenStatusLD.value = LoginScreenStatus.WRONG_LOGIN
                return null
            }
            AccountRepository.LoginResultStatus.UNREACHABLE -> {
                // An unreachable result is split by a connectivity check: if the device is offline
                // the status is NO_INTERNET, otherwise the fault lies with the school or the
                // manual URL.
                if (KotlinUtils.isOnline()){
                    mutableLoginScreenStatusLD.value = if (manual){
                        LoginScreenStatus.MANUAL_URL_UNREACHABLE
                    }else {
                        LoginScreenStatus.SCHOOL_UNREACHABLE
                    }
                }else{
                    mutableLoginScreenStatusLD.value = LoginScreenStatus.NO_INTERNET
                }
                return null
            }
            AccountRepository.LoginResultStatus.UNEXPECTED_RESPONSE -> {
                mutableLoginScreenStatusLD.value = LoginScreenStatus.UNEXPECTED_RESPONSE
                return null
            }
            AccountRepository.LoginResultStatus.SUCCESS -> {
                // A SUCCESS result must carry an account; if it doesn't, the !! throws a
                // NullPointerException.
                val account = result.account!!
                // The account is switched before SUCCESS is published, so it is already active
                // when observers react.
                accountRepository.switchToAccount(account.id)
                mutableLoginScreenStatusLD.value = LoginScreenStatus.SUCCESS
                return account.id
            }
        }
    }

}
