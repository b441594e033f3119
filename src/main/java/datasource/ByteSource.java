/*
 * Abstract byte source that subclasses back with a file, a stream or other storage by implementing
 * readChunk, write, seek, length and describe. The helpers here are built on those: readInto and
 * readByte wrap readChunk, copyTo pumps readChunk into another source's write in 8 KiB blocks, and
 * asInputStream adapts the source to java.io.InputStream, keeping its own position and mark on top
 * of seek.
 */
package datasource;

import com.dxwang.string.dString;

import java.io.IOException;
import java.io.InputStream;

public abstract class ByteSource {
    public abstract String describe();
    public abstract int length();
    /**
     * Reads through a temporary buffer because readChunk fills from index 0. Only a positive count
     * is copied, so end of data (0 or -1) leaves bytes untouched and is returned as is.
     */
    public int readInto(byte[] bytes, int offset, int byteCount) throws IOException {
        byte[] content = new byte[byteCount];
        int lenRead = this.readChunk(content, byteCount);
        if (lenRead > 0) System.arraycopy(content, 0, bytes, offset, lenRead);
        return lenRead;
    }
    public abstract int readChunk(byte[] bytes, int byteCount) throws IOException;

    public byte readByte() throws IOException {
        byte[] temp = new byte[1];
        if (readChunk(temp, 1) == 1) {
            return temp[0];
        } else {
            // A short or failed read yields 0, so a real zero byte and end of data look the same
            // to the caller.
            return 0;
        }
    }

    public void copyTo(ByteSource to) throws IOException {
        byte[] bytes = new byte[8*1024];
        int readLen = 0;
        // Stops on the first read of 0 or less, and each block is written with only its filled
        // length.
        while ((readLen = readChunk(bytes, 8*1024)) > 0) {
            to.write(bytes, readLen);
        }
    }

    public abstract void write(byte[] b, int len) throws IOException;

    public dString toDString() throws IOException {
        return dString.fromSource(this);
    }
    public abstract int seek(int position);

    public InputStream asInputStream() {
        InputStream stream = new InputStream() {
            int position = 0;
            @Override
            public int available() {
                return length() - position;
            }

            int markPosition = 0;
            @Override
            public void mark(int readlimit) {
                readLimit = readlimit;
                markPosition = position;
            }

            @Override
            public boolean markSupported() {
                return true;
            }

            @Override
            public int read(byte[] buffer) throws IOException {
                return read(buffer, 0, buffer.length);
            }

            @Override
            public synchronized void reset() {
                position = seek(markPosition);
            }

            @Override
            public long skip(long byteCount) {
                long offset = position;
                position = seek((int)(position + byteCount));
                return position - offset;
            }

            public int read(byte[] buffer, int offset, int length) throws IOException {
                int byteCount = 0;
                if (offset == 0) {
                    byteCount = readChunk(buffer, length);
                } else {
                    byteCount = readInto(buffer, offset, length);
                }
                // The InputStream contract uses -1 for the end of the stream, while ByteSource
                // signals it with 0 or less.
                if (byteCount <= 0) {
                    return -1;
                }
                position += byteCount;
                // A read longer than the limit given to mark drops the mark back to the start of
                // the source.
                if (byteCount > readLimit) {
                    markPosition = 0;
                }
                return byteCount;
            }

            int readLimit = 0;
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                if (readChunk(one, 1) != 1) return -1;
                int ret = one[0] & 0x00FF;
                position++;
                return ret;
            }
        };
        try {
            // Rewinds the source to position 0 through seek at creation, so reading starts at the
            // beginning rather than wherever the source was left.
            stream.reset();
        } catch (IOException e) {
        }
        return stream;
    }

    public String toString() {
        return describe();
    }
}
