/*
 * Feeds caller-supplied PCM audio into a speech SDK "asr" EventManager and relays its events to a
 * RecogListener. A single process-wide instance is created by init and fetched by get. start
 * builds a fresh PcmInputStream and sends asr.start with an "infile" parameter that names the
 * static getInputStream method, so the SDK pulls audio from that stream. Callers push bytes with
 * sendData, mark the end with sendDataFinish, and end the session with stop, cancel or release.
 * onEvent parses each event's JSON params into a RecogResult and dispatches errors or lifecycle
 * callbacks to the listener.
 */
package com.torsatec.semanticsdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import speech.recog.RecogListener;
import speech.recog.RecogResult;
import speech.recog.SemanticLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SemanticPcmData implements EventListener {
	
	public static String TAG = "SemanticPcmData";
	
	@SuppressLint("StaticFieldLeak")
	public static SemanticPcmData semanticPcmData;
	/**
	 * Static because the "infile" parameter refers to the static getInputStream method, not to an
	 * instance; each start replaces it.
	 */
	public static PcmInputStream pcmInputStream;
	public Context context;
	public EventManager eventManager;
	/**
	 * Read only when start builds its JSON, so setBaiduSemanticPid must be called before start to
	 * take effect.
	 */
	public int pid = 19362;
	public RecogListener semanticListener;
	public boolean isStart = false;

	public SemanticPcmData(Context context){
		this.context = context;
	}
	
	public static SemanticPcmData get(){
		return semanticPcmData;
	}

	public static InputStream getInputStream(){
		return pcmInputStream;
	}

	/**
	 * Only the first call creates the instance; later calls with another context are ignored.
	 */
	public static void init(Context context){
		if (semanticPcmData == null){
			synchronized (SemanticPcmData.class){
				if (semanticPcmData == null){
					semanticPcmData = new SemanticPcmData(context);
				}
			}
		}
	}

	public void start(){
		// 注册自己的输出事件类
		if (eventManager == null){
			// Created once and reused by later starts; only release nulls it, so the next start
			// creates and registers a new manager.
			eventManager =  EventManagerFactory.create(context, "asr", false);
			eventManager.registerListener(this);
		}
		pcmInputStream = new PcmInputStream();
		pcmInputStream.endCallback = () -> {
			if (semanticListener != null) {
				semanticListener.onInputEnd();
			}
		};
		// With the default pid this yields
		// {"infile":"#com.torsatec.semanticsdk.SemanticPcmData.getInputStream()","vad.endpoint-timeout":0,"pid":19362,"accept-audio-volume":false}.
		String json = String.format(Locale.ROOT,
				"{\"%s\":\"" + "#com.torsatec.semanticsdk.SemanticPcmData.getInputStream()\"," +
						"\"%s\":0," +
						"\"%s\":%d," +
						"\"%s\":false}",
				"infile", "vad.endpoint-timeout", "pid", pid, "accept-audio-volume"
		);
		eventManager.send("asr.start", json, null, 0, 0);
		SemanticLog.info(TAG, "asr.start send: " + json);
		isStart = true;
	}
	
	public void cancel(){
		SemanticLog.info(TAG, "SemanticPcmData.cancel()");
		if (pcmInputStream != null){
			// The callback is cleared before release() so that ending the stream here does not
			// report onInputEnd to the listener.
			pcmInputStream.endCallback = null;
			pcmInputStream.release();
		}
		if (eventManager != null) {
			eventManager.send("asr.cancel", null, null, 0, 0);
		}
		isStart = false;
	}

	/**
	 * Unlike cancel, asr.stop is sent before the stream is released; the callback is cleared so no
	 * onInputEnd is reported.
	 */
	public void stop(){
		SemanticLog.info(TAG, "SemanticPcmData.stop()");
		if (eventManager != null) {
			eventManager.send("asr.stop", null, null, 0, 0);
		}
		if (pcmInputStream != null){
			pcmInputStream.endCallback = null;
			pcmInputStream.release();
		}
		isStart = false;
	}
	
	/**
	 * Nulling eventManager also makes a later asr.exit event drop the listener in onEvent.
	 */
	public void release(){
		SemanticLog.info(TAG, "SemanticPcmData.release()");
		if (pcmInputStream != null){
			pcmInputStream.endCallback = null;
			pcmInputStream.release();
		}
		if(eventManager != null){
			eventManager.send("asr.cancel", null, null, 0, 0);
			eventManager.unregisterListener(this);
		}
		eventManager = null;
		isStart = false;
	}

	public boolean isStart() {
		// Stays true after stop or cancel until release nulls eventManager.
		return isStart || eventManager != null;
	}

	public void sendData(byte[] data) {
		if (pcmInputStream != null){
			// May block, polling every 20 ms, until the reader drains the buffer.
			pcmInputStream.write(data);
		}
	}

	public void setBaiduSemanticPid(int pid){
		this.pid = pid;
	}

	public void setSemanticListener(RecogListener semanticListener) {
		this.semanticListener = semanticListener;
	}

	public void sendDataFinish(){
		SemanticLog.info(TAG, "sendDataFinish()");
		if (pcmInputStream != null){
			SemanticLog.info(TAG, "setSendDataFinish()");
			// The reader reports end of stream only once this is set and the buffered bytes have
			// been consumed.
			pcmInputStream.inputFinished = true;
		}
	}

	@Override
	public void onEvent(String name, String params, byte[] data, int offset, int dataLen) {
		String logTxt = String.format("name:%s; params:%s; data:%s", name, params, (data == null)? null : new String(data, offset, dataLen));
		SemanticLog.info(TAG, logTxt);

		RecogResult recogResult = null;
		// Empty or null params leave recogResult null, so the event goes straight to the switch.
		if (params != null && params.length() != 0) {
			recogResult = new RecogResult();
			recogResult.origJson = params;

			try {
				JSONObject json_res = new JSONObject(params);
				// optInt gives 0 when the key is absent, so params without "error" count as
				// success.
				int error = json_res.optInt("error");
				int sub_error = json_res.optInt("sub_error");
				recogResult.error = error;
				if (json_res.has("desc")) {
					recogResult.desc = json_res.optString("desc");
				}

				if (json_res.has("result_type")) {
					recogResult.resultType = json_res.optString("result_type");
				}

				recogResult.subError = sub_error;
				if (error == 0) {
					String origin_result;
					if (json_res.has("origin_result")) {
						origin_result = json_res.getString("origin_result");
						recogResult.origResult = origin_result;
					}

					JSONArray jsonArray = json_res.optJSONArray("results_recognition");
					if (jsonArray != null) {
						String[] results = new String[jsonArray.length()];

						for (int i = 0; i < results.length; ++i) {
							results[i] = jsonArray.getString(i);
						}

						recogResult.results = results;
					}
				}
			} catch (JSONException exception) {
				// A parse failure is only printed; the partly filled result still flows into the
				// checks below.
				exception.printStackTrace();
			}
		}

		// A nonzero error goes to onError and skips the switch, so an event such as asr.exit that
		// carries an error never reaches onExit.
		if (recogResult != null && recogResult.error != 0) {
			SemanticLog.info(TAG, recogResult + "hasError,has semanticListener: " + (semanticListener != null));
			if (semanticListener != null) {
				semanticListener.onError(recogResult.error, recogResult.subError);
			}
		}else {
			switch (name){
				case "asr.ready":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_READY,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					if (semanticListener != null) {
						semanticListener.onReady();
					}
					break;
				case "asr.begin":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_BEGIN,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					if (semanticListener != null) {
						semanticListener.onBegin();
					}
					break;
				case "asr.partial":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					if(recogResult != null) {
						// If the result is neither final nor partial, no callback is made.
						if (recogResult.isFinal()) {
							if (semanticListener != null) {
								semanticListener.onFinalResult(recogResult);
							}
						} else if (recogResult.isPartial()) {
							if (semanticListener != null) {
								semanticListener.onPartialResult(recogResult);
							}
						}
					}
					break;
				case "asr.exit":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_EXIT,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					if (semanticListener != null) {
						semanticListener.onExit();
					}
					// The listener is dropped only after release has run; a plain stop or cancel
					// keeps it for the next session.
					if (eventManager == null){
						semanticListener = null;
					}
					break;
				case "asr.finish":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_FINISH,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					break;
				case "asr.cancel":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_CANCEL,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					break;
				case "asr.end":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_END,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					if (semanticListener != null) {
						semanticListener.onEnd();
					}
					break;
				case "asr.long-speech.finish":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_LONG_SPEECH,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					if (semanticListener != null) {
						semanticListener.onLongSpeechFinish();
					}
					break;
				case "asr.error":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_ERROR,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					break;
				case "asr.upload.complete":
					logTxt = "SpeechConstant.CALLBACK_EVENT_UPLOAD_COMPLETE,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					break;
				case "asr.sn":
					String sn = null;
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_SERIALNUMBER,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					try {
						// If params are null or lack "sn", the exception is logged and
						// onSerialNumber receives null.
						sn = new JSONObject(params).getString("sn") ;
					} catch (Exception e) {
						SemanticLog.log("TntSemanticLog-" + TAG, 5, e, name, new Object[0]);
					}
					if (semanticListener != null) {
						semanticListener.onSerialNumber(sn);
					}
					break;
				case "asr.log":
					logTxt = "SpeechConstant.CALLBACK_EVENT_ASR_LOG,has semanticListener: " + (semanticListener != null);
					SemanticLog.info(TAG, logTxt);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Bridges a pushing writer and a pulling reader: write appends to writeBuffer, and read moves
	 * its whole content into readBuffer and serves reads from there.
	 */
	public static class PcmInputStream extends InputStream{

		public ByteArrayInputStream readBuffer;
		/**
		 * The 32 KiB figure is also the soft limit that write waits on.
		 */
		public ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream(32 * 1024);
		public boolean inputFinished = false;

		public void release(){
			SemanticLog.info(TAG, "PcmInputStream.release()");
			// Set first so a reader waiting in read leaves its loop; with writeBuffer then null, a
			// later read fires endCallback and returns -1.
			inputFinished = true;
			if (writeBuffer != null){
				writeBuffer.reset();
				try {
					writeBuffer.close();
				} catch (IOException e) {
					SemanticLog.errorWithCause(TAG, e, "byteArrayOutputStream.close()");
				}
			}
			writeBuffer = null;
			if (readBuffer != null){
				readBuffer.reset();
				try {
					readBuffer.close();
				} catch (IOException e) {
					SemanticLog.errorWithCause(TAG, e, "byteArrayInputStream.close()");
				}
			}
			readBuffer = null;
		}
		
		public interface EndCallback {
		     void onEnd();
		}
		
		public EndCallback endCallback;

		@Override
		public int read() {
			// Only the array form of read is supported.
			throw new UnsupportedOperationException();
		}

		public synchronized void write(byte[] data) {
			// 先阻塞，等待read方法返回
			while (writeBuffer != null && writeBuffer.size() > 0 && (32 * 1024 - writeBuffer.size() <= data.length)){
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					SemanticLog.errorWithCause(TAG, e, "write().size() <= data.length.Thread.sleep");
				}
			}
			// 再写新数据
			if (writeBuffer != null){
				writeBuffer.write(data, 0, data.length);
			}
		}

		@Override
		public int read(byte[] b, int off, int len){
			int result = -1;
			// Leftover bytes from the previous swap are served before touching writeBuffer.
			if (readBuffer != null){
				result = readBuffer.read(b, off, len);
				if (result >= 0){
					return result;
				}
			}
			// wait until data arrives or input is finished
			ByteArrayOutputStream buffer = writeBuffer;
			while (!inputFinished && buffer != null && buffer.size() <= 0){
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					SemanticLog.errorWithCause(TAG, e, "read().size() <= 0.Thread.sleep");
				}
			}
			// Only reached when release ran before this read took its copy; result is -1 here.
			if (buffer == null){
				if (endCallback != null){
					endCallback.onEnd();
				}
				return result;
			}
			byte[] writeData;
			// Locks the buffer itself, which ByteArrayOutputStream's own write methods also lock,
			// so the copy and reset cannot interleave with a write.
			synchronized (buffer) {
				writeData = buffer.toByteArray();
				buffer.reset();
			}
			readBuffer = new ByteArrayInputStream(writeData);
			result = readBuffer.read(b, off, len);
			// After sendDataFinish with nothing left, the fresh readBuffer is empty, read returns
			// -1 and the end is reported to the callback.
			if (inputFinished && result <= 0){
				if (endCallback != null){
					endCallback.onEnd();
				}
			}
			return result;
		}
	}
}
