// Stand-in for AndroidPicker's AddressPicker: a dialog with linked province, city and county wheels
// over the given area data; either end wheel can be hidden. Confirming reports the chosen areas
// (county null when the county wheel is hidden or the city has no counties).
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends PickerDialog {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final ArrayList<Province> provinces;
    private boolean hideProvince, hideCounty;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private OnAddressPickListener onAddressPickListener;
    private NumberPicker provinceWheel, cityWheel, countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /** Hides the province wheel; the selected (or else the first) province is used. */
    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    /** Hides the county wheel; no county is reported. */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** Preselects the first areas whose names start with the given names, e.g. "大连" for "大连市". */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    @Override
    protected void addWheels(LinearLayout row) {
        provinceWheel = newWheel(row);
        cityWheel = newWheel(row);
        countyWheel = newWheel(row);
        provinceWheel.setVisibility(hideProvince ? View.GONE : View.VISIBLE);
        countyWheel.setVisibility(hideCounty ? View.GONE : View.VISIBLE);
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getAreaName();
        }
        fill(provinceWheel, names, find(names, selectedProvince));
        fillCities(selectedCity, selectedCounty);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities("", "");
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties("");
            }
        });
    }

    @Override
    protected void onConfirm() {
        if (onAddressPickListener != null) {
            Province province = province();
            City city = city();
            onAddressPickListener.onAddressPicked(province, city, hideCounty ? null : county());
        }
    }

    private void fillCities(String selectCity, String selectCounty) {
        Province province = province();
        List<City> cities = province == null ? new ArrayList<City>() : province.getCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
        }
        fill(cityWheel, names, find(names, selectCity));
        fillCounties(selectCounty);
    }

    private void fillCounties(String selectCounty) {
        City city = city();
        List<County> counties = city == null ? new ArrayList<County>() : city.getCounties();
        String[] names = new String[counties.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = counties.get(i).getAreaName();
        }
        fill(countyWheel, names, find(names, selectCounty));
    }

    /** Index of the first name starting with prefix, or 0 when prefix is empty or matches none. */
    private static int find(String[] names, String prefix) {
        for (int i = 0; prefix != null && !prefix.isEmpty() && i < names.length; i++) {
            if (names[i].startsWith(prefix)) {
                return i;
            }
        }
        return 0;
    }

    private Province province() {
        return provinces.isEmpty() ? null : provinces.get(provinceWheel.getValue());
    }

    private City city() {
        Province province = province();
        return province == null || province.getCities().isEmpty() ? null : province.getCities().get(cityWheel.getValue());
    }

    private County county() {
        City city = city();
        return city == null || city.getCounties().isEmpty() ? null : city.getCounties().get(countyWheel.getValue());
    }
}
