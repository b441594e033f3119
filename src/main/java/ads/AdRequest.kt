package ads

/**
 * What a caller asks of one ad flow: only the platform adName (all when null), with or without the
 * wait between two ads; callback gets the flow's unit list as text at each step.
 */
class AdRequest(
    val adName: String? = null,
    val bypassInterval: Boolean = false,
    val callback: ((String) -> Unit)? = null,
)
