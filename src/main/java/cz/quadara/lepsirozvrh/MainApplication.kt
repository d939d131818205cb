/*
 * Owns one lazily built account repository, timetable repository and settings object, which the
 * screens share; rozvrhRepository is built on top of accountRepository.
 */
package cz.quadara.lepsirozvrh

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import cz.quadara.lepsirozvrh.model.*
import cz.quadara.lepsirozvrh.settings.Settings

class MainApplication : Application() {
    val accountRepository by lazy { AccountRepository(this) }
    val rozvrhRepository by lazy { RozvrhRepository(this, accountRepository) }
    val settings by lazy { Settings(this) }

    override fun onCreate() {
        super.onCreate()
        // Set before any activity starts; reading instance earlier throws, since it is lateinit.
        instance = this
    }

    companion object {
        lateinit var instance: MainApplication
    }
}

object KotlinUtils {
    fun isOnline(): Boolean {
        val connectivityManager = MainApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, which counts as offline.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
