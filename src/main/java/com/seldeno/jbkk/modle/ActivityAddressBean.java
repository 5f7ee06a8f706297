/*
 * Holds the three-level area tree for the activity area picker: each province keeps its cities in
 * children, and each city keeps its districts. Every level carries an id and shows its name
 * through getPickerViewText.
 */
package com.seldeno.jbkk.modle;

import java.util.List;

/**
 * A province of the activity area tree (API_GET_AREA): its cities, and their districts. Each
 * level shows its name in the picker.
 */
public class ActivityAddressBean {
    private int id;
    private String name;
    private List<CityBean> children;

    public int getId() {
        return id;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private int id;
        private String name;
        private List<AreaBean> children;

        public int getId() {
            return id;
        }

        public List<AreaBean> getChildren() {
            return children;
        }

        public String getPickerViewText() {
            return name;
        }
    }

    public static class AreaBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        /**
         * Only the district level has setters, so a district entry can be built and named in code
         * as well as parsed.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPickerViewText() {
            return name;
        }
    }
}
