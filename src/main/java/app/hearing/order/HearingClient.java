/*
 * Sends an audio file to the offline transcription service, then asks that service for the result
 * of the order the upload created, both as signed HTTP requests made with OkGo. Each call first
 * runs loadConfig, which copies the offline upload and result URLs and the key pair from the
 * session's UrlConfig into this object's fields, so those fields hold the values of the latest
 * load. Parameters go into a key-sorted TreeMap, and both the query string and the signature are
 * built from it. The signature travels in a "signature" header. When the file or the configuration
 * is missing, the method logs and returns without calling the callback.
 */
package app.hearing.order;

import speech.recog.SemanticLog;
import app.speech.auth.HearingUtils;
import app.recog.session.RecogSession;
import app.socket.UrlConfig;
import app.util.AppUtils;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 听见云 OkHttp 接口
 */
public class HearingClient {

    public OkHttpClient client;

    public String accessKeyId = null;
    public String accessKeySecret = null;
    public String uploadUrl = null;
    public String resultUrl = null;

    public static HearingClient instance;

    public HearingClient() {
        // 180000 ms is three minutes, used as both the connect and read timeout of the client that
        // uploadFile attaches to its request.
        long timeout = 180000L;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        this.client = builder.build();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static HearingClient getInstance() {
        if (instance == null) {
            synchronized (HearingClient.class) {
                instance = new HearingClient();
            }
        }
        return instance;
    }

    /**
     * 上传本地文件到听见云
     * @param filepath 文件路径
     * @param language 语言
     * @param clientId 本机唯一识别码
     * @param duration 音频时长
     * @param callback 回调
     */
    public void uploadFile(String filepath, String language, String clientId, final Long duration, Callback<String> callback){
        File file = new File(filepath);
        // A missing file ends the call after a log line and the callback is never invoked, so a
        // caller waiting on it gets no reply.
        if (!file.exists()) {
            SemanticLog.error("UtilsOfftimeHearing", "文件地址不存在");
            return;
        }

        // 加载 Config
        if (!loadConfig()) {
            return;
        }

        // 参数准备
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        Long fileSize = file.length();
        String fileName = file.getName();
        // The pattern gives local time with a numeric zone offset such as +0800, and Locale.US
        // keeps the digits ASCII whatever the device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        String dataTime = simpleDateFormat.format(new Date());

        params.put("dateTime", dataTime);
        params.put("fileName", fileName);
        params.put("clientId", clientId);
        params.put("fileSize", fileSize);
        params.put("duration", duration);
        params.put("language", language);
        params.put("accessKeyId", accessKeyId);
        // A fresh UUID per request gives two uploads with otherwise identical parameters, made in
        // the same second, different signatures.
        String signatureRandom = UUID.randomUUID().toString();
        params.put("signatureRandom", signatureRandom);

        // 计算 signature
        String signature = null;
        String query = null;
        try {
            query = HearingUtils.buildQuery(params);
        } catch (UnsupportedEncodingException e) {
            SemanticLog.error("UtilsOfftimeHearing", "e == " + e.getMessage());
        }
        try {
            // The secret is used only to compute the signature and is not put into params, so it
            // does not appear in the query string.
            signature = HearingUtils.signParams(params, accessKeySecret);//签名计算
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 生成 请求地址
        String url = uploadUrl +"?"+query;
        SemanticLog.info("UtilsOfftimeHearing", "url = " + url + " \nsignature=" + signature);
        // 生成 httpRequest
        PostRequest<String> request = new PostRequest<>(url);
        request.tag("UtilsOfftimeHearing");
        // 设置 client
        AppUtils.requireNonNullWithMessage(this.client, "OkHttpClient == null");
        request.client(this.client);
        // 设置参数
        request.headers("signature", signature);
        request.upFile(file, AppUtils.guessMediaType(file.getName()));
        // 发起请求
        request.execute(callback);
    }

    /**
     *
     * @param orderId 本次订单ID
     * @param clientId 本机ID
     * @param callback 结果回调
     */
    public void queryResult(String orderId, String clientId, Callback<String> callback) {
        // 加载配置
        if (!loadConfig()) {
            return;
        }
        // 生成参数
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        String dataTime = simpleDateFormat.format(new Date());
        params.put("dateTime", dataTime);
        String signatureRandom = UUID.randomUUID().toString();
        params.put("signatureRandom", signatureRandom);
        params.put("clientId", clientId);
        params.put("accessKeyId", accessKeyId);
        params.put("orderId", orderId);

        // 计算 query 和 signature
        String query = null;
        try {
            query = HearingUtils.buildQuery(params);
        } catch (UnsupportedEncodingException e) {
            SemanticLog.error("UtilsOfftimeHearing", "获取结果失败" + e.getMessage());
        }

        String signature = null;
        try {
            signature = HearingUtils.signParams(params, accessKeySecret);
        } catch (Exception e) {
            SemanticLog.error("UtilsOfftimeHearing", "signature 失败" + e.getMessage());
        }
        // 生成 httpRequest
        String url = resultUrl + "?" + query;

        // Unlike uploadFile, no client is attached here, so this request does not use the
        // 180-second client built in the constructor.
        GetRequest<String> request = new GetRequest<>(url);
        request.tag("UtilsOfftimeHearing");
        // 设置参数
        request.headers("signature", signature);
        // 发起请求
        request.execute(callback);
    }

    /**
     * 加载 Config
     * @return true: 加载成功； false: 加载失败
     */
    public final boolean loadConfig() {
        // 获取 config
        UrlConfig urlConfig = RecogSession.getInstance().urlConfig;
        // The configuration comes from the RecogSession singleton, so it must be set there before
        // any upload or query.
        if (urlConfig == null) {
            SemanticLog.error("UtilsOfftimeHearing", "get offline url failed");
            return false;
        }

        // The fields are assigned before the null check, so a failed load still overwrites earlier
        // values with what the new config holds, nulls included.
        this.uploadUrl = urlConfig.offlineUrlUpload;
        this.resultUrl = urlConfig.offlineGetResult;
        this.accessKeyId = urlConfig.offlineAccessKeyId;
        this.accessKeySecret = urlConfig.offlineAccessKeySecret;

        if(uploadUrl == null
                || resultUrl == null
                || accessKeyId == null
                || accessKeySecret == null){
            SemanticLog.error("UtilsOfftimeHearing", "获取转写接口地址失败，请重新获取");
            return false;
        }
        return true;
    }
}
