package app.base

import io.reactivex.functions.Consumer

/**
 * 功能:Fragment事件订阅者
 *
 */
class FragmentBusSubscriber(val fragment: MvpFragment) : Consumer<Any> {
    /**
     * Passes every event received through accept() to the fragment's onRxBusEvent, whatever its type.
     */
    override fun accept(o: Any) {
        fragment.onRxBusEvent(o)
    }
}
