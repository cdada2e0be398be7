/*
 * Every property looks its view up by id on each read, so it finds the view only after the
 * activity's layout is set. Four names here also appear in the activity_modify_number package, so
 * a file importing both sets must alias one of them.
 */
package kotlinx.android.synthetic.main.activity_weichat_register

import android.app.Activity
import android.widget.Button
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.EditItemView
import com.torsatec.recordpen.ui.view.TitleView

/**
 * The activity_weichat_register views that WeChatLoginActivity reads, found by id (the
 * synthetic-accessor plugin is gone).
 */
val Activity.phoneNumberTitleView: TitleView get() = findViewById(R.id.phoneNumberTitleView)

val Activity.sendVerifyCodeBtn: Button get() = findViewById(R.id.sendVerifyCodeBtn)

val Activity.finishPhoneNumber: Button get() = findViewById(R.id.finishPhoneNumber)

val Activity.phoneWeChatEditText: EditItemView get() = findViewById(R.id.phoneWeChatEditText)

val Activity.inputPasswordWechatEdit: EditItemView get() = findViewById(R.id.inputPasswordWechatEdit)

val Activity.verifyEditText: EditItemView get() = findViewById(R.id.verifyEditText)
