/*
 * Edits the user's nickname. The field is prefilled from the nickName intent extra, and a watcher
 * allows saving only for 1 to 20 characters. The save click sends the new name with the stored
 * portrait URL through updateMember. No result is read from that call; the event-bus subscription
 * closes the screen on errcode 0 or shows the server message otherwise.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.ui.binding.BaseNickNameBinding
import app.member.http.updateMember
import app.account.BaseMvpPresenter
import app.account.SettingsView
import app.account.SettingsPresenter
import app.export.ToastHelper
import com.torsatec.record.pen.R
import com.torsatec.recordpen.R as AppR
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.MemberInfo
import com.torsatec.recordpen.bean.SendMSG
import com.torsatec.recordpen.ui.view.EditItemView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_nick_name.*

class NickNameActivity : BaseActivity(), SettingsView, View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_nick_name

    override fun onViewReady() {
        (viewBinding as BaseNickNameBinding).titleView.setTitle(R.string.nickNameTitle)
        (viewBinding as BaseNickNameBinding).titleView.setLeftIcon(R.drawable.ic_back_24dp)
        (viewBinding as BaseNickNameBinding).titleView.setLeftVisibility(View.VISIBLE)
        (viewBinding as BaseNickNameBinding).titleView.setOnTitleViewClickListener(this)
        (viewBinding as BaseNickNameBinding).saveButton.setOnClickListener(this)
        val oldName = intent.getStringExtra("nickName")
        (viewBinding as BaseNickNameBinding).nickNameEdit.findViewById<EditText>(AppR.id.editTextValue).setText(oldName)
        (viewBinding as BaseNickNameBinding).nickNameEdit.findViewById<EditText>(AppR.id.editTextValue).setSelection(nickNameEditText.getEditTextString().length)
        val nickNameWatcher = NickNameWatcher(this, nickNameEditText, nickNameSave)
        nickNameEditText.binding.editText.addTextChangedListener(nickNameWatcher)
    }

    override fun createPresenter(): Any = SettingsPresenter(this)

    // Sets hint text and save state from the text length alone on every edit.
    class NickNameWatcher(val context: Context, val nickNameEditItem: EditItemView, val saveButton: Button) : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            val inputNickName = nickNameEditItem.getEditTextString()
            // The cap is one above the allowed 20 so the over-length hint can appear. With 21
            // characters, the max-length tip shows and save is disabled; with 20, the tip clears
            // and save is enabled.
            nickNameEditItem.setMaxLength(21)
            if (inputNickName.length > 20) {
                nickNameEditItem.setTips(R.string.tipsNicknameMaxLen)
                nickNameEditItem.setTipsVisible(true)
            } else if (inputNickName.isEmpty()) {
                nickNameEditItem.setTips(R.string.inputRightNickName)
                nickNameEditItem.setTipsVisible(true)
            } else {
                nickNameEditItem.setTipsVisible(false)
            }
            if (inputNickName.isNotEmpty() && inputNickName.length <= 20) {
                saveButton.isEnabled = true
                saveButton.background = context.getDrawable(R.drawable.blue_circle_shape)
            } else {
                saveButton.isEnabled = false
                saveButton.background = context.getDrawable(R.drawable.grey_circle_shape)
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
    }

    override fun onClick(v: View) {
        if (v.id == R.id.nickNameSave) {
            val inputNickName = (viewBinding as BaseNickNameBinding).nickNameEdit.getEditTextString()
            // Empty input is rejected with a toast here as well as by the watcher disabling the
            // button.
            if (inputNickName.isEmpty()) {
                ToastHelper.getInstance().showResToast(R.string.inputRightNickName)
                return
            }
            // Member info is parsed from the stored config so the existing portrait URL is sent
            // unchanged with the new name.
            val member = MemberInfo.CREATOR.objectFromData(PenConfig.requireInstance().memberInfo)
            val phone = member.phone
            val portraitUrl = member.portraitUrl
            // Nothing is sent when the presenter is null.
            if ((presenter as BaseMvpPresenter?) != null) {
                updateMember(100, PenConfig.requireInstance().loginToken, inputNickName, portraitUrl)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription.dispose()
    }

    // Created with the activity and disposed in onDestroy. Every SendMSG is handled whatever its
    // request code: a CommonResponseBean with errcode 0 closes the screen, other codes toast
    // errmsg, an Exception shows a generic error, and other payloads are ignored.
    private val subscription: Disposable = SyncEventBus.INSTANCE.subject.subscribe(Consumer<Any> {
        if (it is SendMSG) {
            if (it.obj is CommonResponseBean) {
                val response = it.obj
                if (response.errcode == 0) {
                    finish()
                } else {
                    ToastHelper.getInstance().showToast(response.errmsg)
                }
            } else if (it.obj is Exception) {
                ToastHelper.getInstance().showResToast(R.string.requestError)
            }
        }
    })
}
