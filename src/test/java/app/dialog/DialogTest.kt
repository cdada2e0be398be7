package app.dialog

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.choice.bottom.ConfirmDialog
import app.dialog.choice.bottom.DialogBase
import app.dialog.choice.bottom.DialogButtonListener
import com.torsatec.record.pen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogTest {
    @Test
    fun confirmDialogShowsItsMessageAndCallsItsListenerOnce() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val calls = mutableListOf<DialogBase<*>>()
        val confirm = ConfirmDialog().setMessage("Delete it?").setNegativeText("Cancel")
            .setPositiveButton("OK", DialogButtonListener<DialogBase<*>> { dialog, _, _ -> calls.add(dialog); dialog.dismiss() })
        confirm.show(activity)

        val shown = ShadowDialog.getLatestDialog()
        assertEquals("Delete it?", shown.findViewById<TextView>(R.id.dialog_message).text.toString())
        shown.findViewById<TextView>(R.id.dialog_positive).performClick()
        assertEquals(listOf<DialogBase<*>>(confirm), calls)
        assertFalse(shown.isShowing)
    }
}
