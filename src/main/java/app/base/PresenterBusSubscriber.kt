package app.base

import io.reactivex.functions.Consumer

/**
 * 功能:P层事件订阅者
 *
 */
class PresenterBusSubscriber<T>(val presenter: BasePresenter<*>) : Consumer<Any> {
    /**
     * Passes every event received through accept() to the presenter's onEvent, whatever its type.
     */
    override fun accept(o: Any) {
        presenter.onEvent(o)
    }


}
