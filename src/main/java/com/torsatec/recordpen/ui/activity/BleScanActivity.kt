/*
 * Lists nearby pens found over Bluetooth and lets the user pick one to connect and bind. onStart
 * asks for permissions, onPermissionGranted checks location and Bluetooth and then asks the
 * presenter to load, and the presenter reports back through the DeviceBindingView callbacks.
 * onDeviceConnected fills the list, onItemClick connects, onConnectFailed retries, and
 * onBindResult or onBindError close the screen or restart the scan. onViewReady holds back the
 * shared AutoConnectManager while this screen is open, and onDestroy hands control back to it.
 */
package com.torsatec.recordpen.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.ResponseBaseHttp
import com.torsatec.recordpen.bean.ResponseStringArrayList
import com.torsatec.recordpen.ui.view.WrapContentLinearLayoutManager
import app.util.AppUtils
import app.ui.binding.BaseDeviceScanBinding
import app.ui.binding.SimpleItemBinding
import app.account.BindingPresenter
import app.account.DevicePresenterBase
import app.account.DeviceBindingView
import app.account.ScanStopRunnable
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener as DialogClickListener
import app.dialog.choice.bottom.MessageDialog
import app.device.status.BleConnectError
import app.device.status.ScanError
import app.ble.agent.BleAgent2
import app.log.Logger
import app.stats.NotFindDeviceBtnClickCountTask
import app.log.LogBuilder
import recorder.common.base.core.ui.adapter.BaseBindingAdapter
import app.pen.util.AutoConnectManager
import app.pen.util.PenConfig
import app.pen.util.isLocationEnabled
import app.pen.util.ThreadUtil
import java.util.Collections
import java.util.Comparator

