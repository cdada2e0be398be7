package app.base

import i.a.e.b_2

/**
 * 功能:P层事件订阅者
 *
 */
class PresenterBusSubscriber<T>(val presenter: BasePresenter<*>) : b_2<Any> {
    /**
     * Passes every event received through a() to the presenter's onEvent, whatever its type.
     */
    override fun a(o: Any) {
        presenter.onEvent(o)
    }


}
