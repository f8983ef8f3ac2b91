/*
 * Scrambles or restores a video file in place by XORing each of its first eight bytes with its own
 * index. The parity of byte 3 records the state, with odd meaning scrambled. The method checks
 * that byte first and leaves a file that is already in the requested state untouched, returning
 * true. A false result means an exception occurred.
 */
package com.lantalio.common.util.utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 视频加密
 *
 */
public class VideoHelper {


    // 异或解密长度,顺序遍历加密，保证文件格式头不被改变
    private static final int REVERSE_LENGTH = 8;


    /**
     * @description 视频异或加解密
     * @param localFile 需要修改的视频文件串
     * @param desType   1:需要加密 2:需要解密
     *
     */

    public static boolean encryptViode(String localFile, int desType) {

        RandomAccessFile RAFile = null;
        try {
            File videoFile = new File(localFile);

            RAFile = new RandomAccessFile(videoFile, "rw");
            int length = REVERSE_LENGTH;
            byte[] bytes = new byte[length];

            RAFile.read(bytes,0,length);
            byte flagByte = bytes[3];
            // Only 1 and 2 are checked here; any other desType skips both early returns and
            // toggles the bytes.
            switch (desType) {
                case 1:
                    LogCatUtil.DLog("打印视频4位："+"====需加密", flagByte + "" + "============" + (flagByte % 2));
                     if (flagByte % 2 != 0) {
                        RAFile.close();
                        return true;
                    }
                    break;
                case 2:
                    LogCatUtil.DLog("打印视频4位："+"====需解密", flagByte + "" + "============" + (flagByte % 2));

                    if (flagByte % 2 == 0) {
                        RAFile.close();
                        return true;
                    }
                    break;

            }

            long len = RAFile.length();
            // Short files are mapped only up to their own length, because a READ_WRITE map larger
            // than the file would extend it.
            if (len < REVERSE_LENGTH) {
                length = (int) len;
            }
            FileChannel channel = RAFile.getChannel();
            MappedByteBuffer mapped = channel.map(
                    FileChannel.MapMode.READ_WRITE, 0,length);

            // XOR with the index undoes itself, so one loop serves both directions; at index 3,
            // 0x10 ^ 3 = 0x13, which flips the lowest bit and with it the parity flag.
            for (int i = 0; i < length; i++) {
                byte b = mapped.get(i);
                b = (byte) (b ^ i);
                mapped.put(i, b);
            }
            mapped.force();
            ((Buffer) mapped).clear();
            channel.close();
            RAFile.close();
            return true;

        } catch (Exception e) {
            // Any I/O failure ends here as false, and the finally block still closes the file.
            e.printStackTrace();
            return false;
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (Exception ignored) {
                }
            }
        }


    }

}
