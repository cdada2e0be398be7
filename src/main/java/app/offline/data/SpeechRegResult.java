/*
 * Plain holder for one recognition result: status fields plus the recognised sentences in
 * textResultList, kept in order. Only toString has logic.
 */
package app.offline.data;

import java.util.LinkedList;

public class SpeechRegResult {
    public String code;
    public LinkedList<SpeechSentence> textResultList;
    public String hostname;
    public int version;
    public int progress;
    public String taskId;
    public int priority;
    public String message;

    @Override
    public String toString() {
        // The printed update_t is always 0, and version is printed inside quotes.
        return "SpeachRegResult{" +
                "code='" + code + '\'' +
                ", textResultList=" + textResultList +
                ", hostname='" + hostname + '\'' +
                ",version='" + version + '\'' +
                ", progress=" + progress +
                ", update_t=" + 0L +
                ", taskId='" + taskId + '\'' +
                ", priority=" + priority +
                ", message='" + message + '\'' +
                '}';
    }
}
