/*
 * Handles the reply to the found request sent by KidSearchAdapter.markFound. It shows the
 * adapter's progress dialog when the request starts, hides it when the result arrives, then parses
 * the JSON body.
 */
package com.qihoo360.antilostwatch.ui.activity.kid_search;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class SearchResultCallback implements RequestListener {

    final KidSearchAdapter adapter;

    SearchResultCallback(KidSearchAdapter adapter) {

        this.adapter = adapter;
    }

    @Override
    public void onStart() {
        adapter.showProgress(null);
    }

    @Override
    public void onResult(int i, String result) {
        adapter.dismissProgress();

        try {
            JsonResponse response = new JsonResponse();
            new JsonParser(response, null).parseJson(result);

            // errcode 100 means success: KidSearchObservable's observers are notified and a
            // success toast is shown. Any other code is passed to ErrorHelper, and a parse failure
            // or missing errcode is reported as code -2.
            int code = response.getInt("errcode");
            switch (code) {
            case 100:
                KidSearchObservable.getInstance().notifyObservers();
                ToastUtil.showToastById(adapter.context, R.string.kid_search_modify_success);
                break;
            default:
                ErrorHelper.showError(adapter.context, code);
                break;
            }
        } catch (Exception e) {
            ErrorHelper.showError(adapter.context, -2);
        }
    }

    @Override
    public void onFinish() {
    }
}
