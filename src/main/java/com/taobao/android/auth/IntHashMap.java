package com.taobao.android.auth;

/**
 * Map from int keys to objects. The key itself is used as the hash, and entries are chained per
 * bucket.
 */
public class IntHashMap
{
    /**
     * The hash table data.
     */
    private IntHashMap.Entry table[];

    /**
     * The total number of entries in the hash table.
     */
    private int count;

    /**
     * The table is rehashed when its size exceeds this threshold. 
     * (The value of this field is (int)(capacity * loadFactor).)
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;

    /**
     * Constructs a new, empty hashtable with a default capacity and load
     * factor, which is <code>16</code> and <code>0.75</code> respectively.
     */
    public IntHashMap() {
	this(16, 0.75f);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial 
     * capacity and the specified load factor. 
     *
     * @param      initialCapacity   the initial capacity of the hashtable.
     * @param      loadFactor        a number greater than 0.0.
     * @exception  IllegalArgumentException  if the initial capacity is less
     *             than zero, or if the load factor is less than
     *             or equal to zero.
     */
    public IntHashMap(int initialCapacity, float loadFactor) {
	super();
	if (initialCapacity < 0)
	    throw new IllegalArgumentException("Illegal Capacity: "+
                                               initialCapacity);
        if (initialCapacity > (1<<30))
        {
            initialCapacity = 1<<30;
        }
	if (loadFactor <= 0)
	    throw new IllegalArgumentException("Illegal Load: "+loadFactor);
        // Rounds the capacity up to a power of two, for example 20 becomes 32; a capacity of 0
        // becomes 1.
        int tmpV=1;
        while(tmpV<initialCapacity)
        {
            tmpV<<=1;
        }
        initialCapacity=tmpV;
	this.loadFactor = loadFactor;
	table = new IntHashMap.Entry[initialCapacity];
	threshold = (int)(initialCapacity * loadFactor);
    }

    /**
     * Returns the value to which the specified key is mapped in this map.
     *
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any value in 
     *          this hashtable.
     * @see     #put(int, Object)
     */
    public Object get(int key) {
	IntHashMap.Entry tab[] = table;
	int hash = key;
	// Masking the sign bit keeps the index non-negative for negative keys.
	int index = (hash & 0x7FFFFFFF) % tab.length;
	for (IntHashMap.Entry e = tab[index] ; e != null ; e = e.next) {
	    // Comparing hashes is enough because the hash equals the key.
	    if ((e.hash == hash)) {
		return e.value;
	    }
	}
	return null;
    }

    /**
     * Maps the specified <code>key</code> to the specified 
     * <code>value</code> in this hashtable.
     * <p>
     * The value can be retrieved by calling the <code>get</code> method 
     * with a key that is equal to the original key.
     *
     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return     the previous value to which the key was mapped in this
     *             hashtable, or <code>null</code> if the key did not 
     *             have a previous mapping.
     * @see     #get(int)
     */
    public Object put(int key, Object value) {
	// Makes sure the key is not already in the hashtable.
        IntHashMap.Entry tab[] = table;
	int hash = key;
	int index = (hash & 0x7FFFFFFF) % tab.length;
	for (IntHashMap.Entry e = tab[index] ; e != null ; e = e.next) {
	    if ((e.hash == hash)) {
		Object old = e.value;
		e.value = value;
		return old;
	    }
	}

	// Growth is checked only when adding a new key, so replacing an existing value never rehashes.
	// With the default 16 and 0.75 the table doubles on the 13th insert.
	if (count >= threshold) {
	    // Rehash the table if the threshold is exceeded
	    rehash();

            // The index must be recomputed because the table length changed.
            tab = table;
	    index = (hash & 0x7FFFFFFF) % tab.length;
	}

	// Creates the new entry.
	tab[index] = new IntHashMap.Entry(hash, key, value, tab[index]);
	count++;
	return null;
    }


    /**
     * The order follows buckets and chains, not insertion. The array length matches count because
     * every entry sits in exactly one chain.
     */
    public int[] keys() {
        if(count==0)
        {
            return new int[0];
        }
        int[] r=new int[count];
        int k=0;
        for(int i=0;i<table.length;i++)
        {
            Entry e=table[i];
            while(e!=null)
            {
                r[k++]=e.key;
                e=e.next;
            }
        }
        return r;        
    }

    /**
     * Returns a string representation of this <tt>Map</tt> object
     * in the form of a set of entries, enclosed in braces and separated
     * by the ASCII characters "<tt>,&nbsp;</tt>" (comma and space).  Each
     * entry is rendered as the key, an equals sign <tt>=</tt>, and the
     * associated element, where the <tt>toString</tt> method is used to
     * convert the key and element to strings.
     *
     * @return a String representation of this map.
     */
    @Override
    public String toString() {
	StringBuffer buf = new StringBuffer();
	buf.append('{');
        int[] keys=this.keys();	
	for (int i = 0; i < keys.length; i++) {
            int key=keys[i];
	    Object value = get(key);
	    if (i > 0) {
		buf.append(", ");
            }
            // A map that contains itself prints "(this Map)" instead of recursing forever.
            buf.append(key).append('=').append(value == this ? "(this Map)" : value);
	}
	buf.append('}');
	return buf.toString();
    }

    /**
     * Increases the capacity of and internally reorganizes this 
     * hashtable, in order to accommodate and access its entries more 
     * efficiently. This method is called automatically when the 
     * number of keys in the hashtable exceeds this hashtable's capacity 
     * and load factor. 
     */
    protected void rehash() {
	int oldCapacity = table.length;
	IntHashMap.Entry oldTable[] = table;

	// Doubling keeps the capacity a power of two; no upper bound is applied here.
	int newCapacity = oldCapacity * 2;
	IntHashMap.Entry newTable[] = new IntHashMap.Entry[newCapacity];

	threshold = (int)(newCapacity * loadFactor);
	table = newTable;

	for (int i = oldCapacity ; i -- > 0 ;) {
	    for (IntHashMap.Entry old = oldTable[i] ; old != null ; ) {
		IntHashMap.Entry e = old;
		old = old.next;

		int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                // Entries are pushed onto the front of the new chains, so order within a chain may
                // reverse.
                e.next = newTable[index];
		newTable[index] = e;
	    }
	}        
    }

    /**
     * Hashtable collision list.
     */
    protected static class Entry {
	protected int hash;
	protected int key;
	protected Object value;
	protected IntHashMap.Entry next;

	protected Entry(int hash, int key, Object value, IntHashMap.Entry next) {
	    this.hash = hash;
	    this.key =  key;
	    this.value = value;
	    this.next = next;
	}
    }
}
