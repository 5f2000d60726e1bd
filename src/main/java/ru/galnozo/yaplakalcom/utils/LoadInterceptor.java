/*
 * Replaces each response's body with a counting wrapper and returns at once. Progress arrives
 * later, while the caller reads the body, because only reads pull bytes through the wrapping
 * source. Type and length are delegated to the original body.
 */
package ru.galnozo.yaplakalcom.utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload.OnDownloadListener;

/**
 * Reports download progress in percent (0..100) to the listener as the body is read, once per
 * change, on the reading thread. A body of unknown length reports nothing.
 */
public class LoadInterceptor implements Interceptor {

    private final OnDownloadListener listener;

    public LoadInterceptor(OnDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() == null)
            return response;
        return response.newBuilder().body(new ProgressBody(response.body())).build();
    }

    private class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every source() call shares one running byte count; a
            // second wrapper would restart at zero.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read = 0;
                    private int lastPercent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        long total = body.contentLength();
                        // -1 signals end of stream; it is passed back but not added to the count.
                        if (count != -1)
                            read += count;
                        if (total > 0 && listener != null) {
                            // The product is computed in long, so large bodies do not overflow
                            // before the division: 512 of 2048 bytes gives 25.
                            int percent = (int) (read * 100 / total);
                            // Many small reads within one percent produce a single callback.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                listener.onDownloadUpdate(percent);
                            }
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
