/*
 * Supplies the device identifier, install channel and app version that the request builders
 * encrypt into URLs. When no telephony id is available, getImei falls back to a random id stored
 * in private shared preferences, so later calls return the same value.
 */
package com.tordalio.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class Util {
	/**
	 * Uses the telephony device id; a null or empty id, or any exception such as a missing
	 * phone-state permission, switches to the stored random id.
	 */
	public static String getImei(Context context) {
		try {
			TelephonyManager tme = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tme.getDeviceId();
			if (imei == null || imei.length() == 0) {
                imei = randUUID(context);
            }
			return imei;
		}catch (Exception e){
			return randUUID(context);
		}
	}


    public static String getCutImei(Context context, int cutLen)
    {
        try
        {
            TelephonyManager tme = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tme.getDeviceId();

            // For a 15-character id and cutLen 6 this returns the last six characters; a shorter
            // id, a null id (the exception is caught) or any failure gives the nine-zero fallback.
            if (imei.length() >= cutLen)
            {
                return imei.substring(imei.length()-cutLen, imei.length());
            }
        }catch (Exception e)
        {
        }

        return "000000000";
    }

	public static String getChannel(Context context) {
		String channelName = "";
		// 从一静态方法中获取到应用程序配置信息
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// 从一个应用程序配置信息集合ApplicationInfo里面取到指定的数据
			channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return channelName;
	}

	// 获取应用程序版本名称信息
	public static String getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Failure returns fixed text instead of throwing, so callers always get a string.
			return "未知异常";
		}
	}

	private static String randUUID(Context context) {
		SharedPreferences tmpSp = context.getSharedPreferences("tmp_db", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tmpSp.edit();
		String s = tmpSp.getString("m_uuid", "");
		if (s.length() > 0) {
			return s;
		} else {
			// Removing the dashes leaves 32 hex characters; commit writes synchronously, so the
			// value is saved before it is returned.
			String uniqueId = UUID.randomUUID().toString();
			uniqueId = uniqueId.replace("-", "");
			editor.putString("m_uuid", uniqueId);
			editor.commit();
			return uniqueId;
		}
	}
}
