package kotlinx.android.synthetic.main.activity_advice

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.TitleView

/**
 * The activity_advice views that AdviceActivity reads, found by id (the synthetic-accessor plugin
 * is gone).
 */
val Activity.adviceTitleView: TitleView get() = findViewById(R.id.adviceTitleView)

val Activity.radioAppPhone: RadioButton get() = findViewById(R.id.radioAppPhone)

val Activity.radioRecordPen: RadioButton get() = findViewById(R.id.radioRecordPen)

val Activity.etAdvice: EditText get() = findViewById(R.id.etAdvice)

val Activity.etContact: EditText get() = findViewById(R.id.etContact)
