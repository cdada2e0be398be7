/*
 * Declares no members of its own beyond those of WifiListener.
 */
package app.lifecycle

import app.wifi.WifiListener

interface AppEventListener : WifiListener
