/*
 * InsureRequest fixed to the "activate" action under the insurance path.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.info;

public class InsureParams extends InsureRequest {

    public InsureParams() {
        super("activate");
    }

}
