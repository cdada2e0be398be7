/*
 * Shows the connected pen's details and settings and lets the user change them, reset its password
 * or unbind it. The screen loads its values through a chain of device reads: showError starts a
 * state query, and while isRefreshing is false each read handler sends the next request (LED
 * status, then storage, then the auto-delete setting). onDeviceAutoClearResult ends the chain by
 * setting isRefreshing and dismissing the loading dialog. User toggles send set commands whose
 * replies arrive in the onSet… handlers, and unbinding ends in setUpdating, which deletes cached
 * files and closes the page.
 */
package com.torsatec.recordpen.ui.activity

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import app.device.status.CommonSettingType
import app.device.status.RecordMode as DeviceOperation
import app.ble.agent.BoolResultCallback
import app.ble.agent.CommandResultAdapter
import app.ble.agent.DeviceInfoCallbackAdapter
import app.ble.agent.NotifyCallbackAdapter
import app.ble.agent.ParsedPacketParser as StateNotifyAdapter
import app.ble.agent.ResultAdapter as StateResultAdapter
import app.ble.command.GetLedStatusCommand
import app.ble.command.SetNegatedSwitchCommand
import app.ble.command.SetSwitchCommand
import app.ble.protocol.sync.CommonSettingsRsp
import app.ble.protocol.sync.GetLedStatus2Rsp
import app.ble.protocol.sync.GetLedStatusRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.PrivacySetRsp
import app.ble.protocol.sync.ResetPasswordRsp
import app.ble.protocol.sync.StorageRsp

import app.stats.Analytics
import app.stats.AddUnbindAndClearDeviceFileCountTask as UnbindAndClearFileEvent
import app.stats.AddUnbindDeviceCountTask as UnbindDeviceEvent
import app.lifecycle.DbInitFlags
import app.db.adapter.RecordCacheFilesAdapter as RecordCacheFiles_Table
import app.log.Logger
import recordsync.SyncRecordUtils
import app.pen.util.AutoConnectManager
import com.lzy.okgo.request.PostRequest
import app.pen.util.PenConfig
import app.pen.util.SyncStateChecker
import app.pen.util.ThreadUtil

import app.ui.binding.SettingsBaseBinding
import app.member.http.buildUrl
import app.account.BluetoothDisconnectListener
import app.account.ConnectFailedNotifier
import app.account.ConnectionPresenter
import app.account.ConnectionStatusListener
import app.account.DeviceDetailConnector
import app.account.DevicePresenter
import app.account.DeviceStatusListener
import app.account.DeviceView
import app.account.DisconnectCallback
import app.account.GattStateListener
import app.account.RecordFileEventHandler
import app.account.RemoveBindingCallback
import app.account.ResultForwarder
import app.account.StorageResultCallback
import app.account.LedStatusEventHandler
import app.account.SttStateCallbackImpl
import app.account.SuccessForwarder
import app.account.SyncFinishedListener
import app.account.SyncStateListener
import app.account.UpgradeInfoCallback
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.dialog.choice.bottom.MessageDialog
import app.export.RecordUtils
import app.export.ToastHelper

import app.log.LogBuilder as StatisticsSwitch

import com.raizlabs.android.dbflow.sql.language.SQLite

import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.record.pen.R
import com.torsatec.record.pen.core.bean.db.RecordCacheFiles
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo
import com.torsatec.recordpen.ui.view.SwitchButton

import app.util.AppUtils

import q.rorbin.badgeview.QBadgeView

