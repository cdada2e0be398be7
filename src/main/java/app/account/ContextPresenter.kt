/*
 * UpdatePresenter subtype that only adds a held Android Context; MemberInfoCallback reports
 * through it.
 */
package app.account

import android.content.Context

class ContextPresenter(val context: Context, baseView: UpdateView) :
    UpdatePresenter(baseView) {
}
