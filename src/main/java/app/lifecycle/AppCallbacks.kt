/*
 * Declares no members of its own beyond those of BleAgent.
 */
package app.lifecycle

import app.ble.agent.BleAgent

interface AppCallbacks : BleAgent
