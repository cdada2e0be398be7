package kotlinx.android.synthetic.main.activity_select_location

import android.app.Activity
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.TitleView

/**
 * The activity_select_location views that SelectLocationActivity reads, found by id (the
 * synthetic-accessor plugin is gone).
 */
val Activity.titleView: TitleView get() = findViewById(R.id.titleView)

val Activity.locationEdit: EditText get() = findViewById(R.id.locationEdit)

val Activity.locationList: RecyclerView get() = findViewById(R.id.locationList)
