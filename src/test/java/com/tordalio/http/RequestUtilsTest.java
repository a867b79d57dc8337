/*
 * Runs stubs/GameServer.java as a child process on a free port, stores its address in the buyu.url
 * property and queues every later line it prints. Each test calls one RequestUtils method and
 * pumps the main looper until the callback fires. It then compares the server's echo with the path
 * and decrypted parameters the call should send. "official" and "1.0" come from RequestUtils, not
 * from the arguments.
 */
package com.tordalio.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

// Each call goes to the stand-in server of stubs/GameServer.java, which echoes the values it decrypted.
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {
	/**
	 * Built with new String so it is a distinct object; answer compares by identity, so no real
	 * answer, not even null or equal text, is taken for it.
	 */
	private static final String NOT_ANSWERED = new String("not answered");
	/**
	 * Static and shared by every test, so it may still hold lines from earlier calls.
	 */
	private static final BlockingQueue<String> printed = new LinkedBlockingQueue<>();
	private static Process server;

	private Activity activity;
	private RequestUtils requests;
	private String imei;

	@BeforeClass
	public static void startServer() throws Exception {
		// The JDK's source launcher runs the server in this working directory; port 0 lets it pick
		// a free port.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/GameServer.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8));
		// The first line, the address, is read before the reader thread starts, so it never lands
		// in printed.
		System.setProperty("buyu.url", lines.readLine());
		Thread reader = new Thread(() -> lines.lines().forEach(printed::add));
		reader.setDaemon(true);
		reader.start();
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		requests = RequestUtils.getInstance();
		imei = Util.getImei(activity);
	}

	@After
	public void tearDown() {
		RequestUtils.getInstance().destory();
	}

	// makes the call, then idles the main looper until the callback has its answer
	private String answer(Consumer<IOnRequest> call) throws InterruptedException {
		// A one-element array lets the lambda store the answer; idle() runs the callback on this
		// thread.
		String[] answer = {NOT_ANSWERED};
		call.accept(response -> answer[0] = response);
		// At most 1000 rounds of 10 ms, about ten seconds; a null answer also ends the wait.
		for (int waited = 0; answer[0] == NOT_ANSWERED && waited < 1000; waited++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails only on timeout, so failure tests can still assert a null answer.
		assertNotSame("no answer", NOT_ANSWERED, answer[0]);
		return answer[0];
	}

	private String echo(Consumer<IOnRequest> call) throws Exception {
		// The echo's msg is the path followed by " name=value" for each parameter, decrypted by
		// the server.
		return new JSONObject(answer(call)).getString("msg");
	}

	@Test
	public void getUserInfoAsksGetUser2OnlyWithChannelAndVersion() throws Exception {
		// An empty channel selects getUser, which leaves out the channel and the passed version;
		// "hw" selects getUser2 with both.
		assertEquals("/buyu/getUser param1=" + imei + " param2=official param3=1.0",
				echo(done -> requests.getUserInfo(activity, "", "2.0", done)));
		assertEquals("/buyu/getUser2 param1=hw param2=2.0 param3=" + imei + " param4=official param5=1.0",
				echo(done -> requests.getUserInfo(activity, "hw", "2.0", done)));
	}

	@Test
	public void registerAccountKeepsThePasswordOutOfTheUrl() throws Exception {
		JSONObject answer = new JSONObject(answer(done -> requests.registerAccount(activity, "fisher", "secret", done)));
		// The server merges JSON body members and query pairs into one msg, so the method is what
		// shows the call was a POST.
		assertEquals("POST", answer.getString("method"));
		assertEquals("/buyu/registerAccount param1=fisher param2=secret param3=" + imei + " param4=official",
				answer.getString("msg"));
	}

	@Test
	public void profileFieldsCarryTheirFieldType() throws Exception {
		String path = "/buyu/updatePhoneSignNickTurn param1=" + imei;
		// A null phone number arrives empty. param3 is the field type: 1 to 4 for phone,
		// signature, nickname and turntable. updateTurnable sends 0 where the others send the
		// channel.
		assertEquals(path + " param2= param3=1 param4=hw",
				echo(done -> requests.updatePhone(activity, null, "hw", done)));
		assertEquals(path + " param2=hello param3=2 param4=hw",
				echo(done -> requests.updateSignature(activity, "hello", "hw", done)));
		assertEquals(path + " param2=渔夫 param3=3 param4=hw",
				echo(done -> requests.updateNickName(activity, "渔夫", "hw", done)));
		assertEquals(path + " param2=5 param3=4 param4=0",
				echo(done -> requests.updateTurnable(activity, "5", done)));
	}

	@Test
	public void balancesCarryAmountAndType() throws Exception {
		assertEquals("/buyu/updateCoin param1=" + imei + " param2=100 param3=1",
				echo(done -> requests.updateCoin(activity, "100", 1, done)));
		assertEquals("/buyu/updateIntegral param1=" + imei + " param2=20 param3=2",
				echo(done -> requests.updateIntegral(activity, "20", 2, done)));
		assertEquals("/buyu/updateConpou param1=" + imei + " param2=3 param3=0",
				echo(done -> requests.updateConpou(activity, "3", 0, done)));
	}

	@Test
	public void updateAid() throws Exception {
		assertEquals("/buyu/updateAid param1=" + imei + " param2=INV42",
				echo(done -> requests.updateAid(activity, "INV42", done)));
	}

	@Test
	public void updateLeftReward() throws Exception {
		// Goes to updateParams, with fixed key=1 and value=-1 after the amount.
		assertEquals("/buyu/updateParams param1=" + imei + " param2=12 key=1 value=-1",
				echo(done -> requests.updateLeftReward(activity, "12", done)));
	}

	@Test
	public void sellTorpedo() throws Exception {
		assertEquals("/buyu/sellTorpedo param1=" + imei + " param2=login param3=2 param4=official param5=1.0",
				echo(done -> requests.sellTorpedo(activity, "login", 2, done)));
	}

	@Test
	public void exchangesCarryTheirKind() throws Exception {
		String path = "/buyu/duihuan param1=" + imei + " param2=login";
		// param3 is the kind, 1, 2 or 3. AddRecharge joins id and amount with five dashes, so
		// "bird7" and 6.5f give "bird7-----6.5".
		assertEquals(path + " param3=1 param4=5 param5=official param6=1.0",
				echo(done -> requests.duihuan(activity, "login", 5, done)));
		assertEquals(path + " param3=2 param4=6 param5=official param6=1.0",
				echo(done -> requests.duihuanCoupon(activity, "login", 6, done)));
		assertEquals(path + " param3=3 param4=bird7-----6.5 param5=official param6=1.0",
				echo(done -> requests.AddRecharge(activity, "login", "bird7", 6.5f, done)));
	}

	@Test
	public void getDuihuanRecord() throws Exception {
		// Record lists carry the channel but no version.
		assertEquals("/buyu/getDuihuanList param1=" + imei + " param2=login param3=official",
				echo(done -> requests.getDuihuanRecord(activity, "login", done)));
	}

	@Test
	public void zengSong() throws Exception {
		assertEquals("/buyu/zengsongTorpedo param1=" + imei + " param2=login param3=friend param4=3 param5=official",
				echo(done -> requests.zengSong(activity, "login", "friend", 3, done)));
	}

	@Test
	public void getZengsongRecord() throws Exception {
		assertEquals("/buyu/getZengsongList param1=" + imei + " param2=login param3=official",
				echo(done -> requests.getZengsongRecord(activity, "login", done)));
	}

	@Test
	public void getTorpedoRank() throws Exception {
		// The rank call carries the version but no channel.
		assertEquals("/buyu/getTorpedoRank param1=" + imei + " param2=login param3=1.0",
				echo(done -> requests.getTorpedoRank(activity, "login", done)));
	}

	@Test
	public void calculSceneSendsThePlainSceneNumber() throws Exception {
		// calculScene takes no callback, so the test watches the server's log; the scene goes
		// unencrypted and the server's decrypt leaves it as it came.
		requests.calculScene(activity, 7);
		String line;
		do {
			// Skips lines left by earlier tests; poll gives null after ten quiet seconds, which
			// ends the loop and fails the assertion.
			line = printed.poll(10, TimeUnit.SECONDS);
		} while (line != null && !line.equals("/buyu/updateScene scene=7"));
		assertEquals("/buyu/updateScene scene=7", line);
	}

	@Test
	public void ads() throws Exception {
		assertEquals("/xyx/zhangzf/showAd param1=" + imei + " param2=login",
				echo(done -> requests.getZhangzfShowAd(activity, "login", done)));
		assertEquals("/xyx/zhangzf/getAdConfig2 param1=" + imei + " param2=login",
				echo(done -> requests.getZhangzfAdConfigList(activity, "login", done)));
	}

	@Test
	public void downloadSavesWhatTheServerServes() throws Exception {
		byte[] bytes = {0, 1, 2, (byte) 0xff, '\n'};
		// The server serves files relative to the working directory it inherits, so
		// /target/served.bin maps to this file.
		Files.write(new File("target/served.bin").toPath(), bytes);
		File saved = new File("target/downloaded.bin");
		// On success the callback's answer is the save path.
		assertEquals(saved.getPath(), answer(done ->
				requests.download(System.getProperty("buyu.url") + "/target/served.bin", saved.getPath(), done)));
		assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void getNetTimeIsTheServerClock() throws Exception {
		long serverTime = Long.parseLong(answer(done -> requests.getNetTime(done)));
		// The Date header has one-second precision; a minute of slack also leaves room for the
		// request's delay.
		assertTrue(Math.abs(serverTime - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void missingParamsOrCallbackThrowNullPointerException() {
		// An empty user name, an empty friend and a null callback must each throw during the call
		// itself.
		assertThrows(NullPointerException.class, () -> requests.registerAccount(activity, "", "secret", done -> {}));
		assertThrows(NullPointerException.class, () -> requests.zengSong(activity, "login", "", 1, done -> {}));
		assertThrows(NullPointerException.class, () -> requests.updateCoin(activity, "1", 1, null));
	}

	@Test
	public void failuresAnswerNull() throws Exception {
		// A null login is expected to answer null rather than throw.
		assertNull(answer(done -> requests.getZhangzfShowAd(activity, null, done)));
		String url = System.getProperty("buyu.url");
		// The server answers 404, so the download answers null without opening the output file.
		assertNull(answer(done -> requests.download(url + "/target/missing.bin", "target/missing.bin", done)));
		// Binding and then closing finds a port nothing listens on, so connections there are
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("buyu.url", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			// The shared instance is dropped and fetched again after the address changes, so the
			// next calls are expected to go to the closed port.
			requests.destory();
			requests = RequestUtils.getInstance();
			assertNull(answer(done -> requests.getUserInfo(activity, null, null, done)));
			assertNull(answer(done -> requests.getNetTime(done)));
		} finally {
			System.setProperty("buyu.url", url);
		}
	}
}
