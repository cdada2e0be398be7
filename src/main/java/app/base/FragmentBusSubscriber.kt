package app.base

import i.a.e.b_2

/**
 * 功能:Fragment事件订阅者
 *
 */
class FragmentBusSubscriber<T>(val fragment: MvpFragment<*, *>) : b_2<Any> {
    /**
     * Passes every event received through a() to the fragment's onRxBusEvent, whatever its type.
     */
    override fun a(o: Any) {
        fragment.onRxBusEvent(o)
    }
}
