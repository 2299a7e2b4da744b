/*
 * Checks that Utils.CopyStream copies a 3000-byte stream in full. The nonzero last byte shows the
 * final bytes arrive too, which a zero-filled output of the right length would not show.
 */
package com.quavero.geinusschool;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class UtilsTest {

    @Test
    public void copyStreamCopiesEverything() {
        byte[] data = new byte[3000];
        data[2999] = 7;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.CopyStream(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }
}
