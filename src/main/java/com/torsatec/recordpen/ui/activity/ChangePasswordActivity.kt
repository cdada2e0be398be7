/*
 * Lets the user change their account password. The stored phone number is shown read-only. One
 * text watcher checks both password fields after every edit and enables the save button only while
 * both pass RecordUtils.isValidPassword. onClick checks the trimmed values again, refuses
 * identical passwords with a dialog, and otherwise posts the token and both passwords to the
 * update endpoint. showResult handles the outcome: success logs out and opens login, and error
 * code 1102 shows its own dialog.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import app.pen.util.getApp
import app.pen.util.PenConfig
import app.ui.binding.PasswordBaseBinding
import app.member.http.buildUrl
import app.account.BaseBindingPresenter
import app.account.UpdatePasswordCallback
import app.account.ChangePasswordPresenter
import app.account.PresenterView
import app.dialog.choice.bottom.MessageDialog
import app.export.RecordUtils
import app.export.ToastHelper
import com.lzy.okgo.request.PostRequest
import com.torsatec.record.pen.R
import com.torsatec.recordpen.R.id
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.CommonResponseBean
import com.torsatec.recordpen.bean.MemberInfo
import com.torsatec.recordpen.ui.view.EditItemView

/**
 * 修改密码
 */
public class ChangePasswordActivity :
    BaseActivity(),
    PresenterView,
    View.OnClickListener,
    View.OnFocusChangeListener {

	override fun getLayoutId(): Int = R.layout.activity_change_password

	override fun createPresenter(): Any {
		return ChangePasswordPresenter(this, this)
	}

	override fun onViewReady() {
		(viewBinding as PasswordBaseBinding).includedBinding.titleView.setLeftIcon(R.drawable.ic_back_24dp)
		(viewBinding as PasswordBaseBinding).includedBinding.titleView.setLeftVisibility(View.VISIBLE)
		(viewBinding as PasswordBaseBinding).includedBinding.titleView.setTitle(R.string.changePassword)
		(viewBinding as PasswordBaseBinding).includedBinding.titleView.setOnTitleViewClickListener(this)

		// The save button starts disabled and grey, and only the text watcher turns it blue and
		// enabled.
		findViewById<Button>(id.savePassword).setOnClickListener(this)
		findViewById<Button>(id.savePassword).isEnabled = false
		findViewById<Button>(id.savePassword).background = getDrawable(R.drawable.grey_circle_shape)

		// The same watcher instance is attached to both fields, so an edit in either one
		// re-evaluates both tips and the button.
		val passwordTextWatcher = PasswordTextWatcher(
			this@ChangePasswordActivity,
			findViewById<EditItemView>(id.oldPassword),
			findViewById<EditItemView>(id.newPassword),
			findViewById<Button>(id.savePassword)
		)
		findViewById<EditItemView>(id.oldPassword).binding.editText.addTextChangedListener(passwordTextWatcher)
		findViewById<EditItemView>(id.newPassword).binding.editText.addTextChangedListener(passwordTextWatcher)

		findViewById<EditItemView>(id.oldPassword).setOnFocusListner(this)
		findViewById<EditItemView>(id.newPassword).setOnFocusListner(this)

		// The phone number comes from the member info held in PenConfig and is displayed with
		// input disabled.
		val memberInfo = MemberInfo.CREATOR.objectFromData(PenConfig.requireInstance().memberInfo)
		(viewBinding as PasswordBaseBinding).editItem.findViewById<EditText>(id.editTextValue).setText(memberInfo.phone)
		(viewBinding as PasswordBaseBinding).editItem.setInputEnable(false)
	}

	class PasswordTextWatcher(
		private val context: Context,
		private val oldPasswordItem: EditItemView,
		private val newPasswordItem: EditItemView,
		private val confirmButton: Button
	) : TextWatcher {

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		}

		// 是否显示密码错误提示
		private var oldPasswordValid = true
		/**
		 * In this class a value of true makes the error tip visible, so both flags start with the
		 * tip allowed.
		 */
		private var newPasswordValid = true

		/**
		 * This runs after any edit in either field and reads both fields, not just the edited text
		 * s.
		 */
		override fun afterTextChanged(s: Editable?) {
			val oldPassword = oldPasswordItem.editTextString
			val newPassword = newPasswordItem.editTextString

			// A focused field never shows its tip while the user types. An unfocused field shows
			// it only when it is non-empty and invalid, so an empty, unfocused field stays without
			// a tip.
			if (oldPasswordItem.findViewById<EditText>(id.editTextValue).hasFocus()) {
				oldPasswordValid = false
			} else {
				oldPasswordValid = oldPassword.isNotEmpty() && !RecordUtils.isValidPassword(oldPassword)
			}
			// The 21-character limit is applied again on every edit, for both fields.
			oldPasswordItem.setMaxLength(21)
			oldPasswordItem.setTipsVisible(oldPasswordValid)

			if (newPasswordItem.findViewById<EditText>(id.editTextValue).hasFocus()) {
				newPasswordValid = false
			} else {
				newPasswordValid = newPassword.isNotEmpty() && !RecordUtils.isValidPassword(newPassword)
			}
			newPasswordItem.setTipsVisible(newPasswordValid)
			newPasswordItem.setMaxLength(21)

			// The button is enabled only when both untrimmed values are valid; any other
			// combination sets it grey and disabled.
			when {
				RecordUtils.isValidPassword(oldPassword) -> {
					when {
						RecordUtils.isValidPassword(newPassword) -> {
							confirmButton.isEnabled = true
							confirmButton.background = context.getDrawable(R.drawable.blue_circle_shape)
						}

						else -> {
							confirmButton.isEnabled = false
							confirmButton.background = context.getDrawable(R.drawable.grey_circle_shape)
						}
					}
				}

				else -> {
					confirmButton.isEnabled = false
					confirmButton.background = context.getDrawable(R.drawable.grey_circle_shape)
				}
			}
		}
	}

	@Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
	override fun showResult(any: Any?) {
		// Any result that is not a CommonResponseBean shows the generic request error. A bean
		// whose errcode is neither 0 nor 1102 shows nothing.
		when (any) {
			is CommonResponseBean -> {
				when (any.errcode) {
					0 -> {
						ToastHelper.getInstance().showResToast(R.string.changePasswordSuccess)
						// After closing this screen, the app logs out and LoginActivity is started
						// with the back stack cleared, so the user must sign in with the new
						// password.
						finish()
						getApp().logout()
						RecordUtils.startActivityClearTop(this, LoginActivity::class.java)
					}

					1102 -> {
						MessageDialog().apply {
							setMessage(this@ChangePasswordActivity.getString(R.string.err1102))
							setPositive(this@ChangePasswordActivity.getString(R.string.roger))
							show(this@ChangePasswordActivity)
						}
					}
				}
			}

			else -> {
				ToastHelper.getInstance().showResToast(R.string.requestError)
			}
		}
	}

	/**
	 * The clicked view v is not checked, so every click routed here runs the full validation and
	 * submit path.
	 */
	override fun onClick(v: View) {
		// The values are trimmed here but not in the watcher, so the sent passwords can differ
		// from what enabled the button when there are leading or trailing spaces.
		val oldPassword = findViewById<EditItemView>(id.oldPassword).editTextString.trim()
		val newPassword = findViewById<EditItemView>(id.newPassword).editTextString.trim()

		when {
			// Checks stop at the first failing field, so the new password's tip appears only once
			// the old password passes.
			oldPassword.isEmpty() || !RecordUtils.isValidPassword(oldPassword) -> {
				findViewById<EditItemView>(id.oldPassword).setTipsVisible(true)
				return
			}
		}

		when {
			newPassword.isEmpty() || !RecordUtils.isValidPassword(newPassword) -> {
				findViewById<EditItemView>(id.newPassword).setTipsVisible(true)
				return
			}
		}

		when {
			// Identical old and new passwords are refused locally with a dialog, and no request is
			// sent.
			oldPassword == newPassword -> {
				MessageDialog().apply {
					setMessage(this@ChangePasswordActivity.getString(R.string.tipsPasswordSame))
					setPositive(this@ChangePasswordActivity.getString(R.string.roger))
					show(this@ChangePasswordActivity)
				}
			}

			else -> {
				ToastHelper.getInstance().showResToast(R.string.changingPassword)
				(presenter as BaseBindingPresenter?)?.let {
					val callback = UpdatePasswordCallback(it as ChangePasswordPresenter, CommonResponseBean::class.java)
					val url = buildUrl("/recorder/member/updatePassword")
					val token = PenConfig.requireInstance().loginToken
					val request = PostRequest<CommonResponseBean>(url)
					request.params.put("token", token)
					request.params.put("oldPassword", oldPassword)
					request.params.put("newPassword", newPassword)
					// The callback is given the presenter and the response class so that the reply
					// can be parsed as CommonResponseBean.
					request.execute(callback)
				}
			}
		}
	}

	/**
	 * Focus events arrive for the inner EditText of each EditItemView and are matched against each
	 * field. Losing focus can only show a tip; hiding it again happens in the text watcher.
	 */
	override fun onFocusChange(v: View?, hasFocus: Boolean) {
		when (v == findViewById<EditItemView>(id.oldPassword).findViewById<EditText>(id.editTextValue)) {
			true -> {
				if (!hasFocus) {
					val oldPassword = findViewById<EditItemView>(id.oldPassword).editTextString
					when {
						oldPassword.isNotEmpty() && !RecordUtils.isValidPassword(oldPassword) -> {
							findViewById<EditItemView>(id.oldPassword).setTipsVisible(true)
						}
					}
				}
			}

			else -> {
				when (v == findViewById<EditItemView>(id.newPassword).findViewById<EditText>(id.editTextValue)) {
					true -> when {
						!hasFocus -> {
							val password = findViewById<EditItemView>(id.newPassword).editTextString
							if (password.isNotEmpty() && !RecordUtils.isValidPassword(password)) {
								findViewById<EditItemView>(id.newPassword).setTipsVisible(true)
							}
						}
					}
					// Views other than the two password inputs are ignored.
					false -> Unit
				}
			}
		}
	}
}
