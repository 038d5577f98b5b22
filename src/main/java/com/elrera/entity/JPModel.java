/*
 * Pairs a beat count with a drawable resource id; beat stays a public mutable field while the
 * drawable id is fixed at construction.
 */
package com.elrera.entity;

/**
 * 节拍选择项
 */
public class JPModel {
    public int beat;
    private int drawableID;

    public JPModel(int beat, int drawableID) {
        this.beat = beat;
        this.drawableID = drawableID;
    }

    public int getDrawableID() {
        return drawableID;
    }
}
