/*
 * Marker for one beat; MetronomeView keeps one per beat in its pattern.
 */
package com.elrera.entity;

/**
 * 节拍节点类
 */
public class MetronomePointEntity {
    public boolean mIsMainBeat;
}
