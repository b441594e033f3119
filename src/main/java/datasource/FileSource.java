/*
 * Opens a file through RandomAccessFile and serves it as a ByteSource. open picks read-only or
 * read-write mode, creating or emptying the file first for the write modes, and returns null when
 * opening fails. Reads, writes and seeks then go straight to the file's shared pointer until close
 * releases it.
 */
package datasource;

import logging.AdLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSource extends ByteSource {

    public RandomAccessFile file = null;
    private String path = "";

    private boolean openFile(String p, String mode) {
        this.file = null;
        // Each FileSource is opened once by open, so appending to the empty path just records p
        // for describe.
        path += p;
        try {
            file = new RandomAccessFile(p, mode);
        } catch (FileNotFoundException e) {
            AdLog.d("doOpen " + e.getMessage());
        }
        return file != null;
    }

    private boolean prepareAndOpen(String p, OpenMode mode) {
        String openMode;
        if (mode == OpenMode.read) {
            openMode = "r";
        } else {
            File f = new File(p);
            // write keeps an existing file's contents, while replace deletes the file and creates
            // an empty one.
            if (!f.exists() || mode == OpenMode.replace) {
                try {
                    if (mode == OpenMode.replace) {
                        f.delete();
                    }
                    f.createNewFile();
                } catch (IOException e) {
                    AdLog.error("createNewFile " + p + e.getMessage());
                }
            }
            openMode = "rw";
        }
        return openFile(p, openMode);
    }

    public enum OpenMode {
        read,
        write,
        replace,
    }

    public static FileSource open(String p, OpenMode openMode) {
        FileSource fs = new FileSource();
        if (fs.prepareAndOpen(p, openMode)) {
            return fs;
        }
        return null;
    }

    @Override
    public String describe() {
        return path;
    }

    @Override
    public int length() {
        long len = 0;
        try {
            len = file.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (int) len;
    }

    @Override
    public int readChunk(byte[] bytes, int maxLen) {
        try {
            // Returns -1 at end of file and 0 after an I/O error; either one ends a copyTo loop.
            return file.read(bytes, 0, maxLen);
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public void write(byte[] b, int len) throws IOException {
        file.write(b, 0, len);
    }

    @Override
    public int seek(int position) {
        try {
            file.seek(position);
            // Reports the requested position as reached, and asInputStream stores this value as
            // its own position.
            return position;
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
        return -1;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
        file = null;
        path = null;
    }
}
