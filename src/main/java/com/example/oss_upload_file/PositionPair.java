/*
 * Key made of two ints: equals compares both fields and hashCode hashes the same two, so equal
 * pairs find each other in a HashMap; (1, 2) matches another (1, 2) but not (2, 1).
 */
package com.example.oss_upload_file;

import java.util.Objects;

/**
 * (position, position2)：按值比较，作 HashMap 的键
 */
public class PositionPair {
    /**
     * Final fields keep a pair's hash from changing while it sits in a map.
     */
    private final int position;
    private final int position2;

    public PositionPair(int position, int position2) {
        this.position = position;
        this.position2 = position2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PositionPair && ((PositionPair) o).position == position && ((PositionPair) o).position2 == position2;
    }

    @Override
    public int hashCode() {
        return Objects.hash(position, position2);
    }
}
