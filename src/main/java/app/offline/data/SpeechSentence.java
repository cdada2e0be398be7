/*
 * Holds one recognised sentence: its start and end times as ints and its best text in onebest.
 */
package app.offline.data;

public class SpeechSentence {
    public int startTime;
    public int endTime;
    public String onebest;

    @Override
    public String toString() {
        return "SpeachSentence{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", onebest='" + onebest + '\'' +
                '}';
    }
}
