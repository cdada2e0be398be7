/*
 * Shows and edits the signed-in member's profile: portrait, nickname and phone number. onViewReady
 * fills the rows from the stored member info and an optional "headIcon" bitmap extra. Clicks open
 * either a photo popup or the nickname and phone screens. A new portrait goes from the camera or
 * album result to startCrop, then to the crop result read back from tempUri, then to a JPEG
 * written as portrait.jpg, and finally to uploadPortrait. Later updates come through the
 * SyncEventBus subscription made in init, which stays active until onDestroy disposes it.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.FileProvider
import app.account.BaseRecordPresenter
import app.account.DeviceInfoView
import app.account.DevicePresenterImpl
import app.account.PopupDismissListener
import app.export.RecordUtils
import app.export.ToastHelper
import app.export.UriPathResolver
import app.log.Logger
import app.member.http.BitmapCallback
import app.member.http.PortraitUploadCallback
import app.member.http.signedQuery
import app.pen.util.getApp
import app.pen.util.PathConfig
import app.pen.util.PenConfig
import app.pen.util.SyncEventBus
import app.ui.binding.BaseUserProfileBinding
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import com.torsatec.record.pen.R
import com.torsatec.recordpen.base.BaseActivity
import com.torsatec.recordpen.bean.MemberInfo
import com.torsatec.recordpen.bean.PortraitBean
import com.torsatec.recordpen.bean.SendMSG
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import unnamed.PhotoOptionClickListener

/**
 * Serves as the click handler for the title view and all three profile rows, and is passed to
 * DevicePresenterImpl as its DeviceInfoView.
 */
class PersonalInfoActivity : BaseActivity(), DeviceInfoView, View.OnClickListener {
    /**
     * Assigned in init, so it is active from construction until onDestroy.
     */
    private val subscription: Disposable
    /**
     * Set by startCrop before the crop screen opens, and read when the crop result arrives; it
     * stays null until a crop has been started.
     */
    private var tempUri: Uri? = null
    /**
     * Overwritten by every SendMSG that reaches the bus handler, so it only ever holds the latest
     * one.
     */
    private var pendingMsg: SendMSG? = null
    /**
     * Built on the first portrait click and reused on every later click.
     */
    @JvmField var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    private var slideAnimation: TranslateAnimation? = null
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; REQUEST_CROP
     * is private because only startCrop launches that request.
     */
    @JvmField val REQUEST_CAMERA = 0x64
    @JvmField val REQUEST_ALBUM = 0x65
    private val REQUEST_CROP = 0x66
    /**
     * Evaluated once when the activity is constructed. The camera result, the crop output and the
     * upload all use portrait.jpg in this folder, so each new photo replaces the previous one.
     */
    @JvmField val photoDirPath: String = PathConfig.getImagesDir()
    @JvmField val portraitFileName = "portrait.jpg"
    override fun getLayoutId(): Int {
        return R.layout.activity_personal_info
    }

