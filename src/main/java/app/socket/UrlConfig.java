/*
 * Holds the endpoints and credentials for online streaming recognition and for offline file
 * transcription. HearingClient.loadConfig reads the four offline fields from the instance kept in
 * RecogSession.
 */
package app.socket;

public class UrlConfig {
    public String onlineUrl = null;
    public String version = null;
    public String onlineAppid = null;
    public String onlineAccessKeyId = null;
    public String onlineAccessSecret = null;
    public String offlineUrlUpload = null;
    public String offlineGetResult = null;
    public String offlineAccessKeyId = null;
    public String offlineAccessKeySecret = null;

    /**
     * All nine arguments are strings taken by position. Swapping two of them, such as the offline
     * key id and secret, compiles without error and passes the wrong value on.
     */
    public UrlConfig(String onlineUrl,
                     String version,
                     String onlineAppid,
                     String onlineAccessKeyId,
                     String onlineAccessSecret,
                     String offlineUrlUpload,
                     String offlineGetResult,
                     String offlineAccessKeyId,
                     String offlineAccessKeySecret) {
        this.onlineUrl = onlineUrl;
        this.version = version;
        this.onlineAppid = onlineAppid;
        this.onlineAccessKeyId = onlineAccessKeyId;
        this.onlineAccessSecret = onlineAccessSecret;
        this.offlineUrlUpload = offlineUrlUpload;
        this.offlineGetResult = offlineGetResult;
        this.offlineAccessKeyId = offlineAccessKeyId;
        this.offlineAccessKeySecret = offlineAccessKeySecret;
    }

    @Override
    public String toString() {
        // Lists all nine fields in constructor order.
        return "UrlConfig{" +
                "onlineUrl='" + onlineUrl + '\'' +
                ", version='" + version + '\'' +
                ", onlineAppid='" + onlineAppid + '\'' +
                ", onlineAccessKeyId='" + onlineAccessKeyId + '\'' +
                ", onlineAccessSecret='" + onlineAccessSecret + '\'' +
                ", offlineUrlUpload='" + offlineUrlUpload + '\'' +
                ", offlineGetResult='" + offlineGetResult + '\'' +
                ", offlineAccessKeyId='" + offlineAccessKeyId + '\'' +
                ", offlineAccessKeySecret='" + offlineAccessKeySecret + '\'' +
                '}';
    }
}
