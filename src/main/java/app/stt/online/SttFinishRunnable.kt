/*
 * Ends a transcription run: it clears error and lyric state, feeds the recorded data, then closes
 * the stream of the back end that PenConfig.sttAction selects. For actions other than 1 and 2 it
 * keeps feeding loops from sttRecordQueue while each one is isOutTime, waiting when the queue is
 * empty. Action 1 sends leftover buffer bytes and an end message, action 2 flushes and marks the
 * engine disconnected, and the default calls sendDataFinish. The executor is shut down last.
 */
package app.stt.online

import android.util.Log
import app.log.Logger
import app.pen.util.PenConfig
import speech.recog.SemanticLog
import java.nio.Buffer

class SttFinishRunnable(private val owner: FileSttOnline) : Runnable {
    override fun run() {
        owner.errorCount = 0
        owner.clearLrcState()
        when (PenConfig.requireInstance().sttAction) {
            1, 2 -> feedRecordData(
                owner
            )

            else -> {
                // Integer division runs in order: an offset of 16000 with two channels gives 16000
                // / 80 = 200, times 20 = 4000, halved to 2000; an offset of 170 truncates to 2
                // before the multiply.
                owner.currentLrc.startTime =
                    (owner.currentLoop!!.bffStartOffset / 80 * 20 / owner.currentLoop!!.audioChannelCount).toLong()
                while (true) {
                    if (owner.executor == null || owner.executor!!.isShutdown) {
                        Logger.info("FileSttOnline", "isShutdown do while isRecording")
                        break
                    }
                    Logger.info(
                        "FileSttOnline",
                        "sttRecordQueue.size=" + owner.sttRecordQueue.size + ",recording current:" + owner.currentLoop
                    )
                    feedRecordData(owner)
                    // A fed isOutTime loop is removed from the queue; the run ends on shutdown or
                    // when that loop isFinish, and otherwise it waits for the next loop.
                    if (owner.currentLoop != null && owner.currentLoop!!.isOutTime) {
                        owner.sttRecordQueue.remove(owner.currentLoop!!)
                        if (owner.executor == null || owner.executor!!.isShutdown || owner.currentLoop!!.isFinish) {
                            break
                        }
                        // Polls every 20 ms until a loop is queued; on shutdown it breaks with
                        // currentLoop unchanged, and the outer loop's next pass stops at its
                        // shutdown check.
                        while (owner.sttRecordQueue.size <= 0) {
                            if (owner.executor != null && !owner.executor!!.isShutdown) {
                                try {
                                    Thread.sleep(20)
                                } catch (e: Exception) {
                                    Logger.log(Log.WARN, "FileSttOnline", "sleep(20) error", e)
                                }
                            } else {
                                Logger.info("FileSttOnline", "isShutdown do while while isRecording")
                                break
                            }
                        }
                        if (owner.executor != null && !owner.executor!!.isShutdown) {
                            owner.currentLoop = owner.sttRecordQueue.first()
                            Logger.info(
                                "FileSttOnline",
                                "sttRecordQueue.size=" + owner.sttRecordQueue.size + ",recording next:" + owner.currentLoop
                            )
                        }
                        owner.resetTimeout()
                    }
                    // Feeding continues only while the new current loop is also isOutTime and
                    // recording has not been stopped.
                    if (owner.currentLoop == null || !owner.currentLoop!!.isOutTime || owner.isStopRecord) {
                        break
                    }
                }
            }
        }
        Logger.info("FileSttOnline", "sendDataFinish")
        when (PenConfig.requireInstance().sttAction) {
            // A stopped run that hit an error only resets state; otherwise nothing is sent unless
            // the engine is ready.
            1 -> if (owner.isStopped && owner.hasError) {
                owner.resetState()
            } else if (owner.iflyEngine!!.ready) {
                if (owner.isStopped) {
                    Logger.info("FileSttOnline", "---- call cancel----")
                    owner.iflyEngine!!.closeConnection()
                } else {
                    Logger.info("FileSttOnline", "---- call stop----")
                    val engine = owner.iflyEngine!!
                    val buffer = engine.audioBuffer
                    if (buffer != null) {
                        // 发送缓冲区中剩余的数据
                        try {
                            // Sends what SendDataCallback kept below its flush threshold, so the
                            // tail of the audio reaches the engine.
                            val position = buffer.position()
                            val bytes = ByteArray(position)
                            (buffer as Buffer).flip()
                            buffer.get(bytes)
                            SemanticLog.info("d", "last data = $position")
                            engine.sendAudio(bytes)
                            (buffer as Buffer).clear()
                            Thread.sleep(20)
                        } catch (e: Exception) {
                            SemanticLog.error("d", "e  = $e")
                        }
                    }
                    if (engine.socket != null) {
                        try {
                            // Waits 2 seconds, sets stopRequested, then sends the end message,
                            // whose form depends on serverType; any failure is reported as error
                            // 1007 and ready is left unchanged.
                            Thread.sleep(2000)
                            engine.stopRequested = true
                            if (engine.serverType == 1) {
                                SemanticLog.info("d", "moan stop")
                                engine.socket.send("{\"end\": true}")
                            } else {
                                engine.socket.send("end")
                                SemanticLog.info("d", "yuanren stop")
                            }
                            engine.ready = false
                        } catch (e: Exception) {
                            engine.listener.onError(1007, 0)
                        }
                    }
                }
            }

            2 -> if (owner.isStopped && owner.hasError) {
                owner.resetState()
            } else if (owner.aiSpeachEngine!!.connected) {
                if (owner.isStopped) {
                    Logger.info("FileSttOnline", "---- call cancel----")
                    owner.aiSpeachEngine!!.disconnect()
                } else {
                    Logger.info("FileSttOnline", "---- call stop----")
                    val engine = owner.aiSpeachEngine!!
                    // connected is cleared after flush, so SendDataCallback stops buffering for
                    // this engine before the socket gets its last send; failures are reported as
                    // error 1007.
                    try {
                        engine.flush()
                        engine.connected = false
                        if (engine.socket != null) {
                            val client = engine.socket
                            val bytes = "".toByteArray()
                            client.send(bytes)
                        }
                    } catch (e: Exception) {
                        Logger.log(Log.ERROR, "FileSttOnline", "stop error", e)
                        engine.listener.onError(1007, 0)
                    }
                }
            }

            else -> owner.semanticPcmData.sendDataFinish()
        }
        owner.shutdownExecutor()
        // For action 0, TTS resources are released only when semanticPcmData is not started.
        if (PenConfig.requireInstance().sttAction == 0 && !owner.semanticPcmData.isStart) {
            owner.releaseTts()
        }
    }

}
