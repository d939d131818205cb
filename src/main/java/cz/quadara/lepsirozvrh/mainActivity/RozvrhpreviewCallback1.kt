package cz.quadara.lepsirozvrh.mainActivity

/** Empty callback for the timetable preview. */
internal object RozvrhpreviewCallback1 : () -> Unit{
    /**
     * Empty body, so pressing the bound preview button changes no state.
     */
    override fun invoke() {
    }
}
