/*
 * Converts a flat list of region records into a three-level province, city and area tree and shows
 * it in a three-wheel OptionsPickerView, reporting the chosen names and one region code. setData
 * must run before showAddressPicker. setData calls buildProvinceList and then flattens the tree
 * into the parallel name lists cities and areas, which the wheels display. The selection callback
 * reads codes back from provinces at the same indexes. One shared instance keeps the data and the
 * last selected indexes between shows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.ralvonia.handhelddoctorMini.model.address.ProvinceBean;
import com.ralvonia.handhelddoctorMini.model.ordersubmit.MallCityData;

import java.util.ArrayList;
import java.util.List;

public class AddressPicker {
    public interface OnAddressSelectedListener {
        void onSelected(String province, String city, String area, String areaCode);
    }

    /**
     * Tree built by buildProvinceList. provinces.get(i).getCity().get(c).getArea() lines up index
     * for index with cities.get(i).get(c) and areas.get(i).get(c).
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();

    /**
     * Last picked wheel positions. setData resets them to 0, and the next showAddressPicker uses
     * them as the initial selection.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;

    private static AddressPicker instance;

    private AddressPicker() {
    }

    /**
     * Lazily creates the single shared instance on the first call, so data set through it persists
     * for later callers.
     */
    public static AddressPicker getInstance() {
        if (instance == null) {
            instance = new AddressPicker();
        }
        return instance;
    }

    /**
     * Builds a fresh picker on every call over the current lists; the listener runs once for each
     * confirmed selection.
     */
    public void showAddressPicker(Context context, OnAddressSelectedListener listener) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Stored so the next picker opens on this selection.
                provinceIndex = options1;
                cityIndex = options2;
                areaIndex = options3;

                String province = "";
                // When a level is empty the name stays an empty string and that level is not
                // indexed.
                if (options1 >= 0 && provinces.size() > 0) {
                    province = provinces.get(options1).getPickerViewText();
                }

                String city = "";
                if (options1 >= 0 && options2 >= 0 && cities.size() > 0 && cities.get(options1).size() > 0) {
                    city = cities.get(options1).get(options2);
                }

                String area = "";
                if (options1 >= 0 && options2 >= 0 && options3 >= 0 && cities.size() > 0 && areas.get(options1).size() > 0 && areas.get(options1).get(options2).size() > 0) {
                    area = areas.get(options1).get(options2).get(options3);
                }

                // Provinces whose city wheel only repeats the province name (see
                // buildProvinceList); for these the reported city is empty.
                ArrayList<String> municipalities = new ArrayList<>();
                municipalities.add("北京市");
                municipalities.add("天津市");
                municipalities.add("上海市");
                municipalities.add("重庆市");

                String provinceCode = "";
                if (options1 >= 0 && provinces.size() > 0) {
                    provinceCode = provinces.get(options1).getAreaCode();
                }

                String cityCode = "";
                if (options1 >= 0 && options2 >= 0 && cities.size() > 0 && cities.get(options1).size() > 0) {
                    // Codes come from the ProvinceBean tree at the same indexes as the names
                    // shown, which setData keeps aligned.
                    cityCode = provinces.get(options1).getCity().get(options2).getAreaCode();
                }

                String areaCode = "";
                if (options1 >= 0 && options2 >= 0 && options3 >= 0 && cities.size() > 0 && areas.get(options1).size() > 0 && areas.get(options1).get(options2).size() > 0) {
                    areaCode = provinces.get(options1).getCity().get(options2).getArea().get(options3).getAreaCode();
                }

                // Falls back to the most specific code available. Example: a special-region
                // province with code P has one unnamed city whose code buildProvinceList set to P
                // and no areas, so area is empty, cityCode is P and the listener receives P.
                if (TextUtils.isEmpty(areaCode)) {
                    if (!TextUtils.isEmpty(cityCode)) {
                        areaCode = cityCode;
                    } else if (!TextUtils.isEmpty(provinceCode)) {
                        areaCode = provinceCode;
                    } else {
                        areaCode = "";
                    }
                }

                // For municipalities only the city name is blanked; the area name and code still
                // come from the district picked.
                if (municipalities.contains(province)) {
                    listener.onSelected(province, "", area, areaCode);
                } else {
                    listener.onSelected(province, city, area, areaCode);
                }
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(provinceIndex, cityIndex, areaIndex)
                .build();
        pvOptions.setPicker(provinces, cities, areas);
        pvOptions.show();
    }

    /**
     * Replaces the picker data. It rebuilds the tree, points provinces at it, and clears and
     * refills cities and areas in place. Example: one province with cities A (areas a1, a2) and B
     * (no areas) gives cities [[A, B]] and areas [[[a1, a2], []]].
     */
    public void setData(List<MallCityData> addressList) {
        // The old indexes may not exist in the new data, so selection restarts at the first entry.
        provinceIndex = 0;
        cityIndex = 0;
        areaIndex = 0;
        ArrayList<ProvinceBean> data = buildProvinceList(addressList);
        provinces = data;
        cities.clear();
        areas.clear();
        for (int i = 0; i < data.size(); i++) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> provinceAreaList = new ArrayList<>();
            for (int c = 0; c < data.get(i).getCity().size(); c++) {
                cityList.add(data.get(i).getCity().get(c).getName());
                ArrayList<String> cityAreaList = new ArrayList<>();
                // Inside this loop the local areas hides the field; the add after the loop refers
                // to the field again.
                List<ProvinceBean.CityBean.AreaBean> areas = data.get(i).getCity().get(c).getArea();
                ArrayList<String> areaList = new ArrayList<>();
                for (ProvinceBean.CityBean.AreaBean areasBean : areas) {
                    areaList.add(areasBean.getName());
                }
                // Every city gets its own list, even an empty one, so area indexes stay aligned
                // with city indexes.
                cityAreaList.addAll(areaList);
                provinceAreaList.add(cityAreaList);
            }
            cities.add(cityList);
            areas.add(provinceAreaList);
        }
    }

    /**
     * Builds the tree in one pass and depends on record order. A record with parent code "0" opens
     * a province. A record whose parent is that province's code becomes a city, or a district
     * under a single city for a municipality. Any other active record is appended as an area to
     * the most recently created area list. So each city's areas must follow it before the next
     * city or province, and an area must not precede the first list.
     */
    private ArrayList<ProvinceBean> buildProvinceList(List<MallCityData> addressList) {
        ArrayList<ProvinceBean> provinceList = new ArrayList<>();
        String provinceName = "";
        ArrayList<ProvinceBean.CityBean> cityList = null;

        String provinceCode = "";

        ArrayList<String> municipalities = new ArrayList<>();//直辖市
        municipalities.add("北京市");
        municipalities.add("天津市");
        municipalities.add("上海市");
        municipalities.add("重庆市");

        ArrayList<String> specialAdminRegions = new ArrayList<>();// 特别行政区
        specialAdminRegions.add("台湾省");
        specialAdminRegions.add("香港特别行政区");
        specialAdminRegions.add("澳门特别行政区");

        ArrayList<ProvinceBean.CityBean.AreaBean> areaList = null;
        for (MallCityData areaData : addressList) {
            // Only records with getActived() == 1 are placed. Other records are dropped without
            // changing the current province, city list or area list.
            if (areaData.getActived() == 1) {
                if (TextUtils.equals(areaData.getParentCode(), "0")) {
                    provinceName = areaData.getAreaName();
                    provinceCode = areaData.getAreaCode();
                    ProvinceBean provinceBean = new ProvinceBean();
                    provinceBean.setName(areaData.getAreaName());
                    provinceBean.setAreaCode(areaData.getAreaCode());
                    cityList = new ArrayList<>();
                    provinceBean.setCity((ArrayList<ProvinceBean.CityBean>) cityList);
                    provinceList.add(provinceBean);

                    // 特别行政区特殊处理
                    if (specialAdminRegions.contains(areaData.getAreaName())) {
                        // Listed regions get one city with an empty name and the province code
                        // right away. Its area list becomes current, so following records whose
                        // parent code differs from the province code land there as areas.
                        areaList = new ArrayList<>();
                        ProvinceBean.CityBean specialCityBean = new ProvinceBean.CityBean();
                        specialCityBean.setName("");
                        specialCityBean.setAreaCode(provinceCode);
                        specialCityBean.setArea((ArrayList<ProvinceBean.CityBean.AreaBean>) areaList);
                        cityList.add(specialCityBean);
                    }
                } else {
                    if (TextUtils.equals(provinceCode, areaData.getParentCode())) {
                        // Municipality children are districts. The first one creates a single city
                        // named after the province that carries the province code, and that child
                        // and every later one go into its area list. Example: province X with
                        // children d1, d2 gives city X with areas d1, d2.
                        if (municipalities.contains(provinceName)) {
                            if (cityList.size() == 0) {
                                //直辖市特殊处理
                                areaList = new ArrayList<>();
                                ProvinceBean.CityBean cityBean = new ProvinceBean.CityBean();
                                cityBean.setName(provinceName);
                                cityBean.setAreaCode(provinceCode);
                                cityBean.setArea((ArrayList<ProvinceBean.CityBean.AreaBean>) areaList);
                                cityList.add(cityBean);
                            }
                            //直辖市特殊处理
                            ProvinceBean.CityBean.AreaBean areaBean = new ProvinceBean.CityBean.AreaBean();
                            areaBean.setName(areaData.getAreaName());
                            areaBean.setAreaCode(areaData.getAreaCode());
                            areaList.add(areaBean);
                        } else {
                            // Ordinary province: each direct child is a city and starts a new
                            // empty area list for the following area records.
                            ProvinceBean.CityBean cityBean = new ProvinceBean.CityBean();
                            cityBean.setName(areaData.getAreaName());
                            cityBean.setAreaCode(areaData.getAreaCode());
                            areaList = new ArrayList<>();
                            cityBean.setArea((ArrayList<ProvinceBean.CityBean.AreaBean>) areaList);
                            cityList.add(cityBean);
                        }
                    } else {
                        // Not a direct child of the current province, so it becomes an area of the
                        // latest list whatever its parent code is.
                        ProvinceBean.CityBean.AreaBean areaBean = new ProvinceBean.CityBean.AreaBean();
                        areaBean.setName(areaData.getAreaName());
                        areaBean.setAreaCode(areaData.getAreaCode());
                        areaList.add(areaBean);
                    }

                }

            }
        }
        return provinceList;
    }

}
