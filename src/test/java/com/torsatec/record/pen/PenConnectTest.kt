/*
 * Drives the app under Robolectric from the pen scan to a linked pen, checking both the screens
 * and what the Pen objects and the TestServer record. Each test builds Pen objects with a serial,
 * battery or signal strength and hands them to the Pens helper. It then polls with
 * AppRunner.until, which returns whether its condition came true, and checks the BLE agent, the
 * pen's state and the server's bindings for the logged-in token. With a plain connect the licence
 * check refuses the link before any handshake, while connectBehindCheck goes past it.
 */
package com.torsatec.record.pen

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ble.agent.BleAgent2
import app.ble.callback.ConnectionState
import app.device.status.BleConnectError
import com.torsatec.penblesdk.entity.BleDevice
import com.torsatec.record.pen.Screens.logIn
import com.torsatec.record.pen.core.app.App
import com.torsatec.recordpen.ui.activity.BleScanActivity
import com.torsatec.recordpen.ui.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import recorder.common.base.core.ui.adapter.BaseBindingAdapter
import stubs.pen.Pen
import stubs.pen.PenState
import java.io.File

/**
 * Native graphics lets the screenshot calls draw real pixels, and the qualifiers fix the screen at
 * 360 by 720 dp for every test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class PenConnectTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, which
     * stop closes after the test even when it fails.
     */
    private val server = TestServer()
    private val phone = "13800138000"

    @After
    fun stop() = server.stop()

    @Test
    fun scanListsTheAccountsPensOnceEachByRssiAndConnectStopsAtTheLicenceCheck() {
        val far = Pen(PenState(serial = "5A10000000000001"), rssi = -80)
        val near = Pen(PenState(serial = "5A10000000000002"), rssi = -40)
        // The stranger is in openScan's second list and has the strongest signal (-30), yet the
        // checks below expect only the two pens in the first list.
        val stranger = Pen(PenState(serial = "5A10000000000003"), rssi = -30)
        val scan = Pens.openScan(server, listOf(far, near), listOf(stranger))
        assertTrue(AppRunner.until { Pens.listed(scan).size == 2 })
        // The pens go on advertising: each stays one row.
        repeat(3) { Pens.advertise(); AppRunner.idle(1) }
        // Sorted by signal, strongest first: near (-40) comes before far (-80).
        assertEquals(listOf(near.address, far.address), Pens.listed(scan).map { it.address })
        assertEquals(2, scan.findViewById<RecyclerView>(R.id.scan_recycler).adapter!!.itemCount)
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.scan_recycler).visibility)
        AppRunner.screenshot(scan, File("target/screens/scan.png"))

        // Position 0 is the near pen, the first row after sorting.
        scan.findViewById<RecyclerView>(R.id.scan_recycler).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val message = scan.getString(R.string.connectDeviceFail, BleConnectError.CONNECT_BLE_FAILED_APP_KEY_NOT_MATCH.message)
        assertTrue(AppRunner.until { ShadowToast.getLatestToast()?.let { Screens.shows(it.view, message) } == true })
        assertTrue(AppRunner.until { !near.isLinked })
        // Command 1 is the handshake, which never reached the pen.
        assertFalse(near.received.contains(1))
        // The refused connect leaves the account with no bound pen on the server.
        assertTrue(server.post("getBinding", "token" to app.pen.util.PenConfig.requireInstance().loginToken).getJSONArray("data").length() == 0)
    }

    @Test
    fun behindTheCheckTheHandshakeBindsThePenAndTheMainScreenShowsIt() {
        val pen = Pen(PenState(battery = 64))
        val scan = Pens.openScan(server, listOf(pen))
        assertTrue(AppRunner.until { Pens.listed(scan).size == 1 })
        // Connects the listed pen from behind the licence check, so the handshake runs this time.
        Pens.connectBehindCheck(Pens.listed(scan)[0], app.pen.util.PenConfig.requireInstance().openId)
        assertTrue(AppRunner.until { scan.isFinishing })
        val agent = Pens.agent
        assertEquals(ConnectionState.CONNECTED, agent.connectionState)
        assertEquals(64, agent.batteryLevel)
        assertTrue(pen.state.clock > 0)
        // The pen's user field is the openId padded with '0' to 16 characters and cut to 16: "abc"
        // becomes "abc0000000000000", and a 20-character id keeps its first 16.
        assertEquals(app.pen.util.PenConfig.requireInstance().openId.padEnd(16, '0').take(16), pen.state.user)
        val bound = server.post("getBinding", "token" to app.pen.util.PenConfig.requireInstance().loginToken).getJSONArray("data")
        assertEquals(pen.state.serial, bound.getString(0))
        val main = App.activityList.first { it is MainActivity }
        AppRunner.back(main)
        assertTrue(Screens.shows(main.findViewById(R.id.title_view), "64%"))
    }

    @Test
    fun aNewStartReconnectsToTheBoundPenAsFarAsTheLicenceCheck() {
        val pen = Pen(PenState())
        Pens.bound(server, pen)
        server.settle()
        // Counts the handshakes the binding already caused, so the check at the end can tell
        // whether a new one came.
        val handshakes = pen.received.count { it == 1 }
        // The app starts again (a new process; the user stays logged in) with the bound pen in range,
        // advertising that it is bound: the scan screen would hide it, the app links to it itself.
        val main = AppRunner.start() as MainActivity
        Pens.switchOn(pen)
        // The link count before the restart; a rise shows the app linked by itself.
        val links = pen.links
        // The pen heard once: by the app's scan if one runs, else when its scan starts.
        Pens.advertise()
        assertTrue(AppRunner.until { pen.links > links })
        assertEquals(pen.address, Pens.agent.connection.device?.address)
        // The licence check refuses: the link is closed before any handshake, the title says so.
        assertTrue(AppRunner.until { !pen.isLinked && Screens.shows(main.findViewById(R.id.title_view), main.getString(R.string.unconnected)) })
        // Still the same handshake count: the licence check closed the link before command 1 was
        // sent.
        assertEquals(handshakes, pen.received.count { it == 1 })
        AppRunner.screenshot(main, File("target/screens/reconnect.png"))
    }
}