    /**
     * The viewBinding cast is repeated on every row because the base class holds the binding under
     * a general type.
     */
    override fun onViewReady() {
        (viewBinding as BaseUserProfileBinding).titleView.setTitle(R.string.personalInfo)
        (viewBinding as BaseUserProfileBinding).titleView.setLeftIcon(R.drawable.ic_back_24dp)
        (viewBinding as BaseUserProfileBinding).titleView.setLeftVisibility(View.VISIBLE)
        (viewBinding as BaseUserProfileBinding).titleView.setOnTitleViewClickListener(this)
        val intent = intent
        val parcelable = intent?.extras?.getParcelable<Bitmap>("headIcon")
        // Without the extra, the launcher icon is shown until a Bitmap arrives on the bus.
        if (parcelable == null) {
            (viewBinding as BaseUserProfileBinding).iconItem.setImageResource(R.mipmap.ic_launcher_round)
        } else {
            (viewBinding as BaseUserProfileBinding).iconItem.setImageBitmap(parcelable)
        }
        (viewBinding as BaseUserProfileBinding).iconItem.setTitle(R.string.portrait)
        (viewBinding as BaseUserProfileBinding).iconItem.setDetail(null, true)
        (viewBinding as BaseUserProfileBinding).iconItem.setOnClickListener(this)
        (viewBinding as BaseUserProfileBinding).nickNameItem.setDetail(null, true)
        (viewBinding as BaseUserProfileBinding).nickNameItem.setTitle(R.string.nickName)
        (viewBinding as BaseUserProfileBinding).nickNameItem.setOnClickListener(this)
        (viewBinding as BaseUserProfileBinding).phoneItem.setTitle(R.string.phoneNumber)
        (viewBinding as BaseUserProfileBinding).phoneItem.setDetail(null, true)
        (viewBinding as BaseUserProfileBinding).phoneItem.setOnClickListener(this)
        // mkdir creates only the last folder, so this succeeds only when the parent of
        // photoDirPath already exists.
        if (!File(photoDirPath).exists()) {
            File(photoDirPath).mkdir()
        }
        // Fills the nickname and phone rows immediately, and starts a download only when the
        // stored info has a portrait URL.
        showMemberInfo(MemberInfo.objectFromData(PenConfig.requireInstance().memberInfo))
    }

