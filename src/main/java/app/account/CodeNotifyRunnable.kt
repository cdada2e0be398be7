/*
 * Runnable that shows the given code on the presenter's view when a view is attached.
 */
package app.account

 class CodeNotifyRunnable (val owner: RecordPlaybackPresenter, val code: Int) : Runnable {
    override fun run() {
        owner.view?.showCode(code)
    }
}
