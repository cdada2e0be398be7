/*
 * Bridges command strings from callers to a native wake-up core and sends the core's events back
 * out to registered listeners. sendCommand logs each command and installs a callback on the
 * WakeupController that reposts every core event to each listener on the main thread. It then
 * parses the JSON params into the controller. For "wp.start" it also builds a "wak.config" message
 * from those params, app metadata and log settings before loading the engine. The listeners list
 * is shared between caller threads and the core callback, so every access locks on the list
 * itself.
 */
package speech.wakeup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.speech.core.BDSErrorDescription;
import com.baidu.speech.core.BDSMessage;
import com.baidu.speech.core.BDSParamBase;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.LogBuilder;
import speech.AnalysisEvent;
import speech.AnalysisListener;
import speech.audio.SocketPortAllocator;
import speech.device.Logger;

/**
 * 唤醒模块的事件管理器，处理外部对唤醒模块的请求以及核心抛出的事件
 */
public class WakeupEventManager implements AnalysisListener {

    /**
     * Registered callbacks; reads and writes lock on this list, because core events iterate it
     * from another thread.
     */
    public ArrayList<AnalysisEvent> listeners = new ArrayList<AnalysisEvent>();

    public WakeupController wakeupController;

    /**
     * Bound to the main looper, so every listener callback from this class runs on the main
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public Context context;

    /**
     * Holds the constructor's failure; when set, wakeupController stays null and every
     * controller-dependent branch in sendCommand is skipped.
     */
    public Exception initError = null;

    public WakeupEventManager(Context context){
        this.context = context;
        // A failing controller is not rethrown; the error is kept so that a later "wp.start" can
        // report it to listeners.
        try {
            wakeupController = new WakeupController(context);
        }catch (Exception e) {
            e.printStackTrace();
            initError = e;
        }
    }

    @Override
    public void addListener(AnalysisEvent listener) {
        // Null listeners are ignored and duplicates are not added, so each listener receives an
        // event at most once.
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(AnalysisEvent listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void sendCommand(final String cmd, String params, byte[] data, int offset, int length) {
        Logger.Log("EventManagerWp", "send cmd : " + cmd + " send params : " + params);
        // Every command is reported here before validation, even an empty one.
        AnalysisEventHandler.getInstance(this.context).onStartEvent(cmd, params, data, offset, length);
        if (TextUtils.isEmpty(cmd)) {
            return;
        }

        // 异常处理 （初始化失败等问题）
        if ("wp.start".equals(cmd) && initError != null) {
            synchronized (listeners) {
                for (final AnalysisEvent listener : listeners) {
                     handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if (listener != null){
                                 Logger.Log("EventManagerWp", LogBuilder.describe(initError,
                                         LogBuilder.begin("onEvent mCommand : wp.error and wp.exit  onEvent mParam : ")));
                                 // Listeners always get "wp.error" first, then "wp.exit", both
                                 // carrying the exception message.
                                 listener.onEvent("wp.error", initError.getMessage(), null, 0, 0);
                                 listener.onEvent("wp.exit", initError.getMessage(), null, 0, 0);
                             }
                         }
                     });
                }
            }

        }

