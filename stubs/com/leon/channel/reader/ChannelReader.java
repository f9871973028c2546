/*
 * Replacement for the channel reader of a channel-packaging tool (com.leon.channel.reader): a small
 * working replacement that reads the channel written into an APK file.
 *
 * The channel format (this project's own): the channel is a small JSON object {"channel":"<value>"}
 * in UTF-8, written in one of two places.
 * - V1: it is the ZIP comment, the comment of the end-of-central-directory record.
 * - V2: it is the value of the id-value pair with id CHANNEL_ID (0x6368616e, "chan" in ASCII) in
 *   the APK Signing Block, the block just before the central directory: uint64 size, pairs of
 *   (uint64 length, uint32 id, value of length - 4 bytes), uint64 size, magic "APK Sig Block 42".
 * Each reader returns null when the file holds no channel there or cannot be read.
 */
package com.leon.channel.reader;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ChannelReader {
    private static final int CHANNEL_ID = 0x6368616e;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    public static String getChannelByV1(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ByteBuffer eocd = findEocd(file);
            if (eocd == null) {
                return null;
            }
            byte[] comment = new byte[eocd.getShort(20) & 0xffff];
            eocd.position(EOCD_SIZE);
            eocd.get(comment);
            return parse(comment);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChannelByV2(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            ByteBuffer eocd = findEocd(file);
            if (eocd == null) {
                return null;
            }
            long cdOffset = eocd.getInt(16) & 0xffffffffL;
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!Arrays.equals(magic, SIG_BLOCK_MAGIC)) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // the pairs lie between the leading size field and the footer
            if (blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            ByteBuffer pairs = read(file, cdOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return parse(value);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The end-of-central-directory record with its comment, found from the end of the file. */
    private static ByteBuffer findEocd(RandomAccessFile file) throws IOException {
        long fileLength = file.length();
        if (fileLength < EOCD_SIZE) {
            return null;
        }
        int tailLength = (int) Math.min(fileLength, EOCD_SIZE + 0xffff);
        ByteBuffer tail = read(file, fileLength - tailLength, tailLength);
        for (int pos = tailLength - EOCD_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xffff) == tailLength - EOCD_SIZE - pos) {
                tail.position(pos);
                return tail.slice().order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The channel in a {"channel":"..."} value, or null when the value holds none. */
    private static String parse(byte[] value) {
        try {
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            return json.has("channel") ? json.getString("channel") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