class DeviceDetailActivity : BaseActivity(), DeviceView, View.OnClickListener,
    SwitchButton.OnCheckedChangeListener {
    /**
     * Set in onStart and read in onStop to report how long the page was visible.
     */
    private var startTimeMillis: Long = 0
    /**
     * Red-dot badge on the firmware row's detail text; it is lateinit and only created in
     * onViewReady, so showUpdateInfo must not run before that.
     */
    private lateinit var badgeView: QBadgeView

    /**
     * The inflated binding, cast to SettingsBaseBinding.
     */
    private val web: SettingsBaseBinding
        get() = viewBinding as SettingsBaseBinding
    private val layoutId = R.layout.activity_device_detail

    /**
     * Switches the screen between two layouts depending on bleScanner.isConnected. When connected,
     * it hides the device rows and stretches itemLayout over the space left under the title.
     * Otherwise it restarts the load chain and shows the rows again.
     */
    override fun showError() {
        val present = presenter as DevicePresenter?
        if (present!!.bleScanner.isConnected) {
            web.sivFirmware.visibility = View.GONE
            web.sivStorage.visibility = View.GONE
            web.sivAutoClear.visibility = View.GONE
            web.sivHide.visibility = View.GONE
            web.sivPrivacy.visibility = View.GONE
            web.btnDisconnect.visibility = View.GONE

            // Runs after layout so titleView.measuredHeight is already known. For example, a 2400
            // px display with a 150 px title and an 80 px status bar gives a height of 2170.
            web.itemLayout.post {
                val layoutParams: ViewGroup.LayoutParams = web.itemLayout.layoutParams
                val displayMetrics = DisplayMetrics()
                this@DeviceDetailActivity.windowManager.defaultDisplay.getMetrics(displayMetrics)
                var height =
                    displayMetrics.heightPixels - web.titleView.measuredHeight

                val resourceId =
                    AppUtils.getApplication().resources.getIdentifier(
                        "status_bar_height",
                        "dimen",
                        "android"
                    )
                // When the platform dimension cannot be resolved, a 24 dp status bar height is
                // assumed instead.
                try {
                    height -= AppUtils.getApplication().resources.getDimensionPixelSize(resourceId)
                } catch (exception: Resources.NotFoundException) {
                    height -= AppUtils.dpToPxRounded(24f)
                }
                layoutParams.height = height
                web.itemLayout.layoutParams = layoutParams
            }
        } else {
            // Clearing the flag lets each read handler send the next request, so the full status,
            // LED, storage and auto-delete chain runs again.
            isRefreshing = false
            showLoading(getString(R.string.getDeviceStatus), null)
            val connectionPresenter = presenter as ConnectionPresenter?
            if (connectionPresenter != null) {
                // The first request of the load chain; its result is expected to reach
                // onDeviceStatus.
                connectionPresenter.bleClient.queryState(
                    GattStateListener(connectionPresenter),
                    ResultForwarder(connectionPresenter)
                )
            }
            if (connectionPresenter != null) {
                val connectedDevice = connectionPresenter.bleClient.device
                if (connectedDevice != null) {
                    val deviceSn: String = connectedDevice.serialNumber
                    val callback = UpgradeInfoCallback(connectionPresenter, ResponseDeviceUpdateInfo::class.java)
                    // Asks the server whether a firmware update exists for this serial number,
                    // sending the login token and the serial number as parameters. The request is
                    // tagged with the presenter, and the response is passed to showUpdateInfo to
                    // set the badge.
                    PostRequest<ResponseDeviceUpdateInfo>(buildUrl("/recorder/member/getUpdateInfo")).tag(connectionPresenter).params(mapOf(
                            "token" to PenConfig.requireInstance().loginToken,
                            "sn" to deviceSn
                        )).execute(callback)
                }
            }

            web.sivFirmware.visibility = View.VISIBLE
            web.sivStorage.visibility = View.VISIBLE
            web.sivAutoClear.visibility = View.VISIBLE
            web.sivHide.visibility = View.VISIBLE
            web.sivPrivacy.visibility = View.VISIBLE
            web.btnDisconnect.visibility = View.VISIBLE

            // Restores normal wrapping height after the stretched layout from the connected
            // branch.
            web.itemLayout.run {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = web.itemLayout.layoutParams
            }
        }
    }

    /**
     * False while the initial read chain is running, true once the auto-delete read has answered.
     * Once it is true, a read handler only updates its own row and does not send the next request.
     */
    private var isRefreshing = false

    override fun onClick(v: View) {
        // Unbinding is refused while a sync is running; only a notice is shown. The confirmation
        // dialog's message depends on the device pid, and its checkbox decides whether device
        // files are cleared too.
        if (v === web.btnDisconnect) {
            if (SyncRecordUtils.getInstance().isStarted) {
                val dialog: MessageDialog = MessageDialog()
                    .setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.recordingRetryTip))
                    .setPositiveButton(getString(R.string.roger))
                dialog.show(this)
            } else {
                val dialog = ConfirmDialog()
                    .setCancelable(false)
                    .setMessage(
                        getString(
                            (presenter as DevicePresenter?)?.bleClient?.device?.let {
                                if (it.pid != 702) {
                                    R.string.cancelConnectTip
                                } else {
                                    R.string.cancelConnectTipForP102
                                }
                            } ?: R.string.cancelConnectTip
                        )
                    )
                    .setCheckBox(true, getString(R.string.deleteDeviceFile))
                    .setNegativeButton(getString(R.string.cancel))
                    .setPositiveButton(
                        getString(R.string.unbind),
                        object : DialogButtonListener<DialogBase<*>> {
                            override fun onClick(
                                dialog: DialogBase<*>,
                                which: Int,
                                data: Any?
                            ) {
                                dialog.dismiss()
                                showLoading(
                                    getString(R.string.depairDeviceing), null
                                )
                                val isClearFile: Boolean =
                                    (dialog as ConfirmDialog).isCheckBoxChecked
                                // Usage counters are recorded on a background thread, and only
                                // when statistics are not disabled.
                                if (isClearFile) {
                                    if (!StatisticsSwitch.isDisabled()) {
                                        ThreadUtil.runOnThread(
                                            UnbindAndClearFileEvent,
                                            "addUnbindAndClearDeviceFileCount"
                                        )
                                    }
                                } else {
                                    if (!StatisticsSwitch.isDisabled()) {
                                        ThreadUtil.runOnThread(
                                            UnbindDeviceEvent,
                                            "addUnbindDeviceCount"
                                        )
                                    }
                                }
                                val connectionPresenter = presenter as ConnectionPresenter?
                                if (connectionPresenter != null) {
                                    val s = connectionPresenter.bleClient.device?.serialNumber
                                        ?: ""
                                    Logger.info(
                                        connectionPresenter.logTag,
                                        "deviceDepair: $s,isClearFile:$isClearFile"
                                    )
                                    // Re-enables auto-connect and drops this serial from the bound
                                    // addresses before asking the device to remove the binding.
                                    // The outcome comes back through setUpdating.
                                    AutoConnectManager.getInstance().disabled = false
                                    AutoConnectManager.getInstance().boundAddresses.remove(s)

                                    connectionPresenter.bleClient.setBindState(
                                        isClearFile,
                                        RemoveBindingCallback(connectionPresenter, s)
                                    )
                                }
                            }
                        })
                dialog.show(this)
            }
        } else if (v === web.cleanPenPassword) {
            // The positive button is handled by DeviceDetailConnector; the reset reply is shown by
            // onResetPasswordResult.
            val confirmDialog: ConfirmDialog = ConfirmDialog()
                .setCancelable(false)
                .setMessage(getString(R.string.confirmResetPenPassword))
                .setNegativeButton(getString(R.string.cancel))
                .setPositiveButton(
                    getString(R.string.forgotPassword),
                    DeviceDetailConnector(this)
                )
            confirmDialog.show(this)
        } else if (v === web.sivFirmware) {
            // Firmware and storage screens cannot be opened while the client reports USB state.
            if ((presenter as DevicePresenter?)?.bleClient?.isUsbState == true) {
                ToastHelper.getInstance().showResToast(R.string.uDiskModeNoSpaceManager)
                return
            }
            RecordUtils.startActivityClearTop(this, DeviceUpgradeActivity::class.java)
        } else if (v === web.sivWifi) {
            RecordUtils.startActivityClearTop(this, WifiFastActivity::class.java)
        } else if (v === web.sivStorage) {
            // The storage check order matters: a running sync is checked first, then USB state.
            if (SyncRecordUtils.getInstance().isStarted) {
                val dialog: MessageDialog = MessageDialog()
                    .setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.recordingRetryTip))
                    .setPositiveButton(getString(R.string.roger))
                dialog.show(this)
            } else {
                if ((presenter as DevicePresenter?)?.bleClient?.isUsbState == true) {
                    ToastHelper.getInstance().showResToast(R.string.uDiskModeNoSpaceManager)
                    return
                }
                RecordUtils.startActivityClearTop(this, StorageManagerActivity::class.java)
            }
        }
    }

    /**
     * Whatever this returns becomes presenter. The rest of the class casts it to DevicePresenter
     * or ConnectionPresenter as each call needs.
     */
    override fun createPresenter(): Any? {
        return ConnectionPresenter(this)
    }

    override fun onStart() {
        super.onStart()
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        Analytics.addPageOpenTime("DevicePage", System.currentTimeMillis() - startTimeMillis)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    @SuppressLint("SetTextI18n")
    override fun onViewReady() {
        // Without a presenter nothing is set up, and the later non-null casts are never reached.
        if (presenter == null) {
            return
        }
        Analytics.addPageOpenCount("DevicePage")
        badgeView = QBadgeView(this)
        setupTitle(web.titleView, getString(R.string.deviceDetail))

        web.sivBle.setTitle(R.string.deviceName)
        web.sivFirmware.setTitle(R.string.firmwareVersion)

        web.sivWifi.setTitle(getString(R.string.wifiFastSync))
        // The Wi-Fi row reads "enable" when the scanner is connected. Otherwise it reads "disable"
        // and is shown only if the client supports Wi-Fi.
        var valueRes = R.string.disable
        val present = presenter as DevicePresenter?
        if (present!!.bleScanner.isConnected) {
            valueRes = R.string.enable
        } else {
            web.sivWifi.visibility =
                if (present.bleClient.supportWifi) View.VISIBLE else View.GONE
        }
        web.sivWifi.binding.tvContent.setText(valueRes)
        web.sivWifi.binding.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_goto_12dp, 0)

        web.sivBleBattery.setTitle(getString(R.string.currentBattery))
        // Reads the battery level from the scanner when it is connected and from the client
        // otherwise, then formats it through onBatteryLevel.
        val batteryLevel: Int = if ((presenter as DevicePresenter?)!!.bleScanner.isConnected) {
            (presenter as DevicePresenter?)!!.bleScanner.batteryLevel
        } else {
            (presenter as DevicePresenter?)!!.bleClient.batteryLevel
        }
        onBatteryLevel(batteryLevel)

        web.sivStorage.setTitle(R.string.spaceManager)
        web.sivAutoClear.setTitle(R.string.autoCleanRecord)
        web.sivAutoClear.setDetail(R.string.tipAutoCleanRecord)
        web.sivHide.setTitle(R.string.hideRecord)
        web.sivHide.setDetail(R.string.tipHidRecord)
        web.sivPrivacy.setTitle(R.string.privateSetting)
        web.sivPrivacy.setDetail(R.string.tipPrivateSetting)

        // The password reset row is shown only for a device whose pid is 702; a null presenter or
        // device hides it.
        web.cleanPenPassword.visibility = (presenter as DevicePresenter?)?.let {
            if (it.bleClient.device?.pid == 702) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } ?: View.GONE
        web.cleanPenPassword.setDetail(null, true)
        web.cleanPenPassword.setTitle(R.string.resetPenPassword)
        web.cleanPenPassword.setOnClickListener(this)
        val device: BleDevice? = if ((presenter as DevicePresenter?)!!.bleScanner.isConnected) {
            (presenter as DevicePresenter?)!!.bleClient.device
        } else {
            (presenter as DevicePresenter?)!!.bleClient.device
        }
        // Each row falls back to the "unconnected" text when there is no device.
        web.sivBle.setDetail(if (device == null) getString(R.string.unconnected) else device.name, false)

        web.sivFirmware.setDetail(
            if (device == null) getString(R.string.unconnected) else device.typeCode, true
        )
        // Starts from the local DbInitFlags value; the device's own setting overwrites it once
        // onDeviceAutoClearResult arrives.
        web.sivAutoClear.setChecked(DbInitFlags.initialized)

        web.btnDisconnect.setOnClickListener(this)
        web.tvSn.text =
            String.format("SN: %s", if (device == null) getString(R.string.unconnected) else device.serialNumber)

        // The switch listeners are attached after the initial setChecked calls above.
        web.sivAutoClear.setOnCheckedChangeListener(this)
        web.sivHide.setOnCheckedChangeListener(this)
        web.sivPrivacy.setOnCheckedChangeListener(this)
        web.sivFirmware.setOnClickListener(this)
        web.sivWifi.setOnClickListener(this)
        web.sivStorage.setOnClickListener(this)

        badgeView.bindTarget(web.sivFirmware.findViewById<AppCompatTextView>(com.torsatec.recordpen.R.id.tv_detail))
        // With QBadgeView, a negative number draws a plain dot and 0 hides the badge. The badge is
        // configured visibly first and then hidden until showUpdateInfo reports a version.
        badgeView
            .setBadgeNumber(-1)
            .setBadgeBackground(getDrawable(R.drawable.red_dot))
            .setBadgeGravity(Gravity.TOP or Gravity.END)
            .setBadgePadding(3f, true)
            .setGravityOffset(25f, 0f, true)
        badgeView.setBadgeNumber(0)

        // Kicks off the connected-or-loading branch above as the last setup step.
        showError()

    }

    @SuppressLint("SetTextI18n")
    override fun onBatteryLevel(i: Int) {
        Logger.info(tag, "batteryLevelUpdate:$i")
        web.tvPower.text = if (i < 0 || 100 < i) "--%" else i.toString() + "%"
        web.sivBleBattery.setDetail(if (i < 0 || 100 < i) "--%" else i.toString() + "%", false)
        web.sivBleBattery.setDetailColor(if (i < 0 || 19 < i) getColor(R.color.Grey500) else getColor(R.color.Red500))
    }

    override fun onCheckedChanged(buttonView: View, isChecked: Boolean, fromUser: Boolean) {
        // Only user-made changes send commands, so the setChecked calls in the result handlers do
        // not echo a command back to the device.
        if (!fromUser) return
        when (buttonView.id) {
            R.id.siv_auto_clear -> {
                showLoading(getString(R.string.changeing), null)
                val connectionPresenter = presenter as ConnectionPresenter?
                if (connectionPresenter != null) {
                    // Writes 1 or 0 to the auto-delete setting; the reply is handled by
                    // onDeviceSettingResult.
                    connectionPresenter.bleClient.sendSetting(
                        DeviceOperation.SETTING,
                        CommonSettingType.AUTO_DELETE_RECORD_FILE,
                        if (isChecked) 1L else 0L,
                        DisconnectCallback(connectionPresenter),
                        DeviceStatusListener<app.ble.protocol.sync.Response>(connectionPresenter)
                    )
                }
            }

            R.id.siv_hide -> {
                showLoading(getString(R.string.changeing), null)
                val connectionPresenter = presenter as ConnectionPresenter?
                if (connectionPresenter != null) {
                    val callback = SyncFinishedListener(connectionPresenter)
                    val forwarder = LedStatusEventHandler<app.ble.protocol.sync.Response>(connectionPresenter)
                    // The hide switch sends the negated state, since checked means hidden.
                    // onSetLedStatus applies the same inversion, so checked equals !onOff. If
                    // sendCommand returns false, the callback is given false right away, so the
                    // failure follows the same path as a reply.
                    if (!connectionPresenter.bleClient.commandSender.sendCommand(
                            intArrayOf(34),
                            SetNegatedSwitchCommand(!isChecked).encode(),
                            BoolResultCallback(callback),
                            DeviceInfoCallbackAdapter(forwarder)
                        )
                    ) {
                        callback.onResult(false)
                    }
                }
            }

            R.id.siv_privacy -> {
                showLoading(getString(R.string.changeing), null)
                val connectionPresenter = presenter as ConnectionPresenter?
                if (connectionPresenter != null) {
                    val callback = SttStateCallbackImpl(connectionPresenter)
                    val listener = ConnectionStatusListener<app.ble.protocol.sync.Response>(connectionPresenter)
                    // Privacy is sent without inversion, and onSetPrivacyStatus sets the switch
                    // straight from onOff.
                    if (!connectionPresenter.bleClient.commandSender.sendCommand(
                            intArrayOf(103),
                            SetSwitchCommand(isChecked).encode(),
                            CommandResultAdapter(callback),
                            NotifyCallbackAdapter(listener)
                        )
                    ) {
                        callback.onResult(false)
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Receives the unbind outcome. False dismisses the loading dialog and shows a failure toast.
     * True deletes the device's cached recordings, disconnects and closes the page.
     */
    override fun setUpdating(value: Boolean) {
        if (!value) {
            dismissLoading()
            ToastHelper.getInstance().showToast(getString(R.string.deviceDepairFail))
        } else {
            (presenter as DevicePresenter?)?.bleClient?.device?.let {
                // Selects cache rows whose sn column matches the device serial. Each row's
                // directory is deleted before the row itself, and the loop stops at the first row
                // whose delete returns false.
                val recordCacheFilesList = SQLite.select()
                    .from(RecordCacheFiles::class.java)
                    .where(RecordCacheFiles_Table.snColumn.`is`(it.serialNumber))
                    .queryList()
                for (recordCacheFiles in recordCacheFilesList) { // 删除绑定设备音频数据
                    SyncStateChecker.deletePath(recordCacheFiles.fileDirPath)
                    if (!recordCacheFiles.delete()) break
                }
            }
            try {
                (presenter as DevicePresenter?)?.bleClient?.disconnect()
            } catch (e: Exception) {
                // 断开失败时忽略，继续关闭页面
            }
            finish()
        }
    }

    /**
     * First link of the load chain. A null reply only shows a toast and the chain still continues,
     * so one failed read does not stop the later rows from loading.
     */
    override fun onDeviceStatus(cmd: GetStateRsp?) {
        if (cmd == null) {
            ToastHelper.getInstance().showToast(getString(R.string.getDeviceStatusFail))
        } else {
            web.sivPrivacy.setChecked(cmd.privacyEnable)
        }
        if (!isRefreshing) {
            val connectionPresenter = presenter as ConnectionPresenter?
            if (connectionPresenter != null) {
                val callback = ConnectFailedNotifier(connectionPresenter)
                val resultCallback = StorageResultCallback(connectionPresenter)
                // Requests the LED status; the chain continues in onDeviceLedStatus.
                if (!connectionPresenter.bleClient.commandSender.sendCommand(
                        intArrayOf(33),
                        GetLedStatusCommand().packHead(),
                        StateResultAdapter(callback),
                        StateNotifyAdapter(resultCallback)
                    )
                ) {
                    callback.onResult(false)
                }
            }
        }
    }

    /**
     * Free space below 50 MiB is shown in red, and at or below 10 MiB a prompt offers to open
     * space management. For example, 30 MiB is red with no prompt, while 8 MiB is red and prompts.
     */
    override fun onDeviceStorage(cmd: StorageRsp?) {
        if (cmd == null) {
            ToastHelper.getInstance().showToast(getString(R.string.getDeviceStorageFail))
            // A null storage result still moves the load chain on to the auto-delete read.
        } else {
        web.sivStorage.setDetail(SyncStateChecker.formatFileSize(cmd.free), true)
        web.sivStorage.setDetailColor(if (cmd.free < 50 * 1024 * 1024) getColor(R.color.Red500) else getColor(R.color.Grey500))

        if (cmd.free <= 10 * 1024 * 1024) {
            val dialog: ConfirmDialog = ConfirmDialog()
                .setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.deviceSpaceLowTip))
                .setNegativeButton(getString(R.string.cancel))
                .setPositiveButton(
                    getString(R.string.clearSpace),
                    object : DialogButtonListener<DialogBase<*>> {
                        override fun onClick(
                            dialog: DialogBase<*>,
                            which: Int,
                            data: Any?
                        ) {
                            dialog.dismiss()
                            // Space management is blocked while a sync runs, as with the storage
                            // row click.
                            if (SyncRecordUtils.getInstance().isStarted) {
                                val dialog: MessageDialog
                                dialog = MessageDialog()
                                    .setTitle(getString(R.string.tips))
                                    .setMessage(getString(R.string.recordingRetryTip))
                                    .setPositiveButton(getString(R.string.roger))
                                dialog.show(this@DeviceDetailActivity)
                            } else {
                                RecordUtils.startActivityClearTop(
                                    this@DeviceDetailActivity,
                                    StorageManagerActivity::class.java
                                )
                            }
                        }
                    })
            dialog.show(this)
        }
        }
        if (!isRefreshing) {
            val connectionPresenter = presenter as ConnectionPresenter?
            if (connectionPresenter != null) {
                // Reads the auto-delete setting with a value of 0; the reply lands in
                // onDeviceAutoClearResult, which ends the chain.
                connectionPresenter.bleClient.sendSetting(
                    DeviceOperation.READ,
                    CommonSettingType.AUTO_DELETE_RECORD_FILE,
                    0L,
                    SyncStateListener(connectionPresenter),
                    RecordFileEventHandler<app.ble.protocol.sync.Response>(connectionPresenter)
                )
            }
        }
    }

    /**
     * Acts only when the response is successful and carries a bean. A blank toVersion hides the
     * badge, and any other value shows the dot.
     */
    override fun showUpdateInfo(value: ResponseDeviceUpdateInfo) {
        value.bean?.let {
            if (value.isSuccess) {
                badgeView.setBadgeNumber(if (it.toVersion.isNullOrBlank()) 0 else -0x1)
            }
        }
    }

    /**
     * The hide switch shows the inverse of the LED onOff flag. The handler then asks for storage,
     * which continues the chain in onDeviceStorage.
     */
    override fun onDeviceLedStatus(cmd: GetLedStatusRsp?) {
        if (cmd == null) {
            ToastHelper.getInstance().showToast(getString(R.string.getDeviceLedStatusFail))
        } else {
            web.sivHide.setChecked(!cmd.onOff)
        }
        if (!isRefreshing) {
            val connectionPresenter = presenter as ConnectionPresenter?
            if (connectionPresenter != null) {
                connectionPresenter.bleClient.queryStorage(
                    BluetoothDisconnectListener(connectionPresenter),
                    SuccessForwarder(connectionPresenter)
                )
            }
        }
    }

    /**
     * The first call ends the initial load by setting isRefreshing and dismissing the loading
     * dialog. Later calls only update the switch. The value is applied only for the auto-delete
     * type, where 1 means checked.
     */
    override fun onDeviceAutoClearResult(cmd: CommonSettingsRsp?) {
        if (!isRefreshing) {
            isRefreshing = true
            dismissLoading()
        }
        cmd?.run {
            if (type == CommonSettingType.AUTO_DELETE_RECORD_FILE) {
                web.sivAutoClear.setChecked(value == 1L)
            }
        }
    }

    /**
     * Reply to the hide toggle. Loading is always dismissed; null leaves the switch in its
     * user-set position and shows a toast.
     */
    override fun onSetLedStatus(cmd: GetLedStatus2Rsp?) {
        dismissLoading()
        if (cmd == null) {
            ToastHelper.getInstance().showToast(getString(R.string.setDeviceLedStatusFail))
        } else {
            web.sivHide.setChecked(!cmd.onOff)
        }
    }

    override fun onSetPrivacyStatus(cmd: PrivacySetRsp?) {
        dismissLoading()
        if (cmd == null) {
            ToastHelper.getInstance().showToast(getString(R.string.setDevicePrivacyStatusFail))
        } else {
            web.sivPrivacy.setChecked(cmd.onOff)
        }
    }

    /**
     * Reply to the auto-delete toggle. A response of another type only dismisses the loading
     * dialog.
     */
    override fun onDeviceSettingResult(cmd: CommonSettingsRsp?) {
        dismissLoading()
        if (cmd == null) {
            ToastHelper.getInstance().showToast(getString(R.string.setIsRecordSyncAutoClearFail))
        } else if (cmd.type == CommonSettingType.AUTO_DELETE_RECORD_FILE) {
            web.sivAutoClear.setChecked(cmd.value == 1L)
        }
    }

    /**
     * Shows the device's default password from the reply in a dialog that only needs to be
     * acknowledged.
     */
    override fun onResetPasswordResult(resetResult: ResetPasswordRsp?) {
        if (resetResult == null) {
            AppUtils.showNoticeToast(getString(R.string.resetPenPasswordFail))
        } else {
            MessageDialog()
                .setTitle(getString(R.string.passwordReset))
                .setMessage(resetResult.defaultPassword.toString())
                .setPositiveButton(getString(R.string.roger), DismissDialogCallback)
                .show(this)
        }
    }

    /**
     * Shared stateless listener that just dismisses whichever dialog it is attached to.
     */
    object DismissDialogCallback :
        DialogButtonListener<DialogBase<*>> {
        override fun onClick(dialog: DialogBase<*>, which: Int, data: Any?) {
            dialog.dismiss()
        }
    }
}
