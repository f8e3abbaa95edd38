/*
 * Answers a device's three-step icon exchange, using the static pendingIcon as shared state. A
 * 0x1e request names a package, format and size, and the code renders that app's icon as a TGA
 * image, stores it and announces its URL, file name, length and CRC32. A 0x04 request receives the
 * first data chunk of up to 8 KiB. Each 0x11 request then receives the bytes past that chunk while
 * the pending data is longer than 8 KiB. Otherwise it receives the packet that assigns the icon to
 * the package, and the state is cleared. A 0x04 or 0x11 request without a complete pending icon
 * clears the state and resets the rate limiter.
 */
package icons;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import cz.fendezo.mibandtools.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import util.AddressFilter;
import util.ApiLevelHelper;
import util.Bytes;
import helpers.RateLimiter;

import device.DeviceInfo;

import graphics.Images;

import connection.AccessToken;
import core.Platform;
import settings.AppSettings;

/**
 * All members are static, so every caller shares one pending icon.
 */
public class ParcelReader {

    /**
     * Only the two RGB565 TGA variants are enabled, so only they can be picked from a request or
     * rendered by toTga.
     */
    public enum ActionType {
        NONE((byte) 0, "NONE", false),
        BMP((byte) 1, "BMP", false),
        PNG((byte) 2, "PNG", false),
        JPEG((byte) 3, "JPEG", false),
        TGA_RGB565_GCNANOLITE((byte) 4, "TGA_RGB565_GCNANOLITE", true),
        TGA_L8_ARGB8888_GCNANOLITE((byte) 5, "TGA_L8_ARGB8888_GCNANOLITE", false),
        TGA_L8_ARGB8888_DAVE2D((byte) 6, "TGA_L8_ARGB8888_DAVE2D", false),
        TGA_BITMAP_ARGB8888((byte) 7, "TGA_BITMAP_ARGB8888", false),
        TGA_RGB565_DAVE2D((byte) 8, "TGA_RGB565_DAVE2D", true);


        /**
         * Compared with the fifth-last byte of a request in fromHeader.
         */
        public byte header;
        /**
         * Written as the format parameter of the resource URL.
         */
        public String label;
        public Boolean enabled;


        ActionType(byte header, String label, boolean enabled) {
            this.header = header;
            this.label = label;
            this.enabled = enabled;
        }


        /**
         * Reads the byte at length - 5, just before the two size fields, and returns the first
         * enabled type with that header. Null input, input under 11 bytes, or an unmatched or
         * disabled format gives NONE, whose enabled flag is false.
         */
        public static ActionType fromHeader(final byte[] parcel) {
            if (parcel != null && parcel.length >= 11) {
                for (ActionType type : ActionType.values()) {
                    if (type.enabled && type.header == parcel[parcel.length - 5])
                        return type;
                }
            }

            return ActionType.NONE;
        }

    }


    /**
     * After the second chunk is sent, this holds only the remaining bytes. It is cleared by the
     * final packet or by any follow-up request that does not match.
     */
    private static Pair<String, byte[]> pendingIcon = null;


