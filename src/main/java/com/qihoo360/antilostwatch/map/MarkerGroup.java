/*
 * Bundles several AMap markers that stand for one map item. Position, rotation, visibility,
 * attached object, info-window and z-order changes are applied to each marker in insertion order.
 * Reads of position, visibility and attached object come from the last marker only, and setIcon2
 * changes only that marker. The rotation angle is also kept in a field so it can be read back
 * without querying a marker.
 */
package com.qihoo360.antilostwatch.map;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class MarkerGroup {

	private ArrayList markers = new ArrayList();
	private float angle = 0;

	public MarkerGroup(Marker... ms) {
		for (Marker m : ms) {
			markers.add(m);
		}
	}

	public Marker getMarker(int index) {
		return (Marker) markers.get(index);
	}

	public void destroyAll() {
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.destroy();
		}
	}

	public void setRotateAngle(float angle) {
		setAngle(angle);
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.setRotateAngle(angle);
		}
	}

	public void setIcon2(BitmapDescriptor bd) {
		getLast().getIcons().clear();// 先清除已有图标再设置新图标
		getLast().setIcon(bd);
	}

	public void setPosition(LatLng position) {
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.setPosition(position);
		}
	}

	public void setObject(Object obj) {
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.setObject(obj);
		}
	}

	public void setVisible(boolean visible) {
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.setVisible(visible);
		}
	}

	public Object getObject2() {
		return getLast().getObject();
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public LatLng getPosition2() {
		return getLast().getPosition();
	}

	public void hideInfoWindows() {
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.hideInfoWindow();
		}
	}

	public boolean isVisible2() {
		return getLast().isVisible();
	}

	public void removeAll() {
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.remove();
		}
	}

	public float getAngle() {
		return angle;
	}

	public void bringAllToTop() {
		for (Marker marker : (ArrayList<Marker>) markers) {
			marker.setToTop();
		}
	}

	/**
	 * Needs at least one marker: with an empty group, size - 1 is -1 and get throws
	 * IndexOutOfBoundsException.
	 */
	public Marker getLast() {
		int size = markers.size();
		return (Marker) markers.get(size - 1);
	}

	public int size() {
		return markers.size();
	}
}
