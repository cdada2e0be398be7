// Replacement for OkGo 3's PostRequest (com.lzy.okgo.request): a POST whose body is the given
// RequestBody or file, else the params as a form (multipart when a param is a file).
// Uploads report to Callback.uploadProgress once the body is written.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody requestBody;
    private File file;
    private MediaType mediaType;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        requestBody = body;
        return this;
    }

    public PostRequest<T> upFile(File file, MediaType mediaType) {
        this.file = file;
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(Callback<T> callback) {
        // OkGo wraps every body for progress, but here a body from upRequestBody and a plain form
        // body are sent unwrapped and never reach uploadProgress.
        RequestBody body = requestBody;
        if (body == null && file != null) body = progress(RequestBody.create(mediaType, file), callback);
        if (body == null && !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
                for (String v : e.getValue()) multipart.addFormDataPart(e.getKey(), v);
            for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet())
                for (File f : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    MediaType media = type == null ? HttpParams.MEDIA_TYPE_STREAM : MediaType.parse(type);
                    multipart.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(media, f));
                }
            body = progress(multipart.build(), callback);
        }
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
                for (String v : e.getValue()) form.add(e.getKey(), v);
            body = form.build();
        }
        return new okhttp3.Request.Builder().url(url).post(body);
    }

    private static <T> RequestBody progress(final RequestBody body, final Callback<T> callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // OkGo reports progress repeatedly while bytes are written; this stub reports
                // once, after the whole body, with fraction 1 and both sizes set to
                // contentLength(), which can be -1.
                body.writeTo(sink);
                final Progress p = new Progress();
                p.currentSize = p.totalSize = contentLength();
                p.fraction = 1f;
                OkGo.getInstance().runOnMain(() -> callback.uploadProgress(p));
            }
        };
    }
}
