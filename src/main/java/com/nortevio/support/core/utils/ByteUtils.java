/*
 * Converts between Java integers and byte arrays, and performs one request/response exchange over
 * a socket. The short, int and long encoders and the two decoders use little-endian order, with
 * the least significant byte at index 0, while intToBytesBigEndian puts the most significant byte
 * first. sendAndReceive writes a request, then reads a reply whose expected length it takes from
 * the reply's own header.
 */
package com.nortevio.support.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class ByteUtils {
    private static final String TAG = "d";

    /**
     * int到byte[] 由高位到低位
     * @param i 需要转换为byte数组的整行值。
     * @return byte数组
     */
    public static byte[] intToBytesBigEndian(int i) {
        byte[] result = new byte[4];
        // Each low byte is masked off and then subtracted, so the remaining value is an exact
        // multiple of the next power of 256. Example 0x01020304: 4, 3 and 2 are peeled off,
        // leaving 0x01000000, and dividing by 2^24 gives 1, so the result is {1, 2, 3, 4}.
        int byte3 = i & 0xFF;
        i = i - byte3;
        int byte2 = (i >> 8) & 0xFF;
        i = i - byte2 * 256;
        int byte1 = (i >> 16) & 0xFF;
        i = i - byte1 * 65536;
        result[0] = (byte)(i / (256 * 65536));
        result[1] = (byte) byte1;
        result[2] = (byte) byte2;
        result[3] = (byte) byte3;
        return result;
    }

    /**
     * 输出并接收SocketIO
     * @param bt 输出的byte数组
     * @return 从SocketIO返回的数据
     */
    public static byte[] sendAndReceive(Socket socket, byte[] bt) {
        byte[] buffer = new byte[1024];
        int temp = 0;
        int length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            OutputStream outputStream = socket.getOutputStream(); //字节输出流
            outputStream.write(bt);
            outputStream.flush();
            InputStream inputStream = socket.getInputStream();
            // read blocks until data arrives, the stream ends or the socket timeout fires; a
            // timeout lands in the catch below and keeps what was already buffered.
            while ((length = inputStream.read(buffer)) != -1) {
                if (byteArrayOutputStream.size() == 0) {
                    // Only the first chunk carries the header. Bytes 2 and 3 form a little-endian
                    // payload length, and 4 is added for the header bytes themselves; for example,
                    // 0x10, 0x00 means 20 bytes in total. This assumes the first read delivered at
                    // least four bytes.
                    temp = ((buffer[2] & 0xFF) + (buffer[3] & 0xFF) * 256 + 4);
                }
                byteArrayOutputStream.write(buffer, 0, length);
                temp -= length;
                // The loop ends once at least the announced length has arrived. Otherwise reading
                // goes on until end of stream.
                if (temp <= 0) {
                    break;
                }
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Whatever arrived before an exception is still returned; an empty array means nothing was
        // received.
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * short转字节数组
     *
     */
    public static byte[] shortToBytes(short n){
        byte[] b = new byte[2];
        // Example: 0x1234 becomes {0x34, 0x12}.
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        return b;
    }

    /**
     * int转字节数组
     *
     */
    public static byte[] intToBytes(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    /**
     * long转字节数组
     *
     */
    public static byte[] longToBytes(long n){
        byte[] b = new byte[8];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        b[4] = (byte) (n >> 32 & 0xff);
        b[5] = (byte) (n >> 40 & 0xff);
        b[6] = (byte) (n >> 48 & 0xff);
        b[7] = (byte) (n >> 56 & 0xff);
        return b;
    }

    /**
     * 字节数组转int
     */
    public static int bytesToInt(byte[] b) {
        int len = b.length;
        int result = 0;
        // Positions past the array's end count as zero, so a short array is zero-extended: {0x34,
        // 0x12} gives 0x1234. Bytes after index 3 are ignored.
        for(int i = 0; i < 4; i++) {
            if (i > len - 1)
                result |= 0 << (i * 8);
            else
                result |= (b[i] & 0xFF) << (i * 8);
        }
        return result;
    }

    /**
     * 字节数组转long
     */
    public static long bytesToLong(byte[] b){
        int len = b.length;
        long result = 0;
        // The cast to long before the shift matters, because an int shift takes its distance mod
        // 32 and would put high bytes in the wrong place. As in bytesToInt, missing bytes count as
        // zero and extra ones are ignored.
        for(int i = 0; i < 8; i++) {
            if (i > len - 1)
                result |= 0 << (i * 8);
            else
                result |= (long) (b[i] & 0xFF) << (i * 8);
        }
        return result;
    }
}
