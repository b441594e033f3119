package logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdLogTest {
    @Test
    public void formatsArgumentsAndNeverThrowsOnABadFormat() {
        assertEquals("add: v,cache:2", AdLog.format("add: %s,cache:%d", "v", 2));
        // A message with a stray '%' and no arguments is logged as written.
        assertEquals("doOpen 50% done", AdLog.format("doOpen 50% done"));
        // %d given a String: the format and its arguments are kept instead of throwing.
        assertEquals("status:%d x", AdLog.format("status:%d", "x"));
    }
}
