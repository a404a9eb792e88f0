/*
 * Receives the package-list reply for PaymentFragment. onStart swaps the package view for the
 * loading view. onResult parses the JSON into FarePackageList using the products map, stores the
 * products list in fragment.farePackages and calls onPackagesLoaded. Any failure is routed to
 * handleChargeError with a code.
 */
package com.qihoo360.antilostwatch.ui.activity.payment;

import android.text.TextUtils;
import android.view.View;

import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.ui.activity.payment.fare.FarePackageList;
import com.qihoo360.antilostwatch.ui.activity.payment.fare.ProductsMapFactory;

import java.util.ArrayList;

/**
 * 负责处理套餐产品列表返回结果
 */
class ChargeResultCallback implements RequestListener {
	
	final PaymentFragment fragment;
	
	ChargeResultCallback(PaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStart() {
		fragment.loadingView.setVisibility(View.VISIBLE);
		fragment.showPkgView.setVisibility(View.GONE);
		fragment.loadingView.showLoading();
	}

	@Override
	public void onResult(int httpCode, String json) {
		if (httpCode == 200) {
			if (!TextUtils.isEmpty(json)) {
				try {
					FarePackageList products = new FarePackageList();
					JsonParser parser = new JsonParser(products, ProductsMapFactory.createProductsMap());
					parser.parseJson(json);
					// The defaults make a missing key count as failure: no retcode reads as 1, and
					// no errcode reads as -1.
					int retCode = products.optInt("retcode", 1);
					int errCode = products.optInt("errcode", -1);
					if (retCode == 0) {
						if (errCode == 100) {
							fragment.farePackages = (ArrayList) products.get("products");
							// An empty product list is reported as error 0 instead of showing an
							// empty list.
							if (fragment.farePackages.size() == 0) {
								fragment.handleChargeError(0);
							}
							else {
								fragment.onPackagesLoaded();
							}
						}
						else {
							fragment.handleChargeError(errCode);
						}
					}
					else {
						fragment.handleChargeError(errCode);
					}
				} catch (Exception e) {
					// Any parse or cast exception, a non-200 status and an empty body all end up
					// as error -1.
					fragment.handleChargeError(-1);
				}
			}
			else {
				fragment.handleChargeError(-1);
			}
		}	
		else {
			fragment.handleChargeError(-1);
		}
	}

	@Override
	public void onFinish() {
	}
}