    /**
     * True means the parcel belonged to this exchange and needs no more handling, even when
     * nothing was sent. False means a precondition failed, an exception was thrown or no branch
     * matched.
     */
    public static boolean handleIconRequest(final AccessToken accessToken, final byte[] parcel) {
        if (accessToken == null || parcel == null || !AppSettings.getInstance().isUploadIcons() || Platform.version < 7)
            return false;


        // - Icon request carrying package name, format and size
        if (parcel.length >= 11 && parcel[0] == (byte) 0x1e) {
            if (!DeviceInfo.get().canSend())
                return true; // - Stop trying process


            // Byte 1 must be 0, byte 2 must be 0x10, and the format byte must name an enabled
            // type.
            boolean supported = parcel[1] == 0 && parcel[2] == 0x10 && ActionType.fromHeader(parcel).enabled;

            // While an icon is pending, a new request is only built once its 30 s are over.
            // Otherwise the request is acknowledged without sending.
            if (supported && (pendingIcon == null || !RateLimiter.isLimitReached("handleIconRequest", 1, 30))) {
                try {
                    // The package name is the slice from index 3 to length - 6. The byte at length
                    // - 6 is skipped, and the last five bytes hold the format and the two sizes.
                    String packageName = new String(AddressFilter.copyOfRangeSafe(parcel, 3, parcel.length - 6));

                    // An empty package name is acknowledged without an icon.
                    if (AddressFilter.isEmpty(packageName))
                        return true;


                    // Width and height are little-endian 16-bit values in the last four bytes. For
                    // example, trailing bytes 0x50 0x00 0x50 0x00 give 80 by 80.
                    int size_w = (parcel[parcel.length - 3 - 1] & 0xff) | (parcel[parcel.length - 2 - 1] & 0xff) << 8;
                    int size_h = (parcel[parcel.length - 1 - 1] & 0xff) | (parcel[parcel.length - 1] & 0xff) << 8;

                    Drawable drawable;
                    // The app's two own package names use bundled drawables. Any other name goes
                    // to the package manager, which throws for unknown packages, so the catch
                    // returns false.
                    if ("com.example.bandtools".equals(packageName))
                        drawable = Images.loadIcon(accessToken.getContext(), R.drawable.ic_launcher_bracelet_upload_mbt);
                    else if ("com.example.amazfittools".equals(packageName))
                        drawable = Images.loadIcon(accessToken.getContext(), R.drawable.ic_launcher_bracelet_upload_aft);
                    else
                        drawable = accessToken.getContext().getPackageManager().getApplicationIcon(packageName);


                    final ActionType actionType = ActionType.fromHeader(parcel);

                    byte[] bytes = toTga(ApiLevelHelper.toBitmap(drawable), actionType, size_w, size_h);
                    // The 16 KiB cap matches the two 8 KiB chunks that the follow-up requests can
                    // carry.
                    if (bytes == null || bytes.length > 16 * 1024) {
                        return true; // - No icon or too big
                    }


                    // Locale.ROOT keeps the width and height in ASCII digits.
                    String resourceUrl = String.format(Locale.ROOT, "notification://logo?app_id=%s&width=%d&height=%d&format=%s", packageName, size_w, size_h, actionType.label);
                    // Dots become underscores, so a.b.c gives logo_a_b_c.tga.
                    String responseName = String.format("logo_%s.tga", packageName.replace(".", "_"));


                    // The 12 extra bytes are the leading 0x3, three zero separators and two 4-byte
                    // ints.
                    ByteBuffer response = ByteBuffer.allocate(resourceUrl.length() + responseName.length() + 12);
                    response.order(ByteOrder.LITTLE_ENDIAN);

                    response.put((byte) 0x3);

                    response.put((byte) 0);
                    response.put(resourceUrl.getBytes());       // - assign the icon to the package
                    response.put((byte) 0);
                    response.put(responseName.getBytes());      // - icon file name
                    response.put((byte) 0);

                    response.putInt(bytes.length);              // - icon length
                    response.putInt((int) AddressFilter.crc32Bytes(bytes)); // - icon checksum
                    // Stored before sending, so the 0x04 request that follows finds it.
                    pendingIcon = new Pair<>(packageName, bytes);


                    RateLimiter.attempt("handleIconRequest", 1, 30);

                    accessToken.send(false, 13, response.array());
                }
                catch (Throwable e) {
                    return false;
                }
            }

            return true; // - Stop trying process
        }
        // - Request for the pending icon data
        else if (parcel.length == 7 && parcel[0] == (byte) 0x4) {
            if (!DeviceInfo.get().canSend())
                return true; // - Stop trying process


            final int expected = 0x0;
            Pair<String, byte[]> data;

            // The assignment inside the condition copies the static field, so the checks and the
            // later reads see the same pair.
            boolean exists = parcel[1] == 0 && (data = pendingIcon) != null && data.first != null && data.second != null;

            if (!exists) {
                Bytes.dump(parcel);

                // With pendingIcon null, the next 0x1e request passes its condition without
                // waiting on the limiter.
                pendingIcon = null;
                RateLimiter.reset("handleIconRequest");

                return true; // - Stop trying process
            }


            try {
                data = pendingIcon;


                // -- Only the first 8 * 1024 bytes of the icon are sent here
                String packageName = data.first;
                // A 12000-byte icon gives 8192 here and leaves 3808 bytes for the 0x11 step.
                int nextLen = Math.min(data.second.length, 8 * 1024);


                // -- Write packet data
                ByteBuffer response = ByteBuffer.allocate(10 + nextLen); // - 10 of header
                response.order(ByteOrder.LITTLE_ENDIAN);

                response.put((byte) 0x10);
                response.put((byte) (data.second.length > nextLen ? 0x01 : 0x03));      // - 0x01 -> more data follows, 0x03 -> last packet
                response.put((byte) expected);


                response.put((byte) 0x0);
                response.put((byte) 0x0);
                response.put((byte) 0x0);

                response.put((byte) 0x0);
                response.put((byte) 0x0);
                // The chunk length is little-endian, so 8192 gives 0x00 then 0x20.
                response.put((byte) (Math.min(data.second.length, nextLen) & 0xff));
                response.put((byte) ((Math.min(data.second.length, nextLen) >> 8) & 0xff));

                // An icon that fits in one chunk is sent whole, without copying.
                response.put(data.second.length > nextLen ? AddressFilter.copyOfRangeSafe(data.second, 0, nextLen) : data.second);


                accessToken.send(false, 13, response.array());

                return true; // - Stop trying process
            }
            catch (Throwable e) {
                return false;
            }
        }
        // - Request for the rest of the icon data or the final package assignment
        else if (parcel.length == 3 && parcel[0] == (byte) 0x11) {
            if (!DeviceInfo.get().canSend())
                return true; // - Stop trying process


            final int expected = 0x0;
            Pair<String, byte[]> data;

            // Unlike the 0x04 branch, byte 2 must also equal expected.
            boolean exists = parcel[1] == 0 && parcel[2] == expected && (data = pendingIcon) != null && data.first != null && data.second != null;

            if (!exists) {
                Bytes.dump(parcel);

                pendingIcon = null;
                RateLimiter.reset("handleIconRequest");

                return true; // - Stop trying process
            }


            data = pendingIcon;


            // Pending data longer than 8 KiB means only the first chunk has gone out so far.
            if (data.second.length > 8 * 1024) {
                try {
                    data = pendingIcon;
                    String packageName = data.first;
                    // Because of the 16 KiB cap, this remainder is at most 8192 bytes, so it fits
                    // the buffer sized below.
                    byte[] group = AddressFilter.copyOfRangeSafe(data.second, 8 * 1024, data.second.length);


                    // -- Write packet data
                    ByteBuffer response = ByteBuffer.allocate(6 + Math.min(group.length, 8 * 1024)); // - 6 of header
                    response.order(ByteOrder.LITTLE_ENDIAN);

                    response.put((byte) 0x10);
                    // Flag 0x2 marks this continuation chunk, after the 0x01 flag of the first
                    // chunk.
                    response.put((byte) 0x2);
                    response.put((byte) expected);

                    response.put((byte) 0x1);
                    response.put((byte) (Math.min(group.length, 8 * 1024) & 0xff));
                    response.put((byte) ((Math.min(group.length, 8 * 1024) >> 8) & 0xff));


                    response.put(group);

                    accessToken.send(false, 13, response.array());
                    // Keeping only the remainder brings the length to 8 KiB or less, so the next
                    // 0x11 request takes the final branch. For example, 3808 bytes remain from a
                    // 12000-byte icon.
                    pendingIcon = new Pair<>(packageName, group);
                }
                catch (Throwable e) {
                    return false;
                }

                return true; // - Stop trying process
            }


            try {
                data = pendingIcon;
                String packageName = data.first;


                // The state is cleared before sending, so it stays reset even if building or
                // sending the packet throws.
                pendingIcon = null;


                RateLimiter.reset("handleIconRequest");

                // The three extra bytes are the leading 0x11 and the trailing 0x0 and 0x1.
                ByteBuffer response = ByteBuffer.allocate(3 + packageName.length()); // - 3 of header
                response.order(ByteOrder.LITTLE_ENDIAN);

                response.put((byte) 0x11);
                response.put(packageName.getBytes());       // - assign the icon to the package
                response.put((byte) 0x0);
                response.put((byte) 0x1);


                accessToken.send(true, 30, response.array());

                return true; // - Stop trying process
            }
            catch (Throwable e) {
                return false;
            }
        }


        // Any other parcel is not part of the icon exchange.
        return false;
    }


