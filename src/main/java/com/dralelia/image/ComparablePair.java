/*
 * Holds two final object references and orders pairs by first, then by second, with null sorting
 * before any non-null value. equals treats two fields as equal when both are null, identical or
 * equal by equals. Pairs that are equal this way hash alike through 31 * hash(first) +
 * hash(second), as long as their elements keep the equals and hashCode contract.
 */
package com.dralelia.image;

import java.io.Serializable;

/**
 * ComparablePair.java
 * a fully comparable pairing of two objects
 */
public class ComparablePair implements Serializable, Comparable{
	
    public final Object first;
    public final Object second;
    
    public ComparablePair(Object first, Object second) {
    	this.first=first; this.second=second;
	}
    
    private static int hashOf(Object e){
    	return e==null? 0 : e.hashCode();
    }
    
    /**
     * x must implement Comparable, and its compareTo receives y. Example: comparing null with 1
     * gives -1.
     */
    private static int compareNullable(Object x, Object y) {
		@SuppressWarnings({ "unchecked"})
		final Comparable c=(Comparable)x;
		return x==null? y==null ? 0 : -1 : y==null ? 1 : c.compareTo(y);
	}
    private boolean equalNullable(Object a, Object b){
    	return a == null ?
                b == null : (a == b || a.equals(b));
    	
    }
    
    /**
     * Example: (1, "a") against (1, "b") ties on first, so the result is "a".compareTo("b"), which
     * is negative.
     */
    public int compareToPair(ComparablePair other) {
        
    	final int byFirst= compareNullable(this.first, other.first);
    	
        if (byFirst != 0) return byFirst;
     
        return compareNullable(this.second, other.second);
         
    }
        
	@Override
	public int compareTo(Object other) {
		// A non-ComparablePair argument throws ClassCastException.
		return this.compareToPair((ComparablePair) other);
	}
    
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ComparablePair))
            return false;

        if (this == other)
            return true;

        return equalNullable(first, ((ComparablePair) other).first) && equalNullable(second, ((ComparablePair) other).second);
    }
    
    @Override
    public int hashCode() {
        return 31 * hashOf(first) + hashOf(second);
    }
    
    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
