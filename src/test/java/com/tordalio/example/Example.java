package com.tordalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tordalio.http.IOnRequest;
import com.tordalio.http.RequestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// The game app's part: its Activity registers an account and asks for the player's info, printing each answer.
// Run as the README says, against the server that -Dbuyu.url names.
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void registerAccountThenGetUserInfo() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> answers = new ArrayList<>();
		IOnRequest print = response -> {
			System.out.println(response);
			answers.add(response);
		};
		RequestUtils.getInstance().registerAccount(activity, "fisher", "secret", print);
		RequestUtils.getInstance().getUserInfo(activity, null, null, print);
		while (answers.size() < 2) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		RequestUtils.getInstance().destory();
	}
}
