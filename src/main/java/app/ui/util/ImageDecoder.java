package app.ui.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the nine-patch chunk of a bitmap (Bitmap.getNinePatchChunk): stretch divisions, padding
 * and region colours. The chunk is stored in the device's native byte order.
 */
public class ImageDecoder {
    public final Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    /**
     * Layout: a flag byte, the x-div, y-div and colour counts (one byte each), two
     * offsets that are not needed here (8 bytes), padding left, right, top and bottom, the colour
     * offset, then the x-divs, y-divs and colours. Gives null for a missing or short chunk.
     */
    public static ImageDecoder deserialize(byte[] chunk) {
        if (chunk == null || chunk.length < 32) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        buffer.get();
        ImageDecoder decoder = new ImageDecoder();
        int xCount = buffer.get() & 0xFF;
        int yCount = buffer.get() & 0xFF;
        int colorCount = buffer.get() & 0xFF;

        buffer.getInt();
        buffer.getInt();

        decoder.padding.left = buffer.getInt();
        decoder.padding.right = buffer.getInt();
        decoder.padding.top = buffer.getInt();
        decoder.padding.bottom = buffer.getInt();

        buffer.getInt();

        if (buffer.remaining() < (xCount + yCount + colorCount) * 4) {
            return decoder;
        }
        decoder.xDivs = readInts(buffer, xCount);
        decoder.yDivs = readInts(buffer, yCount);
        decoder.colors = readInts(buffer, colorCount);
        return decoder;
    }

    private static int[] readInts(ByteBuffer buffer, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = buffer.getInt();
        }
        return values;
    }
}
