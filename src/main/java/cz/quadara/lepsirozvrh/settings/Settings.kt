/*
 * Holds the app's display settings; each property delegates to a Preference that starts from the
 * stored value or its default and, on every assignment, updates its Compose state and writes the
 * value back.
 */
package cz.quadara.lepsirozvrh.settings

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import kotlin.reflect.KProperty

/** Kept in SharedPreferences; each setting is Compose state, so what reads it follows it. */
class Settings(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** 0 follows the system, 1 light, 2 dark. */
    var theme by Preference("theme", 0)
    var showTeachers by Preference("showTeachers", true)
    var lessonHeight by Preference("lessonHeight", 80f)
    var lessonWidth by Preference("lessonWidth", 80f)
    var darkThemeAlertAnswered by Preference("darkThemeAlertAnswered", false)

    private inner class Preference<T>(private val key: String, default: T) {
        @Suppress("UNCHECKED_CAST")
        private val state = mutableStateOf(prefs.all[key] as T? ?: default)

        operator fun getValue(thisRef: Any, property: KProperty<*>) = state.value

        // The default's type fixes the stored type; only Int, Float and Boolean values are
        // written, and apply() saves in the background after the state has already changed.
        operator fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            state.value = value
            prefs.edit().apply {
                when (value) {
                    is Int -> putInt(key, value)
                    is Float -> putFloat(key, value)
                    is Boolean -> putBoolean(key, value)
                }
            }.apply()
        }
    }
}