    /**
     * Returns an 18-byte TGA header, a 46-byte information field and the raw RGB565 pixels. It
     * returns null for a missing bitmap, a disabled type, a zero size or any failure.
     */
    public static byte[] toTga(Bitmap bitmap, ActionType actionType, int size_w, int size_h) {
        if (bitmap == null || !actionType.enabled || size_w == 0 || size_h == 0)
            return null;


        try {
            int width = size_w;

            // For example, 72 becomes 80, while 80 stays 80.
            if (actionType == ActionType.TGA_RGB565_GCNANOLITE) { // - pad the width to a multiple of 16
                while (width % 16 != 0) {
                    width += 1;
                }
            }


            byte[] somh = new byte[46];
            // The first five bytes are one of two fixed tags, chosen by whether the requested
            // width is at least 80. The other 41 bytes stay zero.
            System.arraycopy((size_w >= 80 ? "SOMHP" : "SOMH6").getBytes(), 0, somh, 0, 5);

            // The bitmap has the padded width, but the icon is drawn only into the requested
            // size_w columns, so any padding columns keep the new bitmap's initial pixels.
            Bitmap scaledBitmap = Bitmap.createBitmap(width, size_h, Bitmap.Config.RGB_565);


            Canvas scaleCanvas = new Canvas(scaledBitmap);
            scaleCanvas.drawBitmap(bitmap, null, new Rect(0, 0, size_w, size_h), null);

            // This is the row stride times the height, so the whole stride is copied. At 160 bytes
            // per row, 80 rows give 12800 bytes.
            int bufferLen = scaledBitmap.getRowBytes() * scaledBitmap.getHeight();
            ByteBuffer px = ByteBuffer.allocate(bufferLen);
            scaledBitmap.copyPixelsToBuffer(px);

            // 0x2e is 46, the length of somh. Image type 2 is uncompressed true-color, 0x10 is 16
            // bits per pixel, and descriptor 0x20 puts the origin at the top left, matching the
            // bitmap's row order.
            byte[] header = new byte[]{
                    0x2e, // - size of information field
                    0x0, // - color map type
                    0x2, // - image type
                    0x0, 0x0, 0x0, 0x0, 0x0, // - color map specification
                    0x0, 0x0, 0x0, 0x0, // - origin x, y
                    (byte) (width & 0xff), (byte) ((width >> 8) & 0xff), // - width
                    (byte) (size_h & 0xff), (byte) ((size_h >> 8) & 0xff), // - height
                    0x10, 0x20 // - bpp, image descriptor byte
            };


            // For 80 by 80, the total is 18 + 46 + 12800 = 12864 bytes, under the 16 KiB cap but
            // needing two chunks.
            ByteBuffer buffer = ByteBuffer.allocate(header.length + somh.length + px.array().length);
            buffer.put(header); // - tga header
            buffer.put(somh); // - information field
            buffer.put(px.array()); // - rgb565 pixels


            return buffer.array();
        }
        catch (Throwable e) {
            return null;
        }
    }
}
