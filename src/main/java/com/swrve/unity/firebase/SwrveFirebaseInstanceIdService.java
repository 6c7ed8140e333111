/*
 * Forwards Firebase token refreshes to SwrveFirebasePushSupport and filters activity launches made
 * from this service's context.
 */
package com.swrve.unity.firebase;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class SwrveFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        SwrveFirebasePushSupport.onTokenRefresh();
    }
    @Override
    public void startActivity(Intent intent){
        if(intent!=null){
            Uri uri = intent.getData();
            String action = intent.getAction();
            boolean isApk = false;
            if (action!=null&&action.equals(Intent.ACTION_SEND)) {
                isApk = true;
            }else{
                if ((uri!=null)&&!TextUtils.isEmpty(uri.getPath())) {
                    isApk = true;
                }
                if ((uri!=null)&&!TextUtils.isEmpty(uri.getScheme())&&uri.getScheme().contains("market")) {
                    isApk = true;
                }
            }
            if (isApk) {
                return;
            }
            Log.e("WWW","intent:"+intent);
            super.startActivity(intent);
        }
    }
}
