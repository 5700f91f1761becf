/*
 * Loads localized strings from a stream of index=value lines into an array read by index. load
 * goes through the stream byte by byte, checks that the indices run 0, 1, 2 in order, and stores
 * either the trimmed text or, for a value starting with @, the bytes of the named resource that
 * readResource fetches. getString returns null for an out-of-range id, and toString lists every
 * entry as index=value under the bundle name.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class TextResourceBundle {
    private Object[] values;
    private String bundleName;

    private TextResourceBundle() {
    }

    
    private TextResourceBundle(String bundleName, Object[] values) {
        this.bundleName = bundleName;
        this.values = values;
    }

    public final String getString(int id) {
        // Ids below 0 or at or past the entry count give null.
        return (id >= 0 && id < values.length) ? (String) values[id] : null;
    }


    
    
    //reads sequentially numbered "index=value" lines; a value starting with @ names a resource to load
    public static TextResourceBundle load(String bundleName, InputStream is, String resourcePrefix) throws IOException {
        Vector v = new Vector();
        String entry;
        int index;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int pos = 0;
            int c;
            while (true) {
                // The loop ends only once the stream is spent and nothing is buffered; a last line
                // with no newline is still handled, because -1 first counts as a line end.
                if ((c = is.read()) == -1 && baos.size() == 0) {
                    break;
                }
                
                // Both CR and LF end a line, and so does the end of the file. The empty line
                // between a CR and an LF has no '=', so it is skipped and uses up no index.
                if (
                        c == '\n'
                        || c == '\r'
                        || c == -1
                        )
                {
                    // toString decodes the collected bytes with the platform's default encoding.
                    entry = baos.toString();
                    if ((index = entry.indexOf('=')) != -1) {
                        // The key must equal the running count in decimal, so the first entry must
                        // be 0=, and a 2= right after 0= throws IOException.
                        if (!entry.substring(0, index).equals(String.valueOf(pos))) {
                            throw new IOException("Index not sequential: " + entry.substring(0, index));
                        }
            
                        // Only the value is trimmed; the key is compared as it stands, so a line
                        // starting with a space before 0 fails the check.
                        entry = entry.substring(index + 1).trim();
            
                        if (entry.startsWith("@")) {
                            entry = entry.substring(1);
                            v.addElement(readResource(entry, resourcePrefix));
                        } else {
                            // A leading \@ escapes a literal @: the backslash is dropped and the
                            // rest kept as text, so \@home becomes @home.
                            if (entry.startsWith("\\@")) {
                                entry = entry.substring(1);
                            }
                            v.addElement(entry);
                        }
                        pos++;
                    }
                    baos.reset();
                } else {
                    baos.write(c);
                }
            }
         } catch (Throwable t) {
            // On any failure both streams are closed and the same throwable is rethrown.
            if (baos != null) {
                baos.close();
            }
            if (is != null) {
                is.close();
            }
            throw t;
        }

        baos.close();
        if (is != null) {
            is.close();
        }

        Object[] values = new Object[ v.size() ];
        v.copyInto(values);

        return new TextResourceBundle(bundleName, values);
    }


    /**
     * A path starting with "/" is used as it is. Otherwise it is prefixed with resourcePrefix, so
     * "/text/" plus "a.bin" gives "/text/a.bin".
     */
    private static byte[] readResource(String resource, String resourcePrefix) throws IOException {
        InputStream is;

        if (resource.startsWith("/")) {
            is = (new TextResourceBundle()).getClass().getResourceAsStream(resource);
        } else {
            is = (new TextResourceBundle()).getClass().getResourceAsStream(resourcePrefix + resource);
        }

        if (is == null) {
            throw new IOException("Resource can't be open: " + resource);
        }
        

        byte[] data;
        byte[] buffer = new byte[1024];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int count = 0;
        try {
            // Reads in 1 KB chunks until read returns -1, and the finally closes the stream even
            // when a read throws.
            while ((count = is.read(buffer)) >= 0) {
                baos.write(buffer, 0, count);
            }
        } finally {
            is.close();
        }
        data = baos.toByteArray();

        return data;
    }

	public final String toString() {
		StringBuffer dump = new StringBuffer();

		dump.append("Contents of resource bundle: " + bundleName + "\n");

		for (int i = 0; i != values.length; i++) {
			dump.append(i);
			dump.append('=');
			dump.append(values[i]);
			dump.append('\n');
		}

		return dump.toString();
	}

}
