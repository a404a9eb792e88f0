/*
 * Builds a device-profile update whose params hold only the wanted changes. putParam sends nine
 * known keys to setters that compare the value with the stored User. Most of those setters also
 * require the user to be admin. tick_freq is reached only through setTickFreq. Callers can read
 * hasChanges or hasChange to decide whether to send. buildQueryString adds device_id at the very
 * end, so the id is present in every built query.
 */
package com.qihoo360.antilostwatch.command;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ServerApi;

public class DeviceModifyRequest extends FormRequest {

    /**
     * Every setter and buildQueryString dereferences this, so it must not be null.
     */
    private User user = null;

    public DeviceModifyRequest(User user) {
        super(ServerApi.getServerUrl() + "/device/modify", 0);
        this.user = user;
    }

    private boolean isAdminUser() {
        return user.isAdmin();
    }

    public void setHeight(float height) {
        if (isAdminUser()) {
            // Admin-only, with no comparison, so it is always sent for an admin; 120.5f is stored
            // as "120.5" and 120f as "120.0".
            params.put("height", "" + height);
        }
    }

    public void setTickFreq(int tick_freq) {
        // Compared only, with no admin check; an unchanged value adds nothing.
        if (user.getTickFreq() != tick_freq) {
            params.put("tick_freq", "" + tick_freq);
        }
    }

    public void setName(String name) {
        // A null name throws NullPointerException. If the stored name is null, any non-null name
        // counts as a change.
        if (!name.equals(user.getName()) && isAdminUser()) {
            params.put("name", name);
        }
    }

    @Override
    public void putParam(String key, Object value) {
        // Values must be the boxed types cast below; for example, putParam("height", 120) passes
        // an Integer, and the Float cast throws ClassCastException.
        if (key.equals("name")) {
            setName((String) value);
        } else if (key.equals("corme")) {
            setCorme((String) value);
        } else if (key.equals("dob")) {
            setDob((String) value);
        } else if (key.equals("gender")) {
            setGender(((Integer) value).intValue());
        } else if (key.equals("grade1")) {
            setGrade1(((Integer) value).intValue());
        } else if (key.equals("grade2")) {
            setGrade2(((Integer) value).intValue());
        } else if (key.equals("grade_s")) {
            setGradeS((String) value);
        } else if (key.equals("height")) {
            setHeight(((Float) value).floatValue());
        } else if (key.equals("weight")) {
            setWeight(((Float) value).floatValue());
        } else {
            // Keys that are not routed here, device_id among them, go to the base putParam
            // unchanged.
            super.putParam(key, value);
        }
    }

    public void setWeight(float weight) {
        if (isAdminUser()) {
            params.put("weight", "" + weight);
        }
    }

    public void setGrade1(int grade1) {
        if (user.getGrade1() != grade1 && isAdminUser()) {
            params.put("grade1", "" + grade1);
        }
    }

    public void setCorme(String corme) {
        // Compared against getCorName, with no admin check.
        if (!corme.equals(user.getCorName())) {
            params.put("corme", corme);
        }
    }

    public void setGrade2(int grade2) {
        if (user.getGrade2() != grade2 && isAdminUser()) {
            params.put("grade2", "" + grade2);
        }
    }

    public void setDob(String dob) {
        // A null birthday compares as "", so for an admin any non-empty dob is sent.
        String old = user.getBirthday() != null ? CommonUtils.formatDate(user.getBirthday().getTime()) : "";
        if (!old.equals(dob) && isAdminUser()) {
            params.put("dob", dob);
        }
    }

    @Override
    public String buildQueryString() {
        // This runs through the routed putParam, which hands device_id to the base class.
        putParam("device_id", user.getId());
        return super.buildQueryString();
    }

    public void setGender(int gender) {
        if (isAdminUser()) {
            // Admin-only, with no comparison against the stored gender.
            params.put("gender", "" + gender);
        }
    }

    public void setGradeS(String grade_s) {
        // Unlike setName, this calls equals on the stored value, so a null getGrade_s throws.
        if (!user.getGrade_s().equals(grade_s) && isAdminUser()) {
            params.put("grade_s", grade_s);
        }
    }

    public boolean hasChanges() {
        // Reflects params only at the moment of the call, so check it before buildQueryString adds
        // device_id.
        return params.size() > 0;
    }

    public boolean hasChange(String key) {
        return params.containsKey(key);
    }
}