    /**
     * Creates a new presenter on each call, with this activity passed as both arguments.
     */
    override fun getPresenter(): BaseRecordPresenter? {
        return DevicePresenterImpl(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0x3e8 is the code used to launch NickNameActivity in onClick. The returned name replaces
        // the row only when it is non-blank, so a reply of "  " keeps the current name.
        if (requestCode == 0x3e8) {
            if (data != null && !data.getStringExtra("nickName").isNullOrBlank()) {
                (viewBinding as BaseUserProfileBinding).nickNameItem.detail = data.getStringExtra("nickName")
            }
        } else if (requestCode == REQUEST_ALBUM) {
            // The picked content URI is resolved to a file path and then wrapped again as a
            // FileProvider URI under the app's authority. This lets startCrop grant the crop app
            // access to it.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val uri = data.data!!
                    val path = UriPathResolver.getPath(this, uri)
                    val file = File(path)
                    Logger.info(tag, "test path=" + file.path)
                    val contentUri = FileProvider.getUriForFile(getApp(), "com.torsatec.record.pen.fileprovider", file)
                    Logger.info(tag, "test REQUEST_ALBUM uri =" + contentUri + " file exist = " + file.exists() + "  path = " + file.path + " name=" + file.name)
                    if (contentUri != null) {
                        startCrop(contentUri)
                    }
                }
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // A successful camera result is cropped from portrait.jpg.
            val file = File(photoDirPath, portraitFileName)
            val imageUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(getApp(), "com.torsatec.record.pen.fileprovider", file)
            } else Uri.fromFile(file)
            Logger.info(tag, "test camera ===" + file.path + "  file size = " + file.length() + "  uri=" + imageUri)
            if (imageUri != null) {
                startCrop(imageUri)
            }
        } else if (requestCode == REQUEST_CROP) {
            // The crop app writes to tempUri, the URI given as "output", so the image is read from
            // there instead of from data.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val cr = this.contentResolver
                    if (tempUri != null) {
                        // The result is null when the stream cannot be opened or the bytes do not
                        // decode; requireNotNull then throws, and the catch sets file to null.
                        val bitmap: Bitmap? = cr.openInputStream(tempUri!!)?.use { BitmapFactory.decodeStream(it) }
                        // file is assigned before the stream opens and is set back to null when
                        // decoding or writing the image fails.
                        var file: File? = null
                        val folder = File(photoDirPath)
                        try {
                            requireNotNull(bitmap) { "cropped image could not be decoded" }
                            if (!folder.exists()) {
                                folder.mkdir()
                            }
                            // Replaces portrait.jpg with the cropped image compressed as JPEG at
                            // quality 80. Closing bos through use also closes fos.
                            file = File(photoDirPath, portraitFileName)
                            val fos = FileOutputStream(file)
                            val bos = BufferedOutputStream(fos)
                            bos.use {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
                                bos.flush()
                            }
                        } catch (e: Exception) {
                            file = null
                            Logger.error(tag, "获取图片错误" + e.message)
                        }
                        // The success toast and the upload happen only when the write finished;
                        // the upload also requires a presenter to be present.
                        if (file != null) {
                            ToastHelper.getInstance().showResToast(R.string.modify_icon)
                            if (presenter != null) {
                                uploadPortrait(file.path)
                            }
                        } else {
                            Logger.errorMessage("获取头像路径错误")
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the upload URL as the server base (the "recordpen.server" property or its default)
     * plus the uploadPic path and the token, then appends the signedQuery output after "&".
     */
    private fun uploadPortrait(imagePath: String) {
        val token = PenConfig.requireInstance().loginToken
        var uploadUrl = System.getProperty("recordpen.server", "https://api.example:8008") + "/recorder/member/uploadPic?token=" + token
        val escape = signedQuery()
        val encodeEscape = "$uploadUrl&$escape"
        // Characters in the allow list stay as they are, so only the others are percent-encoded;
        // for example, a space becomes %20, while "?", "&" and "=" are kept.
        uploadUrl = Uri.encode(encodeEscape, "~!@#$%^&*()_+:|\\=-,./?><;'][")
        val file = File(imagePath)
        if (!file.exists()) {
            Logger.errorMessage("file not exist")
        }
        // Sends the image as a multipart "file" part; the response goes to PortraitUploadCallback
        // together with the token.
        PostRequest<PortraitBean>(uploadUrl).apply {
            params("file", file)
        }.execute(PortraitUploadCallback(token, PortraitBean::class.java))

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.personal_icon -> {
                //头像主要通过引入Pop做修改
                val window: Window = window
                val lp: WindowManager.LayoutParams = window.attributes
                lp.alpha = 0.3f
                window.attributes = lp
                if (popupWindow == null) {
                    // 利用layoutInflater获得View
                    val mLayoutInflater = this
                    popupView = View.inflate(mLayoutInflater, R.layout.photo_popwindow, null)
                    // The popup spans the full width and takes the height of its content; being
                    // focusable lets it take clicks and key events.
                    popupWindow = PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    popupWindow?.setOnDismissListener(PopupDismissListener(this))
                    popupWindow?.setBackgroundDrawable(BitmapDrawable())
                    // 设置PopupWindow弹出窗体可点击
                    popupWindow?.isFocusable = true
                    // Slides the popup up from one parent height below its place (Y from 1 to 0,
                    // relative to the parent) over 100 ms, accelerating as it goes.
                    slideAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f)
                    slideAnimation?.interpolator = AccelerateInterpolator()
                    slideAnimation?.duration = 100
                    // Both options share PhotoOptionClickListener and are told apart by index: 0
                    // for the take-photo text and 1 for the select-photo text.
                    popupView?.findViewById<TextView>(R.id.tvTakePhoto)?.setOnClickListener(PhotoOptionClickListener(0, this))
                    popupView?.findViewById<TextView>(R.id.tvSelectPhoto)?.setOnClickListener(PhotoOptionClickListener(1, this))
                }
                // An already-open popup is dismissed and the window alpha reset, and the code then
                // falls through to show it again.
                if (popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                    val window: Window = getWindow()
                    RecordUtils.resetWindowAlpha(window)
                }
                val rootView = View.inflate(this, R.layout.activity_personal_info, null)
                // Placed at the bottom centre with no offset.
                popupWindow!!.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                popupView!!.startAnimation(slideAnimation)
            }
            R.id.nick_name -> {
                // Sends the current nickname to NickNameActivity; the edited value comes back
                // under 0x3e8.
                val intent = Intent(this, NickNameActivity::class.java)
                val nickName: String? = (viewBinding as BaseUserProfileBinding).nickNameItem.detail
                intent.putExtra("nickName", nickName)
                startActivityForResult(intent, 0x3e8)
            }
            R.id.phone_number -> {
                val modifyIntent = Intent(this, ModifyNumberActivity::class.java)
                // 0x3e9 has no branch in onActivityResult, so the phone row changes only through
                // bus codes 101 or 103.
                startActivityForResult(modifyIntent, 0x3e9)
            }
        }
    }

    //进入系统的图片截取
    private fun startCrop(uri: Uri) {
        // Asks the system crop action for a 1:1, 300×300 JPEG written to tempUri. The read and
        // write grant flags let the crop app open FileProvider URIs. If the crop screen cannot be
        // launched, the error is only logged and no crop result arrives.
        try {
            val cropIntent = Intent("com.android.camera.action.CROP")
            cropIntent.setDataAndType(uri, "image/*")
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cropIntent.putExtra("CROP", true)
            cropIntent.putExtra("aspectX", 1)
            cropIntent.putExtra("aspectY", 1)
            cropIntent.putExtra("outputX", 300)
            cropIntent.putExtra("outputY", 300)
            // Set before the crop screen starts, so that onActivityResult reads the same file the
            // crop app was told to write.
            tempUri = Uri.parse("file://" + PathConfig.SEPARATOR + photoDirPath + PathConfig.SEPARATOR + portraitFileName)
            cropIntent.putExtra("output", tempUri)
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            startActivityForResult(cropIntent, REQUEST_CROP)
        } catch (e: Exception) {
            Logger.error(tag, "e ==== " + e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops bus events from reaching this activity after it is destroyed.
        subscription.dispose()
    }

    private fun showMemberInfo(info: MemberInfo) {
        val url = info.portraitUrl
        // A null or empty portrait URL skips the download, and the icon keeps whatever it shows
        // now.
        if (!url.isNullOrEmpty()) {
            GetRequest<Bitmap>(url).execute(BitmapCallback())
        }
        (viewBinding as BaseUserProfileBinding).nickNameItem.detail = info.name
        (viewBinding as BaseUserProfileBinding).phoneItem.detail = info.phone
    }

    init {
        // The subscription starts at construction, before onViewReady; each event casts
        // viewBinding only when it arrives.
        subscription = SyncEventBus.INSTANCE.subject.subscribe(
            Consumer<Any> {
                when (it) {
                    is Bitmap -> (viewBinding as BaseUserProfileBinding).iconItem.setImageBitmap(it)
                    is SendMSG -> {
                        pendingMsg = it
                        when (it.requestCode) {
                            100 -> {
                                // Code 100 reports a nickname change: first the reply bean, then the
                                // refreshed MemberInfo. An Exception means the update failed.
                                if (it.obj is MemberInfo) {
                                    (viewBinding as BaseUserProfileBinding).nickNameItem.detail = it.obj.name
                                    // Shown only for the MemberInfo message, so the nickname code
                                    // produces at most one success toast for each refreshed info.
                                    ToastHelper.getInstance().showResToast(R.string.modify_nicknameSuccess)
                                } else if (it.obj is Exception) {
                                    Logger.errorMessage("update  user info failed ")
                                    ToastHelper.getInstance().showResToast(R.string.modify_nickname_failed)
                                }
                            }
                            101 -> {
                                (viewBinding as BaseUserProfileBinding).phoneItem.detail = (it.obj as MemberInfo).phone
                                ToastHelper.getInstance().showResToast(R.string.modifyPhoneSuccess)
                            }
                            // A portrait result: a MemberInfo with a URL starts a new download,
                            // while an Exception shows the request-error toast.
                            102 -> {
                                if (it.obj is MemberInfo) {
                                    val url = it.obj.portraitUrl
                                    if (!url.isNullOrEmpty()) {
                                        GetRequest<Bitmap>(url).execute(BitmapCallback())
                                    }
                                } else if (it.obj is Exception) {
                                    ToastHelper.getInstance().showResToast(R.string.requestError)
                                }
                            }
                            103 -> {
                                // Refreshes every row from the new info, as onViewReady does with
                                // the stored copy.
                                val info = it.obj as MemberInfo
                                showMemberInfo(info)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        )
    }
}
