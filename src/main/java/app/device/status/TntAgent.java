/*
 * Holds one process-wide agent that links a BLE helper (BleAgent2) and a Wi-Fi helper
 * (BleStateMonitor) to two fan-out listeners, and exposes both helpers through static getters.
 * getInstance(context, appKey) builds the agent once. Its constructor stores the helpers in static
 * fields, sets each helper's listener to this agent's bleListener or wifiListener, and hands a
 * customer check for the agent's key to AppUtils.executeOnNamedThread. An event given to
 * bleListener or wifiListener is copied out to every entry of agentListeners or wifiListeners
 * inside a task passed to AppUtils.executeOnNamedThread. Clients get BLE events by calling
 * addListener; Wi-Fi events reach only whatever list a caller stores in wifiListeners.
 */
package app.device.status;

import android.annotation.SuppressLint;
import android.content.Context;

import app.ble.agent.BleAgent;
import app.ble.agent.BleAgent2;
import app.ble.callback.ConnectionState;
import app.ble.callback.WifiState;
import app.ble.listener.BleListener;
import app.ble.listener.WifiHelper;
import app.ble.protocol.response.TipsRsp;
import app.ble.protocol.response.WifiCloseRsp;
import app.ble.protocol.sync.AppFotaPushRsp;
import app.ble.protocol.sync.GetStateRsp;
import app.ble.protocol.sync.RecordStartRsp;
import app.ble.protocol.sync.RecordStopRsp;
import app.ble.protocol.sync.StatusRsp;
import app.ble.protocol.sync.StorageRsp;
import app.ota.push.Logger;
import app.util.AppUtils;
import app.wifi.BleStateMonitor;
import app.wifi.WifiListener;

import com.torsatec.penblesdk.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every member is public, including the listener lists and the static helpers, so code outside
 * this class can replace any of them; each dispatch task reads the list fields again when it runs.
 */
public class TntAgent {

    /**
     * Passed to both helpers and read, together with appKey, by the CustomerCheckTask started in
     * the constructor.
     */
    public Context context;
    /**
     * The annotation silences Android lint's StaticFieldLeak warning, which the Context held by
     * the agent would raise. volatile lets the unlocked first check in getInstance see an agent
     * that another thread has fully built and published.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile TntAgent instance;
    /**
     * Key given to BleAgent2, BleStateMonitor and the customer check; later getInstance calls with
     * another key never change it.
     */
    public String appKey;
    /**
     * Created by the first addListener call, so it is null until then, and every BLE callback
     * returns at once without submitting a task. volatile lets dispatch tasks on other threads see
     * the list once it exists.
     */
    public volatile List<BleAgent> agentListeners;
    public static boolean enabled;
    public static int mode = 1;
    /**
     * Overwritten by every TntAgent constructor call, not only the one made through getInstance;
     * it is null until the first agent is built, and getBleAgent returns it as is.
     */
    public static BleListener bleHelper;
    /**
     * Same lifecycle as bleHelper, holding the BleStateMonitor built by the most recent
     * constructor call.
     */
    public static WifiHelper wifiHelper;
    /**
     * Filled only by direct assignment from outside. While it stays null, each wifiListener
     * callback does nothing. The dispatch code copies it into an ArrayList, so any List
     * implementation works here.
     */
    public List<WifiListener> wifiListeners;

    /**
     * Instance field initializers run before this body, so bleListener and wifiListener already
     * exist when they are handed to the helpers. context and appKey are assigned first because the
     * CustomerCheckTask started at the end reads both through this reference.
     */
    public TntAgent(Context context, String key) {
        this.context = context;
        this.appKey = key;
        BleAgent2 bleAgent = new BleAgent2(context, key);
        bleHelper = bleAgent;
        // From here on, BLE events this helper reports through its listener field go to
        // bleListener and are fanned out to agentListeners.
        bleAgent.listener = bleListener;
        BleStateMonitor monitor = new BleStateMonitor(context, key);
        wifiHelper = monitor;
        // Same wiring for Wi-Fi: events go to wifiListener, which fans them out to wifiListeners.
        monitor.listener = wifiListener;
        // The constructor does not read the check's result; a false result is only logged by the
        // task. A failed check does not undo construction.
        AppUtils.executeOnNamedThread(new CustomerCheckTask(this), "tryCheckCustomer");
    }

