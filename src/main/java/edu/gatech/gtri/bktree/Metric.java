package edu.gatech.gtri.bktree;

/**
A distance function used to construct a BK-tree.

@param <E>
    the type of object that can be compared by this metric
*/
public interface Metric<E> {
    /**
    Compute the distance between two objects.
    
    @param a one object
    @param b the other object
    @return the distance
    */
    int distance (E a, E b);
}
