/*
 * Detail-page activity that reports each lifecycle step to ActionDispatcher under group code 2:
 * create 0 (also passing the activity), resume 1, pause 2 and destroy 3. Before the create event
 * it registers itself as the SDK context when none is set yet.
 */
package com.jy.func;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jy.func.core.ActionDispatcher;
import com.jy.func.core.SdkEnvironment;

public class JYOfferDetail extends Activity {

    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        if(SdkEnvironment.INSTANCE.getContext() == null){
            SdkEnvironment.INSTANCE.setContext(this);
        }

        ActionDispatcher.INSTANCE.dispatch(mContext, 2, 0,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionDispatcher.INSTANCE.dispatch(mContext, 2, 1);
    }



    @Override
    protected void onPause() {
        super.onPause();
        ActionDispatcher.INSTANCE.dispatch(mContext, 2, 2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActionDispatcher.INSTANCE.dispatch(mContext, 2, 3);
    }


}
