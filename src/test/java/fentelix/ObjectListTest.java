/*
 * Checks ObjectList's backing array directly: how it grows, how items shift on insert and removal,
 * and when toArray returns the array itself.
 */
package fentelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ObjectListTest
{
    @Test
    public void insertAndRemovalsShiftGrowAndNullTheFreedSlot()
    {
        ObjectList list = new ObjectList(2);
        list.add("a");
        list.add("c");
        list.insert("b", 1);
        // The third item overflows the capacity of 2, so the array grows to 4. Insert shifts "c"
        // right.
        assertArrayEquals(new Object[] {"a", "b", "c", null}, list.items);
        list.removeAt(0);
        // Removals shift the later items left and set the freed last slot to null.
        assertArrayEquals(new Object[] {"b", "c", null, null}, list.items);
        list.remove("b");
        assertArrayEquals(new Object[] {"c", null, null, null}, list.items);
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void indexOutOfRangeThrows()
    {
        ObjectList list = new ObjectList();
        list.add("a");
        // An index past the size but within the capacity still throws.
        list.get(1);
    }

    @Test
    public void toArrayHandsBackTheBackingArrayOnlyWhenFull()
    {
        ObjectList list = new ObjectList(2);
        list.add("a");
        // With one item in a two-slot array a new array is returned. Once size equals capacity,
        // the backing array is returned as is.
        assertNotSame(list.items, list.toArray());
        list.add("b");
        assertSame(list.items, list.toArray());
    }
}
