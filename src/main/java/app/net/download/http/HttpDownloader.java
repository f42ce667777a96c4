/*
 * Downloads a file over HTTP with OkHttp and saves it to a local path, reporting start, progress,
 * success, error and cancel through a DownloadCallback on the Android main thread. Callers
 * configure the shared instance from createInstance through chained setters that fill
 * requestParams, then call download, which runs execute. execute builds a client and a GET
 * request, registers the Call in the static callMap under its tag so cancelCall can stop it, and
 * enqueues it. The OkHttp worker thread writes the body to disk, and each callback is posted
 * through mainHandler.
 */
package app.net.download.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDownloader {
    public static final String logTag = "";

    /**
     * Shared by all downloads; maps a tag (the URL when no tag is set) to its in-flight Call. A
     * second download with the same tag replaces the earlier entry, after which the earlier Call
     * can no longer be cancelled by tag.
     */
    public static HashMap<Object, Call> callMap = new HashMap<>();
    public DownloadRequest requestParams = new DownloadRequest();

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static HttpDownloader instance;

    /**
     * cancel request by tag
     */
    public static void cancelCall(Object tag) {
        // Exceptions are swallowed, so cancelling an unknown tag is a silent no-op.
        try {
            if (callMap != null && callMap.size() > 0) {
                if (callMap.containsKey(tag)) {
                    Call call = callMap.get(tag);
                    if (call != null) {
                        if (!call.isCanceled()) {
                            // Cancelling makes the enqueued callback see isCanceled(), which
                            // onFailure reports as onCancel rather than onError.
                            call.cancel();
                        }
                        callMap.remove(tag);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Stores the new object in the static instance field; the chained setters return that field,
     * so a chain must start from createInstance for them to configure and return the same object.
     */
    public static HttpDownloader createInstance() {
        return instance = new HttpDownloader();
    }

    @NonNull
    public static OkHttpClient.Builder getClientBuilder() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect, read and write each time out after 30 * 1000 ms, i.e. 30 seconds.
        httpClient.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(30 * 1000, TimeUnit.MILLISECONDS);
        return httpClient;
    }

    public HttpDownloader tag(Object tag) {
        requestParams.setTag(tag);
        return instance;
    }

    public HttpDownloader url(String url) {
        requestParams.setUrl(url);
        return instance;
    }

    /**
     * Sets the path the download is saved to.
     */
    public HttpDownloader cancel(String filePath) {
        requestParams.setFilePath(filePath);
        return instance;
    }

    public HttpDownloader headers(Map<String, String> headerMaps) {
        requestParams.setHeaders(headerMaps);
        return instance;
    }

    /**
     * No-op fallback used by download when given null, so execute can invoke callbacks without
     * null checks.
     */
    public DownloadCallback defaultCallback = new DownloadCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String message) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onSuccess(String filePath) {

        }

        @Override
        public void onProgress(long currentLength, long totalLength, boolean done) {

        }
    };

    public void download(DownloadCallback callback) {
        if (callback == null) {
            callback = defaultCallback;
        }
        requestParams.setCallback(callback);
        execute();
    }

    /**
     * Exec request
     */
    public final void execute() {
        if (requestParams == null) {
            throw new NullPointerException("");
        }
        final String url = requestParams.getUrl();
        Object tag = requestParams.getTag();
        // Without a tag the URL becomes the key, so cancelCall(url) then cancels this download.
        if (tag == null) {
            tag = url;
        }
        final Object TAG = tag;
        Map<String, String> headers = requestParams.getHeaders();
        final String filePath = requestParams.getFilePath();
        final DownloadCallback callback = requestParams.getCallback();

        final OkHttpClient.Builder httpClient = getClientBuilder();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // addHeader appends rather than replaces, so these sit alongside any headers OkHttp adds
        // itself.
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String headKey = iterator.next();
                builder.addHeader(headKey, headers.get(headKey));
            }
        }

        // add progress listener
        httpClient.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Added as a network interceptor on a fresh builder, so only this request's
                // response body is swapped for a ProgressResponseBody bound to this callback
                // before onResponse reads it.
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), callback))
                        .build();
            }
        });

        // Posted before enqueue, so on the main looper onStart runs ahead of any result the worker
        // thread posts later.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final Call call = httpClient.build().newCall(builder.get().build());
        callMap.put(TAG, call);
        call.enqueue(new Callback() {
            public void onFailure(Call call, final IOException e) {
                // Callbacks run on a worker thread; results are handed to the main thread.
                Log.e(getLogTag(), "onFailure:" + e.toString());
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel through cancelCall arrives here as a failure; isCanceled
                        // separates it from a network error.
                        if (call.isCanceled()) {
                            callback.onCancel();
                        } else {
                            callback.onError(e.toString());
                        }
                    }
                });
            }

            public void onResponse(Call call, final Response response) throws IOException {
                byte[] buf = new byte[2048];
                int len = 0;
                // Runs before the status check, so the directory and an empty file exist even when
                // the response turns out to be an HTTP error.
                prepareFile(filePath);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // A non-2xx status jumps to the catch block below and is reported as onError
                    // with "HTTP " plus the code, e.g. "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    response.body().contentLength();

                    File file = new File(filePath);
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks; read returns -1 at end of stream, and only the
                    // len bytes actually read are written from each chunk.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(filePath);
                        }
                    });
                } catch (final Exception e) {
                    // Callbacks run on a worker thread; results are handed to the main thread.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(getLogTag(), "onFailure:" + e.getMessage());
                            // Only an exception whose message is exactly "Socket closed" counts as
                            // a cancel; any other failure while reading or writing, including the
                            // HTTP status one, becomes onError.
                            if ("Socket closed".equals(e.getMessage())) {
                                callback.onCancel();
                            } else {
                                callback.onError(e.toString());
                            }
                        }
                    });
                } finally {
                    // Both streams are closed whether the copy succeeded or failed; errors while
                    // closing are ignored.
                    if (is != null) try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        });
    }

    public static void ensureFileExists(final String filePath) {
        // The directory is everything up to and including the last slash, e.g. "/data/x/a.zip"
        // gives "/data/x/"; a path without a slash yields an empty directory string.
        File dir = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1));
        File file = new File(filePath);
        if (!dir.exists()) {// make dir
            dir.mkdirs();
        }
        if (!file.exists()) {// create file
            try {
                // A failed create is only printed; onResponse still opens a FileOutputStream,
                // which creates the file itself or throws into its catch block.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates directly to ensureFileExists; onResponse calls it before opening the output
     * stream.
     */
    public static void prepareFile(String filePath) {
        ensureFileExists(filePath);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static String getLogTag() {
        return logTag;
    }
}
