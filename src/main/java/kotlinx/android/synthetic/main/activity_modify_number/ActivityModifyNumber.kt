/*
 * Each property runs findViewById on every read, so it finds its view only after the activity has
 * set a layout containing that id, and it keeps no reference between reads.
 */
package kotlinx.android.synthetic.main.activity_modify_number

import android.app.Activity
import android.widget.Button
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.EditItemView
import com.torsatec.recordpen.ui.view.TitleView

/**
 * The activity_modify_number views that ModifyNumberActivity reads, found by id (the synthetic-accessor plugin is gone).
 */
val Activity.phoneNumberTitleView: TitleView get() = findViewById(R.id.phoneNumberTitleView)

/**
 * Returns the EditItemView wrapper, not the text field inside it.
 */
val Activity.phoneEditText: EditItemView get() = findViewById(R.id.phoneEditText)

val Activity.verifyEditText: EditItemView get() = findViewById(R.id.verifyEditText)

val Activity.sendVerifyCodeBtn: Button get() = findViewById(R.id.sendVerifyCodeBtn)

val Activity.finishPhoneNumber: Button get() = findViewById(R.id.finishPhoneNumber)
