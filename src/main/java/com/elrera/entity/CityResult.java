/*
 * Serializable response pairing a state string with its list of CityEntity regions.
 */
package com.elrera.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 城市列表
 */
public class CityResult implements Serializable {
    public String state;
    public List<CityEntity> citylist;
}
