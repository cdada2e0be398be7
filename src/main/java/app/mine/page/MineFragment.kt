/*
 * Shows the personal settings page: the user name and avatar, and rows that open the password,
 * settings, feedback, device and translate-time screens. An event-bus subscription made at
 * construction updates the name and avatar from MemberInfo messages and Bitmap posts, and
 * onDestroy disposes it. onViewReady wires the rows to onClick and fills the page from the saved
 * portrait file and the stored member info. setShowing records each time the page opens and how
 * long it stayed visible.
 */
package app.mine.page

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import app.base.MvpFragment
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.MessageDialog
import app.ui.binding.BasePersonalSettingsBinding
import app.member.http.BitmapCallback
import app.log.LogBuilder
import com.lzy.okgo.request.GetRequest
import io.reactivex.disposables.Disposable
import app.ble.agent.BleAgent2
import app.device.status.TntAgent
import app.pen.util.PathConfig
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.pen.util.ThreadUtil
import app.stats.Analytics
import app.stats.DevicePageFromMineCountTask
import app.stats.HelpFeedbackBtnClickCountTask
import recordsync.SyncRecordUtils
import com.torsatec.record.pen.R
import com.torsatec.recordpen.bean.MemberInfo
import com.torsatec.recordpen.bean.SendMSG
import com.torsatec.recordpen.ui.activity.ChangePasswordActivity
import com.torsatec.recordpen.ui.activity.CommonSettingsActivity
import com.torsatec.recordpen.ui.activity.DeviceDetailActivity
import com.torsatec.recordpen.ui.activity.FeedbackActivity
import com.torsatec.recordpen.ui.activity.PersonalInfoActivity
import com.torsatec.recordpen.ui.activity.TranslateTimeActivity
import com.torsatec.recordpen.ui.view.SimpleItemView
import com.torsatec.recordpen.R as RecordPenR

class MineFragment : MvpFragment(), MineView, View.OnClickListener {
    /**
     * Casts the base viewBinding, so it is only usable while the fragment has a view; this is why
     * the bus handler checks for a view first.
     */
    private val binding: BasePersonalSettingsBinding
        get() = viewBinding as BasePersonalSettingsBinding

    override fun getLayoutId(): Int
        = R.layout.fragment_mine

    /**
     * Latest avatar from the event bus, kept even while there is no view so onClick can pass it to
     * PersonalInfoActivity as headIcon; null until a Bitmap arrives.
     */
    private var portrait: Bitmap? = null

    private val subscription: Disposable

    init {
        // Bus events may come on any thread, so handling is posted to the main thread, and the
        // view is checked there because events can arrive before onViewReady or after the view is
        // gone.
        subscription = SyncEventBus.INSTANCE.subject.subscribe { msg: Any ->
            ThreadUtil.runOnMainThread {
                val hasView = view != null
                if (msg is SendMSG) {
                    if (msg.obj is MemberInfo && hasView) {
                        showUserInfo(msg.obj)
                    }
                } else if (msg is Bitmap) {
                    portrait = msg
                    if (hasView) {
                        binding.avatarImage.setImageBitmap(msg)
                    }
                }
            }
        }
    }

    /**
     * Creates a new MinePresenter on each call.
     */
    override fun getPresenter(): BaseMinePresenter {
        return MinePresenter(this)
    }

    fun showUserInfo(memberInfo: MemberInfo) {
        binding.usernameText.text = memberInfo.name
        // With a portrait URL the image is fetched through BitmapCallback; with none the launcher
        // icon is used.
        if (!memberInfo.portraitUrl.isNullOrEmpty()) {
            val requestTask = GetRequest<Bitmap>(memberInfo.portraitUrl)
            requestTask.execute(BitmapCallback())
        } else {
            binding.avatarImage.setImageResource(R.mipmap.ic_launcher_round)
        }
    }

    /**
     * Time the page was last shown, in epoch milliseconds; setShowing(false) measures the visible
     * time from it.
     */
    private var resumeTime:Long = 0

    override fun setShowing(showing: Boolean) {
        super.setShowing(showing)
        if (showing){
            Analytics.addPageOpenCount("MinePage")
            resumeTime = System.currentTimeMillis()
        } else {
            // Example: shown at 10000 ms and hidden at 25000 ms, the page reports 15000 ms for
            // MinePage.
            val duration = System.currentTimeMillis() - resumeTime;
            Analytics.addPageOpenTime("MinePage", duration);
        }
    }

