/*
 * Wraps a multipart request body so that a listener hears the running byte count while the body is
 * written to the connection.
 */
package com.taobao.taoban.data;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressEntity extends org.apache.http.entity.mime.MultipartEntity {

    public interface ProgressListener {
        void onProgress(long sendBytes);
    }

    private final ProgressListener listener;

    public ProgressEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outputStream) throws IOException {
        // The parent writes every part into the wrapping stream, so all bytes pass through the
        // counting writes below.
        super.writeTo(new ProgressOutputStream(outputStream, listener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long bytesWritten;

        public ProgressOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.bytesWritten = 0;
        }

        @Override
        public void write(final byte[] buffer, final int offset, final int length) throws IOException {
            out.write(buffer, offset, length);
            bytesWritten += length;
            listener.onProgress(bytesWritten);
        }

        @Override
        public void write(final int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten += 1;
            listener.onProgress(bytesWritten);
        }
    }

}
