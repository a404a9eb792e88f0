// Stand-in for the AMap SDK's com.amap.api.maps.SupportMapFragment: a support-library fragment
// holding one stand-in AMap; its view is a plain View (the real one is a native map surface).
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final AMap map = new AMap();

    public AMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        map.attachView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.detachView();
        super.onDestroyView();
    }
}
