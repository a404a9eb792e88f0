/*
 * Holds one score line as typed fields behind JsonResponse's string-keyed get and put: a name, a
 * count and a score, all stored as strings. Unknown keys fall through to the superclass.
 */
package com.qihoo360.antilostwatch.ui.activity.integral.model;

import com.qihoo360.antilostwatch.api.result.JsonResponse;

public class ScoreItem extends JsonResponse {

    /**
     * 名称。
     */
    private String scoreName = "";

    /**
     * 计数。
     */
    private String count = "";

    /**
     * 得分。
     */
    private String score = "";

    public ScoreItem() {

        // All three keys are registered with 1, the code these model classes use for String
        // fields.
        fields.put("name", 1);
        fields.put("count", 1);
        fields.put("score", 1);
    }

    @Override
    public Object get(String key) {

        if ("name".equals(key)) {
            return scoreName;
        } else if ("count".equals(key)) {
            return count;
        }

        else if ("score".equals(key)) {
            return score;
        }
        return super.get(key);
    }

    @Override
    public void put(String key, Object value) {

        if ("name".equals(key)) {
            // Every value is stored through toString, so a number arrives as its text; null throws
            // NullPointerException.
            scoreName = value.toString();
        } else if ("count".equals(key)) {
            count = value.toString();
        } else if ("score".equals(key)) {
            score = value.toString();
        } else {
            super.put(key, value);
        }
    }
}
