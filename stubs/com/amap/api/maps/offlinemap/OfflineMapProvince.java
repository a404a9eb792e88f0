// Stand-in for the AMap SDK's com.amap.api.maps.offlinemap.OfflineMapProvince: a province and the
// cities whose offline maps can be downloaded.
package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

public class OfflineMapProvince {
    private String provinceName;
    private String provinceCode;
    private ArrayList<OfflineMapCity> cityList = new ArrayList<OfflineMapCity>();

    public OfflineMapProvince() {
    }

    public OfflineMapProvince(String provinceName, String provinceCode) {
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<OfflineMapCity> cityList) {
        this.cityList = cityList;
    }
}
