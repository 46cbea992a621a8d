package app.ui.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the padding of a bitmap's nine-patch chunk (Bitmap.getNinePatchChunk). The chunk is stored
 * in the device's native byte order.
 */
public class NinePatchChunk {
    public final Rect padding = new Rect();

    /**
     * Layout: a flag byte, the x-div, y-div and colour counts (one byte each), two offsets that
     * are not needed here (8 bytes), padding left, right, top and bottom, then the colour offset
     * and the divisions and colours, which are not needed either. Gives null for a missing or
     * short chunk.
     */
    public static NinePatchChunk deserialize(byte[] chunk) {
        if (chunk == null || chunk.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        NinePatchChunk ninePatch = new NinePatchChunk();
        buffer.position(12);
        ninePatch.padding.left = buffer.getInt();
        ninePatch.padding.right = buffer.getInt();
        ninePatch.padding.top = buffer.getInt();
        ninePatch.padding.bottom = buffer.getInt();
        return ninePatch;
    }
}
