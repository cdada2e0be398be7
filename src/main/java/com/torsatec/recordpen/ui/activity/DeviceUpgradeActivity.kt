package com.torsatec.recordpen.ui.activity

import android.view.View
import app.account.UpgradePresenter
import app.account.UpgradeView
import app.ble.callback.BleEventListener
import app.ble.callback.ConnectionState
import app.ble.command.SetUserInfoCommand
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.device.status.OtaPushError
import app.export.ToastHelper
import app.member.http.md5Hex
import app.ota.push.OtaNotifyHandler
import app.ota.push.OtaPushHelper
import app.ota.push.OtaWriteCallback
import app.pen.util.ThreadUtil
import app.ui.binding.VersionInfoBaseBinding
import com.lzy.okgo.model.Response
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo
import java.io.File
import java.io.RandomAccessFile
import java.net.URL

/**
 * Firmware upgrade of the connected pen: shows the update the server offers (getUpdateInfo), then
 * downloads the file and pushes it over BLE (50, the pen asks for ranges with 52, finish 51).
 */
class DeviceUpgradeActivity : BaseActivity(), UpgradeView, BleEventListener {
    private var updateInfo: ResponseDeviceUpdateInfo.DeviceUpdateInfoBean? = null
    /** The version the pen runs, as it reports it (its advert, its report after an update). */
    private var penVersion = ""
    private val binding: VersionInfoBaseBinding get() = viewBinding as VersionInfoBaseBinding
    private val upgradePresenter: UpgradePresenter get() = presenter as UpgradePresenter

    override fun getLayoutId(): Int = R.layout.activity_device_upgrade

    override fun createPresenter(): Any? = UpgradePresenter(this)

    override fun onViewReady() {
        setupTitle(binding.titleView, getString(R.string.deviceUpgrade))
        binding.updateInfoLayout.visibility = View.GONE
        binding.downloadProgressBtn.setText(R.string.updateRightNow)
        binding.downloadProgressBtn.setOnClickListener { startUpgrade() }
        upgradePresenter.requestUpdateInfo()
    }

    override fun onUpdateInfo(updateInfo: ResponseDeviceUpdateInfo) {
        val bean = updateInfo.bean ?: return onUpdateInfoError(null)
        penVersion = upgradePresenter.bleClient.device?.typeCode ?: bean.currentVersion
        binding.currentVersion.text = penVersion
        // A blank target version, or one the pen runs already, means the pen is up to date.
        if (bean.toVersion.isBlank() || bean.toVersion <= penVersion) {
            binding.tipCurrentVersion.setText(R.string.latestVersionTip)
            return
        }
        this.updateInfo = bean
        binding.tipCurrentVersion.text = getString(R.string.tipFindNewVersion)
        binding.updateInfoLayout.visibility = View.VISIBLE
        binding.updatePreTip.text = bean.updatePreTip
        binding.versionSize.text = "${bean.toVersion} (${bean.size / 1024} KB)"
        binding.modifyDesc.text = bean.modifyDesc
        binding.updateDesc.text = bean.updateDesc
    }

    override fun onUpdateInfoError(error: Response<ResponseDeviceUpdateInfo>?) {
        ToastHelper.showResToast(R.string.getUpdateInfoFail)
    }

    /** Downloads the firmware into the cache, checks its md5, then starts the push. */
    private fun startUpgrade() {
        val bean = updateInfo ?: return
        if (upgradePresenter.isFotaPushing()) return
        binding.downloadProgressBtn.isEnabled = false
        ThreadUtil.runAsynchronously(Runnable {
            val file = File(cacheDir, "firmware_${bean.toVersion}.bin")
            try {
                URL(bean.url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                runOnUiThread { onValue(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR) }
                return@Runnable
            }
            if (!md5Hex(file.readBytes()).equals(bean.md5, ignoreCase = true)) {
                file.delete()
                runOnUiThread { onValue(OtaPushError.OTA_PUSH_ERROR_FILE_ERROR) }
                return@Runnable
            }
            val helper = OtaPushHelper.getInstance()
            helper.listener = this
            helper.filePath = file.path
            helper.fileName = file.name
            helper.fileVersion = bean.toVersion
            helper.fileSize = file.length()
            helper.file = RandomAccessFile(file, "r")
            helper.requestId = System.currentTimeMillis() / 1000 and 0xffffffffL
            helper.isInterrupt = false
            helper.isSending = true
            helper.startOffset = -1
            helper.endOffset = -1
            val command = SetUserInfoCommand(helper.requestId, penVersion, bean.toVersion, helper.fileSize, 0)
            if (!upgradePresenter.bleClient.commandSender.sendCommand(
                    intArrayOf(50, 52), command.encode(), OtaWriteCallback(helper), OtaNotifyHandler(helper))) {
                helper.cancel()
                onValue(OtaPushError.OTA_PUSH_ERROR_SEND_BLE_FAIL)
            }
        })
    }

    /** The pen took the image; it restarts on it and reports its version (onProgress). */
    override fun onReady() {
        runOnUiThread {
            binding.downloadProgressBtn.isEnabled = true
            binding.updateInfoLayout.visibility = View.GONE
            ToastHelper.showResToast(R.string.upgradeSuccess)
        }
    }

    override fun onValue(result: OtaPushError) {
        OtaPushHelper.getInstance().isSending = false
        runOnUiThread {
            binding.downloadProgressBtn.isEnabled = true
            binding.downloadProgressBtn.setText(R.string.updateRightNow)
            ToastHelper.showToast("${getString(R.string.upgradeFail)}: ${result.message}")
        }
    }

    override fun onProgress(progress: Double) {
        upgradePresenter.onFotaProgress(progress.toInt())
    }

    override fun onFotaProgress(progress: Int) {
        binding.downloadProgressBtn.text = "$progress%"
    }

    /** The pen's report (50) after restarting on a new image: the version it now runs. */
    override fun onProgress(progress: AppFotaPushRsp?) {
        if (progress == null || progress.status != 0 || progress.versionName.isEmpty()) return
        binding.currentVersion.text = progress.versionName
        binding.tipCurrentVersion.setText(R.string.latestVersionTip)
    }

    override fun onBluetoothStatus(status: ConnectionState) {
        if (status == ConnectionState.DISCONNECTED && upgradePresenter.isFotaPushing()) {
            upgradePresenter.abortFota()
        }
    }

    override fun onFotaStateChanged(fotaState: GetStateRsp?) {}

    /** Leaving the screen during a push cancels it (the pen is sent the abort). */
    override fun onPageBack(): Boolean {
        if (upgradePresenter.isFotaPushing()) upgradePresenter.abortFota()
        return super.onPageBack()
    }

    override fun onDestroy() {
        if (OtaPushHelper.getInstance().listener === this) OtaPushHelper.getInstance().listener = null
        super.onDestroy()
    }
}
