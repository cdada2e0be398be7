/*
 * Drives a Wi-Fi connection to one requested network and reports the outcome to a BleStateMonitor
 * listener. connectWifi stores the target as shared state: quoted SSID, password, security type,
 * added network id and a connected flag. On Android Q and later it hands a network specifier to
 * ConnectivityManager; earlier releases add a WifiConfiguration once a scan shows the SSID,
 * retrying scans through the SCAN_RESULTS broadcast. The NetworkCallback, the broadcast receiver
 * and the timeout Handler all read and reset that state, and an empty ssid is how each of them
 * knows no request is pending.
 */
package app.wifi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.ble.callback.WifiState;
import app.device.status.WifiConnectError;
import app.log.LogBuilder;
import app.ota.push.Logger;
import app.util.AppUtils;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class WifiConnector {
    public BroadcastReceiver wifiReceiver;
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Every notification casts this to BleStateMonitor, so any other StateListener implementation
     * would throw ClassCastException.
     */
    public StateListener listener;
    // stored with surrounding quotes, as WifiConfiguration.SSID expects
    public String ssid = "";
    /**
     * Before Q it holds the password wrapped in quotes; on Q and later connectWifi never sets it,
     * so it stays empty there. An empty value sends the SCAN_RESULTS receiver to the reset branch
     * instead of the add-network branch.
     */
    public String password = "";
    /**
     * Selects the configuration branch in connectWifi and addAndEnableNetwork; every cleanup path
     * restores it to 1.
     */
    public int securityType = 1;
    /**
     * Id returned by addNetwork for the network this class added, or -1 when there is none.
     * Cleanup paths remove that network before resetting the id, and the scan receiver acts only
     * while it is -1.
     */
    public int networkId = -1;
    public Context context;
    /**
     * Set by the first matching onAvailable so a repeated callback does not start a second server;
     * onLost ignores losses while it is false.
     */
    public boolean connected = false;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so WifiConnector
     * must be created on a thread that has one. connectWifi posts message 0 here as the pre-Q
     * connect timeout.
     */
    @SuppressLint("HandlerLeak")
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty ssid means another path has already reset the request, so a late timeout
            // does nothing.
            if (TextUtils.isEmpty(ssid)) {
                logMessage("not wifi connect request ignore");
                return;
            }
            // Removes the network added by addAndEnableNetwork so it does not stay saved on the
            // device.
            if (networkId != -1) {
                wifiManager.removeNetwork(networkId);
                networkId = -1;
            }
            ssid = "";
            password = "";
            securityType = 1;
            if (null != listener) {
                ((BleStateMonitor) listener).reportError(WifiConnectError.CONNECT_WIFI_FAILED_TIMEOUT);
            }
        }
    };

    /**
     * Removes only the network this class added. It returns false when networkId is -1 or the
     * removal fails, and it leaves ssid and password unchanged.
     */
    public boolean disconnect() {
        boolean removed = false;
        if (networkId != -1) {
            removed = this.wifiManager.removeNetwork(networkId);
            logMessage(LogBuilder.newBuilder("disconnect(").append(networkId).append(") result：").append(removed).toString());
            networkId = -1;
        }
        return removed;
    }

    public interface StateListener {
    }

    public WifiConnector(Context context) {
        // Created before requestWifiNetwork because the system delivers the results of that
        // request and of connectWifi to this callback.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);

                // getConnectionInfo reports a text SSID in double quotes. That is why ssid is
                // stored quoted: connectWifi("Cam", ...) stores "\"Cam\"", which equals getSSID().
                // Any other Wi-Fi, or a connection with no pending request, is ignored.
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                logMessage("wifiConnected:" + network + " wifi:" + wifiInfo);

                String currSSID = wifiInfo.getSSID();
                if (TextUtils.isEmpty(ssid) || !ssid.equals(wifiInfo.getSSID())) {
                    logMessage(LogBuilder.newBuilder("curr connected wifi:", currSSID, " Mismatch:").append(ssid).toString());
                    return;
                }

                if (connected) {
                    logMessage("isConnected not repeat callback");
                    return;
                }

                connected = true;
                // Cancels the pre-Q timeout so the handler cannot undo a successful connection.
                timeoutHandler.removeMessages(0);
                if (!TextUtils.isEmpty(ssid) && null != listener) {
                    BleStateMonitor manager = (BleStateMonitor) listener;
                    WifiInfo managerWifiInfo = manager.wifiConnector.wifiManager.getConnectionInfo();
                    // A null WifiInfo skips the server start and the listener task together.
                    if (managerWifiInfo != null) {
                        // start the local server on port 8081 and its loop task
                        WebSocketManager controller = manager.manager;
                        controller.logInfo("---server create start---");
                        ServerSocketHandler server = new ServerSocketHandler(controller, new InetSocketAddress(8081), 1);
                        controller.server = server;
                        // SO_REUSEADDR lets port 8081 be bound again while an earlier socket on it
                        // is still closing.
                        server.setReuseAddr(true);
                        server.start();
                        // A single-thread executor keeps the worker loop off the callback thread;
                        // the server and executor are both stored on the controller.
                        ThreadPoolExecutor executor = AppUtils.createSingleThreadExecutor("wifi-loops");
                        controller.executor = executor;
                        executor.execute(controller.workerLoop);
                        manager.connectedWifiInfo = managerWifiInfo;
                        if (manager.listener != null) {
                            // The listener task starts only after the server, executor and
                            // connectedWifiInfo are in place.
                            AppUtils.executeOnNamedThread(new ClosedTask(manager), "wifiConnected");
                        }
                    }
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Logger.warn("WifiOperation", "disconnect:" + network);
                // Only the loss of a network reached through a pending, successful request counts;
                // other Wi-Fi drops are just logged.
                if (TextUtils.isEmpty(ssid) || !connected) {
                    logMessage("not wifi connect request ignore");
                    return;
                }
                if (networkId != -1) {
                    logMessage(LogBuilder.newBuilder("removeOldNetwork(").append(networkId).append(") result：").append(wifiManager.removeNetwork(networkId)).toString());
                    networkId = -1;
                }
                // Clearing connected lets a later connectWifi pass through onAvailable again.
                connected = false;
                ssid = "";
                password = "";
                securityType = 1;
                if (null != listener) {
                    ((BleStateMonitor) listener).onWifiDisconnected();
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Logger.warn("WifiOperation", "wifi connect timeout,onUnavailable");
                if (TextUtils.isEmpty(ssid)) {
                    logMessage("not wifi connect request ignore");
                    return;
                }
                ssid = "";
                password = "";
                securityType = 1;
                networkId = -1;
                timeoutHandler.removeMessages(0);
                // Re-registers the callback with the general Wi-Fi request so onAvailable and
                // onLost keep arriving. This is allowed because the timed request has been
                // released.
                requestWifiNetwork();
                if (null != listener) {
                    ((BleStateMonitor) listener).reportError(WifiConnectError.CONNECT_WIFI_FAILED_TIMEOUT);
                }
            }
        };
        this.wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                    // Falls back to 4 when the extra is absent; WifiState.fromValue maps the raw
                    // value.
                    int wifiState = intent.getIntExtra("wifi_state", 4);
                    final WifiState state = WifiState.fromValue(wifiState);
                    // Any state other than on or turning on ends the attempt. The added network is
                    // removed and, if a request is pending, the state is reset and
                    // onWifiDisconnected runs on its own thread.
                    if (WifiState.ON != state && WifiState.TURNING_ON != state) {
                        if (networkId != -1) {
                            logMessage(LogBuilder.newBuilder("removeOldNetwork(").append(networkId).append(") result：").append(wifiManager.removeNetwork(networkId)).toString());
                            networkId = -1;
                        }
                        if (!TextUtils.isEmpty(ssid)) {
                            connected = false;
                            ssid = "";
                            password = "";
                            securityType = 1;
                            if (null != listener) {
                                AppUtils.executeOnNamedThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BleStateMonitor) listener).onWifiDisconnected();
                                    }
                                }, "WIFI_STATE_CHANGED_ACTION_wifiDisconnected");
                            }
                        }
                    }
                    int preWifiState = intent.getIntExtra("previous_wifi_state", 4);
                    final WifiState statePre = WifiState.fromValue(preWifiState);
                    logMessage("Wifi State Change state:" + state + " statePre:" + statePre);
                    // Every state change, on states included, is forwarded as a FilePairTask with
                    // the current and previous state. The two thread hops keep listener work off
                    // the receiver's main thread.
                    if (null != listener) {
                        AppUtils.executeOnNamedThread(new Runnable() {
                            @Override
                            public void run() {
                                BleStateMonitor manager = (BleStateMonitor) listener;
                                if (manager.listener != null) {
                                    AppUtils.executeOnNamedThread(new FilePairTask(manager, state, statePre), "wifiStatusChange");
                                }
                            }
                        }, "WIFI_STATE_CHANGED_ACTION");
                    }
                } else if ("android.net.wifi.SCAN_RESULTS".equals(intent.getAction())) {
                    logMessage("---wifiScanFinish---");
                    // Scan results matter only before a network has been added.
                    if (networkId == -1) {
                        // With no password pending, from a Q-and-later request or a reset one, a
                        // ResetTask runs for the listener instead of a connect attempt.
                        if (password.isEmpty()) {
                            if (null != listener) {
                                AppUtils.executeOnNamedThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BleStateMonitor manager = (BleStateMonitor) listener;
                                        if (manager.listener != null) {
                                            AppUtils.executeOnNamedThread(new ResetTask(manager), "wifiScanFinish");
                                        }
                                    }
                                }, "SCAN_RESULTS_AVAILABLE_ACTION");
                            }
                        } else if (checkScanResult()) {
                            // The target SSID is now visible, so the pre-Q add-and-enable path
                            // runs. A failure there is reported as
                            // CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL.
                            if (!addAndEnableNetwork()) {
                                AppUtils.executeOnNamedThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        BleStateMonitor manager = (BleStateMonitor) listener;
                                        manager.logError("Wifi Connect Fail");
                                        manager.reportError(WifiConnectError.CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL);
                                    }
                                }, "SCAN_RESULTS_AVAILABLE_ACTION.wifiConnectFail");
                            }
                        } else if (isWifiEnabled()) {
                            // Not visible yet, so scan again. The loop repeats on each
                            // SCAN_RESULTS until the SSID appears or the timeout clears the
                            // password.
                            wifiManager.startScan();
                        }
                    }
                }
            }
        };
        this.context = context;

        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Registers networkCallback for any Wi-Fi, so connections made elsewhere still reach
        // onAvailable and onLost.
        requestWifiNetwork();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        // WIFI_STATE_CHANGED is a sticky broadcast, so the receiver fires once with the current
        // state right after registration.
        context.getApplicationContext().registerReceiver(wifiReceiver, intentFilter);
    }

    public boolean isWifiEnabled() {
        return this.wifiManager.isWifiEnabled();
    }

    /**
     * Returns true on the first scan result whose SSID, wrapped in quotes, equals ssid; for
     * example ssid "\"Cam\"" matches a scan SSID of Cam. With Wi-Fi off or no manager the list
     * stays empty and the result is false.
     */
    public final boolean checkScanResult() {
        ArrayList<ScanResult> scanResultList = new ArrayList();
        if (this.wifiManager != null && this.isWifiEnabled()) {
            scanResultList.addAll(this.wifiManager.getScanResults());
        }

        Iterator iterator = scanResultList.iterator();

        ScanResult scanResult;
        do {
            if (!iterator.hasNext()) {
                logMessage("checkWifiResult Fail");
                return false;
            }

            scanResult = (ScanResult) iterator.next();
        } while (!this.ssid.equals(LogBuilder.newBuilder("\"").append(scanResult.SSID).append("\"").toString()));

        logMessage("checkWifiResult Pass");
        return true;
    }

    /**
     * Pre-Q connect path. It removes the first saved configuration with the same quoted SSID, then
     * adds and enables a new one. On add or enable failure it resets the pending request and
     * cancels the timeout, so the caller gets false and no timeout error follows.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public final boolean addAndEnableNetwork() {
        logMessage("start connectWifi");
        List<WifiConfiguration> wifiConfigurationList = this.wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : wifiConfigurationList) {
            if (config.SSID.equals(ssid)) {
                logMessage("removeOldNetwork(" + config.networkId + ") result：" + this.wifiManager.removeNetwork(config.networkId));
                break;
            }
        }
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        wifiConfiguration.SSID = this.ssid;
        // securityType 1 sets a pre-shared key and 2 puts the password in WEP key slot 0; both
        // mark the SSID as hidden. Any other value sets an empty key with priority 20000.
        switch (this.securityType) {
            case 1:
                // password already carries the quotes added by connectWifi, as WifiConfiguration
                // expects for text keys.
                wifiConfiguration.preSharedKey = this.password;
                wifiConfiguration.hiddenSSID = true;
                wifiConfiguration.allowedAuthAlgorithms.set(0);
                wifiConfiguration.allowedGroupCiphers.set(2);
                wifiConfiguration.allowedGroupCiphers.set(3);
                wifiConfiguration.allowedKeyManagement.set(1);
                wifiConfiguration.allowedPairwiseCiphers.set(2);
                wifiConfiguration.allowedPairwiseCiphers.set(1);
                wifiConfiguration.status = 2;
                break;
            case 2:
                wifiConfiguration.hiddenSSID = true;
                wifiConfiguration.wepKeys[0] = this.password;
                wifiConfiguration.allowedAuthAlgorithms.set(1);
                wifiConfiguration.allowedGroupCiphers.set(3);
                wifiConfiguration.allowedGroupCiphers.set(2);
                wifiConfiguration.allowedGroupCiphers.set(0);
                wifiConfiguration.allowedGroupCiphers.set(1);
                wifiConfiguration.allowedKeyManagement.set(0);
                break;
            default:
                wifiConfiguration.wepKeys[0] = "";
                wifiConfiguration.allowedKeyManagement.set(0);
                wifiConfiguration.wepTxKeyIndex = 0;
                wifiConfiguration.priority = 20000;
        }

        // A negative id means the system rejected the configuration.
        int netId = wifiManager.addNetwork(wifiConfiguration);
        if (netId < 0) {
            this.ssid = "";
            this.password = "";
            this.securityType = 1;
            Logger.warn("WifiOperation", LogBuilder.concat("add wifi config fail:", netId));
            timeoutHandler.removeMessages(0);
            return false;
        }
        // Recorded before enabling so every cleanup path can remove this network.
        this.networkId = netId;
        // true asks the system to connect to this network in preference to others. Success only
        // means the request was accepted; the real outcome arrives through networkCallback.
        boolean connectResult = this.wifiManager.enableNetwork(netId, true);
        if (!connectResult) {
            this.ssid = "";
            this.password = "";
            this.securityType = 1;
            this.networkId = -1;
            timeoutHandler.removeMessages(0);
        }
        return connectResult;
    }

    public final void requestWifiNetwork() {
        NetworkRequest.Builder builder;
        // Dropping NET_CAPABILITY_INTERNET lets a Wi-Fi network without internet access satisfy
        // the request.
        builder = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // A callback can be registered only once at a time, so callers must unregister it, or have
        // it released, before calling this again.
        connectivityManager.requestNetwork(builder.build(), networkCallback);
    }

    /**
     * 连接wifi
     *
     * @param ssid           wifi ssid
     * @param pwd            wifi pwd
     * @param securityType   wifi安全类型
     * @param connectTimeout 超时时间 ms
     */
    public boolean connectWifi(String ssid, String pwd, int securityType, int connectTimeout) {
        // On Q and later it always returns true once the request is made. Before Q it returns the
        // add-and-enable result when the SSID is already visible, and true otherwise while a scan
        // is pending.
        logMessage("connectWifi ssid:" + ssid + " connectTimeout:" + connectTimeout);
        // The quoted form matches getSSID and WifiConfiguration.SSID; the specifier below gets the
        // unquoted name.
        this.ssid = "\"" + ssid + "\"";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier.Builder specBuilder;
            specBuilder = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid);
            // On Q and later, 1 means WPA2 passphrase, 2 WPA2 enterprise, 3 WPA3 passphrase and 4
            // WPA3 enterprise. Any other value builds a specifier with no security settings, and
            // these codes differ from addAndEnableNetwork.
            switch (securityType) {
                case 1:
                    specBuilder.setWpa2Passphrase(pwd);
                    break;
                case 2:
                    WifiEnterpriseConfig eapConfig2 = new WifiEnterpriseConfig();
                    eapConfig2.setPassword(pwd);
                    specBuilder.setWpa2EnterpriseConfig(eapConfig2);
                    break;
                case 3:
                    specBuilder.setWpa3Passphrase(pwd);
                    break;
                case 4:
                    WifiEnterpriseConfig eapConfig3 = new WifiEnterpriseConfig();
                    eapConfig3.setPassword(pwd);
                    specBuilder.setWpa3EnterpriseConfig(eapConfig3);
                    break;
            }

            WifiNetworkSpecifier specifier = specBuilder.build();
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier)
                    .build();
            // The constructor already registered this callback and a second registration throws,
            // so it is unregistered first. The timeout makes the system call onUnavailable when no
            // match appears.
            connectivityManager.unregisterNetworkCallback(networkCallback);
            connectivityManager.requestNetwork(request, networkCallback, connectTimeout);
        } else {
            // The timeout message is posted before the scan check, so it also bounds the
            // scan-retry loop in the receiver.
            password = LogBuilder.concat("\"", pwd, "\"");
            this.securityType = securityType;
            timeoutHandler.sendEmptyMessageDelayed(0, connectTimeout);
            if (this.checkScanResult()) {
                return addAndEnableNetwork();
            } else if (isWifiEnabled()) {
                wifiManager.startScan();
            }
        }

        return true;
    }

    public final void logMessage(String msg) {
        Logger.info("WifiOperation", msg);
    }

}
