package me.iweek.rili.util;

import java.io.File;
import java.io.IOException;

import datasource.FileSource;

/** Reading the app's own files. */
public final class FileUtil {
    private FileUtil() {
    }

    /** The file's text (UTF-8); null when it does not exist or can't be read. */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileSource source = FileSource.open(file.getAbsolutePath(), FileSource.OpenMode.read);
        if (source == null) {
            return null;
        }
        try {
            return source.toDString().toString();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                source.file.close();
            } catch (IOException ignored) {
            }
        }
    }
}
