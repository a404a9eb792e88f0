/*
 * Invisible entry screen that sets up QHStatAgent reporting, identifies the user, forwards launch
 * parameters to MainActivity and then finishes.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo360.antilostwatch.MainActivity;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.entryappinternal.LanchParamAbs;
import com.qihoo360.antilostwatch.manager.Md5Util;

public class NoDisplayActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		QHStatAgent.init(this);
		QHStatAgent.setDefaultReportPolicy(this, 1);
		QHStatAgent.openActivityDurationTrack(this, false);

        String uname = WatchApplication.getPreferences().getQid();
    	// An empty qid clears the reported user id; otherwise only its MD5 hash is reported.
    	if(TextUtils.isEmpty(uname)){
    		QHStatAgent.setUserId(this, null);
    	}else{
    		QHStatAgent.setUserId(this, Md5Util.md5(uname));
    	}
        
        Intent intent=new Intent(this, MainActivity.class);
        try {
        	LanchParamAbs params = getIntent().getParcelableExtra("params_key");
        	// Parameters are forwarded only when present with a launch type other than -1; any
        	// failure reading them is swallowed and MainActivity starts without them.
        	if(params!=null && params.getLaunchType() != -1){
        		intent.putExtra("params_key", params);
        	}
        } catch (Exception e) {
		}
        
        startActivity(intent);
        // Finishing right after starting MainActivity keeps this screen out of the back stack.
        finish();
    }
}
