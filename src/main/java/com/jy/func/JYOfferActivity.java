/*
 * Activity shell that forwards its lifecycle and back-key events to the shared ActionDispatcher
 * under group code 1, with a second code per event: 0 for create, 1 for destroy and 2 for back. If
 * SdkEnvironment has no context yet, the activity registers itself before dispatching the create
 * event.
 */
package com.jy.func;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jy.func.core.ActionDispatcher;
import com.jy.func.core.SdkEnvironment;

public class JYOfferActivity extends Activity {

    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if(SdkEnvironment.INSTANCE.getContext() == null){
            SdkEnvironment.INSTANCE.setContext(this);
        }
        // Only the create event also passes the activity instance to the dispatcher.
        ActionDispatcher.INSTANCE.dispatch(mContext, 1, 0,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActionDispatcher.INSTANCE.dispatch(mContext, 1, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionDispatcher.INSTANCE.dispatch(mContext, 1, 2);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed(){
        // super is not called, so pressing back does not finish the activity here; only code 2 is
        // dispatched.
        ActionDispatcher.INSTANCE.dispatch(mContext, 1, 2);
    }

}
