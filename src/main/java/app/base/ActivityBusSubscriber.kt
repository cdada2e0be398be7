package app.base

import com.torsatec.recordpen.base.BaseActivity
import io.reactivex.functions.Consumer

/**
 * 功能:Activity事件订阅者
 *
 */
class ActivityBusSubscriber(val activity: BaseActivity) : Consumer<Any> {
    /**
     * Passes every event received through accept() to the activity's checkNonNull, whatever its type.
     */
    override fun accept(o: Any) {
        activity.checkNonNull(o)
    }
}
