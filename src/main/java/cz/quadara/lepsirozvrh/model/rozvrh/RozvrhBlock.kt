/*
 * Groups the lessons that share one day and one caption.
 */
package cz.quadara.lepsirozvrh.model.rozvrh

data class RozvrhBlock(
    val day: RozvrhDay,
    val caption: RozvrhCaption,
    val lessons: List<RozvrhLesson>
)
