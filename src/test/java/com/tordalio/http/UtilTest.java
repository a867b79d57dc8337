/*
 * Checks how Util derives the device id under Robolectric, with and without a readable device id.
 */
package com.tordalio.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Application application = RuntimeEnvironment.getApplication();

	@Test
	public void getImeiKeepsOneIdWhenTheDeviceGivesNone() {
		String imei = Util.getImei(application);
		// With no device id, getImei gives a 32-character id, and the same one on a second call.
		assertEquals(32, imei.length());
		assertEquals(imei, Util.getImei(application));
	}

	@Test
	public void deviceIdIsUsedWhenItCanBeRead() {
		// Without the permission, getCutImei answers nine zeros even though 6 was asked; with it,
		// the answer is the device id's last six digits.
		assertEquals("000000000", Util.getCutImei(application, 6));
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(application.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		assertEquals("643809", Util.getCutImei(application, 6));
		assertEquals("356938035643809", Util.getImei(application));
	}
}
