package com.jalvivel.game.shared;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small helpers shared by the screens.
 */
public class Utils {

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        inputStream.close();
        // Decoded once at the end, so a multi-byte character split across two 4096-byte reads
        // stays whole.
        return result.toString("UTF-8");
    }
}
