// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker: a marker on the stand-in map. It
// keeps its values; remove/destroy take it off the map that made it.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class Marker {
    private final OverlayOwner owner;
    private final String id;
    private LatLng position;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
    private final float anchorU;
    private final float anchorV;
    private String title;
    private String snippet;
    private boolean visible;
    private float rotateAngle;
    private Object object;
    private boolean removed;
    private boolean infoWindowShown;

    public Marker(OverlayOwner owner, String id, MarkerOptions options) {
        this.owner = owner;
        this.id = id;
        this.position = options.getPosition();
        if (options.getIcon() != null) {
            icons.add(options.getIcon());
        }
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setIcon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) {
            icons.add(icon);
        }
    }

    /** The marker's icon list itself, so callers may change it. */
    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setToTop() {
        if (!removed) {
            owner.bringToTop(this);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void showInfoWindow() {
        if (!removed && visible) {
            infoWindowShown = true;
            owner.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            owner.hideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (!removed) {
            hideInfoWindow();
            removed = true;
            owner.removeOverlay(this);
        }
    }

    public void destroy() {
        remove();
        icons.clear();
        object = null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
