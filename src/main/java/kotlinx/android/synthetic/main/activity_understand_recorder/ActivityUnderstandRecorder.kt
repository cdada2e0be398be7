package kotlinx.android.synthetic.main.activity_understand_recorder

import android.app.Activity
import android.widget.Button
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.TitleView

/**
 * The activity_understand_recorder views that UnderstandRecorderActivity reads, found by id (the
 * synthetic-accessor plugin is gone).
 */
val Activity.understandRecorderTitleView: TitleView get() = findViewById(R.id.understandRecorderTitleView)

val Activity.nextBtn: Button get() = findViewById(R.id.nextBtn)
