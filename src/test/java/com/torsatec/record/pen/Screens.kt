package com.torsatec.record.pen

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.ui.binding.RecordDetailBinding
import com.torsatec.recordpen.ui.activity.DeveloperActivity
import com.torsatec.recordpen.ui.activity.SyncRecordActivity
import com.torsatec.recordpen.ui.view.BottomNavigationViewEx
import com.torsatec.recordpen.ui.view.TitleView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs

/** What a user does on the app's screens, and what a user sees there. */
object Screens {
    /** Types [text] into the edit field of the EditItemView [item]. */
    fun type(screen: Activity, item: Int, text: String) =
        screen.findViewById<View>(item).findViewById<EditText>(R.id.editTextValue).setText(text)

    /** Fills in the login screen (a new start's unless given) and taps login. */
    fun logIn(phone: String, password: String, login: Activity = AppRunner.start()): Activity {
        type(login, R.id.inputPhoneNumberEdit, phone)
        type(login, R.id.inputPasswordEdit, password)
        login.findViewById<View>(R.id.loginButton).performClick()
        return login
    }

    /** Opens the mine tab of [main] once its late requests are done, clicks [item] there and returns the screen it opens. */
    fun mine(server: TestServer, main: Activity, item: Int): Activity {
        server.settle()
        main.findViewById<BottomNavigationViewEx>(R.id.navigation_btn).getBottomNavigationItemViews()[4].performClick()
        AppRunner.idle(1)
        main.findViewById<View>(item).performClick()
        return AppRunner.next(main)!!
    }

    /** Holds the settings title down for 8 s, which opens the developer screen. */
    fun developer(settings: Activity): DeveloperActivity {
        val title = settings.findViewById<TitleView>(R.id.commonSettingsTitleview).getTitleView()
        val down = SystemClock.uptimeMillis()
        title.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        Thread.sleep(8000)
        title.dispatchTouchEvent(MotionEvent.obtain(down, down + 8000, MotionEvent.ACTION_UP, 5f, 5f, 0))
        return AppRunner.next(settings) as DeveloperActivity
    }

    fun shows(v: View?, text: String): Boolean = v is TextView && v.text.toString() == text ||
        v is ViewGroup && (0 until v.childCount).any { shows(v.getChildAt(it), text) }

    fun dialogSays(text: Int): Boolean {
        val dialog = ShadowDialog.getLatestDialog() ?: return false
        return dialog.isShowing && shows(dialog.window!!.decorView, dialog.context.getString(text))
    }

    /** The view [id] of the newest showing dialog that has one (a loading dialog may show above it). */
    fun inDialog(id: Int): View = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById(id)

    /** The wave's bars behind its start line (the line's own blue left out); ahead of it they are white. */
    val WAVE_BLUE = Color.parseColor("#4e6cef")

    /** Pixels in [color] of the playback or live screen's wave, as the view draws itself, its start line left out. */
    fun wavePixels(screen: SyncRecordActivity, color: Int): Int {
        val wave = (screen.viewBinding as RecordDetailBinding).waveLineView
        val drawn = Bitmap.createBitmap(wave.width, wave.height, Bitmap.Config.ARGB_8888)
        wave.draw(Canvas(drawn))
        return (0 until wave.width).filter { abs(it - wave.width / 2) > 3 }
            .sumOf { x -> (0 until wave.height).count { y -> drawn.getPixel(x, y) == color } }
    }

    fun toastSaid(text: Int) = AppRunner.until {
        ShadowToast.getLatestToast()?.let { shows(it.view, it.view!!.context.getString(text)) } == true
    }
}
