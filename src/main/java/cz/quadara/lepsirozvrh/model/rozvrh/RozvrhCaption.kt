/*
 * Describes a named period bounded by a begin and an end LocalTime.
 */
package cz.quadara.lepsirozvrh.model.rozvrh

import cz.quadara.lepsirozvrh.database.LocalTimeSerializer
import kotlinx.serialization.Serializable
import org.joda.time.LocalTime

@Serializable
data class RozvrhCaption(
    val name: String,
    @Serializable(with = LocalTimeSerializer::class)
    val beginTime: LocalTime,
    @Serializable(with = LocalTimeSerializer::class)
    val endTime: LocalTime
)
