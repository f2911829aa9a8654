/*
 * With é after 1023 'a's, a multi-byte é spans bytes 1023 and 1024; read must still return the
 * text whole.
 */
package in.priberex.customer.gcm;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class HttpHelperTest {

    @Test
    public void readKeepsACharacterThatStraddlesTwoChunks() throws Exception {
        String text = new String(new char[1023]).replace('\0', 'a') + "é";
        assertEquals(text, HttpHelper.read(new ByteArrayInputStream(text.getBytes())));
    }
}
