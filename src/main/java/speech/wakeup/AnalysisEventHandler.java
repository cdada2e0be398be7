/*
 * Collects statistics on speech sessions from event callbacks into an AnalysisRecord and writes
 * them out. An "asr.start" event creates the shared currentRecord. "asr.ready" and "asr.finish"
 * fill in its pid, decoder and sub-error, and "asr.exit" writes it to the analysis log and starts
 * an UploadTask thread. A "wp.start" event builds and logs a separate wakeup record at once.
 * getInstance keeps one shared handler.
 */
package speech.wakeup;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;

import speech.AnalysisEvent;
import speech.AnalysisListener;
import speech.device.stats.AnalysisRecord;
import speech.device.stats.UploadTask;

import org.json.JSONObject;

public class AnalysisEventHandler implements AnalysisListener,EventCallback {

    public final Context context;
    public static AnalysisEventHandler instance;
    /**
     * Null until the first "asr.start", and each later one replaces it; a ready, finish or exit
     * event before any start throws inside the try, and the catch logs it.
     */
    public  AnalysisRecord currentRecord;


    @Override
    public void addListener(AnalysisEvent l) {

    }
    @Override
    public void removeListener(AnalysisEvent l) {
    }
    @Override
    public void onEvent(String eventName, String eventParams, byte[] dataBuffer, int len1, int len2) {

    }

    @Override
    public void onAsrEvent(String name, String params, byte[] data, int offset, int length, boolean isFinal) {
        try {

            if ("asr.ready".equals(name)) {
                JSONObject object = new JSONObject(params);
                // getInt throws when "pid" is absent, which also skips the decoder update.
                int  pid = object.getInt("pid");
                currentRecord.pid = pid;
                // Takes "decoder-server.decoder" first, then "decoder", then 0; for example
                // {"decoder":2} gives 2.
                int d = object.optInt("decoder-server.decoder", object.optInt("decoder", 0));
                currentRecord.decoder = d;
            }

            if("asr.finish".equals(name)){
                JSONObject object = new JSONObject(params);
                int  sub_error = object.optInt("sub_error", 0);
                currentRecord.subError = sub_error;
            }

            if ("asr.exit".equals(name)) {
                AppUtils.writeAnalysisLog(context, currentRecord);
                // Each exit starts its own upload thread.
                new Thread(new UploadTask(context)).start();
            }
        } catch (Exception e) {
            // Logs only when the "Analysis" tag is loggable at DEBUG, while the stack trace is
            // printed in every case.
            if (Log.isLoggable("Analysis", Log.DEBUG)) {
                Log.d("Analysis", "", e);
            }
            e.printStackTrace();
        }
    }


    @Override
     public void onStartEvent(String name, String params, byte[] data, int offset, int length) {

        try {
            if ("asr.start".equals(name)) {

                JSONObject object = new JSONObject(params);
                int  appId = object.optInt("appid", 0);
                currentRecord = new AnalysisRecord();
                currentRecord.appId = appId;
                currentRecord.packageName = context.getPackageName();
                currentRecord.startTime = System.currentTimeMillis();
                // A zero endpoint timeout marks long-speech recognition
                int timeout = object.optInt("vad.endpoint-timeout", -1);
                // For example {"vad.endpoint-timeout":0} gives "asr_longspeech", while a missing
                // key defaults to -1 and gives "asr_normal".
                currentRecord.type = timeout == 0 ? "asr_longspeech" : "asr_normal";
            }

            if ("wp.start".equals(name)) {
                JSONObject object = new JSONObject(params);
                // Wakeup records are logged at once and do not replace the current record
                AnalysisRecord record = new AnalysisRecord();
                record.pid = 0;
                record.subError = 0;
                record.appId = object.getInt("appid");
                record.startTime = System.currentTimeMillis();
                record.packageName = context.getPackageName();
                record.type = "wakeup";

                AppUtils.writeAnalysisLog(context, record);
                new Thread(new UploadTask(context)).start();
            }
        } catch (Exception e) {
            if (Log.isLoggable("Analysis", Log.DEBUG)) {
                Log.w("Analysis", "", e);
            }
            e.printStackTrace();
        }
    }




    public AnalysisEventHandler(Context context) {
        this.context = context;
    }

    public static synchronized AnalysisEventHandler getInstance(Context context) {
        if (instance == null) {
            // Stores the application context, so the shared instance does not keep the caller's
            // context.
            instance = new AnalysisEventHandler(context.getApplicationContext());
        }
        return instance;
    }
}
