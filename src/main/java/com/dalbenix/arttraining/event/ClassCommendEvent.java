/*
 * Immutable event carrying one int position, set in the constructor and read through getPosition.
 */
package com.dalbenix.arttraining.event;

/**
 * 课程评价完成event
 */
public class ClassCommendEvent {

    private final int position;

    public ClassCommendEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