    /**
     * synchronized on the agent so that two concurrent first calls cannot each create a list and
     * lose one registration. Duplicates are kept, so adding one listener twice makes it receive
     * every BLE event twice. Registering this agent's own bleListener would make each event
     * dispatch to the whole list again, without end.
     */
    public synchronized boolean addListener(BleAgent listener) {
        if (agentListeners == null) {
            agentListeners = new CopyOnWriteArrayList<>();
        }
        // CopyOnWriteArrayList.add always returns true, so this method always returns true.
        return agentListeners.add(listener);
    }

    /**
     * Double-checked locking. The outer check skips the class lock once the agent exists. The
     * inner check stops a thread that waited on the lock from building a second agent. Arguments
     * count only on the first successful call: getInstance(ctx, "k2") after getInstance(ctx, "k1")
     * returns the agent keyed "k1".
     */
    public static TntAgent getInstance(Context context, String appKey) {
        if (instance == null) {
            synchronized (TntAgent.class) {
                if (instance == null) {
                    // Building the agent also starts the customer check, so this path runs the
                    // check once for each agent it creates.
                    instance = new TntAgent(context, appKey);
                }
            }
        }
        // Returns the stored agent even when another thread built it with different arguments.
        return instance;
    }

    /** The shared agent, or null before the first getInstance(context, appKey). */
    public static TntAgent getInstance() {
        return instance;
    }

    /**
     * Static, so it works without an agent reference: null before any constructor call, and
     * afterwards the BleAgent2 of the latest agent.
     */
    public static BleListener getBleAgent() {
        return bleHelper;
    }

    /**
     * Returns the BleStateMonitor stored by the latest constructor call, or null before any.
     */
    public static WifiHelper getWiFiAgent() {
        return wifiHelper;
    }

