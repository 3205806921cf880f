/*
 * Copies an InputStream into a new temporary ".jpg" file in 4 KB chunks and returns that file. The
 * file is marked to be deleted when the JVM exits. The output stream is closed in finally even
 * when a read fails, but the input stream is left open for the caller to close.
 */
package com.allavo.bookshop.inventory.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

    public static final String PREFIX = "jld";
    public static final String SUFFIX = ".jpg";

    public static File convertStreamToFile(InputStream inputStream) throws IOException {

        File file = File.createTempFile(PREFIX, SUFFIX);
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);

        try {
            byte[] buf = new byte[4096];
            int len;

            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        }finally {
            out.close();
        }

        return file;

    }

}
