/*
 * Exposes the account repository's account list and current id to the picker screen and forwards
 * account switching to it, so the screen holds no repository reference itself.
 */
package cz.quadara.lepsirozvrh.accountPicker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import cz.quadara.lepsirozvrh.MainApplication

class AccountPickerViewModel(application: Application) : AndroidViewModel(application) {
    private val accountRepository = getApplication<MainApplication>().accountRepository

    val accountsLD = accountRepository.accountsLD
    val currentAccountIdLD = accountRepository.currentAccountIdLD

    suspend fun switchToAccount(id: Long) = accountRepository.switchToAccount(id)
}