    // Forwards each BLE callback to a snapshot of the registered listeners on a named background thread
    public BleAgent bleListener = new BleAgent() {
         // Every callback below follows the same steps. The outer null check avoids submitting a
         // task when nobody is registered. The parameter is final so the anonymous Runnable can
         // capture it. The task name is also the prefix of its warning message.
         @Override
         public void handleConnectFailure(final BleConnectError error) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         // The try covers the copy and the whole loop, so an exception from any
                         // listener is logged rather than escaping the task.
                         try {
                             // Re-reads the field when the task runs. If a caller has set
                             // agentListeners to null since the event arrived, the task does
                             // nothing.
                             if (agentListeners != null) {
                                 // The copy is taken when the task runs, not when the event
                                 // arrived. A listener added in between still gets this event; one
                                 // added during the loop does not.
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     // If a listener throws, the loop stops and the listeners
                                     // after it in the copy miss this event; the catch only logs.
                                     agent.handleConnectFailure(error);
                                 }
                                 // Empties only the local copy; agentListeners keeps all its
                                 // entries.
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             // A null error still produces a message,
                             // TntAgent-bleConnectFail-null, because Java string concatenation
                             // prints null.
                             Logger.warn("TntAgent", "TntAgent-bleConnectFail-" + error, e);
                         }
                     }
                 }, "TntAgent-bleConnectFail");
             }
         }

         // Every listener receives the same BleDevice reference, so any change one listener makes
         // to it is seen by the listeners called after it.
         @Override
         public void setDevice(final BleDevice device) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.setDevice(device);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             // The warning uses the same text as the task name,
                             // TntAgent-scanBaleDeviceReceiver, followed by the device's string
                             // form.
                             Logger.warn("TntAgent", "TntAgent-scanBaleDeviceReceiver-" + device, e);
                         }
                     }
                 }, "TntAgent-scanBaleDeviceReceiver");
             }
         }

         // The parameter enabled shadows the static TntAgent.enabled. The task forwards the
         // parameter, and the static field is neither read nor changed.
         @Override
         public void setNotifyEnabled(final int mtu, final boolean enabled) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.setNotifyEnabled(mtu, enabled);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             // Only mtu goes into the message: mtu 247 with enabled false logs
                             // TntAgent-mtuChange-247, so the flag cannot be read from the log.
                             Logger.warn("TntAgent", "TntAgent-mtuChange-" + mtu, e);
                         }
                     }
                 }, "TntAgent-mtuChange");
             }
         }

         // The long is forwarded unchanged. A timestamp of 1000 that makes a listener throw logs
         // TntAgent-handshakeWaitSure-1000.
         @Override
         public void setTimestamp(final long timestamp) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.setTimestamp(timestamp);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-handshakeWaitSure-" + timestamp, e);
                         }
                     }
                 }, "TntAgent-handshakeWaitSure");
             }
         }

         // Takes no argument, so the task captures nothing and its warning message is the bare
         // task name.
         @Override
         public void disconnect() {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.disconnect();
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-sendMoreFailDisconnect", e);
                         }
                     }
                 }, "TntAgent-sendMoreFailDisconnect");
             }
         }


         // The GetStateRsp is forwarded under the name TntAgent-deviceStatusRsp, and the log
         // appends its string form, or null.
         @Override
         public void handleSettingsResult(final GetStateRsp result) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleSettingsResult(result);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-deviceStatusRsp-" + result, e);
                         }
                     }
                 }, "TntAgent-deviceStatusRsp");
             }
         }

         // A ScanError arrives and is forwarded through handleCommand; the task and its log use
         // the name TntAgent-scanFail.
         @Override
         public void handleCommand(final ScanError error) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleCommand(error);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-scanFail-" + error, e);
                         }
                     }
                 }, "TntAgent-scanFail");
             }
         }

         // The AppFotaPushRsp goes to each listener's handleFotaResult under the name
         // TntAgent-deviceFotaResult.
         @Override
         public void handleFotaResult(final AppFotaPushRsp result) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleFotaResult(result);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-deviceFotaResult-" + result, e);
                         }
                     }
                 }, "TntAgent-deviceFotaResult");
             }
         }

         // The StatusRsp is forwarded as handleStatusResult; task and log are named
         // TntAgent-deviceSwitchWifiMode.
         @Override
         public void handleStatusResult(final StatusRsp result) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleStatusResult(result);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-deviceSwitchWifiMode-" + result, e);
                         }
                     }
                 }, "TntAgent-deviceSwitchWifiMode");
             }
         }


         // The ConnectionState is forwarded unchanged; a failure logs TntAgent-btStatusChange-
         // followed by the state's string form.
         @Override
         public void handleBtState(final ConnectionState state) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleBtState(state);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-btStatusChange-" + state, e);
                         }
                     }
                 }, "TntAgent-btStatusChange");
             }
         }

         // The StorageRsp is forwarded to handleDeviceInfoResult under the name
         // TntAgent-deviceOpStorageRsp.
         @Override
         public void handleDeviceInfoResult(final StorageRsp result) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleDeviceInfoResult(result);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-deviceOpStorageRsp-" + result, e);
                         }
                     }
                 }, "TntAgent-deviceOpStorageRsp");
             }
         }

         // Takes a RecordStopRsp and forwards it to handleBatteryResult; task and log use the name
         // TntAgent-deviceOpRecordStop.
         @Override
         public void handleBatteryResult(final RecordStopRsp result) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleBatteryResult(result);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-deviceOpRecordStop-" + result, e);
                         }
                     }
                 }, "TntAgent-deviceOpRecordStop");
             }
         }

         // Takes a RecordStartRsp and forwards it to handleVersionResult; task and log use the
         // name TntAgent-deviceOpRecordStart.
         @Override
         public void handleVersionResult(final RecordStartRsp result) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.handleVersionResult(result);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-deviceOpRecordStart-" + result, e);
                         }
                     }
                 }, "TntAgent-deviceOpRecordStart");
             }
         }

         // The boolean is forwarded as is; true gives the message
         // TntAgent-chargingStatusChange-true.
         @Override
         public void setCharging(final boolean chargingStatus) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.setCharging(chargingStatus);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-chargingStatusChange-" + chargingStatus, e);
                         }
                     }
                 }, "TntAgent-chargingStatusChange");
             }
         }

         // An rssi of -60 gives TntAgent-rssiChange--60, where the separator dash and the minus
         // sign appear side by side.
         @Override
         public void setRssi(final int rssi) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.setRssi(rssi);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-rssiChange-" + rssi, e);
                         }
                     }
                 }, "TntAgent-rssiChange");
             }
         }

         // The level is forwarded unchecked, so listeners get whatever int arrives; 80 gives the
         // message TntAgent-batteryLevelUpdate-80.
         @Override
         public void setBatteryLevel(final int level) {
             if (agentListeners != null) {
                 AppUtils.executeOnNamedThread(new Runnable() {
                     @Override
                     public void run() {
                         try {
                             if (agentListeners != null) {
                                 List<BleAgent> listeners = new ArrayList<BleAgent>(agentListeners);
                                 for (BleAgent agent : listeners) {
                                     agent.setBatteryLevel(level);
                                 }
                                 listeners.clear();
                             }
                         } catch (Exception e) {
                             Logger.warn("TntAgent", "TntAgent-batteryLevelUpdate-" + level, e);
                         }
                     }
                 }, "TntAgent-batteryLevelUpdate");
             }
         }
     };

    // Forwards each Wi-Fi callback to a snapshot of the registered listeners on a named background thread
    public WifiListener wifiListener = new WifiListener() {

        // Wi-Fi callbacks repeat the BLE steps of outer check, task, re-check, copy, loop and
        // catch, but read wifiListeners, which only an outside assignment makes non-null.
        @Override
        public void onReady() {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Re-read when the task runs. Setting wifiListeners back to null
                            // before then makes the task do nothing.
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onReady();
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            // With no argument to add, the message keeps its trailing dash:
                            // TntAgent-clientConnected-.
                            Logger.warn("TntAgent", "TntAgent-clientConnected-", e);
                        }
                    }
                }, "TntAgent-clientConnected");
            }
        }

        // The TipsRsp is forwarded under the name TntAgent-clientTips, with its string form in the
        // log.
        @Override
        public void onTips(final TipsRsp rsp) {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onTips(rsp);
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-clientTips-" + rsp, e);
                        }
                    }
                }, "TntAgent-clientTips");
            }
        }

        // The WifiCloseRsp is forwarded to onBtSwitch; task and log use the name
        // TntAgent-deviceSwitchBtMode.
        @Override
        public void onBtSwitch(final WifiCloseRsp rsp) {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onBtSwitch(rsp);
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-deviceSwitchBtMode-" + rsp, e);
                        }
                    }
                }, "TntAgent-deviceSwitchBtMode");
            }
        }

        // The error is forwarded unchanged; a null error logs TntAgent-wifiConnectFail-null.
        @Override
        public void onFailed(final WifiConnectError error) {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onFailed(error);
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-wifiConnectFail-" + error, e);
                        }
                    }
                }, "TntAgent-wifiConnectFail");
            }
        }

        // Each listener receives both states in one call, with before as the first argument and
        // after as the second.
        @Override
        public void onFileDiff(final WifiState before, final WifiState after) {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onFileDiff(before, after);
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            // Only before appears in the message; after is not logged.
                            Logger.warn("TntAgent", "TntAgent-wifiStatusChange-" + before, e);
                        }
                    }
                }, "TntAgent-wifiStatusChange");
            }
        }

        // Shares the TntAgent-batteryLevelUpdate name with setBatteryLevel. The message joins all
        // three values with dashes: true, 80 and 4100 give
        // "TntAgent-batteryLevelUpdate-true-80-4100".
        @Override
        public void onBatteryInfo(final boolean isCharging, final int level, final int voltage) {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The three values are captured together when the event arrives, so
                            // each listener receives the values from a single event.
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onBatteryInfo(isCharging, level, voltage);
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-batteryLevelUpdate-" + isCharging + "-" + level + "-" + voltage, e);
                        }
                    }
                }, "TntAgent-batteryLevelUpdate");
            }
        }

        // Forwards onClosed under the name TntAgent-wifiConnected, with a bare trailing dash in
        // the log.
        @Override
        public void onClosed() {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onClosed();
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-wifiConnected-", e);
                        }
                    }
                }, "TntAgent-wifiConnected");
            }
        }

        // Forwards onReset under the name TntAgent-wifiScanFinish.
        @Override
        public void onReset() {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onReset();
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-wifiScanFinish-", e);
                        }
                    }
                }, "TntAgent-wifiScanFinish");
            }
        }

        // Forwards onDisconnected under the name TntAgent-clientDisconnect.
        @Override
        public void onDisconnected() {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onDisconnected();
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-clientDisconnect-", e);
                        }
                    }
                }, "TntAgent-clientDisconnect");
            }
        }

        // Forwards onStart under the name TntAgent-wifiDisconnected; as in every callback, one
        // listener that throws stops delivery to the rest of the copy.
        @Override
        public void onStart() {
            if (wifiListeners != null) {
                AppUtils.executeOnNamedThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (wifiListeners != null) {
                                List<WifiListener> listeners = new ArrayList<WifiListener>(wifiListeners);
                                for (WifiListener agent : listeners) {
                                    agent.onStart();
                                }
                                listeners.clear();
                            }
                        } catch (Exception e) {
                            Logger.warn("TntAgent", "TntAgent-wifiDisconnected-", e);
                        }
                    }
                }, "TntAgent-wifiDisconnected");
            }
        }
    };
}
