/*
 * Converts int, long and double values to and from big-endian byte arrays with ByteBuffer, whose
 * default byte order is big-endian.
 */
package euclides.base.util;

import java.nio.ByteBuffer;

/** Conversions between primitive numbers and their bytes (big-endian). */
public final class ByteUtils {

  /** No instances */
  private ByteUtils() {
  }

  /** The 4 bytes of an int */
  public static byte[] int2bytes(final int value) {
    // For example, 1 gives {0, 0, 0, 1}.
    return ByteBuffer.allocate(Integer.BYTES).putInt(value).array();
  }

  /** The int of 4 bytes */
  public static int bytes2int(final byte[] bytes) {
    // Reads the first four bytes; extra bytes are ignored, and fewer than four throw
    // BufferUnderflowException.
    return ByteBuffer.wrap(bytes).getInt();
  }

  /** The 8 bytes of a long */
  public static byte[] long2bytes(final long value) {
    return ByteBuffer.allocate(Long.BYTES).putLong(value).array();
  }

  /** The long of 8 bytes */
  public static long bytes2long(final byte[] bytes) {
    // Reads the first eight bytes, with the same rules as bytes2int.
    return ByteBuffer.wrap(bytes).getLong();
  }

  /** The 8 bytes of a double, bit by bit (NaN patterns included) */
  public static byte[] double2bytes(final double value) {
    // Raw bits keep each NaN payload distinct, so bytes2double restores exactly the same bits.
    return long2bytes(Double.doubleToRawLongBits(value));
  }

  /** The double of 8 bytes */
  public static double bytes2double(final byte[] bytes) {
    return Double.longBitsToDouble(bytes2long(bytes));
  }
}
