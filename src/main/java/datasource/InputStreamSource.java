package datasource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Read-only ByteSource over an InputStream. length() is fixed at the value of available() at
 * construction time.
 */
public class InputStreamSource extends ByteSource{
    public InputStreamSource(InputStream inputStream) {
        stream = inputStream;
        if (stream.markSupported()) {
            stream.mark(0);
        }
        try {
            // Stays 0 if available() throws.
            length = stream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int length = 0;
    private InputStream stream;

    @Override
    public String describe() {
        return "";
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public int readChunk(byte[] bytes, int maxLen) throws IOException {
        return stream.read(bytes, 0, maxLen);
    }

    @Override
    public void write(byte[] bytes, int len) throws IOException {
        // Always throws, so this source cannot be the target of copyTo.
        throw new IOException("Stream can not write!");
    }

    /**
     * Goes back to the mark set at construction and skips position bytes from there. Returns the
     * position reached when the stream supports marks, -1 otherwise or when the mark is lost.
     */
    @Override
    public int seek(int position) {
        if (stream.markSupported()) {
            try {
                stream.reset();
                return (int) stream.skip(position);
            } catch (IOException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Safe to call more than once because of the null check.
     */
    public void close() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stream = null;
    }
}
