/*
 * onCreate wires the title, the back button, the current-city label and the row click, then
 * fetches every city. The reply is flattened into rows: for each letter A to Z, the Citys field
 * named by that letter is read by reflection. When that field has cities, the letter and then its
 * cities are appended, so headers and cities share one list and one index. The adapter is set only
 * after rows is filled, and header rows are disabled, so clicks reach pick() only for cities.
 */
package com.zaaach.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbero.happinesscoming.Utils.Urls;
import com.ixbero.happinesscoming.activity.BaseActivity;
import com.ixbero.happinesscoming.bean.AllCityBean;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: the backend's cities under their initials. A pick returns picked_city and
 * picked_city_id (RESULT_OK). From the home page (flag "home", uid, current_city) a city whose
 * courses are not open yet leads to RefindListActivity instead, to book a course there.
 * The static setMiuiStatusBarDarkMode / setMeizuStatusBarDarkIcon come from BaseActivity.
 */
public class CityPickerActivity extends BaseActivity {

    /** Initials (String) and cities (City_Item), in list order. */
    private List<Object> rows = new ArrayList<>();
    private ListView city_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        ((TextView) findViewById(R.id.title)).setText("选择城市");
        ((ImageView) findViewById(R.id.tv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without this extra, the label keeps the layout's own text.
        if (getIntent().getStringExtra("current_city") != null) {
            ((TextView) findViewById(R.id.tv_current)).setText("当前城市：" + getIntent().getStringExtra("current_city"));
        }
        city_lv = (ListView) findViewById(R.id.city_lv);
        city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The cast holds because CityAdapter.isEnabled disables the String header rows,
                // and ListView sends no clicks for disabled rows.
                pick((AllCityBean.Data.Citys.City_Item) rows.get(i));
            }
        });
        new FinalHttp().get(Urls.front_all_city, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                AllCityBean allCityBean = new Gson().fromJson(o.toString(), AllCityBean.class);
                if (allCityBean.result) {
                    // Letters are visited in order, so sections appear A to Z whatever order the
                    // JSON used.
                    for (char c = 'A'; c <= 'Z'; c++) {
                        try {
                            // getField needs a public field named exactly by the letter. A letter
                            // without such a field throws NoSuchFieldException, which the catch
                            // below absorbs.
                            List<?> list = (List<?>) AllCityBean.Data.Citys.class.getField("" + c).get(allCityBean.data.citys);
                            // A null or empty section adds no header. If A has 2 cities, B none
                            // and C one, rows becomes ["A", a1, a2, "C", c1], and position 4 is
                            // c1.
                            if (list != null && list.size() > 0) {
                                rows.add("" + c);
                                rows.addAll(list);
                            }
                        } catch (Exception e) {
                            // Only this letter is skipped; the loop goes on with the next one.
                            e.printStackTrace();
                        }
                    }
                    // The adapter is set only when result is true; otherwise the list stays empty.
                    city_lv.setAdapter(new CityAdapter());
                }
            }
        });
    }

    private void pick(AllCityBean.Data.Citys.City_Item city) {
        // A null open counts as not open too. Outside the home flow every city is returned, open
        // or not.
        if ("home".equals(getIntent().getStringExtra("flag")) && !"1".equals(city.open)) {
            Intent intent = new Intent(this, RefindListActivity.class);
            intent.putExtra("uid", getIntent().getStringExtra("uid"));
            intent.putExtra("city_id", city.id);
            startActivity(intent);
            // Returns without setResult or finish, so the picker stays open beneath
            // RefindListActivity.
            return;
        }
        Intent data = new Intent();
        data.putExtra("picked_city", city.name);
        data.putExtra("picked_city_id", city.id);
        // The caller reads the name and id from these two extras when the code is RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }

    class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows report disabled, which keeps them from being clicked.
            return !(rows.get(position) instanceof String);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh view and ignores the recycled one, so a city row never
            // inherits a header's background. The layout's root must be a TextView for the cast to
            // hold.
            TextView item_name = (TextView) getLayoutInflater().inflate(R.layout.city_item_layout, parent, false);
            if (rows.get(position) instanceof String) {
                item_name.setText((String) rows.get(position));
                // Only headers get this background; city rows keep the layout's default.
                item_name.setBackgroundResource(R.color.screens_header);
            } else {
                item_name.setText(((AllCityBean.Data.Citys.City_Item) rows.get(position)).name);
            }
            return item_name;
        }
    }
}
