package app.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Images given inline as data URIs, e.g. "data:image/png;base64,iVBOR...".
 */
public class BitmapLoader {

    public static boolean isDataUri(String source) {
        return source != null
                && source.trim().regionMatches(true, 0, "data:", 0, 5)
                && source.indexOf(',') > 0;
    }

    /**
     * Decodes the data after the first comma: Base64 when the header says ";base64", otherwise
     * percent-encoded bytes. Gives null when the data is not an image. Meant for a worker thread.
     */
    public static Bitmap decodeBitmap(String source) {
        if (!isDataUri(source)) {
            return null;
        }
        String uri = source.trim();
        int comma = uri.indexOf(',');
        String header = uri.substring(0, comma).toLowerCase();
        String data = uri.substring(comma + 1);
        byte[] bytes;
        try {
            if (header.endsWith(";base64")) {
                bytes = Base64.decode(data, Base64.DEFAULT);
            } else {
                bytes = URLDecoder.decode(data, "UTF-8").getBytes("ISO-8859-1");
            }
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
