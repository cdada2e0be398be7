/*
 * Starts the given intent from the context on the main thread through ThreadUtil, after a 200 ms
 * pause.
 */
package com.torsatec.recordpen.ui.activity

import android.content.Context
import android.content.Intent
import app.pen.util.ThreadUtil

class DelayedStartActivityRunnable(private val context: Context, private val intent: Intent) :
    Runnable {
    override fun run() {
        // The sleep blocks whichever thread runs this, so running it on the main thread would
        // freeze the UI for 200 ms.
        Thread.sleep(200)
        ThreadUtil.runOnMainThread { context.startActivity(intent) }
    }

}
