/*
 * A vertical LinearLayoutManager whose layout pass catches IndexOutOfBoundsException and hands it
 * to Logger instead of letting it propagate. Smooth scrolling is done by a ChoiceListFooter, which
 * is given the target position and started as the smooth scroller.
 */
package com.torsatec.recordpen.ui.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.choice.ChoiceListFooter
import app.log.Logger

/**
 * 捕获RecyclerView布局时抛出的IndexOutOfBoundsException，避免崩溃
 */
class WrapContentLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, VERTICAL, false) {
        
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = ChoiceListFooter(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * When super throws, the exception is logged under TAG and the layout pass ends at that point,
     * so no exception reaches RecyclerView.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        //try catch一下
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.log(5, null, TAG, e)
        }
    }

    companion object {
        private const val TAG = "WrapContentLinearLayoutManager"
    }


}
