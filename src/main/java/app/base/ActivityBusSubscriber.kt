package app.base

import com.torsatec.recordpen.base.BaseActivity
import i.a.e.b_2

/**
 * 功能:Activity事件订阅者
 *
 */
class ActivityBusSubscriber<T>(val activity: BaseActivity) : b_2<Any> {
    /**
     * Passes every event received through a() to the activity's onRxBusEvent, whatever its type.
     */
    override fun a(o: Any) {
        activity.onRxBusEvent(o)
    }
}
