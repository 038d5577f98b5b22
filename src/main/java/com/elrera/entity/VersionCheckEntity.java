/*
 * Plain data tree for a version-update response: a code and a message, then entries that each
 * carry download details and a list of state groups, which in turn list their cities. Each level's
 * toString prints its own fields and recurses into child lists through List.toString, so printing
 * the root dumps the whole tree.
 */
package com.elrera.entity;

import java.util.List;

/**
 * 版本更新信息实体类
 */
public class VersionCheckEntity {

    public String code;
    public String imsg;
    public List<ListEntity> list;

    /**
     * One update entry; its id and version_code are strings, whereas CitylistEntity keeps its id
     * as an int.
     */
    public static class ListEntity {
        public String version_type;
        public String down_url;
        public String host;
        public String version_code;
        public String remark;
        public String id;
        public List<CitysEntity> citys;

        public static class CitysEntity {
            public String state_ch;
            public List<CitylistEntity> citylist;
            public String state;

            public static class CitylistEntity {
                public String name;
                public int id;

                /**
                 * Quotes name but prints the int id bare.
                 */
                @Override
                public String toString() {
                    return "CitylistEntity{" +
                            "name='" + name + '\'' +
                            ", id=" + id +
                            '}';
                }
            }

            @Override
            public String toString() {
                return "CitysEntity{" +
                        "state_ch='" + state_ch + '\'' +
                        ", citylist=" + citylist +
                        ", state='" + state + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            return "ListEntity{" +
                    "version_type='" + version_type + '\'' +
                    ", down_url='" + down_url + '\'' +
                    ", host='" + host + '\'' +
                    ", version_code='" + version_code + '\'' +
                    ", remark='" + remark + '\'' +
                    ", id='" + id + '\'' +
                    ", citys=" + citys +
                    '}';
        }
    }

    /**
     * A null list prints as "null" instead of throwing, because string concatenation renders null
     * references that way.
     */
    @Override
    public String toString() {
        return "VersionCheckEntity{" +
                "code='" + code + '\'' +
                ", imsg='" + imsg + '\'' +
                ", list=" + list +
                '}';
    }
}
