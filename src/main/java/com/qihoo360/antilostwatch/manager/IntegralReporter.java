/*
 * Handles the server's reply to the request sent by ShareHelper.reportDeviceIntegral. onResult
 * parses the JSON body into a ResultEntity. When retcode is 0 it posts a RefreshIntegralTask to
 * run two seconds later, and that task broadcasts through the context held here. Parse failures
 * are printed and otherwise ignored.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.os.Handler;

import com.qihoo360.antilostwatch.data.model.ResultEntity;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.http.RequestListener;

final class IntegralReporter implements RequestListener {

    final Context context;

    IntegralReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int statusCode, String content) {
        try {
            ResultEntity entity = new ResultEntity();
            JsonParser reader = new JsonParser(entity, null);
            reader.parseJson(content);
            int retCode = entity.getInt("retcode");
            if (retCode == 0) {
                // new Handler() binds to the calling thread's Looper, so the delayed task runs on
                // that thread. On a thread without a Looper the constructor throws, and the catch
                // below absorbs it.
                Handler handler = new Handler();
                Runnable runnable = new RefreshIntegralTask(this);
                handler.postDelayed(runnable, 2000L);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
    }

}
