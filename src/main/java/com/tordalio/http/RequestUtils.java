/*
 * Builds encrypted query URLs for a game server and hands each one to a background task on a
 * shared three-thread pool, with results returned through IOnRequest callbacks. Public methods
 * read device values through Util, pass each value through Des3Util.Encrypt3DES, splice them into
 * a path under URL, then call a private requestGet or requestPost, which starts a RequestAsyncTask
 * with the path, an optional body and a cache flag as string arguments. Argument checks throw
 * NullPointerException on the caller's thread. Any exception while the URL is being built is
 * printed and answered at once with onResponse(null).
 */
package com.tordalio.http;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestUtils {
	/**
	 * Lazily created by getInstance and set back to null by destory, so the next getInstance after
	 * a destory builds a fresh object with a new pool.
	 */
	static RequestUtils instance;
	/**
	 * Base address read once per instance from the buyu.url system property, falling back to the
	 * fixed default; every endpoint path except download is appended to it.
	 */
	private final String URL = System.getProperty("buyu.url", "http://203.0.113.10:8041");

	public static RequestUtils getInstance() {
		if (instance == null) {
			instance = new RequestUtils();
		}
		return instance;
	}

	/**
	 * Shared by every task this instance starts, so at most three requests run at once and later
	 * ones wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * shutdown stops the pool from taking new tasks but lets queued ones finish; clearing instance
	 * makes the request methods, which go through getInstance, route later calls to a new object.
	 */
	public void destory() {
		executor.shutdown();
		executor = null;
		instance = null;
	}

	private void requestGet(String path, IOnRequest iOnRequest) {
		// Defaults the cache flag to false.
		requestGet(path, false, iOnRequest);
	}

	private void requestGet(String path, boolean useCache, IOnRequest iOnRequest) {

		// The flag travels as the text "true" or "false" in the second task argument, after the
		// full URL.
		new RequestAsyncTask(iOnRequest).executeOnExecutor(executor, path,
				String.valueOf(useCache));
	}

	private void requestPost(String path, String paramJsonData, IOnRequest iOnRequest) {
		// Defaults the cache flag to false.
		requestPost(path, paramJsonData, false, iOnRequest);
	}

	private void requestPost(String path, String paramJsonData, boolean useCache,
			IOnRequest iOnRequest) {
		// Argument order is URL, JSON body, then the flag text, one position later than in the GET
		// form.
		new RequestAsyncTask(iOnRequest).executeOnExecutor(executor, path, paramJsonData,
				String.valueOf(useCache));
	}

	public void download(String url, String downloadPath, IOnRequest iOnRequest) {
		// Both strings go to the task unchanged: no URL prefix and no encryption.
		new DownloadAsyncTask(iOnRequest).executeOnExecutor(executor, url, downloadPath);
	}

	public void getNetTime(IOnRequest iOnRequest) {
		// Only the base address is passed; no endpoint path is added.
		new GetNetTimeAsyncTask(iOnRequest).executeOnExecutor(executor, URL);
	}

	public void getUserInfo(Activity activity, String cnl, String version, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
			String paramData;
			// Chooses the endpoint: if either cnl or version is null or empty, getUser gets three
			// device values; otherwise getUser2 gets five, with cnl and version first. For
			// example, cnl "" with any version takes the three-value branch.
			if(TextUtils.isEmpty(cnl) || TextUtils.isEmpty(version))
			{
				paramData = String.format(URL + "/buyu/getUser?param1=%s&param2=%s&param3=%s",
						Des3Util.Encrypt3DES(Util.getImei(activity)),
						Des3Util.Encrypt3DES(Util.getChannel(activity)),
						Des3Util.Encrypt3DES(Util.getVersion(activity))
						);
				getInstance().requestGet(paramData, iOnRequest);
			} else {
				paramData = String.format(URL + "/buyu/getUser2?param1=%s&param2=%s&param3=%s&param4=%s&param5=%s",
						Des3Util.Encrypt3DES(cnl),
						Des3Util.Encrypt3DES(version),
						Des3Util.Encrypt3DES(Util.getImei(activity)),
						Des3Util.Encrypt3DES(Util.getChannel(activity)),
						Des3Util.Encrypt3DES(Util.getVersion(activity))
				);
				getInstance().requestGet(paramData, iOnRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reached only when building the URL fails, such as an exception from encryption, so
			// the callback runs synchronously on the caller's thread.
			iOnRequest.onResponse(null);
		}
	}

    public void registerAccount(Activity activity, String name, String password, IOnRequest iOnRequest) {
        // Empty name or password raises the same exception as a missing callback.
        if (iOnRequest == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            throw new NullPointerException("参数不能为空 ");
        }
        try {
            // 密码不放进 URL, 参数以 JSON 放在 POST 正文中
            String paramData = new JSONObject()
                    .put("param1", Des3Util.Encrypt3DES(name))
                    .put("param2", Des3Util.Encrypt3DES(password))
                    .put("param3", Des3Util.Encrypt3DES(Util.getImei(activity)))
                    .put("param4", Des3Util.Encrypt3DES(Util.getChannel(activity)))
                    .toString();
            // Sent as a POST to a fixed path, so none of the four encrypted values appear in the
            // URL.
            getInstance().requestPost(URL + "/buyu/registerAccount", paramData, iOnRequest);
        } catch (Exception e) {
            e.printStackTrace();
			iOnRequest.onResponse(null);
        }
    }

	// 更新玩家电话
	public void updatePhone(Activity activity, String huaFei_phone, String cnl, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
		    if (huaFei_phone == null) {
                huaFei_phone = "";
            }
			// The third value selects what updatePhoneSignNickTurn changes: 1 here, 2 for the
			// signature, 3 for the nickname and 4 for the turntable, all on the same endpoint.
			String paramData = String.format(URL + "/buyu/updatePhoneSignNickTurn?param1=%s&param2=%s&param3=%s&param4=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(huaFei_phone),
					Des3Util.Encrypt3DES(String.valueOf(1)),
					Des3Util.Encrypt3DES(cnl)
			);

			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 更新个性签名
	public void updateSignature(Activity activity, String accountSignature, String cnl,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
		    if (accountSignature == null) {
                accountSignature = "";
            }
			// Same endpoint as updatePhone, with code 2 in the third slot.
			String paramData = String.format(URL + "/buyu/updatePhoneSignNickTurn?param1=%s&param2=%s&param3=%s&param4=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(accountSignature),
					Des3Util.Encrypt3DES(String.valueOf(2)),
					Des3Util.Encrypt3DES(cnl)
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	// 更新游戏昵称
	public void updateNickName(Activity activity, String nickName, String cnl,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (nickName == null) {
                nickName = "";
            }
			// Same endpoint, code 3 in the third slot.
			String paramData = String.format(URL + "/buyu/updatePhoneSignNickTurn?param1=%s&param2=%s&param3=%s&param4=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(nickName),
					Des3Util.Encrypt3DES(String.valueOf(3)),
					Des3Util.Encrypt3DES(cnl)
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

    // 更新游戏转盘
    public void updateTurnable(Activity activity, String turnNumber,
                             IOnRequest iOnRequest) {
        if (iOnRequest == null) {
            throw new NullPointerException("check iOnRequest ");
        }
        try {
            if (turnNumber == null) {
                turnNumber = "";
            }
            // Code 4 in the third slot; the fourth slot is the fixed text "0" because this method
            // takes no cnl argument.
            String paramData = String.format(URL + "/buyu/updatePhoneSignNickTurn?param1=%s&param2=%s&param3=%s&param4=%s",
                    Des3Util.Encrypt3DES(Util.getImei(activity)),
                    Des3Util.Encrypt3DES(turnNumber),
                    Des3Util.Encrypt3DES(String.valueOf(4)),
                    Des3Util.Encrypt3DES(String.valueOf(0))
            );
            getInstance().requestGet(paramData, iOnRequest);
        } catch (Exception e) {
            e.printStackTrace();
            iOnRequest.onResponse(null);
        }
    }

	// 更新游戏金币
	public void updateCoin(Activity activity, String coinNumber, int type,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (coinNumber == null) {
                coinNumber = "";
            }
			// type is formatted as decimal text before encryption, so type 2 is sent as the
			// encrypted form of "2".
			String paramData = String.format(URL + "/buyu/updateCoin?param1=%s&param2=%s&param3=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(coinNumber),
					Des3Util.Encrypt3DES(String.valueOf(type))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 更新游戏积分
	public void updateIntegral(Activity activity, String point, int type,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (point == null) {
                point = "";
            }
			// Same three-value layout as updateCoin: device id, amount text, type.
			String paramData = String.format(URL + "/buyu/updateIntegral?param1=%s&param2=%s&param3=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(point),
					Des3Util.Encrypt3DES(String.valueOf(type))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 更新玩家优惠券
	public void updateConpou(Activity activity, String menquan, int type,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (menquan == null) {
                menquan = "";
            }
			// Same three-value layout as updateCoin, on the updateConpou endpoint.
			String paramData = String.format(URL + "/buyu/updateConpou?param1=%s&param2=%s&param3=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(menquan),
					Des3Util.Encrypt3DES(String.valueOf(type))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e) {
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 更新邀请码
	public void updateAid(Activity activity, String inviteCode,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (inviteCode == null) {
                inviteCode = "";
            }
			// Carries only the device id and the invite code.
			String paramData = String.format(URL + "/buyu/updateAid?param1=%s&param2=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(inviteCode)
			);
			// Writes the whole assembled URL, encrypted values included, to the error log.
			Log.e("ddddddd", "ddddddddddddd " + paramData);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 更新领取剩余奖励
	public void updateLeftReward(Activity activity, String leftTorpedos,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (leftTorpedos == null) {
                leftTorpedos = "";
            }
			// Uses key and value query names for the last two slots; the key is fixed at 1 and the
			// value at -1, and only leftTorpedos varies.
			String paramData = String.format(URL + "/buyu/updateParams?param1=%s&param2=%s&key=%s&value=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(leftTorpedos),
					Des3Util.Encrypt3DES(String.valueOf(1)),			//需要更新的字段
					Des3Util.Encrypt3DES(String.valueOf(-1))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 出售鱼雷
	public void sellTorpedo(Activity activity, String loginInfo, int type,
			IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (loginInfo == null) {
                loginInfo = "";
            }
			// Adds channel and app version after the type, in that order.
			String paramData = String.format(URL + "/buyu/sellTorpedo?param1=%s&param2=%s&param3=%s&param4=%s&param5=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(loginInfo),
					Des3Util.Encrypt3DES(String.valueOf(type)),
					Des3Util.Encrypt3DES(Util.getChannel(activity)),
					Des3Util.Encrypt3DES(Util.getVersion(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 兑换
	public void duihuan(Activity activity, String loginInfo, int type, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (loginInfo == null) {
                loginInfo = "";
            }
			// The third slot selects the kind of duihuan request: 1 here, 2 in duihuanCoupon and 3
			// in AddRecharge, all on the same path.
			String paramData = String.format(URL + "/buyu/duihuan?param1=%s&param2=%s&param3=%s&param4=%s&param5=%s&param6=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(loginInfo),
					Des3Util.Encrypt3DES(String.valueOf(1)),
					Des3Util.Encrypt3DES(String.valueOf(type)),
					Des3Util.Encrypt3DES(Util.getChannel(activity)),
					Des3Util.Encrypt3DES(Util.getVersion(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	// 兑换 优惠券
	public void duihuanCoupon(Activity activity, String loginInfo, int type, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (loginInfo == null) {
                loginInfo = "";
            }
			// Identical layout to duihuan, with 2 in the third slot.
			String paramData = String.format(URL + "/buyu/duihuan?param1=%s&param2=%s&param3=%s&param4=%s&param5=%s&param6=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(loginInfo),
					Des3Util.Encrypt3DES(String.valueOf(2)),		//2优惠券兑换
					Des3Util.Encrypt3DES(String.valueOf(type)),
					Des3Util.Encrypt3DES(Util.getChannel(activity)),
					Des3Util.Encrypt3DES(Util.getVersion(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	// 添加支付记录
	public void AddRecharge(Activity activity, String loginInfo,
							String birdCode, float payedMoney,
							IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (loginInfo == null) {
                loginInfo = "";
            }
            // Joins the code and amount with five dashes, so birdCode "A1" and payedMoney 6.0f
            // give "A1-----6.0"; a null birdCode becomes the text "null".
            String detail = birdCode + "-----" + payedMoney;
			// The joined detail takes the fourth slot that type fills in duihuan, with 3 in the
			// third slot.
			String paramData = String.format(URL + "/buyu/duihuan?param1=%s&param2=%s&param3=%s&param4=%s&param5=%s&param6=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(loginInfo),
					Des3Util.Encrypt3DES(String.valueOf(3)),
					Des3Util.Encrypt3DES(detail),
					Des3Util.Encrypt3DES(Util.getChannel(activity)),
					Des3Util.Encrypt3DES(Util.getVersion(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	
	// 获取兑换清单
	public void getDuihuanRecord(Activity activity, String currentLoginInfo, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
            if (currentLoginInfo == null) {
                currentLoginInfo = "";
            }
			// Sends the device id, login info and channel.
			String paramData = String.format(URL + "/buyu/getDuihuanList?param1=%s&param2=%s&param3=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(currentLoginInfo),
					Des3Util.Encrypt3DES(Util.getChannel(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	// 赠送
	public void zengSong(Activity activity, String currentLoginInfo, String toWhom, int number,
						 IOnRequest iOnRequest) {
		// An empty recipient is rejected before anything is built.
		if (iOnRequest == null || TextUtils.isEmpty(toWhom)) {
			throw new NullPointerException("check params ");
		}
		try {
			if (currentLoginInfo == null) {
				currentLoginInfo = "";
			}
			// number is formatted as decimal text and sent fourth, after the recipient.
			String paramData = String.format(URL + "/buyu/zengsongTorpedo?param1=%s&param2=%s&param3=%s&param4=%s&param5=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(currentLoginInfo),
					Des3Util.Encrypt3DES(toWhom),
					Des3Util.Encrypt3DES(String.valueOf(number)),
					Des3Util.Encrypt3DES(Util.getChannel(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	// 获取赠送记录
	public void getZengsongRecord(Activity activity, String currentLoginInfo, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
			if (currentLoginInfo == null) {
				currentLoginInfo = "";
			}
			// Same layout as getDuihuanRecord, on the getZengsongList path.
			String paramData = String.format(URL + "/buyu/getZengsongList?param1=%s&param2=%s&param3=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(currentLoginInfo),
					Des3Util.Encrypt3DES(Util.getChannel(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	// 获取排行榜
	public void getTorpedoRank(Activity activity, String currentLoginInfo, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
			if (currentLoginInfo == null) {
				currentLoginInfo = "";
			}
			// Sends the app version third instead of the channel.
			String paramData = String.format(URL + "/buyu/getTorpedoRank?param1=%s&param2=%s&param3=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(currentLoginInfo),
					Des3Util.Encrypt3DES(Util.getVersion(activity))
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}

	// 数据统计
	public void calculScene(Activity activity, int senceid) {
		try {
			// The scene id is sent as plain decimal text with no encryption, so 5 becomes scene=5.
			String paramData = String.format(URL + "/buyu/updateScene?scene=%s",
					senceid);
		 	getInstance().requestGet(paramData, true, null);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	// 广告
	public void getZhangzfShowAd(Activity activity, String currentLoginInfo, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
			// Unlike most methods here, a null currentLoginInfo is not replaced with an empty
			// string before encryption; the path is under /xyx rather than /buyu.
			String paramData = String.format(URL + "/xyx/zhangzf/showAd?param1=%s&param2=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(currentLoginInfo)
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
	/**
	 * Same two values and null handling as getZhangzfShowAd, sent to the getAdConfig2 path.
	 */
	public void getZhangzfAdConfigList(Activity activity, String currentLoginInfo, IOnRequest iOnRequest) {
		if (iOnRequest == null) {
			throw new NullPointerException("check iOnRequest ");
		}
		try {
			// /xyx/zhangzf/getAdConfig2?param1=XX&param2=yy
			String paramData = String.format(URL + "/xyx/zhangzf/getAdConfig2?param1=%s&param2=%s",
					Des3Util.Encrypt3DES(Util.getImei(activity)),
					Des3Util.Encrypt3DES(currentLoginInfo)
			);
			getInstance().requestGet(paramData, iOnRequest);
		} catch (Exception e){
			e.printStackTrace();
			iOnRequest.onResponse(null);
		}
	}
}
