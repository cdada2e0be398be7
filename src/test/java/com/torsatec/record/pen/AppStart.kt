package com.torsatec.record.pen

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.MemberServer
import java.io.File

/**
 * The start command (README): starts the member-server stand-in and the app, prints the screen that
 * shows and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppStart {
    @Test
    fun start() {
        MemberServer.start().pointApp()
        val activity = AppRunner.start()
        val png = File("target/start.png").absoluteFile
        AppRunner.screenshot(activity, png)
        println("Showing: ${activity.javaClass.name}; screenshot: $png")
    }
}