        // 核心初始化成功后才能将回调拿出来
        if (wakeupController != null && cmd != null) {
            // The callback is replaced on every command whenever a controller exists, so whatever
            // the core emits after this call goes through this instance's listener list.
            wakeupController.listener = new AnalysisEvent() {
                @Override
                public void onEvent(final String eventCommand, final String eventParam, final byte[] eventBinary,
                                    final int eventOffset, final int eventLength) {
                    synchronized (listeners) {
                        for (final AnalysisEvent listener : listeners) {
                            // Each listener gets its own posted task, so a slow listener delays,
                            // but does not drop, events for the others.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        Logger.Log("EventManagerWp", LogBuilder.begin("onEvent mCommand : ").append(eventCommand)
                                                        .append(" onEvent mParam : ").append(eventParam)
                                                        .toString());
                                        listener.onEvent(eventCommand, eventParam, eventBinary, eventOffset, eventLength);
                                        // Each delivery is also reported to AnalysisEventHandler,
                                        // once per listener.
                                        AnalysisEventHandler.getInstance(
                                                WakeupEventManager.this.context).onAsrEvent(eventCommand, eventParam, eventBinary,
                                                eventOffset, eventLength, false);
                                    }
                                }
                            });
                        }
                    }

                }
            };

            Logger.Log("WakeUpControl", " wakeup postEvent  cmd:" + cmd + " params:" + params);
            boolean initialized;
            try {
                // A Throwable from the native check is treated as not initialized, so link errors
                // do not escape to the caller.
                initialized = wakeupController.core.instanceInitialized();
            } catch (Throwable e) {
                e.printStackTrace();
                initialized = false;
            }
            // Without an initialized native core the command is dropped silently: no event is sent
            // and no message is posted.
            if (!initialized) {
                BDSErrorDescription error = new BDSErrorDescription();
                error.errorCode = -1;
                error.errorDomain = 1;
                error.errorDescription = "JNI: ASR Core native layer is not initialized!";
                return;
            }

            // Null, empty or malformed params all leave an empty JSONObject, so later opt* calls
            // fall back to their defaults.
            try {
                if (params != null && !params.equals("")) {
                    wakeupController.params = new JSONObject(params);
                } else {
                    wakeupController.params = new JSONObject();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                wakeupController.params = new JSONObject();
            }

            if (cmd.equals("wp.start")) {
                // A repeated "wp.start" while started returns before any config or forwarding, so
                // the core sees only one start.
                if (wakeupController.started) {
                    return;
                }
                wakeupController.started = true;
                // 未指定端口时为音频输入分配端口
                try {
                    // A caller-supplied "audio.socketport" is kept. Otherwise a port is allocated
                    // from "infile" and "audio.source" (1 when absent). A failure here leaves the
                    // key missing, so the port sent later becomes 0.
                    if (!wakeupController.params.has("audio.socketport")) {
                        int port = SocketPortAllocator.allocate(wakeupController.params.optString("infile"),
                                wakeupController.params.has("audio.source")
                                        ? wakeupController.params.optInt("audio.source") : 1);
                        wakeupController.params.put("audio.socketport", port);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject config = wakeupController.params;
                String defaultAppId;
                try {
                    ApplicationInfo applicationInfo = wakeupController.context.getPackageManager()
                            .getApplicationInfo(wakeupController.context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo.metaData != null) {
                        // Bundle.getInt yields 0 for a missing key, so an app without that
                        // metadata entry gets "0", not null.
                        defaultAppId = "" + applicationInfo.metaData.getInt("com.baidu.speech.APP_ID");
                    } else {
                        defaultAppId = null;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    defaultAppId = null;
                }
                // An "appid" in params overrides the manifest value.
                String appId = config.optString("appid", defaultAppId);
                JSONArray wordArray = config.optJSONArray("words");
                Vector<String> words = new Vector<>();
                if (wordArray != null) {
                    for (int i = 0; i < wordArray.length(); i++) {
                        try {
                            words.add(wordArray.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Lookup order: "wakeup_dat_filepath", then "wp.res-file", then "res-file", and
                // finally a .dat.so file in the app's native library directory.
                String datFilePath = config.optString("wakeup_dat_filepath",
                        config.optString("wp.res-file",
                        config.optString("res-file",
                        String.format("%s/%s", wakeupController.context.getApplicationInfo().nativeLibraryDir,
                        "libbd_easr_s1_merge_normal_20151216.dat.so"))));
                String kwsFilePath = config.optString("wp.kws-file", config.optString("kws-file"));
                String inFile = config.optString("infile");
                // Falls through "decoder-offline.license-file-path", "license-file-path" and
                // "license"; if none is set, the result is an empty string.
                String licenseFilePath = config.optString("decoder-offline.license-file-path",
                        config.optString("license-file-path", config.optString("license")));
                int logLevel = config.optInt("log_level", -1);
                // The logcat setting for tag BDSPEECH overrides the params. VERBOSE gives 6, DEBUG
                // gives 5, and otherwise "log_level" is used, defaulting to -1.
                if (Log.isLoggable("BDSPEECH", Log.VERBOSE)) {
                    logLevel = 6;
                } else if (Log.isLoggable("BDSPEECH", Log.DEBUG)) {
                    logLevel = 5;
                }
                wakeupController.acceptAudioData = config.optBoolean("accept-audio-data", false);
                wakeupController.outFile = config.optString("outfile");

                BDSMessage message = new BDSMessage();
                message.m_messageName = "wak.config";
                message.m_messageParams = new HashMap<String, BDSParamBase>();
                message.m_messageParams.put("offline_param_key_app_code.string",
                        BDSParamBase.objectParam(appId, "java.lang.String"));
                message.m_messageParams.put("wakeup_param_key_dat_filepath.string",
                        BDSParamBase.objectParam(wakeupController.resolveFilePath(datFilePath), "java.lang.String"));
                message.m_messageParams.put("wakeup_param_key_words.vector<string>",
                        BDSParamBase.objectParam(words, "java.util.Vector;"));
                message.m_messageParams.put("wakeup_param_key_words_filepath.string",
                        BDSParamBase.objectParam(wakeupController.resolveFilePath(kwsFilePath), "java.lang.String"));
                message.m_messageParams.put("offline_param_key_license_filepath.string",
                        BDSParamBase.objectParam(wakeupController.resolveFilePath(licenseFilePath), "java.lang.String"));
                message.m_messageParams.put("mic_audio_file_path.string",
                        BDSParamBase.objectParam(inFile, "java.lang.String"));
                // Enabling VAD also sets mode 2, but a positive "wp.mode" later replaces that key.
                // For example, vad on with wp.mode 1 sends mode 1.
                if (config.optBoolean("wp.vad_enable", false)) {
                    message.m_messageParams.put("wakeup_param_key_enable_vad.bool", BDSParamBase.boolParam(true));
                    message.m_messageParams.put("wakeup_param_key_mode.int", BDSParamBase.intParam(2));
                    message.m_messageParams.put("wakeup_param_key_vad_dat_file_path.string",
                            BDSParamBase.objectParam(wakeupController.context.getApplicationInfo().nativeLibraryDir,
                            "java.lang.String"));
                } else {
                    message.m_messageParams.put("wakeup_param_key_enable_vad.bool", BDSParamBase.boolParam(false));
                }
                if (config.optBoolean("wp.kwd_enable", false)) {
                    message.m_messageParams.put("wakeup_param_key_kwd.bool", BDSParamBase.boolParam(true));
                }
                // The key is always sent; it is 0 if allocation failed and no port was supplied.
                int socketPort = config.optInt("audio.socketport");
                message.m_messageParams.put("mic_param_key_socket_port.int", BDSParamBase.intParam(socketPort));
                // -1 means no level was configured or forced, so the core keeps its own default.
                if (logLevel != -1) {
                    message.m_messageParams.put("common_param_key_debug_log_level.int",
                            BDSParamBase.intParam(logLevel));
                }
                message.m_messageParams.put("wakeup_param_key_accept_audio_data.bool",
                        BDSParamBase.boolParam(wakeupController.acceptAudioData));
                // Only an explicit false is sent; the default true adds no parameter.
                boolean acceptAudioVolume = config.optBoolean("accept-audio-volume", true);
                if (!acceptAudioVolume) {
                    message.m_messageParams.put("mic_accept_audio_volume.bool",
                            BDSParamBase.boolParam(acceptAudioVolume));
                }
                int mode = config.optInt("wp.mode", 0);
                if (mode > 0) {
                    message.m_messageParams.put("wakeup_param_key_mode.int", BDSParamBase.intParam(mode));
                }
                message.m_messageParams.put("asr_param_key_platform.string",
                        BDSParamBase.objectParam("Android", "java.lang.String"));
                message.m_messageParams.put("asr_param_key_sdk_version.string",
                        BDSParamBase.objectParam("C++ ASR core", "java.lang.String"));
                try {
                    // A nonzero result or a thrown error becomes "wp.error" through the callback
                    // installed above, so listeners hear of it on the main thread. Loading still
                    // proceeds afterwards.
                    int result = wakeupController.core.postMessage(message);
                    if (result != 0) {
                        BDSErrorDescription error = new BDSErrorDescription();
                        error.errorCode = -2;
                        error.errorDomain = 1;
                        error.errorDescription = "JNI: readyParamsWpStart Call to Native layer returned error! err( "
                                + result + " )";
                        wakeupController.listener.onEvent("wp.error", error.errorDescription, null, 0, 0);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    BDSErrorDescription error = new BDSErrorDescription();
                    error.errorCode = -2;
                    error.errorDomain = 1;
                    error.errorDescription = "JNI: readyParamsWpStart Call to Native layer returned error! err";
                    wakeupController.listener.onEvent("wp.error", error.errorDescription, null, 0, 0);
                }
                // Order for a start: the config message is posted first, then "wak.load", then the
                // "wp.start" command itself at the end.
                wakeupController.sendMessage(null, "wak.load");

                // 指定了输出文件时先创建一个空文件
                String outFile = wakeupController.outFile;
                // Opening a FileOutputStream truncates any existing file, so each start begins
                // with an empty output file.
                if (outFile != null && !outFile.equals("")) {
                    OutputStream stream = null;
                    try {
                        stream = new FileOutputStream(wakeupController.outFile);
                        stream.write("".getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (cmd.equals("wp.stop")) {
                // "wp.stop" unloads the engine before the stop command itself is forwarded.
                wakeupController.sendMessage(null, "wak.unload");
            }
            // Every command that reaches this point, including an unknown one, is forwarded by
            // name after any preparation.
            wakeupController.sendMessage(null, cmd);
        }
    }

}
