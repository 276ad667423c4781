/*
 * Blocking file download over HttpURLConnection into a target directory, which is created if
 * missing. It returns false on a non-200 response or an I/O error.
 */
package com.belralia.photolock.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    /**
     * Blocking HTTP GET of url into dirPath/fileName; true once the whole body is saved. A failed
     * download leaves no file behind. mobile tells that the phone is on a mobile network.
     */
    public static boolean download(String url, String dirPath, String fileName, boolean mobile) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        boolean success = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 30 s between reads; a timeout surfaces as an IOException and
            // makes the download fail.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // On any status other than 200 nothing is written and success stays false.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                os = new FileOutputStream(file);
                // The body is copied in 1 KB chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                success = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams are closed before the delete, so a partly written file is not still open
            // when it is removed.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            if (!success) {
                // This removes a partial file after an error. When the status was not 200 no file
                // was created, and there is nothing to delete.
                file.delete();
            }
        }
        return success;
    }
}
