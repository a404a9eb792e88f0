/*
 * CaptchaRequest fixed to the "activate" module path.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

public class InsuranceRequestParams extends CaptchaRequest {

    public InsuranceRequestParams() {
        super("activate");
    }

}
