package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The cities the city picker offers (its "city_data" argument), each with its id and the name
 * it shows.
 */
public class CityBean {

    /**
     * This is Serializable so the list can travel in the picker's "city_data" argument. CityBean
     * itself only groups the nested types.
     */
    public static class DataEntity implements Serializable {

        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity implements Serializable {

            private String id;
            private String showname;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShowname() {
                return showname;
            }

            public void setShowname(String showname) {
                this.showname = showname;
            }
        }
    }
}
