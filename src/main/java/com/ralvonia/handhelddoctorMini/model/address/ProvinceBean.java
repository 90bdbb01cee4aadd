/*
 * Three nested plain types form the region tree: a province holds its cities, and each city holds
 * its districts. Every level has a name and an area code. The province level implements the picker
 * library's IPickerViewData and returns its name as the text to show.
 */
package com.ralvonia.handhelddoctorMini.model.address;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * A province with its cities and their districts, as the region picker lists them.
 */
public class ProvinceBean implements IPickerViewData {
    private String name;
    private String areaCode;
    /**
     * Null until set, as are the nested area lists.
     */
    private ArrayList<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public ArrayList<CityBean> getCity() {
        return city;
    }

    public void setCity(ArrayList<CityBean> city) {
        this.city = city;
    }

    @Override
    public String getPickerViewText() {
        // The picker shows this text for the province; a null name gives null text.
        return name;
    }

    @Override
    public String toString() {
        // Returns the same name, so code that shows the object through toString also shows the
        // province name.
        return name;
    }

    public static class CityBean {
        private String name;
        private String areaCode;
        /**
         * Districts of this city, null until set.
         */
        private ArrayList<AreaBean> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public ArrayList<AreaBean> getArea() {
            return area;
        }

        public void setArea(ArrayList<AreaBean> area) {
            this.area = area;
        }

        /**
         * A leaf of the tree: a name and an area code, with no further nesting.
         */
        public static class AreaBean {
            private String name;
            private String areaCode;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }
        }

    }

}
