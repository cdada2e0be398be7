package kotlinx.android.synthetic.main.activity_nick_name

import android.app.Activity
import android.widget.Button
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.EditItemView

/**
 * The activity_nick_name views that NickNameActivity reads, found by id (the synthetic-accessor plugin is gone).
 */
val Activity.nickNameEditText: EditItemView get() = findViewById(R.id.nickNameEditText)

val Activity.nickNameSave: Button get() = findViewById(R.id.nickNameSave)
