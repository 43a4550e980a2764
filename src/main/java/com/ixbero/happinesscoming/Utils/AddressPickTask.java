/*
 * Reads the city.json asset on a worker thread, parses it with Gson into a list of Province, and
 * on the UI thread opens an AddressPicker over that list. The setters must run before execute,
 * since onPostExecute reads hideProvince, hideCounty and callback when the load ends. The names
 * passed to execute are kept in selected and read back after loading, and a failed load or an
 * empty list goes to onAddressInitFailed instead.
 */
package com.ixbero.happinesscoming.Utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Loads the province / city / county list from the asset city.json in the background, then
 * shows an AddressPicker with the given names preselected. execute(province, city, county) takes
 * the names to preselect, e.g. "辽宁", "大连", "中山" (the picker matches them as name prefixes).
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }

    private final Activity activity;
    private Callback callback;
    private boolean hideProvince;
    private boolean hideCounty;
    private String[] selected;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        selected = params;
        try {
            InputStream in = activity.getAssets().open("city.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns -1, so the whole file is in
            // memory before it is decoded.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds Province
            // objects instead of plain maps.
            return new Gson().fromJson(out.toString("UTF-8"), new TypeToken<ArrayList<Province>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            // A missing asset or malformed JSON ends here with null, which onPostExecute reports
            // as a failure.
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        if (result == null || result.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        // execute must be given at least three names, province, city and county in that order.
        picker.setSelectedItem(selected[0], selected[1], selected[2]);
        picker.setOnAddressPickListener(callback);
        picker.show();
    }

}
