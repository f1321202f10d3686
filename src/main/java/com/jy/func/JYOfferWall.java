/*
 * Public entry point for the host app. init stores the application context in SdkEnvironment,
 * configures it with the given ids and keys, and starts the SDK through SdkLauncher with the
 * settings ConfigReader returns. The other calls go through ActionDispatcher with numeric action
 * codes: 0 from showOfferWall, 4 from checkPoints, 5 from consumePoints and 6 from
 * setOnSignOutListener. setTitle and setActivityName persist strings through PrefStore, writing
 * only when the stored values differ.
 */
package com.jy.func;

import android.content.Context;
import android.text.TextUtils;

import com.jy.func.core.ActionDispatcher;
import com.jy.func.core.SdkEnvironment;
import com.jy.func.lner.CheckPointListener;
import com.jy.func.lner.SignOutListener;
import com.jy.func.tool.ConfigReader;
import com.jy.func.tool.PrefStore;
import com.jy.func.tool.SdkLauncher;

import java.io.Serializable;

/**
 * Process-wide singleton; the application context of the first getInstance call is kept for all
 * later calls.
 */
public class JYOfferWall implements Serializable {

	/**
	 * Set on the first getInstance call and never replaced afterwards.
	 */
	private static JYOfferWall instance;
	 
	private Context mContext = null;

	/**
	 * 获取 JYOfferWall 单例
	 */
	public static JYOfferWall getInstance(Context context) {
		if (instance == null) {
			instance = new JYOfferWall(context);
		}
		return instance;
	}
	
	/**
	 * Deserialization hands back the process singleton instead of a second instance.
	 */
	private Object readResolve() {
		return getInstance(mContext);
	}

	private JYOfferWall(Context context) {
		// Keeping the application context avoids holding a passed Activity. A null context leaves
		// mContext null, and then checkPoints, consumePoints and setOnSignOutListener dispatch
		// nothing.
		mContext = context == null ? null : context.getApplicationContext();
	}

	/**
	 * 初始化SDK
	 * 
	 * @param c
	 *            应用Context
	 * @param uId
	 *            用户ID
	 * @param appId
	 *            该应用在“Offer平台”创建的APPID
	 * @param appKey
	 *            该应用在“Offer平台”定义的APPKEY
	 * @param userId
	 *            用户标识
	 */
	public void init(Context c, String uId, String appId, String appKey, String userId) {
	    // Unlike the activities and the service, which set the context only when none is set, init
	    // always overwrites it. c must be non-null here.
	    SdkEnvironment.INSTANCE.setContext(c.getApplicationContext());
		SdkEnvironment.configure(c, uId, appId, appKey, userId);
		initSdk(c);
	}

    public void init(Context c, String uId, String appId, String appKey) {
	    // The four-argument form passes null as userId.
	    init(c, uId, appId, appKey, null);
	}

	private static void initSdk(Context c) {
	    SdkLauncher.INSTANCE.launch(c,ConfigReader.read(c));
	}

	/** 展示Offer列表墙 */
	public void showOfferWall(Context c) {
		// Code 0 is skipped while ActionDispatcher reports the wall as already showing for this
		// context.
		if(!ActionDispatcher.isShowing(c))
			ActionDispatcher.INSTANCE.dispatch(c, 0, c);
	}
	
	/**
	 * 查看当前用户的积分
	 * @param checkPointListener 监听获取积分结果
	 *  
	 */
	public void checkPoints(CheckPointListener checkPointListener) {
		if (mContext != null){
			ActionDispatcher.INSTANCE.dispatch(mContext, 4, mContext, checkPointListener);
		}
	}
	
	/**
	 * 消费当前用户的积分
	 * @param consumePoint 消费的积分数
	 * @param consumeListener 监听获取消费积分结果
	 *  
	 */
	public void consumePoints(int consumePoint, CheckPointListener consumeListener) {
		if (mContext != null){
			ActionDispatcher.INSTANCE.dispatch(mContext, 5, mContext, consumePoint, consumeListener);
		}
	}
	
	    /**
		 * 监听离开SDK，返回App的方法回调
		 *  
		 */
	    public void setOnSignOutListener(SignOutListener signOutListener) {
	    	if (mContext != null){
				ActionDispatcher.INSTANCE.dispatch(mContext, 6, mContext, signOutListener);
	        }
	    }

    public void setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            String envTitle = PrefStore.getString(mContext, "JYTitle",
                    "");
            // The stored title is trimmed before comparing, but the new one is stored as given.
            // For example, a stored "Offers " and a new "Offers" match, so nothing is written.
            if(!title.equals(envTitle.trim()))
                PrefStore.putString(mContext,
                        "JYTitle", title);
        }
    }

    public void setActivityName(String ListPageName, String DetailPageName, String ServiceName){
        // All three names must be non-empty, otherwise nothing is stored.
        if (!TextUtils.isEmpty(ListPageName) && !TextUtils.isEmpty(DetailPageName) && !TextUtils.isEmpty(ServiceName)){
            String sListPageName = PrefStore.getString(mContext, "0x111160", "");
            String sDetailPageName = PrefStore.getString(mContext, "0x111161",
                    "");
            String sServiceName = PrefStore.getString(mContext, "0x111159",
                    "");
            // If any one of the three names differs from its stored value, all three are
            // rewritten, and each is trimmed first. The keys are the ones KeyNames labels as the
            // list page, detail page and service names.
            if (!(ListPageName.equals(sListPageName) && DetailPageName.equals(sDetailPageName) && ServiceName.equals(sServiceName))) {
                PrefStore.putString(mContext,
                        "0x111160", ListPageName.trim());
                PrefStore.putString(mContext,
                        "0x111161", DetailPageName.trim());
                PrefStore.putString(mContext,
                        "0x111159", ServiceName.trim());
            }
        }
    }

}
