package app.databinding

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.ui.binding.PasswordBinding
import app.ui.binding.TitleOnlyBinding
import com.torsatec.record.pen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataBindingTest {
    @Test
    fun inflatingALayoutGivesItsBindingWithItsViewsAndIncludes() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.activity_change_password, null, false
        )

        assertTrue(binding is PasswordBinding)
        binding as PasswordBinding
        assertSame(binding, binding.root.getTag(androidx.databinding.library.R.id.dataBinding))
        assertEquals(R.id.phoneNumber, binding.editItem.id)
        // The included title layout comes bound to its own binding, its TitleView already
        // holding the bound title bar.
        val title = binding.includedBinding as TitleOnlyBinding
        assertSame(title, title.root.getTag(androidx.databinding.library.R.id.dataBinding))
        assertEquals(R.id.left_layout, title.titleView.binding.topLayout.id)
        // The rebind that the constructor asked for runs on the main looper.
        assertTrue(binding.d())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(binding.d())
    }
}
