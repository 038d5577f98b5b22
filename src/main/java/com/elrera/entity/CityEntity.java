/*
 * Serializable holder for one region: a display name and a string id.
 */
package com.elrera.entity;

import java.io.Serializable;

/**
 * 地区
 */
public class CityEntity implements Serializable {
    public String name;
    public String id;
}
