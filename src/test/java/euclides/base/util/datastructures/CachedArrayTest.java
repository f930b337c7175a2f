/*
 * After the middle of three entries is removed, toString, equality against a plain List and the
 * copy constructor must all see only the two remaining entries, in their original order.
 */
package euclides.base.util.datastructures;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/** A removal leaves a hole in the cached array that the list views skip. */
public class CachedArrayTest {

  @Test
  public void listViewsSkipHolesAndReachTheTail() {
    final CachedArray<String> array = new CachedArray<String>();
    array.add("a");
    array.add("b");
    array.add("c");
    array.remove(1);
    assertEquals("[a, c]", array.toString());
    assertEquals(List.of("a", "c"), array);
    assertEquals(List.of("a", "c"), new CachedArray<String>(array));
  }
}
