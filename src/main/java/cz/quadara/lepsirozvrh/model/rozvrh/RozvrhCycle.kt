/*
 * Serializable record holding a cycle's id, name and abbrev as plain strings.
 */
package cz.quadara.lepsirozvrh.model.rozvrh

import kotlinx.serialization.Serializable

@Serializable
data class RozvrhCycle(
    val id: String,
    val name: String,
    val abbrev: String
)
