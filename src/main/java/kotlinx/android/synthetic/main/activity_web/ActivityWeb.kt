package kotlinx.android.synthetic.main.activity_web

import android.app.Activity
import android.webkit.WebView
import com.torsatec.record.pen.R
import com.torsatec.recordpen.ui.view.TitleView

/**
 * The activity_web views that WebActivity reads, found by id (the synthetic-accessor plugin is gone).
 */
val Activity.webTitleView: TitleView get() = findViewById(R.id.webTitleView)

val Activity.webView: WebView get() = findViewById(R.id.webView)
