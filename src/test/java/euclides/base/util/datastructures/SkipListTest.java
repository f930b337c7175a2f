/*
 * Checks two properties of SkipList. Removing an element through the iterator must not make the
 * iteration skip the element after it. A list serialised and read back must still order new keys
 * by the comparator it was built with.
 */
package euclides.base.util.datastructures;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The skip list keeps its order through iterator removal and serialization. */
public class SkipListTest {

  /** Orders the keys from the largest down. */
  private static final class Descending implements Comparator<Integer>, Serializable {
    /**
     * Declared so that the comparator can be serialised as part of the list.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(Integer a, Integer b) {
      // Reversing the arguments makes larger keys come first.
      return b.compareTo(a);
    }
  }

  /**
   * Collects the values in iteration order, which is the key order under the list's comparator.
   */
  private static List<String> values(SkipList<Integer, String> list) {
    final List<String> result = new ArrayList<String>();
    for (String value : list) {
      result.add(value);
    }
    return result;
  }

  @Test
  public void iteratorRemoveKeepsTheNextElement() {
    final SkipList<Integer, String> list = new SkipList<Integer, String>();
    for (int i = 1; i <= 4; i++) {
      list.put(i, "v" + i);
    }
    final List<String> seen = new ArrayList<String>();
    for (Iterator<String> it = list.iterator(); it.hasNext();) {
      final String value = it.next();
      seen.add(value);
      if (value.equals("v2")) {
        // After v2 is removed, the loop must still visit v3 and v4, and the list must keep v1, v3
        // and v4.
        it.remove();
      }
    }
    assertEquals(List.of("v1", "v2", "v3", "v4"), seen);
    assertEquals(List.of("v1", "v3", "v4"), values(list));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void serializedListKeepsItsComparator() throws Exception {
    final SkipList<Integer, String> list = new SkipList<Integer, String>(16, 0.5, new Descending());
    list.put(1, "v1");
    list.put(3, "v3");
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
      out.writeObject(list);
    }
    final SkipList<Integer, String> copy;
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
      // This cast is unchecked, which is why the method suppresses the warning.
      copy = (SkipList<Integer, String>) in.readObject();
    }
    copy.put(2, "v2");
    // Key 2, added after deserialisation, must land between 3 and 1. With the natural order the
    // result would be v1, v2, v3 instead, so this shows the comparator survived.
    assertEquals(List.of("v3", "v2", "v1"), values(copy));
  }
}
