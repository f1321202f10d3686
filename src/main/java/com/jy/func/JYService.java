/*
 * Service shell that hands its lifecycle to ActionDispatcher under group code 3: create 0 (with
 * the service), start 1 (with the intent, flags and start id), destroy 2 and bind 3. It registers
 * itself as the SDK context when none is set.
 */
package com.jy.func;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jy.func.core.ActionDispatcher;
import com.jy.func.core.SdkEnvironment;

public class JYService extends Service {

    private Context mContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        if(SdkEnvironment.INSTANCE.getContext() == null){
            SdkEnvironment.INSTANCE.setContext(this);
        }
        ActionDispatcher.INSTANCE.dispatch(mContext, 3, 0, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActionDispatcher.INSTANCE.dispatch(mContext, 3, 1,intent, flags, startId);
        // The start mode is the framework default from super, whatever the dispatcher does.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionDispatcher.INSTANCE.dispatch(mContext, 3, 2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The dispatcher's result is cast to IBinder, so for group 3 and code 3 it has to return
        // an IBinder or null.
        return (IBinder) ActionDispatcher.INSTANCE.dispatch(mContext, 3, 3, intent);
    }
}
