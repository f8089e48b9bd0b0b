/*
 * Keeps the push key and the user token in one private SharedPreferences store, with setters that
 * commit synchronously and getters that fall back to an empty string. It also groups several
 * server error codes into one internal-error check. It picks a bucket number either from a hash of
 * a bucket id or at random.
 */
package android.taobao.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

public class PushUtils {

	private static final String TAG = "PushUtils";
	private static final String PUSH_KEY_STORAGE = "push_key_storage";
	private static final String PUSH_KEY = "push_Key";
	private static final String PUSH_USER_TOKEN = "push_user_token";

	public static void setPushKey(Context context, String key) {
		TaoLog.Logd(TAG, "savePushKey");
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(PUSH_KEY, key);
		edit.commit();
	}

	public static void setPushUserToken(Context context, String token) {
		TaoLog.Logd(TAG, "setPushUserToken");
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(PUSH_USER_TOKEN, token);
		edit.commit();
	}

	public static void clearPushInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Removes both the push key and the user token, whereas clearUserInfo blanks only the
		// token and leaves the push key in place.
		edit.clear();
		edit.commit();
	}

	public static void clearUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The token is blanked to an empty string rather than removed, and getPushUserToken
		// returns that the same way as an absent token.
		edit.putString(PUSH_USER_TOKEN, "");
		edit.commit();
	}

	public static String getPushKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		// Because the default is an empty string, callers cannot tell a key that was never stored
		// from one stored as empty.
		String pushKey = sp.getString(PUSH_KEY, "");
		TaoLog.Logd(TAG, "get pushKey");

		return pushKey;
	}

	public static String getPushUserToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_KEY_STORAGE,
				Context.MODE_PRIVATE);
		String userToken = sp.getString(PUSH_USER_TOKEN, "");
		TaoLog.Logd(TAG, "get user token");

		return userToken;
	}
	
	private static boolean isDeviceIDError(String string) {
		if (TextUtils.equals(string, "ER_DEVICE_NOT_FOUND")) {
			return true;
		}
		if (TextUtils.equals(string, "ER_PARAM_DEVICE_ID")) {
			return true;
		}

		if (TextUtils.equals(string, "ER_DEVICE_DEV_ID_NOT_MATCH")) {
			return true;
		}

		if (TextUtils.equals(string, "ER_DEVICE_APP_NOT_MATCH")) {
			return true;
		}
		return false;
	}

	private static boolean isTokenError(String string) {
		if (TextUtils.equals(string, "ER_PUSHKEY_INVALID")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true for the four device-id codes, the invalid push key code or the unregistered
	 * bind-user code; any other code gives false, including null.
	 */
	public static boolean isInternalError(String code) {
		if (isDeviceIDError(code)) {
			return true;
		} else if (isTokenError(code)) {
			return true;
		} else if (TextUtils
				.equals(code, "ER_BIZ_BIND_USER_FAIL_NOT_REGISTER")) {
			return true;
		}

		return false;
	}
	
	public static int getRandom(int range,String bucketId) {
		int random = 0;
		// With a non-empty bucket id the result is repeatable, since the same bytes and the fixed
		// seed always hash to the same value; the bytes come from the platform default charset.
		if (!TextUtils.isEmpty(bucketId)) {
			byte[] bytes = bucketId.getBytes();
			int hash = MurmurHash.hash(bytes, 0, bytes.length, Integer.MAX_VALUE);
			random = Math.abs(hash) % range;
		   } else {
			// Math.random lies in [0, 1), so with range 10 a draw of 0.37 becomes 3.
			random = (int)(Math.random() * range);
		}
		return random;
	}
}
