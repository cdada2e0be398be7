/*
 * Settings presenter that also keeps a Context, which LogoutCallback uses to start LoginActivity.
 */
package app.account

import android.content.Context

class ContextBasePresenter(val context: Context, baseView: CacheClearView) :
    BaseSettingsPresenter(baseView)
