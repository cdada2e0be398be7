/*
 * Shows an introduction screen whose title bar has a back icon and the knowRecorder title, plus a
 * next button that leads to MainActivity. ContentPresenter is created with this activity as its
 * view.
 */
package com.torsatec.recordpen.ui.activity

import android.view.View
import app.account.ContentPresenter
import app.account.RecordContractView
import app.export.RecordUtils
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import kotlinx.android.synthetic.main.activity_understand_recorder.*

class UnderstandRecorderActivity : BaseActivity(), RecordContractView, View.OnClickListener {
    override val layoutResId = R.layout.activity_understand_recorder

    override fun getPresenter(): Any {
        return ContentPresenter(this)
    }

    override fun onClick(v: View?) {
        // Starts MainActivity through RecordUtils.startActivityClearTop and then finishes this
        // activity, so pressing back does not return here.
        if (v == nextBtn) {
            RecordUtils.startActivityClearTop(this, MainActivity::class.java)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return this.layoutResId
    }

    // The views are Kotlin synthetic properties from activity_understand_recorder, bound to the
    // layout returned by getLayoutId.
    override fun onViewReady() {
        understandRecorderTitleView.setLeftIcon(R.drawable.ic_back_24dp)
        understandRecorderTitleView.setLeftVisibility(View.VISIBLE)
        understandRecorderTitleView.setTitle(R.string.knowRecorder)
        understandRecorderTitleView.setOnTitleViewClickListener(this)
        nextBtn.setOnClickListener(this)
    }
}
