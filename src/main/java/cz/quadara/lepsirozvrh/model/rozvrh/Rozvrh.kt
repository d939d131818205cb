package cz.quadara.lepsirozvrh.model.rozvrh

import kotlinx.serialization.Serializable

@Serializable
data class Rozvrh(
    val captions: List<RozvrhCaption>,
    val days: List<RozvrhDay>,
)

/** [date] is an ISO date, null in the permanent timetable; [dayOfWeek] is 1 for Monday. */
@Serializable
data class RozvrhDay(
    val dayOfWeek: Int,
    val date: String?,
    val lessons: List<RozvrhLesson>,
)

@Serializable
data class RozvrhLesson(
    val captionIndex: Int,
    val subject: String,
    val teacher: String,
    val room: String,
    val group: String,
    val cycles: List<RozvrhCycle>,
)
