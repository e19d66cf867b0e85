/*
 * Growable array-backed list whose storage is public. items holds the elements in slots 0 to count
 * - 1, and the removing methods null each freed slot. Capacity doubles when the array is full.
 * Inserts and removals shift the tail with System.arraycopy to keep the elements contiguous.
 * Lookups call equals on the argument, and match null by identity.
 */
package fentelix;

public class ObjectList
{

    public Object items[];
    public int count;
    public ObjectList()
    {
        this(8);
    }

    public ObjectList(int capacity)
    {
        items = new Object[capacity];
        count = 0;
    }

    public boolean contains(Object obj)
    {
        return indexOf(obj, 0) != -1;
    }

    /**
     * The index is checked against count, not against capacity.
     */
    public Object get(int i)
    {
        if(i >= count || i < 0)
        {
            throw new ArrayIndexOutOfBoundsException(i);
        } else
        {
            return items[i];
        }
    }

    public void add(Object obj)
    {
        if(count >= items.length)
        {
            grow();
        }
        items[count++] = obj;
    }

    /**
     * i may equal count, which appends. Example: with count 3, inserting at 1 moves slots 1 and 2
     * to slots 2 and 3.
     */
    public void insert(Object obj, int i)
    {
        if(i > count || i < 0)
        {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        if(count >= items.length)
        {
            grow();
        }
        System.arraycopy(items, i, items, i + 1, count - i);
        count++;
        items[i] = obj;
    }

    public void set(Object obj, int i)
    {
        if(i >= count || i < 0)
        {
            throw new ArrayIndexOutOfBoundsException(i);
        } else
        {
            items[i] = obj;
            return;
        }
    }

    public void removeAt(int i)
    {
        if(i >= count || i < 0)
        {
            throw new ArrayIndexOutOfBoundsException(i);
        } else
        {
            count--;
            // Shifts the tail left over slot i, then nulls the freed last slot so it holds no
            // reference.
            System.arraycopy(items, i + 1, items, i, count - i);
            items[count] = null;
            return;
        }
    }

    /**
     * Removes only the first match; with no match the list is unchanged.
     */
    public void remove(Object obj)
    {
        if(obj == null)
        {
            for(int i = 0; i < count; i++)
            {
                if(items[i] == null)
                {
                    count--;
                    System.arraycopy(items, i + 1, items, i, count - i);
                    items[count] = null;
                    return;
                }
            }

        } else
        {
            for(int i = 0; i < count; i++)
            {
                if(!obj.equals(items[i]))
                {
                    continue;
                }
                count--;
                System.arraycopy(items, i + 1, items, i, count - i);
                items[count] = null;
                break;
            }

        }
    }

    public int indexOf(Object obj)
    {
        return indexOf(obj, 0);
    }

    /**
     * Searches from index i up to count - 1 and returns -1 when nothing matches.
     */
    public int indexOf(Object obj, int i)
    {
        if(obj == null)
        {
            for(; i < count; i++)
            {
                if(items[i] == null)
                {
                    return i;
                }
            }

        } else
        {
            for(; i < count; i++)
            {
                if(obj.equals(items[i]))
                {
                    return i;
                }
            }

        }
        return -1;
    }

    public void clear()
    {
        for(int i = count; --i >= 0; items[i] = null);
        count = 0;
    }

    public int size()
    {
        return count;
    }

    /**
     * When the array is exactly full, the internal array itself is returned, so changes to it
     * change the list. Otherwise it returns a copy of length count.
     */
    public Object[] toArray()
    {
        if(count == items.length)
        {
            return items;
        } else
        {
            Object copy[] = new Object[count];
            System.arraycopy(items, 0, copy, 0, count);
            return copy;
        }
    }

    /**
     * target must have room for count elements.
     */
    public void copyTo(Object target[])
    {
        System.arraycopy(items, 0, target, 0, count);
    }

    /**
     * Capacity becomes count; with count 0, the next add grows the array to one slot.
     */
    public void trimToSize()
    {
        Object trimmed[] = new Object[count];
        System.arraycopy(items, 0, trimmed, 0, count);
        items = trimmed;
    }

    private void grow()
    {
        // An empty array grows to one slot.
        Object grown[] = new Object[items.length * 2 + (items.length == 0 ? 1 : 0)];
        System.arraycopy(items, 0, grown, 0, items.length);
        items = grown;
    }


}
