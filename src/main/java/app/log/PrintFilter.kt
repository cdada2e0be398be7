package app.log

class PrintFilter(formatter: PrintFormatter, config: b.g.a.e) :
    b.g.a.a(config) {

    /**
     * Ignores level and tag. It passes only when debugEnabled and printSwitch are both true.
     */
    override fun a(logLevel: Int, tag: String?): Boolean {
        val ret = Logger.debugEnabled && Logger.printSwitch
        return ret
    }


}
