/*
 * Stores a Joda LocalTime as a string in hour-colon-minute form, with no leading zero on the hour,
 * so 8:05 is written as "8:05"; the same format object parses it back.
 */
package cz.quadara.lepsirozvrh.database

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.*
import kotlinx.serialization.encoding.*
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

object LocalTimeSerializer : KSerializer<LocalTime> {
    val format = DateTimeFormat.forPattern("H:mm")
    override val descriptor = PrimitiveSerialDescriptor("LocalTime", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: LocalTime) = encoder.encodeString(value.toString(format))
    override fun deserialize(decoder: Decoder): LocalTime = LocalTime.parse(decoder.decodeString(), format)
}
