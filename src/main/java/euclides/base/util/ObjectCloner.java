/*
 * Makes a deep copy of a serializable object graph by writing it to an in-memory byte array and
 * reading it back.
 */
package euclides.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Deep copies of objects via serialization. */
public final class ObjectCloner {

  /** No instances */
  private ObjectCloner() {
  }

  /** Returns a deep copy of the object.
   * @throws IOException if the object graph cannot be serialized or read back */
  @SuppressWarnings("unchecked")
  public static <T extends Serializable> T deepCopy(final T object) throws IOException {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The output stream is closed before the bytes are read, which flushes the buffered
    // serialization data into the array.
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(object);
    }
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // A null object comes back as null, and a member that cannot be serialized makes the write
      // fail with an IOException.
      return (T) in.readObject();
    } catch (final ClassNotFoundException e) {
      // Wrapped so that callers only have to handle IOException.
      throw new IOException(e);
    }
  }
}
