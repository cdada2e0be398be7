package app.log

class SaveFilter(
    formatter: b.g.a.b_2,
    config: b.g.a.e
) : b.g.a.c(
    config
) {

    override fun a(logLevel: Int, tag: String?): Boolean {

        // Saves only when enabled and logLevel is at least Logger.saveLevel.
        return Logger.debugEnabled && Logger.saveSwitch
                && logLevel >= Logger.saveLevel
    }
}