class BleScanActivity : BaseActivity(), DeviceBindingView, View.OnClickListener,
    BaseBindingAdapter.OnItemClickListener {

    /**
     * Created in setupAdapter, which onViewReady calls, so methods that run before that point
     * would find it uninitialized; onDestroy catches exactly that case.
     */
    private lateinit var adapter: BaseBindingAdapter<BleDevice, SimpleItemBinding>
    override val layoutResId: Int = R.layout.activity_ble_scan
    /**
     * onDeviceConnected switches from the search animation to the list only while this is false.
     */
    var scanning = true
    /**
     * Puts the strongest signal first; see RssiComparator.
     */
    private val rssiComparator: Comparator<in BleDevice> = RssiComparator
    /**
     * lastItemCount and lastSortTime throttle re-sorting in onDeviceConnected.
     */
    private var lastItemCount: Int = 0
    private var lastSortTime: Long = 0
    /**
     * Milliseconds between forced re-sorts while the number of devices stays the same.
     */
    private val sortIntervalMillis: Long = 3000

    override fun createPresenter(): Any {
        return BindingPresenter(this)
    }

    override fun onPermissionDenied() {
        super.onPermissionDenied()
        finish()
    }

    /**
     * Runs after the permission request succeeds. If location services are off, it asks the user
     * to open them and stops there. Otherwise it starts the search animation, powers Bluetooth on
     * if needed, and asks the presenter to load recorders.
     */
    override fun onPermissionGranted() {
        super.onPermissionGranted()
        if (!isLocationEnabled()) {
            // Cancel (type 0) closes the screen. The other button (type 1) opens system location
            // settings with request code 10, and onActivityResult picks that up.
            ConfirmDialog()
                .setMessage(getString(R.string.openLocationServiceTip))
                .setNegativeButton(getString(R.string.cancel), DialogButtonListener(0, this))
                .setPositiveButton(getString(R.string.openLocation), DialogButtonListener(1, this))
                .show(this)
        } else {
            findViewById<View>(R.id.search).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.scan_recycler).visibility = View.INVISIBLE
            findViewById<View>(R.id.search).startAnimation(AlphaAnimation(this, null))
            // ScanStopRunnable runs one second after the animation starts.
            findViewById<View>(R.id.search).postDelayed(ScanStopRunnable(this), 1000)
            (presenter as DevicePresenterBase?)?.run {
                val bindingPresenter = this as BindingPresenter
                val bleClient = bindingPresenter.bleClient
                if (!bleClient.isBluetoothOn()) {
                    // enable() returns false when the request cannot be started. The failure is
                    // then passed back through the presenter as a scan error instead of being left
                    // silent.
                    if (!bleClient.operation.bluetoothAdapter.enable()) {
                        bindingPresenter.handleCommand(ScanError.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED)
                    }
                } else {
                    bindingPresenter.loadRecorders()
                }
            }
        }
    }

    private fun setupAdapter() {
        adapter = object : BaseBindingAdapter<BleDevice, SimpleItemBinding>(mutableListOf()) {

            override fun getLayoutId(viewType: Int) = R.layout.view_item_simple

            // Builds one row title from the name, an optional short identifier and a bound marker.
            override fun bindItem(holder: BaseBindingAdapter.BindingViewHolder<SimpleItemBinding>, data: BleDevice, position: Int) {
                val deviceName = data.name
                val addressStr = data.serialNumber
                var address = ""
                // The identifier is added only when more than one device is listed, to tell
                // same-named pens apart. For a serial of length 12, substring(5, 9) takes four
                // characters that end three before the last one. With no serial, the full address
                // is used instead.
                if (itemCount > 1) {
                    address = if (TextUtils.isEmpty(addressStr)) {
                        " " + data.address
                    } else {
                        " " + addressStr!!.substring(addressStr.length - 7, addressStr.length - 3)
                    }
                }
                holder.binding!!.tvTitle.text = StringBuilder().apply {
                    append(deviceName)
                    append(address)
                    // A bindTime of 0 means unbound, so no marker is added.
                    append(if (data.bindTime != 0L) "(${getString(R.string.binded)})" else "")
                }.toString()

                holder.binding!!.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_goto_12dp, 0)
                holder.binding!!.root.setBackgroundResource(android.R.color.transparent)
            }
        }
        // The adapter's owner is what the clear paths in onClick and onDestroy call
        // updateEmptyView on.
        adapter.owner = this

        (viewBinding as BaseDeviceScanBinding).deviceList.layoutManager = WrapContentLinearLayoutManager(this)
        (viewBinding as BaseDeviceScanBinding).deviceList.adapter = adapter
    }

    /**
     * Called for each device the presenter reports. Devices that already have a bindTime are
     * ignored, and duplicates are not added twice, based on equals.
     */
    override fun onDeviceConnected(device: BleDevice) {
        if (device.bindTime != 0L) return
        if (!adapter.items!!.contains(device)) {
            adapter.items.add(device)
        }
        if (adapter.items.size>0 && !scanning){
            findViewById<View>(R.id.search).visibility = View.GONE
            findViewById<ViewGroup>(R.id.scan_recycler).visibility = View.VISIBLE
        }
        val currentTimeMillis = System.currentTimeMillis()
        // Sorting and refreshing the whole list on every report would be costly, so it re-sorts
        // only when the count changed or 3000 ms have passed. Example: with the count unchanged, a
        // report 2000 ms after the last sort skips it, and one at 3000 ms sorts again.
        if (adapter.itemCount != lastItemCount || currentTimeMillis - lastSortTime >= sortIntervalMillis) {
            lastSortTime = currentTimeMillis
            lastItemCount = adapter.itemCount
            Collections.sort(adapter.items, rssiComparator)
            updateEmptyView()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Stops scanning first, then connects to the tapped device with the account openId. It shows a
     * loading dialog whose cancel action disconnects.
     */
    override fun onItemClick(view: View, position: Int) {
        (presenter as DevicePresenterBase?)?.run {
            val agent = bleClient as BleAgent2? ?: return@run
            agent.scan(false)
        }
        selectedDevice = if (position >= adapter.items.size) null else adapter.items[position]
        // Counts this tap as the first attempt; onConnectFailed retries from this count.
        connectCount = 1
        (presenter as DevicePresenterBase?)?.run {
            val agent = bleClient as BleAgent2? ?: return@run
            val openId = PenConfig.requireInstance().openId
            agent.connect(selectedDevice, openId)
        }
        showLoading(getString(R.string.connectDevice, selectedDevice!!.name), DialogInterface.OnCancelListener {
            (presenter as DevicePresenterBase?)?.run {
                val agent = bleClient as BleAgent2? ?: return@run
                agent.disconnect()
            }
        })
    }

    override fun onScanFailed(scanFailed: ScanError) {
        AppUtils.showWarningToast(scanFailed.message)
    }

    override fun onItemLongClick(view: View, position: Int) {}

    /**
     * Only connect-fail and timeout errors are retried, and only while a device is selected and
     * fewer than 10 attempts have been made. Starting from 1, the count steps from 2 up to 10,
     * which gives at most 9 retries. After that, any other error falls through to the else branch.
     */
    override fun onConnectFailed(connectBleFailed: BleConnectError) {
        if ((connectBleFailed === BleConnectError.CONNECT_BLE_FAILED_BLE_CONNECT_FAIL
                || connectBleFailed === BleConnectError.CONNECT_BLE_FAILED_TIMEOUT) && connectCount < 10 && selectedDevice != null) {
            connectCount++
            Logger.log(tag, "${connectBleFailed} connectCount:$connectCount")
            // The reconnect runs on a background thread after a 10 ms pause rather than inside
            // this callback.
            ThreadUtil.runAsynchronously {
                Thread.sleep(10)
                (presenter as DevicePresenterBase?)?.run {
                    val agent = bleClient as BleAgent2? ?: return@run
                    agent.connect(selectedDevice, PenConfig.requireInstance().openId)
                }
            }
        } else {
            // Gives up on the device: hides the loading dialog, restarts the scan so the user can
            // choose again, and then reports the error.
            dismissLoading()
            (presenter as DevicePresenterBase?)?.run {
                val agent = bleClient as BleAgent2? ?: return@run
                agent.scan(true)
            }
            // Ordinals 5 and 9 each get their own dialog, and every other error is shown as a
            // toast with the error's message.
            when (connectBleFailed.ordinal) {
                5 -> {
                    MessageDialog()
                        .setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.deviceRecordingBindTip))
                        .setConfirmText(getString(R.string.roger))
                        .show(this)
                }
                9 -> {
                    MessageDialog()
                        .setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.recordPenSnInvalidTip))
                        .setConfirmText(getString(R.string.roger))
                        .show(this)
                }
                else -> {
                    AppUtils.showErrorToast(
                        getString(
                            R.string.connectDeviceFail,
                            connectBleFailed.message
                        )
                    )
                }
            }
        }
    }

    /**
     * Shows a cancellable loading dialog that carries the value l. Cancelling it disconnects from
     * the pen.
     */
    override fun setFileSize(l: Long) {
        showLoadingWithOptions(getString(R.string.waitDeviceSureTip), true, l, DialogInterface.OnCancelListener {
            (presenter as DevicePresenterBase?)?.run {
                val agent = bleClient as BleAgent2? ?: return@run
                agent.disconnect()
            }
        })
    }

    /**
     * Whatever the response holds, it shows the failure dialog, and confirming it closes this
     * screen.
     */
    override fun onFileListLoaded(http: Response<ResponseStringArrayList>) {
        MessageDialog()
            .setTitle(getString(R.string.tips))
            .setMessage(getString(R.string.getRecorderFailTip))
            .setPositiveButton(getString(R.string.roger), object : DialogClickListener<DialogBase<*>> {
                override fun onClick(c: DialogBase<*>, i: Int, o: Any?) {
                    finish()
                    c.dismiss()
                }
            })
            .show(this)
    }

    /**
     * Shows the empty-state background only when the list has no devices.
     */
    override fun updateEmptyView() {
        findViewById<LinearLayout>(R.id.backgroundPenView).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 10 is the location settings screen opened by DialogButtonListener. If
        // location is still off on return, the screen closes.
        if (requestCode == 10) {
            if (isLocationEnabled()) {
                setupAdapter()
            } else {
                finish()
            }
        }
    }

    /**
     * On success it records a persistent flag through PenConfig and closes the screen. On failure
     * it shows a dialog for error code 1111, or a toast otherwise, and restarts the scan.
     */
    override fun onBindResult(bean: ResponseBaseHttp<Parcelable>) {
        dismissLoading()
        if (bean.isSuccess) {
            PenConfig.requireInstance().put("ever_binded_on_this_device", "1")
            finish()
        } else {
            if (bean.errorCode == 1111) {
                MessageDialog().setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.devicePenRepeatSnTip))
                    .setConfirmText(getString(R.string.roger))
                    .show(this)
            } else {
                AppUtils.showErrorToast(getString(R.string.bindFail))
            }
            (presenter as DevicePresenterBase?)?.run {
                val agent = bleClient as BleAgent2? ?: return@run
                agent.scan(true)
            }
        }
    }

    /**
     * A transport-level bind failure is handled like a failed bind result, except that no error
     * code is checked.
     */
    override fun onBindError(response: Response<ResponseBaseHttp<Parcelable>>) {
        dismissLoading()
        AppUtils.showErrorToast(getString(R.string.bindFail))
        (presenter as DevicePresenterBase?)?.run {
            val agent = bleClient as BleAgent2? ?: return@run
            agent.scan(true)
        }
    }

    override fun onClick(view: View) {
        if (view == (viewBinding as BaseDeviceScanBinding).backButton) {
            finish()
        } else if (view == (viewBinding as BaseDeviceScanBinding).retryScanText) {
            // Taps within 10000 ms of the last accepted one are ignored, so scans cannot be
            // restarted back to back.
            if (System.currentTimeMillis() - lastConnectClickTime > 10000){
                lastConnectClickTime = System.currentTimeMillis()
                // Clears the list, stops the scan, then restarts it one second later on a
                // background thread.
                adapter.items.clear()
                adapter.owner.updateEmptyView()
                adapter.notifyDataSetChanged()
                (presenter as DevicePresenterBase?)?.run {
                    val agent = bleClient as BleAgent2? ?: return@run
                    agent.scan(false)
                }
                ThreadUtil.runAsynchronously{
                    Thread.sleep(1000)
                    (presenter as DevicePresenterBase?)?.run {
                        val agent = bleClient as BleAgent2? ?: return@run
                        agent.scan(true)
                    }
                }
            }
        } else if (view == (viewBinding as BaseDeviceScanBinding).notFoundDeviceText) {
            // The tap counter task runs only while logging is enabled. The help page opens either
            // way.
            if (!LogBuilder.isDisabled()) {
                ThreadUtil.runOnThread(NotFindDeviceBtnClickCountTask, "addNotFindDeviceBtnClickCount")
            }
            WebActivity.launch(
                this, getString(R.string.notFindDevice), "https://cms.vendor.example:8080/download/resource/recorder/nodevice.htm"
            )
        }
    }

    /**
     * Time of the last accepted retry tap, used by the 10-second guard in onClick.
     */
    private var lastConnectClickTime: Long = 0
    /**
     * Attempt number for the current device, set to 1 by onItemClick and raised by
     * onConnectFailed.
     */
    private var connectCount = 0
    /**
     * The device chosen in onItemClick; onConnectFailed reconnects to it.
     */
    private var selectedDevice: BleDevice? = null

    override fun onDestroy() {
        try {
            adapter.items.clear()
            adapter.owner.updateEmptyView()
            adapter.notifyDataSetChanged()
        } catch (e: UninitializedPropertyAccessException) {
            // the adapter is never created when the activity finishes before the view is ready
        }

        // Undoes the disabled flag set in onViewReady. Auto-connect restarts only when a presenter
        // exists and the Bluetooth client is not connected.
        AutoConnectManager.getInstance().disabled = false
        val currentPresenter = presenter
        if (currentPresenter != null && !(currentPresenter as DevicePresenterBase).bleClient.isConnected()) {
            AutoConnectManager.getInstance().startAutoConnect()
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // When both location permissions are already granted, it requests the full Bluetooth and
        // location set straight away. Otherwise it first shows an explanation dialog, whose grant
        // button makes the same request.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            )
        } else {
            ConfirmDialog().setMessage(
                getString(
                    R.string.locationPermissionRequestTip,
                    getString(R.string.appName)
                )
            ).setNegativeButton(getString(R.string.denied), BleScanPermissionCallback(0, this))
                .setPositiveButton(getString(R.string.grant), BleScanPermissionCallback(1, this))
                .show(this)
        }
    }

    /**
     * Apart from closing the loading dialog, it shows the bind-failed toast and restarts the scan,
     * the same as onBindError.
     */
    override fun hideLoading() {
        dismissLoading()
        AppUtils.showErrorToast(getString(R.string.bindFail))
        (presenter as DevicePresenterBase?)?.run {
            val agent = bleClient as BleAgent2? ?: return@run
            agent.scan(true)
        }
    }

    /**
     * If auto-connect is in the middle of connecting, this screen leaves at once. Otherwise it
     * stops auto-connect and sets disabled so auto-connect cannot compete with the manual scan
     * until onDestroy.
     */
    override fun onViewReady() {
        val autoConnectManager = AutoConnectManager.getInstance()
        if (autoConnectManager.isConnecting) {
            AppUtils.showNoticeToast(getString(R.string.connecting))
            finish()
            return
        }
        if (autoConnectManager.isAutoConnectEnabled) {
            autoConnectManager.stopAutoConnect()
        }
        autoConnectManager.disabled = true
        (viewBinding as BaseDeviceScanBinding).backButton.setOnClickListener(this)
        (viewBinding as BaseDeviceScanBinding).retryScanText.setOnClickListener(this)
        (viewBinding as BaseDeviceScanBinding).notFoundDeviceText.setOnClickListener(this)

        setupAdapter()
    }

    /**
     * Handles the location-services dialog. Type 0 closes the activity, type 1 opens location
     * settings with request code 10, and any other type throws.
     */
    private class DialogButtonListener(val type: Int, val target: Any) : DialogClickListener<DialogBase<*>> {
        override fun onClick(c: DialogBase<*>, i: Int, o: Any?) {
            when (type) {
                0 -> {
                    c.dismiss()
                    (target as BleScanActivity).finish()
                }
                1 -> {
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).run {
                        (target as BleScanActivity).startActivityForResult(this, 10)
                    }
                    c.dismiss()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }

    /**
     * Handles the permission explanation dialog. Type 0 closes the activity, type 1 requests the
     * four Bluetooth and location permissions, and any other type throws.
     */
    private class BleScanPermissionCallback(val type: Int, val target: Any) : DialogClickListener<DialogBase<*>> {
        override fun onClick(c: DialogBase<*>, i: Int, o: Any?) {
            when (type) {
                0 -> {
                    c.dismiss()
                    (target as BleScanActivity).finish()
                }
                1 -> {
                    c.dismiss()
                    (target as BleScanActivity).requestPermissions(
                        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }

    }

    /**
     * Negating compareTo gives descending RSSI order. For example, a device at -40 sorts before
     * one at -70, so the nearest pens appear at the top.
     */
    private object RssiComparator : Comparator<BleDevice> {

        override fun compare(p0: BleDevice, p1: BleDevice): Int {
            return -p0.rssi.compareTo(p1.rssi)
        }
    }

}
