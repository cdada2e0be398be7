/*
 * Sets up a screen with a title bar and three item rows, all using this activity as their click
 * listener. onClick tells the rows apart by comparing the clicked view with each one looked up by
 * id. Each branch then reads the presenter as a nullable BaseMvpPresenter.
 */
package com.torsatec.recordpen.ui.activity

import android.view.View

import app.account.BaseMvpPresenter
import app.account.SettingsView
import app.account.SettingsPresenter

import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.ui.view.SimpleItemView
import com.torsatec.recordpen.ui.view.TitleView

/**
 * Help screen listing three items. Its presenter is a SettingsPresenter built with this activity.
 */
class InstructionActivity: BaseActivity(), SettingsView, TitleView.OnTitleViewClickListener,
    View.OnClickListener {
    /**
     * Returns a new SettingsPresenter bound to this activity on each call.
     */
    override fun getPresenter(): Any {
        return SettingsPresenter(this)
    }

    /**
     * Layout resource that holds the title view and the three item views looked up by id below.
     */
    override val layoutResId: Int = R.layout.activity_instruction
    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the three items registered in onViewReady.
        // Any other view, including null, falls through with no effect.
        when (v) {
            findViewById<SimpleItemView>(R.id.appearance) -> {
                val presenter = presenter as BaseMvpPresenter?
            }
            findViewById<SimpleItemView>(R.id.penFunction) -> {
                val presenter = presenter as BaseMvpPresenter?
            }
            findViewById<SimpleItemView>(R.id.operation) -> {
                val presenter = presenter as BaseMvpPresenter?
            }
        }
    }

    /**
     * Each of the three items gets a title, setDetail(null, true) and this activity as its click
     * listener, in that order.
     */
    override fun onViewReady() {
        // The title bar gets the help-feedback title and a visible back icon, and its clicks go to
        // this activity as its OnTitleViewClickListener.
        findViewById<TitleView>(R.id.feedbackTitleView).setTitle(R.string.helpFeedback)
        findViewById<TitleView>(R.id.feedbackTitleView).setLeftIcon(R.drawable.ic_back_24dp)
        findViewById<TitleView>(R.id.feedbackTitleView).setLeftVisibility(View.VISIBLE)
        findViewById<TitleView>(R.id.feedbackTitleView).setOnTitleViewClickListener(this)

        findViewById<SimpleItemView>(R.id.appearance).setTitle(R.string.appearance)
        findViewById<SimpleItemView>(R.id.appearance).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.appearance).setOnClickListener(this)

        findViewById<SimpleItemView>(R.id.penFunction).setTitle(R.string.penFunction)
        findViewById<SimpleItemView>(R.id.penFunction).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.penFunction).setOnClickListener(this)

        findViewById<SimpleItemView>(R.id.operation).setTitle(R.string.recordOperation)
        findViewById<SimpleItemView>(R.id.operation).setDetail(null, true)
        findViewById<SimpleItemView>(R.id.operation).setOnClickListener(this)
    }
}
