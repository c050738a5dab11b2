package com.example.onlock.fragment;

import android.util.Log;

import com.example.onlock.ui.OptionsPickerView;

/**
 * Turns the three picker positions into one area code and reloads the fragment data with it.
 */
class AreaSelectListener implements OptionsPickerView.OnOptionsSelectListener{
    final AreaListener outerListener;

    AreaSelectListener(AreaListener outerListener) {
        this.outerListener = outerListener;
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3) {
        //返回的分别是三个级别的选中位置
        String areaName1 = this.outerListener.fragment.provinceNames.get(options1);
        // Indexes rely on cityNames and countyNames having the same shape as provinceNames, as built
        // in AreaListener.
        String areaName2 = this.outerListener.fragment.cityNames.get(options1).get(options2);
        String areaName3 = this.outerListener.fragment.countyNames.get(options1).get(options2).get(options3);

        Log.i("TAG", "areaName1=" + areaName1);
        Log.i("TAG", "areaName2=" + areaName2);
        Log.i("TAG", "areaName3=" + areaName3);

        //将地区名称作为key,取出对应的地区id
        String areaCode1 = this.outerListener.fragment.areaCodes.get(areaName1);
        Log.i("TAG", "areaCode1=" + areaCode1);
        String areaCode2 = this.outerListener.fragment.areaCodes.get(areaName1 + "/" + areaName2);
        Log.i("TAG", "areaCode2=" + areaCode2);
        String areaCode3 = this.outerListener.fragment.areaCodes.get(areaName1 + "/" + areaName2 + "/" + areaName3);
        Log.i("TAG", "areaCode3=" + areaCode3);

        // The most specific level whose code is not "0" wins, e.g. county "0", city "110100" gives
        // "110100".
        String argCode;
        //判断地区等级,为填充arg1变量做准备
        if (!areaCode3.equals("0")) {
            argCode = areaCode3;
        } else if (!areaCode2.equals("0")) {
            argCode = areaCode2;

        } else {
            argCode = areaCode1;
        }

        this.outerListener.fragment.areaCode = argCode;
        Log.i("tag", "argCode=" + this.outerListener.fragment.areaCode);
        // areaCode must be set before loadLocks, which reads it as the area filter; the filtered
        // list starts again at page 1.
        this.outerListener.fragment.pageIndex = 1;
        this.outerListener.fragment.loadLocks(null);
    }
}
