/*
 * Shows a screen with a title bar, a back icon, a fixed usage text and a buy button, and clicking
 * the buy button only shows a toast. The binding property casts the base class's viewBinding to
 * BuyTimeBaseBinding, so the layout must produce that type or every access throws. The activity
 * registers itself as both the title-bar listener and the button's click listener.
 */
package com.torsatec.recordpen.ui.activity

import android.view.View
import app.account.HelpContractView
import app.account.HelpPresenterImpl
import app.export.ToastHelper
import app.ui.binding.BuyTimeBaseBinding
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.ui.view.TitleView

class TranslateTimeActivity : BaseActivity(),
    HelpContractView, TitleView.OnTitleViewClickListener, View.OnClickListener {
    override val layoutResId = R.layout.activity_translate_time
    private val binding: BuyTimeBaseBinding
        get() = viewBinding as BuyTimeBaseBinding

    override fun getPresenter(): Any {
        return HelpPresenterImpl(this)
    }

    override fun onClick(v: View?) {
        // Only ids are compared, so a null view or any other view does nothing.
        if (v?.id == binding.buyTimeBtn.id) {
            ToastHelper.getInstance().showToast("购买时长，功能待加")
        }
    }

    override fun getLayoutId(): Int {
        return this.layoutResId
    }

    override fun onViewReady() {
        binding.translateTimeTitleView.setTitle(R.string.translateTimeTip)
        binding.translateTimeTitleView.setLeftIcon(R.drawable.ic_back_24dp)
        binding.translateTimeTitleView.setLeftVisibility(View.VISIBLE)
        binding.translateTimeTitleView.setOnTitleViewClickListener(this)
        binding.timeInfo.text = "共100小时，已使用12小时"
        binding.buyTimeBtn.setOnClickListener(this)
    }
}
