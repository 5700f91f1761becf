/*
 * Feeds TextResourceBundle.load UTF-8 text of index=value lines and checks the lookups it builds
 * and the IOExceptions it raises for a gap in the indices or for a value naming a resource that
 * does not exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class TextResourceBundleTest {
    private static TextResourceBundle load(String text) throws IOException {
        return TextResourceBundle.load("en_US", new ByteArrayInputStream(text.getBytes("UTF-8")), "/locale/l10n/");
    }

    @Test
    public void linesLoadInSequenceWithEscapedAndResourceValues() throws IOException {
        // Values are trimmed, which also drops the \r of a CRLF ending; a backslash keeps a
        // leading @ literal, while keys 2 and 3 name resources that must exist.
        TextResourceBundle bundle = load("0= YES \r\n1=\\@HOME\n2=@UIResources_en_US.properties\n3=@/images/tiles.png\n4=NO");
        assertEquals("YES", bundle.getString(0));
        assertEquals("@HOME", bundle.getString(1));
        assertEquals("NO", bundle.getString(4));
        assertNull(bundle.getString(5));
        assertNull(bundle.getString(-1));
    }

    @Test
    public void aKeyOutOfSequenceThrows() throws IOException {
        try {
            load("0=A\n2=B\n");
            fail();
        } catch (IOException e) {
            assertEquals("Index not sequential: 2", e.getMessage());
        }
    }

    @Test(expected = IOException.class)
    public void aMissingResourceThrows() throws IOException {
        load("0=@/no/such/file\n");
    }
}
