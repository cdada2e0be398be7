/*
 * Fragment presenter for an AccountView with an empty body. The context argument is not kept.
 */
package app.account

import android.content.Context

class WifiSyncViewPresenter(context: Context, baseView: AccountView) : BaseFragmentPresenter(baseView) {

}