    override fun onClick(v: View) {
        // Each branch compares the clicked view with a row looked up in the current view, so a
        // click only matches while the view exists.
        if (v == view?.findViewById<RelativeLayout>(RecordPenR.id.personal_info)) {
            val bundle = Bundle()
            val intent = Intent(activity, PersonalInfoActivity::class.java)
            bundle.putParcelable("headIcon", portrait)
            intent.putExtras(bundle)
            startActivity(intent)
        } else if (v == view?.findViewById<SimpleItemView>(RecordPenR.id.change_password)) {
            val syncRecordUtils = SyncRecordUtils.getInstance()
            // Changing the password is refused with a notice while a record sync is running.
            if (syncRecordUtils.isStarted) {
                val tips = MessageDialog()
                tips.setTitle(getString(R.string.tips))
                tips.setMessage(getString(R.string.recordingRetryTip))
                tips.setButtonText(getString(R.string.roger))
                tips.show(this)
            } else {
                val intent = Intent(activity, ChangePasswordActivity::class.java)
                startActivity(intent)
            }
        } else if (v == view?.findViewById<SimpleItemView>(RecordPenR.id.normal_settings)) {
            val intent = Intent(activity, CommonSettingsActivity::class.java)
            startActivity(intent)
        } else if (v == view?.findViewById<SimpleItemView>(RecordPenR.id.help_feedback)) {
            // data operation analytics
            if (!LogBuilder.shouldSkipStatistics()) {
                // The click count is sent on a worker thread unless statistics are skipped; the
                // feedback screen opens either way.
                ThreadUtil.runOnThread(HelpFeedbackBtnClickCountTask, "addHelpFeedbackBtnClickCount")
            }

            val intent = Intent(activity, FeedbackActivity::class.java)
            startActivity(intent)
        } else if (v == view?.findViewById<SimpleItemView>(RecordPenR.id.pen_manager)) {
            // With no connected device, a non-cancelable dialog offers a scan, and its confirm
            // button goes to ScanDeviceCallback. The cast throws ClassCastException if the agent
            // is not a BleAgent2.
            if ((TntAgent.getBleAgent() as BleAgent2).device == null) {
                val confirmDialog = ConfirmDialog()
                confirmDialog.setCancelable(false)
                confirmDialog.setMessage("连接录音笔后才能使用录音功能")
                confirmDialog.setCancelText(getString(R.string.cancel))
                val scanCallback = ScanDeviceCallback<ConfirmDialog>(this)
                confirmDialog.confirmText = "连接录音笔"
                confirmDialog.setConfirmText("连接录音笔")
                confirmDialog.buttonListener = scanCallback
                confirmDialog.showIn(activity)
            } else {
                // 设备管理页面显示 data operation analytics
                if (!LogBuilder.shouldSkipStatistics()) {
                    ThreadUtil.runOnThread(DevicePageFromMineCountTask, "addDevicePageFormMinePageCount")
                }
                startActivity(Intent(activity, DeviceDetailActivity::class.java))
            }
        } else if (v == view?.findViewById<SimpleItemView>(RecordPenR.id.translate_time)) {
            val intent = Intent(activity, TranslateTimeActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the bus subscription made in init; it lives as long as the fragment, not its view,
        // so it is disposed here and not in onDestroyView.
        subscription.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewReady() {
        // Sets the launcher icon first, so the avatar keeps an image if the saved portrait cannot
        // be read.
        binding.avatarImage.setImageResource(R.mipmap.ic_launcher_round)
        binding.changePasswordItem.setDetail(null, true)
        binding.changePasswordItem.setTitle(R.string.changeSecretCode)

        binding.translateTimeItem.setDetail("剩余时长${80}小时", true)
        binding.translateTimeItem.setTitle(R.string.translateTimeTip)

        binding.normalSettingsItem.setDetail(null, true)
        binding.normalSettingsItem.setTitle(R.string.normalSettings)
        binding.normalSettingsItem.setOnClickListener(this)

        binding.penManagerItem.setDetail(null, true)
        binding.penManagerItem.setTitle(R.string.penManager)

        binding.helpFeedbackItem.setDetail(null, true)
        binding.helpFeedbackItem.setTitle(R.string.helpFeedback)

        binding.personalInfoLayout.setOnClickListener(this)
        binding.changePasswordItem.setOnClickListener(this)
        binding.translateTimeItem.setOnClickListener(this)
        binding.normalSettingsItem.setOnClickListener(this)
        binding.penManagerItem.setOnClickListener(this)
        binding.helpFeedbackItem.setOnClickListener(this)

        val mi = PenConfig.requireInstance().memberInfo
        try {
            // decodeFile returns null when the file is missing or unreadable; assigning null to
            // the non-null Bitmap throws, the catch swallows it, and the launcher icon stays.
            val bitmap: Bitmap = BitmapFactory.decodeFile(PathConfig.getImagesDir() + "portrait.jpg")
            binding.avatarImage.setImageBitmap(bitmap)
        } catch (ignore: Exception) {
        }
        // The stored member info is parsed and shown only when it is not empty.
        if (mi.isNotEmpty()) {
            showUserInfo(MemberInfo.objectFromData(PenConfig.requireInstance().memberInfo))
        }
    }
}
