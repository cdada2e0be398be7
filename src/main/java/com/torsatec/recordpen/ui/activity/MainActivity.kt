/*
 * Hosts the app's home screen: a title bar showing the recorder's link state and battery, a
 * five-item bottom bar that swaps four tab fragments, and a sort/multi-select popup for the record
 * lists. onViewReady prepares the per-user database, badge and popup, then asks for base
 * permissions. Once they are granted, onPermissionGranted builds the bars and fetches the
 * bound-device list. WifiSyncPresenter and the SyncEventBus call the ConnectionView methods here,
 * which update the title text, badge and dialogs from the bleClient and bleScanner links.
 * isReconnecting, isUsbConnected and permissionGranted carry state between those callbacks and the
 * lifecycle methods.
 */
package com.torsatec.recordpen.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.device.status.BleConnectError
import app.device.status.ScanError
import app.ble.callback.ConnectionState
import app.ble.protocol.sync.AppFotaPushRsp
import app.ble.protocol.sync.GetStateRsp
import app.ble.protocol.sync.StorageRsp
import app.db.RecordFilesMigrations
import app.log.Logger
import app.pen.util.getApp
import app.pen.util.isLocationEnabled
import app.pen.util.AutoConnectManager
import app.pen.util.ConfigManager
import app.pen.util.NetClient
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.pen.util.ThreadUtil
import recordsync.SyncRecordUtils
import app.stats.DevicePageFromHomeCountTask
import app.stats.AppStartRecordCountTask
import app.ui.popup.AnchoredPopup
import app.base.ActivityBusSubscriber
import app.ui.binding.MainBinding
import app.ui.binding.MenuPopBinding
import app.ui.binding.RecordTypePopBinding
import app.member.http.buildUrl
import app.mine.page.MineFragment
import app.mine.page.NetworkTipUpdater
import app.mine.page.RecordListFragment
import app.mine.page.SearchFragment
import app.mine.page.StarRecordFragment
import app.account.ConnectionPresenterBase
import app.account.ConnectionView
import app.account.DismissClickListener
import app.account.MainClickListener
import app.account.RecorderListLoadCallback
import app.account.UpgradeDialogListener
import app.account.UploadStatisticsTask
import app.account.WifiSyncPresenter
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import app.dialog.choice.bottom.MessageDialog
import app.export.RecordUtils
import app.export.ToastHelper

import com.torsatec.recordpen.ui.view.BottomNavigationViewEx.ItemView as BottomNavigationItemView
import com.torsatec.recordpen.ui.view.BottomNavigationViewEx.LabelVisibilityMode
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.ResponseDeviceUpdateInfo
import com.torsatec.recordpen.bean.ResponseStringArrayList
import com.torsatec.recordpen.ui.view.BottomNavigationViewEx

import app.util.AppUtils

import q.rorbin.badgeview.QBadgeView

/**
 * Each of the four tab fragments is kept in a nullable field and looked up again by tag ("record",
 * "search", "star", "mine") when the field is null. This is how onStart and the show methods pick
 * up fragments the FragmentManager still holds while the fields are empty.
 */
