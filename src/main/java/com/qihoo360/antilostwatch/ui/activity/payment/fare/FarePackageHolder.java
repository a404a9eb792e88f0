/*
 * Collects one fare package's keyed values straight into a FarePackage instead of a map. put sends
 * each known key to a setter and rounds money values to two decimals, and get returns that same
 * object whatever the key.
 */
package com.qihoo360.antilostwatch.ui.activity.payment.fare;

import com.qihoo360.antilostwatch.dao.model.FarePackage;
import com.qihoo360.antilostwatch.api.result.BaseValueMap;

import java.math.BigDecimal;

public class FarePackageHolder extends BaseValueMap {

    private FarePackage fare = null;

    public FarePackageHolder() {

        fare = new FarePackage();

        fields.put("id", 0);
        fields.put("name", 1);
        fields.put("price", 6);
        fields.put("discount", 6);
        fields.put("original_price", 6);
        fields.put("duration", 0);
        fields.put("description", 1);
    }

    /**
     * Needs a Double, or the cast throws ClassCastException. The exact value is rounded half-up to
     * two places, so 9.999 gives 10.0 and 0.125 gives 0.13.
     */
    private float toMoneyFloat(Object valueObj) {
        double doubleValue = (Double) valueObj;
        BigDecimal bigDecimal = new BigDecimal(doubleValue);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    public Object get(String key) {
        // The key is ignored, so any key, null included, returns the single FarePackage made in
        // the constructor.
        return fare;
    }

    /**
     * Unknown keys are dropped without error; id and duration must arrive as Integer.
     */
    @Override
    public void put(String key, Object obj) {

        if ("id".equals(key)) {
            fare.setId((Integer) obj);
        }
        else if ("price".equals(key)) {
            fare.setPackageMoney(toMoneyFloat(obj));
        }
        else if ("name".equals(key)) {
            fare.setPackageName((String) obj);
        }
        else if ("description".equals(key)) {
            fare.setPackageDetail((String) obj);
        }
        else if ("discount".equals(key)) {
            fare.setPkgDiscount(toMoneyFloat(obj));
        }
        else if ("original_price".equals(key)) {
            fare.setPkgOriginalPrice(toMoneyFloat(obj));
        }
        else if ("duration".equals(key)) {
            fare.setPkgDuration((Integer) obj);
        }
    }

}
