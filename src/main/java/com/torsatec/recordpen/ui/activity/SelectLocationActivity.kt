/*
 * Lets the user choose or type a recording location. The activity reads coordinates and the
 * current location from its launch intent, asks the presenter for nearby addresses, and shows them
 * in a single-choice list. Tapping a row marks it and copies its title into the edit field.
 * Editing the field enables or disables the right title button, which returns the trimmed text as
 * the result and closes the activity. selectedPosition is shared by the adapter's binding and the
 * click handler, so only the chosen row shows its icon.
 */
package com.torsatec.recordpen.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import app.pen.util.NetClient
import app.pen.util.PenConfig
import app.core.common.lib.base.ui.adapter.BindingAdapter
import app.member.http.buildUrl
import app.ui.binding.AbstractSureItemBinding
import app.account.BasePresenterWithView
import app.account.RecorderListCallback
import app.account.RecorderListPresenter
import app.account.RecorderListView
import com.lzy.okgo.model.Response as HttpResponse

import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.ResponseStringArrayList
import com.torsatec.recordpen.ui.view.WrapContentLinearLayoutManager

import kotlinx.android.synthetic.main.activity_select_location.*

import app.util.AppUtils.showNoticeToast

class SelectLocationActivity: BaseActivity(), RecorderListView, TextWatcher, BindingAdapter.Listener {
    override fun getLayoutId(): Int = R.layout.activity_select_location

    var recordLongitude = 0.0
    var recordLatitude = 0.0
    var recordLocation: String? = null
    lateinit var mAdapter: BindingAdapter<String,AbstractSureItemBinding>
    /**
     * -1 means no row is chosen yet. The first tap passes this value to notifyItemChanged as the
     * old position.
     */
    var selectedPosition = -1

    override fun getPresenter(): Any {
        return RecorderListPresenter(this)
    }

    override fun onViewReady() {
        // Missing extras default to 0.0, and those values are then sent as the query coordinates.
        recordLongitude = intent.getDoubleExtra("extraRecordLot", 0.0)
        recordLatitude = intent.getDoubleExtra("extraRecordLat", 0.0)
        recordLocation = intent.getStringExtra("extraRecordLoc")
        setupTitle(titleView, getString(R.string.recordLocation))
        titleView.setRightVisibility(View.VISIBLE)
        val color = getColor(R.color.theme_color)
        titleView.setRightText(R.string.finish)
        titleView.setRightTextColor(color)
        // The text is set before the watcher is added, so afterTextChanged does not run for this
        // initial value.
        locationEdit.setText(recordLocation)
        locationEdit.addTextChangedListener(this)
        mAdapter = object: BindingAdapter<String, AbstractSureItemBinding>(mutableListOf()) {
            override fun getLayoutId(position: Int): Int {
                return R.layout.view_item_location
            }

            override fun onBind(holder: BindingAdapter.ViewHolder<AbstractSureItemBinding>, data: String, position: Int) {
                // Entries are "title|abstract"
                val strArr = data.replace("[]", "").split("|")
                holder.view.titleText.text = strArr[0]
                if(strArr.size > 1) {
                    holder.view.abstractText.text = strArr[1]
                }
                holder.view.sureIcon.visibility = if(selectedPosition == position) View.VISIBLE else View.GONE
            }

        }
        mAdapter.listener = this
        locationList.layoutManager = WrapContentLinearLayoutManager(this)
        locationList.adapter = mAdapter
        showLoading(getString(R.string.getLocationListTip), null)
        // The address request is made only when a presenter exists.
        val listPresenter = presenter as BasePresenterWithView?
        if (listPresenter != null) {
            val longitude = recordLongitude
            val latitude = recordLatitude
            val recorderListPresenter = listPresenter as RecorderListPresenter
            val callback = RecorderListCallback(recorderListPresenter, ResponseStringArrayList::class.java)
            val url = buildUrl("/recorder/member/getAddressList")
            // Every value is sent as a string, and the radius is fixed at 200. For example,
            // default coordinates are sent as "0.0".
            val params = mapOf(
                "token" to PenConfig.requireInstance().loginToken,
                "lon" to longitude.toString(),
                "lat" to latitude.toString(),
                "radius" to 200.toString()
            )
            NetClient.request(recorderListPresenter, url, params, callback)
        }
    }

    override fun hideLoading() {

    }

    /**
     * Each response replaces the whole list, and selectedPosition keeps its previous value.
     */
    override fun showRecorders(data: List<String>) {
        dismissLoading()
        mAdapter.items.clear()
        mAdapter.items.addAll(data)
        // The listener is this activity, so this calls its empty hideLoading.
        mAdapter.listener.hideLoading()
        mAdapter.notifyDataSetChanged()
    }

    override fun showLoadError(response: HttpResponse<ResponseStringArrayList>) {
        dismissLoading()
        showNoticeToast(getString(R.string.getLocationListFail))
    }

    override fun onClickRight(view: View) {
        super.onClickRight(view)
        val intent = Intent()
        // Surrounding whitespace is trimmed. The result uses the same extra key that the incoming
        // location was read from.
        intent.putExtra("extraRecordLoc", locationEdit.text.trim().toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // Whitespace-only text counts as blank, so it disables the button and turns it grey.
        val visible = locationEdit.text.trim().isNotBlank()
        titleView.setRightEnable(visible)
        titleView.setRightTextColor(if(visible) getColor(R.color.theme_color) else getColor(R.color.Grey500))
    }

    override fun onItemClick(view: View, position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // The previous row is redrawn to hide its icon, then the new row to show it.
        mAdapter.notifyItemChanged(old)
        mAdapter.notifyItemChanged(position)
        val item = if (position < mAdapter.items.size) mAdapter.items[position] else null
        // This uses the same parsing as onBind and keeps only the title. Setting the text triggers
        // afterTextChanged, which enables the button when the title is not blank.
        locationEdit.setText(item!!.replace("[]", "").split("|")[0])
    }

    override fun onItemLongClick(view: View, position: Int) {

    }
}
