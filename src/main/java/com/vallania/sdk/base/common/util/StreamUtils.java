/*
 * Reads a file stream to its end in 4 KB chunks, closes it and decodes the collected bytes as
 * UTF-8.
 */
package com.vallania.sdk.base.common.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class StreamUtils {
    /** 读取文件流为String */
    public static String readStreamAsString(FileInputStream inputStream) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] tmp = new byte[4096];
        int len;
        while ((len = inputStream.read(tmp)) != -1){
            os.write(tmp, 0, len);
            os.flush();
        }
        os.close();
        // The caller's stream is closed here on success, so it cannot be read again afterwards.
        inputStream.close();
        byte[] data = os.toByteArray();
        Charset charset = Charset.forName("UTF-8");
        return new String(data, charset);
    }
}
