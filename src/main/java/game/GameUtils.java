/*
 * Shared helpers: fixed-point trigonometry on a 256-step circle backed by GameTables, a big-endian
 * byte reader, length-prefixed array I/O and zero-terminated GBK string reading over data streams,
 * rectangle tests on short[4] arrays, and drawing helpers for digit strips and outlined text. The
 * array readers and writers pair up through a short element count.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalravik.AssetReader;
import com.braratro.graphics.Graphics;
import game.screen.GameTables;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public final class GameUtils {

    static Random random = new Random();
    private static int counter = 0;
    private static String lastText = "";

    static final int digitZeroIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('0');
    static final int letterAIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('A');
    static final int lowerAIndex = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".indexOf('a');
    static final int alphabetSize = 36;
    public static Vector entries = new Vector(1);

    // Binary search over the 33-entry table for the index closest to the given value
    private static int findNearestIndex(int angle) {
        int lo = 0;
        // After each halving, step runs 8, 4, 2, 1 and 0, so five probes narrow lo and hi around
        // the value; the table must be ascending. The return then picks the nearer end, lo on a
        // tie.
        int step = 16;
        int hi = 32;
        int i = 16;
        while (step > 0) {
            step >>= 1;
            if (GameTables.sinTableCoarse[i] > angle) {
                hi = i;
                i -= step;
            } else {
                lo = i;
                i += step;
            }
        }
        return (GameTables.sinTableCoarse[hi] - angle) >= (angle - GameTables.sinTableCoarse[lo]) ? lo : hi;
    }

    public static int randomInt(int min, int max) {
        // Both ends are inclusive: randomInt(1, 3) takes a value mod 3, which gives 0 to 2, and
        // then adds 1.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    public static final int readBigEndian(byte[] buf, int offset, int bytes) {
        int value = 0;
        // The first byte is the most significant, and masking after the shift drops the sign bits
        // that a negative byte carries. For {0xFF, 0x10} with 2 bytes the result is 0x10 | 0xFF00
        // = 0xFF10, which the short cast below turns into -240.
        for (int i = bytes - 1; i >= 0; --i) {
            int byteVal = buf[offset + i];
            int shift = (bytes - i - 1) << 3;
            value |= (byteVal << shift) & (0xFF << shift);
        }
        switch (bytes) {
            case 1:
                value = (byte) value;
                break;
            case 2:
                value = (short) value;
                break;
        }
        return value;
    }

    public static final Bitmap loadBitmap(String name) {
        Bitmap bmp = null;
        try {
            // Any failure, a missing asset included, is swallowed and yields null.
            byte[] data = AssetReader.readAsset("bin/" + name + ".png", CGame.appContext);
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
        }
        return bmp;
    }

    public static short combineBytes(byte hi, byte lo) {
        // lo is masked so its sign does not fill the high byte: hi 0x01 with lo 0x80 gives 0x0180
        // = 384.
        return (short) ((hi << 8) | (lo & 0xFF));
    }

    public static final void drawTranslated(Graphics g, int dx, int dy) {
        // corner coordinates of the covered area (not used for drawing)
        int[] xs = {0, dx + 0, dx + 0, 0};
        int[] ys = {0, 0, dy + 0, dy + 0};
        int color = g.getColor();
        g.setColor(0x60404040);
        g.fillArea(dx, dy);
        g.setColor(color);
    }

    public static final void drawDigits(Graphics g, Bitmap bmp, String text, int x, int y) {
        // The bitmap is a strip of ten equal cells ordered 0 to 9. Each character is clipped to
        // its own slot, and the strip is shifted left by digit * stride; with stride 8, a 3 in
        // slot 0 is drawn at x - 24.
        int stride = bmp.getWidth() / 10;
        int h = bmp.getHeight();
        for (int i = 0; i < text.length(); ++i) {
            text.charAt(i);
            int digit = text.charAt(i) - '0';
            g.save();
            g.setClip(i * stride + x, y, stride, h);
            g.drawImage(bmp, x - digit * stride + i * stride, y, 0x14);
            g.restore();
        }
        g.setClip(0, 0, GameTables.screenHeight, GameTables.screenWidth);
    }

    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int fillColor, int shadowColor) {
        if (x == -1) {
            x = (GameTables.screenHeight - g.stringWidth(text)) / 2;
        }
        g.resetPaint();
        // A negative shadowColor skips the outline; otherwise the text is drawn four times, one
        // pixel off in each direction, and the fill is drawn over it.
        if (shadowColor >= 0) {
            g.setColor(shadowColor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x, y + 1, anchor);
            g.drawString(text, x, y - 1, anchor);
        }
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
        g.resetPaint();
    }

    public static final void writeIntArray(int[] arr, DataOutputStream out) throws IOException {
        int len = arr.length;
        // The count is written as a short and read back signed by readIntArray, so the round trip
        // holds for up to 32767 elements.
        out.writeShort(len);
        for (int i = 0; i < len; ++i) {
            out.writeInt(arr[i]);
        }
    }

    public static final void offsetRect(short[] rect, int dx, int dy) {
        rect[0] += dx;
        rect[2] += dx;
        rect[1] += dy;
        rect[3] += dy;
    }

    public static final void writeShortArray(short[] arr, DataOutputStream out) throws IOException {
        int len = arr.length;
        out.writeShort(len);
        for (int i = 0; i < len; ++i) {
            out.writeShort(arr[i]);
        }
    }

    public static boolean isPointInRect(int x, int y, short[] rect) {
        return x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3];
    }

    public static boolean rectsIntersect(short[] a, short[] b) {
        // A rectangle whose left equals its right never intersects anything; touching edges count
        // as intersecting.
        return a[0] != a[2] && b[0] != b[2] && a[0] <= b[2] && a[2] >= b[0] && a[1] <= b[3] && a[3] >= b[1];
    }

    public static final short[] readShortArray(DataInputStream in) throws IOException {
        short len = in.readShort();
        short[] arr = new short[len];
        for (int i = 0; i < len; ++i) {
            arr[i] = in.readShort();
        }
        return arr;
    }

    public static int computeAngle(int cos, int sin) {
        if (cos == 0 && sin == 0) {
            return 0;
        }
        // The smaller magnitude divided by the larger, scaled by 4096, picks an index in the first
        // eighth of the circle; when |sin| exceeds |cos| the result is mirrored as 64 - index.
        int scan = (cos >= 0 ? cos : -cos) >= (sin >= 0 ? sin : -sin)
                ? findNearestIndex(((sin >= 0 ? sin : -sin) << 12) / (cos >= 0 ? cos : -cos))
                : 64 - findNearestIndex(((cos >= 0 ? cos : -cos) << 12) / (sin >= 0 ? sin : -sin));
        // Places the result in its quadrant: cos < 0 with sin >= 0 gives 128 - scan, both negative
        // give 128 + scan, and cos >= 0 with sin < 0 gives 256 - scan.
        if (cos >= 0) {
            return sin < 0 ? 256 - scan : scan;
        } else {
            return sin >= 0 ? 128 - scan : scan + 128;
        }
    }

    public static final int[] readIntArray(DataInputStream in) throws IOException {
        short len = in.readShort();
        int[] arr = new int[len];
        for (int i = 0; i < len; ++i) {
            arr[i] = in.readInt();
        }
        return arr;
    }

    public static int cosFixed(int amplitude, int angle) {
        // Folds an angle in 0..256 onto 0..64: 160 becomes 96 and then 32. The sign is negative
        // between 64 and 192, so 160 gives -(cosTable[32] * amplitude >> 12).
        int idx = angle >= 128 ? 256 - angle : angle;
        if (idx > 64) {
            idx = 128 - idx;
        }
        int value = (GameTables.cosTable[idx] * amplitude) >> 12;
        return (angle > 64 && angle < 192) ? -value : value;
    }

    public static String readGbkString(DataInputStream in) {
        String result = null;
        try {
            ArrayList bytes = new ArrayList();
            byte b;
            // Bytes are collected up to a zero terminator, which is left out. An IOException, such
            // as reaching the end of the stream first, makes the method return null.
            while ((b = in.readByte()) != 0) {
                bytes.add(b);
            }
            byte[] buf = new byte[bytes.size()];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = ((Byte) bytes.get(i)).byteValue();
            }
            result = new String(buf, "GBK");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static int sinFixed(int amplitude, int angle) {
        int idx = angle >= 128 ? 256 - angle : angle;
        if (idx > 64) {
            idx = 128 - idx;
        }
        int value = (GameTables.sinTable[idx] * amplitude) >> 12;
        return (angle > 128) ? -value : value;
    }

    public static int approximateLength(int dx, int dy) {
        int adx = dx < 0 ? -dx : dx;
        int ady = dy < 0 ? -dy : dy;
        int min = adx > ady ? ady : adx;
        // Works out to max + 3/8 min with truncating shifts. For 30 and 40 this gives 70 - 15 - 7
        // + 3 = 51, against an exact 50.
        return adx + ady - (min >> 1) - (min >> 2) + (min >> 3);
    }
}
