/*
 * Downloads an image from a URL and decodes it into a Bitmap, closing its streams whether decoding
 * succeeds or fails.
 */
package com.dranerel.radarusa.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHelper {

    public static Bitmap getImageByUrl(String url) throws Exception {
        InputStream in = null;
        BufferedInputStream buf = null;

        try {
            // http->https
            url = url.replace("http:","https:");
            // Every "http:" in the string is replaced, query text included; an "https:" URL stays
            // unchanged because it does not contain "http:".
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            in = conn.getInputStream();
            buf = new BufferedInputStream(in);
            // decodeStream returns null when the bytes are not a decodable image, while connection
            // and read errors propagate to the caller as exceptions.
            return BitmapFactory.decodeStream(buf);
        } finally {

            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }

            if (buf != null) {
                try {
                    buf.close();
                } catch (Exception e) {
                }
            }
        }
    }

}
