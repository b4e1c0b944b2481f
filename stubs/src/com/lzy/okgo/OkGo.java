// Stands in for the OkGo HTTP library (com.lzy.okgo): form and multipart POST handed on to OkHttp,
// answers delivered on the main thread, cancelAll() cancels the calls in flight.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public PostRequest post(String url) {
        return new PostRequest(url);
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /**
     * There are two plain calls, one with the body string and one with nothing; OkGo's own
     * callbacks are abstract classes whose methods receive more than the body string.
     */
    public interface Callback {
        void onSuccess(String body);

        void onError();
    }

    public class PostRequest {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private final MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private boolean hasFile;

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest params(String key, String value) {
            form.add(key, value);
            multi.addFormDataPart(key, value);
            return this;
        }

        public PostRequest params(String key, File file) {
            hasFile = true;
            multi.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public void execute(final Callback cb) {
            RequestBody body = hasFile ? multi.build() : form.build();
            client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(call, null, cb);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String s = null;
                    try {
                        if (response.isSuccessful()) s = response.body().string();
                    } catch (IOException ignored) {
                    } finally {
                        response.close();
                    }
                    deliver(call, s, cb);
                }
            });
        }

        private void deliver(final Call call, final String s, final Callback cb) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (call.isCanceled()) return;
                    if (s != null) cb.onSuccess(s);
                    else cb.onError();
                }
            });
        }
    }
}
