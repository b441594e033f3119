/*
 * Checks the InputStream views of FileSource and InputStreamSource the way a reader uses them,
 * over six ASCII bytes "abcdef". It covers partial reads into an offset, mark and reset, skip, end
 * of stream and available.
 */
package datasource;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The stream that a source hands to a reader (HttpUtil.loadBitmap's decoder), as a reader uses it. */
public class ByteSourceTest {

    @Test
    public void aFilesStreamGoesBackToItsMark() throws Exception {
        File file = File.createTempFile("source", ".txt");
        Files.write(file.toPath(), "abcdef".getBytes(StandardCharsets.US_ASCII));
        FileSource source = FileSource.open(file.getPath(), FileSource.OpenMode.read);
        InputStream in = source.asInputStream();
        byte[] buffer = new byte[4];
        assertEquals(2, in.read(buffer, 0, 2));
        // Marked after "ab" was read; reading c, then d and e into slots 1 and 2, and resetting
        // returns the stream to c.
        in.mark(10);
        assertEquals('c', in.read());
        assertEquals(2, in.read(buffer, 1, 2));
        in.reset();
        assertEquals('c', in.read());
        // After c, only d, e and f remain, so three of the four slots fill.
        assertEquals(3, in.read(buffer));
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(buffer, 1, 2));
        source.close();
        file.delete();
    }

    @Test
    public void aStreamsSourceSkipsTheBytesItCounts() throws Exception {
        InputStream in = new InputStreamSource(new ByteArrayInputStream("abcdef".getBytes(StandardCharsets.US_ASCII)))
                .asInputStream();
        assertEquals('a', in.read());
        // skip(2) passes b and c, so d follows; then only e and f remain for the four-byte read.
        assertEquals(2, in.skip(2));
        assertEquals('d', in.read());
        assertEquals(2, in.read(new byte[4]));
        assertEquals(-1, in.read(new byte[4]));
        assertEquals(0, in.available());
    }
}
