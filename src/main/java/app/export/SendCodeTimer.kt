package app.export

import android.content.Context
import android.os.CountDownTimer
import android.widget.Button
import com.torsatec.record.pen.R

/**
 * The send-code button's 60-second countdown: while it ticks the button is disabled and shows the
 * seconds left; at the end it is enabled again with its own text.
 */
class SendCodeTimer(val context: Context, val button: Button, var isTicking: Boolean) :
    CountDownTimer(60_000, 1_000) {

    private val buttonText: CharSequence = button.text

    override fun onTick(millisUntilFinished: Long) {
        isTicking = true
        button.isEnabled = false
        button.background = context.getDrawable(R.drawable.grey_circle_shape)
        button.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        isTicking = false
        button.text = buttonText
        button.isEnabled = true
        button.background = context.getDrawable(R.drawable.blue_circle_shape)
    }
}