class MainActivity : BaseActivity(), ConnectionView,
        BottomNavigationViewEx.OnNavigationItemSelectedListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Created in onViewReady. Any badge call made before that, such as showBadge, would hit an
     * uninitialised lateinit property. A badge number of 0 hides the badge and -1 shows a plain
     * dot.
     */
    lateinit var mBadgeView: QBadgeView

    /**
     * Recasts the base class's binding on every access, so it is only usable once that binding
     * exists.
     */
    private val view get() = viewBinding as MainBinding
    /**
     * Null whenever the base presenter is not a WifiSyncPresenter. Many call sites still use !! on
     * it, so they assume createPresenter has run.
     */
    private val mPresenter get() = presenter as WifiSyncPresenter?

    private var recordListFragment: RecordListFragment? = null
    private var searchFragment: SearchFragment? = null
    private var starFragment: StarRecordFragment? = null
    private var mineFragment: MineFragment? = null

    /**
     * Inflated once in onViewReady and reused by every popup that onClickRight opens. Its radio
     * group and text views get their listeners in onPermissionGranted.
     */
    private var viewPop: MenuPopBinding? = null

    /**
     * Holds the last popup shown, so the popup's listeners can dismiss it after a choice is made.
     */
    private var sortPopupWindow: AnchoredPopup? = null
    /**
     * Mirrors whether the screen is in the foreground. onStart, onResume and onPause flip it only
     * on a real change, and each flip pushes the new value to the current tab through
     * syncFragmentState. onDeviceStorageLow also reads it before showing a dialog.
     */
    private var isResumed: Boolean = false

    /**
     * False during the first permission round. ActivityCloseOrLocationListener sets it to true
     * just before asking for Bluetooth and location permissions. That lets onPermissionGranted and
     * onPermissionDenied tell the second round apart from the first.
     */
    var permissionGranted = false
    /**
     * Set when a link drops and a reconnect is expected (status ordinal 7, onSyncStateChanged).
     * Cleared by onDisconnected, by the 1/5 status branch and by onStart when neither link is up.
     */
    private var isReconnecting: Boolean = false
    /**
     * True while the device reports USB state. onChargingState reads it to suppress charging
     * toasts.
     */
    private var isUsbConnected = false
    /**
     * Non-null only while the low-storage dialog is open. The dismiss listener set in
     * onDeviceStorageLow clears it, so only one such dialog can be open at a time.
     */
    private var lowSpaceDialog: ConfirmDialog? = null

    private val layoutId: Int = R.layout.activity_main

    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Filled from window.statusBarColor in onViewReady. showRecordFragment and showStarFragment
     * paint the title bar with it through !!, so onViewReady must run before them.
     */
    private var statusBarColor: Int? = -1

    override fun createPresenter(): Any? {
        // Passes this activity twice, as the presenter's context and as its ConnectionView, so
        // presenter callbacks arrive on the methods below.
        return WifiSyncPresenter(this, this)
    }

    override fun showBadge() {
        // Shows a dot without a number.
        mBadgeView.setBadgeNumber(-1)
    }

    override fun onPermissionDenied() {
        super.onPermissionDenied()
        // Only a denial in the first permission round exits the app. A denial of the later
        // Bluetooth/location request leaves the app running.
        if (!permissionGranted) {
            getApp().exit()
        }
    }

    /**
     * Runs its steps in order: database check, badge and popup setup, tab restore, permission
     * request, event-bus subscription, then badge binding.
     */
    override fun onViewReady() {
        try {
            // Fetching the database only serves to see whether FlowManager has been set up
            // already. Its message is used to tell the case where init() is still needed from
            // other failures.
            FlowManager.getDatabase(RecordFilesMigrations::class.java)
        } catch (e: Exception) {
            if (e.localizedMessage!!.contains("FlowManager.init()")) {
                // Without an openId there is no per-user database name, so setup is left for later
                // and the database stays uninitialised.
                if (PenConfig.requireInstance().openId.isBlank()) {
                    Logger.info("DBManager", "openId.isBlank not init DB")
                } else {
                    Logger.info("DBManager", "init DB")
                    val app = getApp()
                    val builder = FlowConfig.Builder(app)
                    // The database name appends the user's openId, so each signed-in user gets a
                    // separate database file.
                    val databaseConfig = DatabaseConfig.Builder(RecordFilesMigrations::class.java)
                            .databaseName("RecordPen${PenConfig.requireInstance().openId}")
                            .build()
                    builder.addDatabaseConfig(databaseConfig)
                    FlowManager.init(builder.build())
                }
            } else {
                // Any other failure is only logged, and the rest of onViewReady still runs.
                Logger.log(Log.ERROR, "DBManager", "--- checkDBInit ---", e)
            }
        }
        mBadgeView = QBadgeView(this)
        viewPop = MenuPopBinding.inflate(layoutInflater)
        RecordTypePopBinding.inflate(layoutInflater)
        view.navigationView.itemIconTintList = null
        statusBarColor = window?.statusBarColor
        // Restores the tab saved in onSaveInstanceState. Values outside 0..4, including the
        // default -1, leave the bar's own selection unchanged.
        if (pendingTabIndex in 0..4) {
            view.navigationView.selectedItemId = view.navigationView.menu.getItem(pendingTabIndex).itemId
        }
        // Cleared so the saved index is applied only once.
        pendingTabIndex = -1
        // The answer arrives through onPermissionGranted or onPermissionDenied, which finish the
        // screen setup.
        requestPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        // The subscription is kept in the base class's disposable.
        disposable = SyncEventBus.INSTANCE.subject.subscribe(ActivityBusSubscriber(this))
        mBadgeView.bindTarget(view.titleView.findViewById<AppCompatTextView>(com.torsatec.recordpen.R.id.tv_left))
        mBadgeView.setBadgeNumber(-1)
                .setBadgeBackground(getDrawable(R.drawable.red_dot))
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setBadgePadding(5f, false)
                .setGravityOffset(4f, 0f, true)
        mBadgeView.setBadgeNumber(0)
    }

    private var pendingTabIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so the value is ready before anything that base call runs.
        pendingTabIndex = savedInstanceState?.getInt("index") ?: -1
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the bar's current index, which onViewReady turns back into a selected item id.
        outState.putInt("index", view.navigationView.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        try {
            // Any exception here is ignored so that super.onDestroy always runs.
            supportFragmentManager.fragments.clear()
        } catch (e: Exception) {
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The guard skips the work when onStart has already marked the screen resumed, so the
        // fragment is not told twice.
        if (!isResumed) {
            isResumed = true
            syncFragmentState()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isResumed) {
            isResumed = false
            syncFragmentState()
        }
    }

    override fun onStart() {
        super.onStart()
        val presenter = mPresenter
        if (presenter != null) {
            // Runs the statistics upload on a background thread whenever the presenter is
            // available.
            ThreadUtil.runAsynchronously(UploadStatisticsTask(presenter))
        }
        // A pending reconnect with both links down is given up here: the title goes back to
        // unconnected and the badge is hidden.
        if (isReconnecting) {
            if (!mPresenter!!.bleClient.isConnected() && !mPresenter!!.bleScanner.isConnected()) {
                isReconnecting = false
                setTitleText(getString(R.string.unconnected))
                mBadgeView.setBadgeNumber(0)
            }
        } else {
            // Without a pending reconnect, an open link replays the client's current
            // connectionState through onBluetoothStatus, so the title catches up with changes made
            // while the screen was stopped.
            if (mPresenter!!.bleClient.isConnected() || mPresenter!!.bleScanner.isConnected()) {
                val bleStatus = mPresenter!!.bleClient.connectionState
                onBluetoothStatus(bleStatus)
            }
        }
        // Battery comes from bleClient first, then bleScanner. With neither link up, auto-connect
        // is started instead.
        if (mPresenter!!.bleClient.isConnected()) {
            onBatteryLevel(mPresenter!!.bleClient.batteryLevel)
        } else {
            if (mPresenter!!.bleScanner.isConnected()) {
                onBatteryLevel(mPresenter!!.bleScanner.batteryLevel)
            } else {
                AutoConnectManager.getInstance().startAutoConnect()
            }
        }
        // After the activity is recreated, the FragmentManager may already hold tab fragments
        // while these fields are null. Re-reading them by tag keeps the hide/show calls and
        // setShowing working on those instances.
        if (recordListFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("record")
            if (fragment != null) {
                recordListFragment = fragment as RecordListFragment
            }
        }
        if (searchFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("search")
            if (fragment != null) {
                searchFragment = fragment as SearchFragment
            }
        }
        if (starFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("star")
            if (fragment != null) {
                starFragment = fragment as StarRecordFragment
            }
        }
        if (mineFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("mine")
            if (fragment != null) {
                mineFragment = fragment as MineFragment
            }
        }
        if (!isResumed) {
            isResumed = true
            syncFragmentState()
        }
    }

    /**
     * Tells only the current tab's fragment whether the screen is showing. Index 2 has no branch,
     * so nothing is told while that item is current.
     */
    fun syncFragmentState() {
        when (view.navigationView.currentItem) {
            0 -> {
                recordListFragment?.setShowing(isResumed)
            }
            1 -> {
                searchFragment?.setShowing(isResumed)
            }
            3 -> {
                starFragment?.setShowing(isResumed)
            }
            4 -> {
                mineFragment?.setShowing(isResumed)
            }
        }
    }

    override fun onPermissionGranted() {
        super.onPermissionGranted()
        // First round: the base permissions were granted, so the full screen is built. Otherwise
        // this is the Bluetooth/location round started by ActivityCloseOrLocationListener, and the
        // flag is reset before the Bluetooth checks run again.
        if (!permissionGranted) {
            view.titleView.setLeftIcon(R.mipmap.record_pen)
            view.titleView.setRightIcon(R.drawable.ic_menu_24dp)
            view.titleView.setRightText(R.string.titleMenu)
            view.titleView.setOnTitleViewClickListener(this)
            view.navigationView.enableAnimation(false)
            view.navigationView.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
            view.navigationView.setItemHorizontalTranslationEnabled(false)
            // Sets per-item icon sizes. The third item, at index 2, is drawn larger than the
            // others.
            view.navigationView.setIconSizeAt(0, 19f, 24f)
            view.navigationView.setIconSizeAt(1, 25f, 25f)
            view.navigationView.setIconSizeAt(2, 48f, 48f)
            view.navigationView.setIconSizeAt(3, 25f, 25f)
            view.navigationView.setIconSizeAt(4, 25f, 25f)
            // Sets the field named defaultMargin on the third item view to 4 dp in pixels.
            // updateMenuView then applies it.
            view.navigationView.setField(BottomNavigationItemView::class.java, view.navigationView.getBottomNavigationItemViews()[2],
                    "defaultMargin", BottomNavigationViewEx.dp2px(this, 4f))
            view.navigationView.menuView.updateMenuView()
            view.navigationView.setOnNavigationItemSelectedListener(this)
            // Until a link reports in, the left text shows only whether Bluetooth is on.
            view.titleView.setLeftText(if (mPresenter?.bleClient?.isBluetoothOn() == true) {
                getString(R.string.unconnected)
            } else {
                getString(R.string.bluetoothNotOpen)
            })
            // Index 2 opens the record list too, so a restored selection at that index still shows
            // a tab.
            when (view.navigationView.currentItem) {
                0 -> {
                    showRecordFragment()
                }
                1 -> {
                    showSearchFragment()
                }
                2 -> {
                    showRecordFragment()
                }
                3 -> {
                    showStarFragment()
                }
                4 -> {
                    showMineFragment()
                }
            }

            viewPop?.sortRadioGroup?.setOnCheckedChangeListener(this)
            viewPop?.captionText?.setOnClickListener(this)
            viewPop?.titleText?.setOnClickListener(this)
            viewPop?.subtitleText?.setOnClickListener(this)
            // On a named background thread, waits one second and then requests the bound-device
            // list with the login token. RecorderListLoadCallback handles the reply.
            ThreadUtil.runOnThread(Runnable {
                Thread.sleep(1000)
                val presenter = mPresenter
                if (presenter != null) {
                    val syncPresenter = presenter
                    val callback = RecorderListLoadCallback(syncPresenter, ResponseStringArrayList::class.java)
                    val requestUrl = buildUrl("/recorder/member/getBinding")
                    val map = mapOf("token" to PenConfig.requireInstance().loginToken)
                    NetClient.request(syncPresenter, requestUrl, map, callback)
                }
            }, "getBindDeviceList")
        } else {
            // Resetting the flag means a later denial from the system exits the app again, as in
            // the first round.
            permissionGranted = false
            checkBluetoothPermission()
        }
    }

    /**
     * The four show methods share one pattern: get or create the target fragment, hide the other
     * three in a single transaction, commit, then set each fragment's showing flag and configure
     * the title bar for that tab. A fragment newly added here or already shown is visible after
     * the commit. One re-read from the manager by tag only fills the field, and this transaction
     * does not show it.
     */
    fun showMineFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (mineFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("mine")
            if (fragment != null) {
                mineFragment = fragment as MineFragment?
            } else {
                mineFragment = MineFragment()
                beginTransaction.add(R.id.frame_layout, mineFragment!!, "mine")
            }
        } else {
            beginTransaction.show(mineFragment!!)
        }
        recordListFragment?.let {
            beginTransaction.hide(recordListFragment!!)
        }
        searchFragment?.let {
            beginTransaction.hide(searchFragment!!)
        }
        starFragment?.let {
            beginTransaction.hide(starFragment!!)
        }
        // commit() only schedules the transaction. The setShowing calls below take effect right
        // away, before the fragments are actually hidden or shown.
        beginTransaction.commit()
        recordListFragment?.setShowing(false)
        searchFragment?.setShowing(false)
        starFragment?.setShowing(false)
        mineFragment!!.setShowing(true)
        // The mine tab keeps the title bar but hides both of its side parts.
        view.titleView.visibility = View.VISIBLE
        view.titleView.setDividerBackgroundColor(R.color.Grey300)
        view.titleView.setTitleAndTextColor(R.string.titleMine, getColor(R.color.black))
        view.titleView.setLeftVisibility(View.GONE)
        view.titleView.setRightVisibility(View.GONE)
    }

    fun showRecordFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (recordListFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("record")
            if (fragment != null) {
                recordListFragment = fragment as RecordListFragment?
            } else {
                recordListFragment = RecordListFragment()
                beginTransaction.add(R.id.frame_layout, recordListFragment!!, "record")
            }
        } else {
            beginTransaction.show(recordListFragment!!)
        }
        searchFragment?.let {
            beginTransaction.hide(searchFragment!!)
        }
        starFragment?.let {
            beginTransaction.hide(starFragment!!)
        }
        mineFragment?.let {
            beginTransaction.hide(mineFragment!!)
        }
        beginTransaction.commit()
        searchFragment?.setShowing(false)
        starFragment?.setShowing(false)
        mineFragment?.setShowing(false)
        recordListFragment!!.setShowing(true)
        // Only the record tab shows both the left link/battery text and the right menu, and it
        // makes the popup's container section visible.
        view.titleView.visibility = View.VISIBLE
        view.titleView.setBackgroundColor(statusBarColor!!)
        view.titleView.setDividerBackgroundColor(R.color.Grey300)
        view.titleView.setTitleAndTextColor(R.string.titleAllRecord, getColor(R.color.black))
        viewPop?.containerLayout?.visibility = View.VISIBLE
        view.titleView.setLeftVisibility(View.VISIBLE)
        view.titleView.setRightVisibility(View.VISIBLE)
    }

    fun showSearchFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (searchFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("search")
            if (fragment != null) {
                searchFragment = fragment as SearchFragment?
            } else {
                searchFragment = SearchFragment()
                beginTransaction.add(R.id.frame_layout, searchFragment!!, "search")
            }
        } else {
            beginTransaction.show(searchFragment!!)
        }
        recordListFragment?.let {
            beginTransaction.hide(recordListFragment!!)
        }
        starFragment?.let {
            beginTransaction.hide(starFragment!!)
        }
        mineFragment?.let {
            beginTransaction.hide(mineFragment!!)
        }
        beginTransaction.commit()
        recordListFragment?.setShowing(false)
        starFragment?.setShowing(false)
        mineFragment?.setShowing(false)
        searchFragment!!.setShowing(true)
        // The search tab hides the whole title bar.
        view.titleView.visibility = View.GONE
    }

    fun showStarFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        if (starFragment == null) {
            val fragment = supportFragmentManager.findFragmentByTag("star")
            if (fragment != null) {
                starFragment = fragment as StarRecordFragment?
            } else {
                starFragment = StarRecordFragment()
                beginTransaction.add(R.id.frame_layout, starFragment!!, "star")
            }
        } else {
            beginTransaction.show(starFragment!!)
        }
        recordListFragment?.let {
            beginTransaction.hide(recordListFragment!!)
        }
        searchFragment?.let {
            beginTransaction.hide(searchFragment!!)
        }
        mineFragment?.let {
            beginTransaction.hide(mineFragment!!)
        }
        beginTransaction.commit()
        recordListFragment?.setShowing(false)
        searchFragment?.setShowing(false)
        mineFragment?.setShowing(false)
        starFragment!!.setShowing(true)
        view.titleView.visibility = View.VISIBLE
        view.titleView.setBackgroundColor(statusBarColor!!)
        view.titleView.setDividerBackgroundColor(R.color.Grey300)
        view.titleView.setTitleAndTextColor(R.string.star, getColor(R.color.black))
        // The star tab keeps the right menu but hides the left status text and the popup's
        // container section.
        view.titleView.setLeftVisibility(View.GONE)
        view.titleView.setRightVisibility(View.VISIBLE)
        viewPop?.containerLayout?.visibility = View.GONE
    }

    override fun onDeviceStateChanged(stateRsp: GetStateRsp) {
        // Only the USB flag is tracked here. It later silences onChargingState.
        if (stateRsp.usbState) {
            isUsbConnected = true
            AppUtils.showNoticeToast(getString(R.string.deviceConnectUsb))
        } else {
            isUsbConnected = false
        }
    }

    override fun onSyncStateChanged() {
        isReconnecting = true
        isUsbConnected = false
        // Resets USB state and marks a reconnect as pending. On the UI thread it then shows the
        // bleScanner link's battery and hides the badge.
        runOnUiThread {
            val presenter = mPresenter
            if (presenter != null) {
                onBatteryLevel(presenter.bleScanner.batteryLevel)
            }
            mBadgeView.setBadgeNumber(0)
        }
    }

    /**
     * Only the record list gets the network tip. The tip is shown when connected is false and is
     * posted to the main thread once the fragment's view exists.
     */
    override fun onNetworkChanged(connected: Boolean) {
        val activeFragment = recordListFragment
        if (activeFragment != null) {
            val showing = !connected
            if (activeFragment.isViewCreated) {
                ThreadUtil.runOnMainThread(NetworkTipUpdater(activeFragment, showing))
            }
        }
    }

    override fun onSendMoreFailed() {
        Logger.warn(tag, "--- sendMoreFailDisconnect ---")
        AppUtils.showDefaultToast(getString(R.string.bleErrorTip))
    }

    /**
     * Handles event-bus objects: Warning refreshes battery and reconnects, Unbind sets the title
     * on the UI thread, and Stop may disconnect the client. Any other type is ignored.
     */
    override fun checkNonNull(obj: Any) {
        if (obj is SyncEventBus.Warning) {
            val presenter = mPresenter
            if (presenter != null) {
                onBatteryLevel(presenter.bleClient.batteryLevel)
                mPresenter!!.connectDevice()
            }
        } else if (obj is SyncEventBus.Unbind) {
            runOnUiThread {
                setTitleText(getString(R.string.deviceUnbind))
                mBadgeView.setBadgeNumber(0)
            }
        } else if (obj is SyncEventBus.Stop) {
            // A Stop event is ignored while a sync is running, and when the client link is down.
            if (!SyncRecordUtils.getInstance().isStarted) {
                if (mPresenter?.bleClient?.isConnected() == true) {
                    // In Wi-Fi mode the device is left connected. Otherwise only a device whose
                    // serial is in the bound set is disconnected.
                    if (mPresenter?.bleScanner?.isConnected() == true) {
                        return
                    }
                    val boundAddresses = AutoConnectManager.getInstance().boundAddresses
                    if (boundAddresses.contains(mPresenter?.bleClient?.device?.serialNumber ?: "")) {
                        mPresenter?.disconnectDevice()
                    }
                }
            }
        }
    }

    override fun onScanning() {
        setTitleText(getString(R.string.scaning))
        mBadgeView.setBadgeNumber(0)
    }

    override fun onUnconnected() {
        setTitleText(getString(R.string.unconnected))
        mBadgeView.setBadgeNumber(0)
    }

    /**
     * Shows the dialog first. The title update is posted to the UI thread.
     */
    override fun showWifiDisabledTip() {
        MessageDialog().setTitle(getString(R.string.tips))
                .setMessage(getString(R.string.opEnableWifiTip))
                .setPositiveText(getString(R.string.roger))
                .show(this)
        runOnUiThread {
            setTitleText(getString(R.string.wifiDisable))
        }
    }

    override fun openBleScan() {
        RecordUtils.startActivityClearTop(this, BleScanActivity::class.java)
    }

    override fun onWifiConnecting() {
        runOnUiThread {
            setTitleText(getString(R.string.wifiConnecting))
        }
    }

    /**
     * Runs only when auto-connect is allowed. Missing Bluetooth or location permission leads to a
     * grant/deny dialog (listener actions 1/0). Location services off leads to an open/cancel
     * dialog (3/2). Otherwise it goes straight to scanning and auto-connect.
     */
    override fun checkBluetoothPermission() {
        if (AutoConnectManager.getInstance().canAutoConnect()) {
            Logger.info(tag, "AutoConnect need checkBtPermission")
            // If any one of the four permissions is missing, the dialog is shown.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                          || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                          || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                          || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ConfirmDialog().setMessage(getString(R.string.locationPermissionRequestTip, getString(R.string.appName)))
                    .setNegativeButton(getString(R.string.denied), ActivityCloseOrLocationListener(0, this))
                    .setPositiveButton(getString(R.string.grant), ActivityCloseOrLocationListener(1, this))
                    .show(this)
            } else {
                if (!isLocationEnabled()) {
                    ConfirmDialog()
                        .setMessage(getString(R.string.openLocationServiceTip))
                        .setNegativeButton(getString(R.string.cancel), ActivityCloseOrLocationListener(2, this))
                        .setPositiveButton(getString(R.string.openLocation), ActivityCloseOrLocationListener(3, this))
                        .show(this)
                } else {
                    // An explicit false is required, so a missing presenter or client skips
                    // scan(true) but still starts auto-connect.
                    if (mPresenter?.bleClient?.isBluetoothOn() == false) {
                        mPresenter?.bleClient?.scan(true)
                    }
                    AutoConnectManager.getInstance().startAutoConnect()
                }
            }
        } else {
            Logger.info(tag, "not AutoConnect")
        }
    }

    /**
     * With no BLE or Wi-Fi link: a bound device means no action, Bluetooth on opens the scan
     * screen, and Bluetooth off calls scan(true). With a link up the device detail screen
     * opens.
     */
    override fun onClickLeft(view: View) {
        // Both links are checked, so this early return is taken only when neither is up.
        if (!mPresenter!!.bleClient.isConnected() && !mPresenter!!.bleScanner.isConnected()) {
            if (AutoConnectManager.getInstance().boundDevice != null) {
                return
            } else if (mPresenter!!.bleClient.isBluetoothOn()) {
                RecordUtils.startActivityClearTop(this.applicationContext, BleScanActivity::class.java)
                return
            }
            mPresenter!!.bleClient.scan(true)
            return
        }
        // The home-to-device-page counter is recorded only for a signed-in user with a non-blank
        // openId.
        if (!PenConfig.requireInstance().openId.isBlank()) {
            ThreadUtil.runOnThread(DevicePageFromHomeCountTask, "addDevicePageFormHomePageCount")
        }
        RecordUtils.startActivityClearTop(this.applicationContext, DeviceDetailActivity::class.java)
    }

    /**
     * Opens the sort/multi-select popup for whichever of the record or star tab is showing, with
     * the record tab taking precedence. On any other tab it does nothing.
     */
    override fun onClickRight(view: View) {
        var sortType: Int
        // The listener is detached while check() sets the saved order. Without that, the
        // programmatic check would fire onCheckedChanged, re-sort the list and dismiss a popup
        // that is not yet shown.
        viewPop!!.sortRadioGroup.setOnCheckedChangeListener(null)
        val recordListFragment = recordListFragment
        if (recordListFragment != null && recordListFragment.isShowing) {
            viewPop!!.captionText.setText(R.string.multipleDelete)
            sortType = ConfigManager.getInstance().allRecordSortType
        } else {
            val starFragment = starFragment
            if (starFragment != null && starFragment.isShowing) {
                viewPop!!.captionText.setText(R.string.multipleOp)
                sortType = ConfigManager.getInstance().getStarRecordSortType()
            } else {
                return
            }
        }
        // Sort type 0 checks and ticks the first radio, and 1 the second. Any other value leaves
        // the group's previous check and the ticks as they were.
        when (sortType) {
            0 -> {
                viewPop!!.sortRadioGroup.check(viewPop!!.radioFirst.id)
                viewPop!!.radioFirst.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.pop_select, null), null)
                viewPop!!.radioSecond.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            1 -> {
                viewPop!!.sortRadioGroup.check(viewPop!!.radioSecond.id)
                viewPop!!.radioSecond.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.pop_select, null), null)
                viewPop!!.radioFirst.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
        viewPop!!.sortRadioGroup.setOnCheckedChangeListener(this)
        // A new popup is built around the same reused binding each time, then stored so the
        // listeners can dismiss it.
        val popupWindow = AnchoredPopup(this, viewPop!!.root)
        popupWindow.show(view)
        sortPopupWindow = popupWindow
    }

    /**
     * create_time_radio passes true and edit_time_radio passes false to the showing tab's sort
     * setter. The record tab wins if both report showing. The popup is dismissed either way.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.create_time_radio -> {
                sortPopupWindow?.dismiss()
                val recordListFragment = recordListFragment
                if (recordListFragment != null && recordListFragment.isShowing) {
                    recordListFragment.setSortType(true)
                } else {
                    val starFragment = starFragment
                    if (starFragment != null && starFragment.isShowing) {
                        starFragment.setStarSortOrder(true)
                    }
                }
            }
            R.id.edit_time_radio -> {
                sortPopupWindow?.dismiss()
                val recordListFragment = recordListFragment
                if (recordListFragment != null && recordListFragment.isShowing) {
                    recordListFragment.setSortType(false)
                } else {
                    val starFragment = starFragment
                    if (starFragment != null && starFragment.isShowing) {
                        starFragment.setStarSortOrder(false)
                    }
                }
            }
        }
    }

    /**
     * Only the caption text changes state, by putting the showing list into multiple-selection
     * mode. The title and subtitle texts just dismiss the popup and log a filter tag.
     */
    override fun onClick(v: View) {
        if (v == viewPop?.captionText) {
            sortPopupWindow?.dismiss()
            val recordListFragment = recordListFragment
            if (recordListFragment != null && recordListFragment.isShowing) {
                recordListFragment.setMultipleMode(true)
            } else {
                val starFragment = starFragment
                if (starFragment != null && starFragment.isShowing) {
                    starFragment.setMultipleMode(true)
                }
            }
        } else if (v == viewPop?.titleText) {
            sortPopupWindow?.dismiss()
            val recordListFragment = recordListFragment
            if (recordListFragment != null && recordListFragment.isShowing) {
                Logger.info(recordListFragment.logTag, "filterLastTimeSync")
            }
        } else if (v == viewPop?.subtitleText) {
            sortPopupWindow?.dismiss()
            val recordListFragment = recordListFragment
            if (recordListFragment != null && recordListFragment.isShowing) {
                Logger.info(recordListFragment.logTag, "filterWaitSync")
            }
        }
    }

    /**
     * Returns true for the four tab items. The more item returns false on every path, since it
     * opens a screen, toast or dialog instead of switching tabs.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navigation_record -> {
                showRecordFragment()
            }
            R.id.navigation_star -> {
                showStarFragment()
            }
            R.id.navigation_search -> {
                showSearchFragment()
            }
            R.id.navigation_mine -> {
                showMineFragment()
            }
            R.id.navigation_more -> {
                val presenter = mPresenter
                if (presenter != null) {
                    // While the bleScanner link is up, only a long tip toast is shown.
                    if (presenter.bleScanner.isConnected()) {
                        val tip = getString(R.string.wifiSyncModeRecordTip)
                        ThreadUtil.runOnMainThread(Runnable { AppUtils.showLongNoticeToast(tip) })
                    } else {
                        if (mPresenter!!.bleClient.connectionState == ConnectionState.CONNECTED) {
                            val bleAgent = mPresenter!!.bleClient
                            if (bleAgent.device != null) {
                                // In USB state the sync screen is not opened, and a toast is shown
                                // instead.
                                if (bleAgent.isUsbState) {
                                    ToastHelper.getInstance().showResToast(R.string.uDiskModeNoSpaceManager)
                                    return false
                                }
                                // The start-record counter is recorded only when no sync is
                                // already running and the user has an openId.
                                if (!SyncRecordUtils.getInstance().isStarted) {
                                    if (!PenConfig.requireInstance().openId.isBlank()) {
                                        ThreadUtil.runOnThread(AppStartRecordCountTask, "addAppStartRecordCount")
                                    }
                                }
                                SyncRecordActivity.open(applicationContext)
                                return false
                            }
                        }
                        // Reached when the client is not CONNECTED or has no device. The user is
                        // offered to connect, and MainClickListener handles the positive button.
                        ConfirmDialog().setCancelable(false)
                            .setMessage(getString(R.string.connectedRecordUse))
                            .setNegativeText(getString(R.string.cancel))
                            .setPositiveButton(getString(R.string.connectRecordPen), MainClickListener(this@MainActivity))
                            .show(this@MainActivity)
                    }
                }
                return false
            }
        }
        return true
    }

    override fun onDeviceStorageLow(storageRsp: StorageRsp) {
        // Shown only while the screen is resumed and no low-space dialog is already open. Repeated
        // reports while it is open are dropped.
        if (isResumed && lowSpaceDialog == null) {
            val dialog = ConfirmDialog().setTitle(getString(R.string.tips))
                    .setMessage(getString(R.string.deviceSpaceLowTip))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeText(getString(R.string.cancel))
                    .setPositiveButton(getString(R.string.clearSpace), object : DialogButtonListener<DialogBase<*>> {
                        override fun onClick(c: DialogBase<*>, action: Int, param: Any?) {
                            c.dismiss()
                            // While a sync is running, storage management is not opened and a
                            // retry tip is shown instead.
                            if (SyncRecordUtils.getInstance().isStarted) {
                                MessageDialog().setTitle(getString(R.string.tips))
                                        .setMessage(getString(R.string.recordingRetryTip))
                                        .setPositiveText(getString(R.string.roger))
                                        .show(this@MainActivity)
                            } else {
                                RecordUtils.startActivityClearTop(this@MainActivity, StorageManagerActivity::class.java)
                            }
                        }
                    })
            // The same listener goes on the wrapper and on its inner dialog, if that already
            // exists, so any dismissal clears lowSpaceDialog and a later report can show the
            // dialog again.
            val dismissListener = DialogInterface.OnDismissListener { lowSpaceDialog = null }
            dialog.onDismissListener = dismissListener
            dialog.dialog?.setOnDismissListener(dismissListener)
            lowSpaceDialog = dialog
            lowSpaceDialog?.show(this)
        }
    }

    /**
     * Every status text is drawn in black, resetting the red that a low battery reading may have
     * set.
     */
    private fun setTitleText(text: String) {
        view.titleView.setLeftText(text)
        view.titleView.setLeftTintColor(getColor(R.color.black))
    }

    override fun onBluetoothStatus(bluetoothStatus: ConnectionState) {
        // branches are keyed by the ordinal of the status
        when (bluetoothStatus.ordinal) {
            // Ordinals 1 and 5 both end any reconnect and USB state. Comparing against
            // ConnectionState.OFF picks the Bluetooth-off text over the unconnected one.
            1, 5 -> {
                isReconnecting = false
                isUsbConnected = false
                setTitleText(if (bluetoothStatus == ConnectionState.OFF) getString(R.string.bluetoothNotOpen) else getString(R.string.unconnected))
                mBadgeView.setBadgeNumber(0)
            }
            // Ordinal 3 re-runs the permission, location and auto-connect checks.
            3 -> {
                checkBluetoothPermission()
            }
            6 -> {
                setTitleText(getString(R.string.connecting))
            }
            7 -> {
                // Ordinal 7 marks a reconnect as pending even when the device is not bound and no
                // reconnect is attempted.
                isReconnecting = true
                // Reconnects only to a device whose serial is in the bound set.
                if (AutoConnectManager.getInstance().boundAddresses.contains(mPresenter?.bleClient?.device?.serialNumber ?: "")) {
                    val presenter = mPresenter
                    if (presenter != null) {
                        onBatteryLevel(presenter.bleClient.batteryLevel)
                        mPresenter!!.connectDevice()
                    }
                }
            }
        }
    }

    override fun onConnectFailed(connectBleFailed: BleConnectError) {
        setTitleText(getString(R.string.unconnected))
        mBadgeView.setBadgeNumber(0)
    }

    override fun onScanFailed(scanFailed: ScanError) {
        setTitleText(getString(R.string.scanFail))
        mBadgeView.setBadgeNumber(0)
    }

    /**
     * -1 means no in-range reading has been seen yet.
     */
    private var lastBatteryLevel: Int = -1

    /**
     * Shows in-range levels as a percent and turns the text red below 20. A low-battery dialog
     * appears on the first reading below 19, or when the level steps down exactly from 20 to 19 or
     * from 10 to 9. For example, a first reading of 18 warns and a first reading of 19 does not,
     * 20 then 19 warns, and 15 then 9 does not.
     */
    override fun onBatteryLevel(level: Int) {
        Logger.info(tag, "batteryLevelUpdate:$level")
        if (level in 0..100) {
            view.titleView.setLeftText("$level%")
            if (level < 20) {
                view.titleView.setLeftTextColor(getColor(R.color.Red500))
                val tips = when {
                    lastBatteryLevel == -1 -> {
                        if (level < 19) getString(R.string.lowBatteryTip) else ""
                    }
                    level == 9 -> {
                        if (lastBatteryLevel == 10 || lastBatteryLevel == -1) getString(R.string.lowBatteryTip) else ""
                    }
                    // Only the step from 20 exactly counts. A drop from 25 straight to 19 shows no
                    // dialog.
                    level == 19 -> {
                        if (lastBatteryLevel == 20) getString(R.string.lowBatteryTip) else ""
                    }
                    else -> {
                        ""
                    }
                }
                if (tips.isNotBlank()) {
                    MessageDialog().setTitle(getString(R.string.tips))
                            .setMessage(tips)
                            .setPositiveText(getString(R.string.roger))
                            .show(this)
                }
            } else {
                view.titleView.setLeftTintColor(getColor(R.color.black))
            }
            // Only in-range readings are remembered, so an out-of-range value does not reset the
            // step detection.
            lastBatteryLevel = level
        } else {
            // Out-of-range levels show a placeholder and keep the previous color and
            // lastBatteryLevel.
            view.titleView.setLeftText("--%")
        }
    }

    override fun onChargingState(charging: Boolean) {
        // While the device is on USB, charging changes give no toast.
        if (isUsbConnected) {
            return
        }
        AppUtils.showNoticeToast(if (charging) getString(R.string.chargingTip) else getString(R.string.chargingDisconnectTip))
    }

    override fun onAppFotaPush(appFotaPushRsp: AppFotaPushRsp) {
        // The result dialog is skipped while DeviceUpgradeActivity is open. Status 0 shows
        // success, and any other value shows failure.
        if (getApp().findActivity(DeviceUpgradeActivity::class.java) == null) {
            MessageDialog().setTitle(getString(R.string.tips))
                    .setMessage(if (appFotaPushRsp.status == 0) getString(R.string.upgradeSuccess) else getString(R.string.upgradeFail))
                    .setPositiveText(getString(R.string.roger))
                    .show(this)
        }
    }

    /**
     * Shows the badge dot whenever the reply names a target version, and hides it for an empty
     * one. A failed reply or a missing bean leaves the badge unchanged.
     */
    override fun onDeviceUpdateInfo(deviceUpdateInfo: ResponseDeviceUpdateInfo) {
        val bean = deviceUpdateInfo.bean
        if (deviceUpdateInfo.isSuccess && bean != null) {
            val toVersion = bean.toVersion
            var badgeNumber = 0
            if (!toVersion.isNullOrBlank()) {
                val updateVersion = PenConfig.requireInstance().getAsString("update_to_version")
                // Prompts only when the target version differs from the one stored under
                // update_to_version. It then stores the new one, so the same version is offered
                // once while the badge dot stays.
                if (updateVersion != bean.toVersion) {
                    ConfirmDialog().setMessage(getString(R.string.tipFindNewVersion))
                            .setNegativeButton(getString(R.string.tipsLater), DismissClickListener.INSTANCE)
                            .setPositiveButton(getString(R.string.updateRightNow), UpgradeDialogListener(this@MainActivity))
                            .show(this@MainActivity)
                    PenConfig.requireInstance().put("update_to_version", bean.toVersion)
                }
                badgeNumber = -1
            }
            mBadgeView.setBadgeNumber(badgeNumber)
        }
    }

    /**
     * Ends any pending reconnect. The title update is posted to the UI thread.
     */
    override fun onDisconnected() {
        isReconnecting = false
        runOnUiThread {
            setTitleText(getString(R.string.unconnected))
        }
    }

    /**
     * The constructor's action picks the behaviour: 0 and 2 finish the activity, 1 starts the
     * Bluetooth/location permission round, and 3 opens location settings. The click's own action
     * argument is not used.
     */
    class ActivityCloseOrLocationListener(private val action: Int, private val activity: MainActivity) : DialogButtonListener<DialogBase<*>> {
        override fun onClick(c: DialogBase<*>, action: Int, param: Any?) {
            when (this.action) {
                0 -> {
                    c.dismiss()
                    this.activity.finish()
                }
                1 -> {
                    c.dismiss()
                    // Set before the request, so the resulting onPermissionGranted takes its
                    // second-round branch and a denial does not exit the app.
                    this.activity.permissionGranted = true
                    this.activity.requestPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                }
                2 -> {
                    c.dismiss()
                    this.activity.finish()
                }
                3 -> {
                    // Request code 10 is the one onActivityResult waits for. Settings are launched
                    // before the dialog is dismissed.
                    this.activity.startActivityForResult(Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 10)
                    c.dismiss()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from location settings with location now on repeats the final step of
        // checkBluetoothPermission. If location is still off, nothing happens.
        if (requestCode == 10 && isLocationEnabled()) {
            if (mPresenter?.bleClient?.isBluetoothOn() == false) {
                mPresenter?.bleClient?.scan(true)
            }

            AutoConnectManager.getInstance().startAutoConnect()
        }
    }
}
