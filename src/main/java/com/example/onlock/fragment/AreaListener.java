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
            this.fragment.tempCodes.clear();
            // The three lists are cleared so a second response does not double the picker rows;
            // cache is not cleared, so names keep mapping across loads.
            this.fragment.groupLists.clear();
            this.fragment.nestedGroups.clear();
            for (int i = 0; i < info.getArea().size(); i++) {
                //第一级 省
                this.fragment.tempCodes.add(info.getArea().get(i).getArea_name());
                // cache maps display name to area code; a city or county is keyed under its
                // province (and city) name, so a name repeated elsewhere keeps its own code.
                this.fragment.cache.put(info.getArea().get(i).getArea_name(), info.getArea().get(i).getArea_code());
                // Fresh lists per province are required because the previous ones are already
                // stored in groupLists and nestedGroups.
                this.fragment.codeList = new ArrayList<>();
                this.fragment.groupedCodes = new ArrayList<>();
                //第二级 市
                for (int j = 0; j < info.getArea().get(i).getSecond_area().size(); j++) {
                    // Only the text after the last slash is shown, e.g. "A/B/C" becomes "C"; a
                    // name without a slash is kept whole.
                    String[] areaName = info.getArea().get(i).getSecond_area().get(j).getArea_name().split("/");
                    String s = areaName[areaName.length - 1];
                    this.fragment.codeList.add(s);
                    this.fragment.cache.put(info.getArea().get(i).getArea_name() + "/" + s, info.getArea().get(i).getSecond_area().get(j).getArea_code());
                    this.fragment.nameList = new ArrayList<>();
                    //第三级 县
                    for (int k = 0; k < info.getArea().get(i).getSecond_area().get(j).getThird_area().size(); k++) {
                        //收集第三级
                        String[] areaName2 = info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_name().split("/");
                        String s1 = areaName2[areaName2.length - 1];
                        this.fragment.nameList.add(s1);
                        this.fragment.cache.put(info.getArea().get(i).getArea_name() + "/" + s + "/" + s1, info.getArea().get(i).getSecond_area().get(j).getThird_area().get(k).getArea_code());
                    }
                    // Index j here lines up with codeList index j, so picker positions map back to
                    // the same city.
                    this.fragment.groupedCodes.add(this.fragment.nameList);
                }
                this.fragment.nestedGroups.add(this.fragment.groupedCodes);
                this.fragment.groupLists.add(this.fragment.codeList);

            }
            //将地区对象集合存入pickerview
            this.fragment.pickerView.setPicker(this.fragment.tempCodes, this.fragment.groupLists, this.fragment.nestedGroups, true);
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
