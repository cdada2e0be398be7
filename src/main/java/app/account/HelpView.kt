package app.account

import app.base.MvpView
import com.torsatec.recordpen.bean.HelpResult

/**
 * The help screen: shown the reply of /recorder/member/getHelp.
 */
interface HelpView : MvpView<Any?> {
    fun onHelpLoaded(result: HelpResult)
}
