/*
 * Pairs a school URL, possibly null, with a flag read through isManual.
 */
package cz.quadara.lepsirozvrh.schoolPicker

class SchoolInfo(val url: String?, private val manual: Boolean) {
    fun isManual() = manual
}
