package com.example.onlock.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.entity.AreaInfo;

import java.util.ArrayList;

/**
 * Builds the three-level province, city and county picker data from the area response.
 */
class AreaListener implements Response.Listener<AreaInfo> {
    final LocksetFragment fragment;

    AreaListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(AreaInfo info) {
        loadAreas(info);

    }

    /**
     * Only a message value of 1 is treated as success; anything else just logs and leaves the
     * picker unchanged.
     */
    public void loadAreas(AreaInfo info){
        if (info.getMessage() == 1) {
            //将地区对象 保存到集合中,方便后面从map中取出
            this.fragment.provinceNames.clear();
            // The three lists are cleared so a second response does not double the picker rows;
            // areaCodes is not cleared, so names keep mapping across loads.
            this.fragment.cityNames.clear();
            this.fragment.countyNames.clear();
            for (int i = 0; i < info.getArea().size(); i++) {
                //第一级 省
                this.fragment.provinceNames.add(info.getArea().get(i).getArea_name());
                // areaCodes maps display name to area code; a city or county is keyed under its
                // province (and city) name, so a name repeated elsewhere keeps its own code.
                this.fragment.areaCodes.put(info.getArea().get(i).getArea_name(), info.getArea().get(i).getArea_code());
                // Fresh lists per province are required because the previous ones are already
                // stored in cityNames and countyNames.
                this.fragment.cities = new ArrayList<>();
                this.fragment.cityCounties = new ArrayList<>();
                //第二级 市
                for (int j = 0; j < info.getArea().get(i).getSecond_area().size(); j++) {
                    // Only the text after the last slash is shown, e.g. "A/B/C" becomes "C"; a
                    // name without a slash is kept whole.
                    String[] areaName = info.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                    String city = areaName[areaName.length - 1];
                    this.fragment.cities.add(city);
                    this.fragment.areaCodes.put(info.getArea().get(i).getArea_name() + "/" + city, info.getArea().get(i).getSecond_area().get(j).getArea_code());
                    this.fragment.counties = new ArrayList<>();
                    //第三级 县
                    for (int k = 0; k < info.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                        //收集第三级
                        String[] areaName2 = info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                        String county = areaName2[areaName2.length - 1];
                        this.fragment.counties.add(county);
                        this.fragment.areaCodes.put(info.getArea().get(i).getArea_name() + "/" + city + "/" + county, info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code());
                    }
                    // Index j here lines up with cities index j, so picker positions map back to
                    // the same city.
                    this.fragment.cityCounties.add(this.fragment.counties);
                }
                this.fragment.countyNames.add(this.fragment.cityCounties);
                this.fragment.cityNames.add(this.fragment.cities);

            }
            //将地区对象集合存入pickerview
            this.fragment.pickerView.setPicker(this.fragment.provinceNames, this.fragment.cityNames, this.fragment.countyNames, true);
            // The picker is assumed non-null here; the listener is set again on every successful
            // load.
            this.fragment.pickerView.setCyclic(false, false, false);
            //  设置默认选中的三级项目
            this.fragment.pickerView.setSelectOptions(0, 0, 0);


            this.fragment.pickerView.setOnoptionsSelectListener(new AreaSelectListener(this));


        } else {
            Log.e("TAG", "网络异常");
        }
    }


}
