/*
 * Persists small string values across app runs in Android SharedPreferences, with one preferences
 * file per kind of value. Each write method has a read partner that uses the same file-name
 * constant and key constant, so a value written by one is read back by the other. Reads return an
 * empty string when nothing was stored. Notification extras and open-ad values also take an id,
 * which is appended to the file name so each id gets its own file. The page value alone is cleared
 * as it is read, so it passes from a writer to one later reader.
 */
package com.evlato.plugin;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds only static methods and constants, so separate calls share data only through the Context's
 * preferences storage.
 */
public class LiudaKeeper {
	/**
	 * Name of the preferences file holding the code; writecode and readcode must use the same name
	 * and key for a write to be visible to the read.
	 */
	private static final String INVITECODE_NAME = "com.liuda.invite";

	private static final String CODE_KEY = "invite_code";

	/**
	 * Overwrites any earlier code; commit writes synchronously before returning, so a readcode
	 * call right after sees the new value.
	 */
	public static void writecode(Context context, String inviteCode) {
		SharedPreferences pref = context.getSharedPreferences(INVITECODE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CODE_KEY, inviteCode);
		editor.commit();
	}

	/**
	 * Returns an empty string when no code has been written, so a stored empty code and a missing
	 * one look the same to callers.
	 */
	public static String readcode(Context context) {
		SharedPreferences pref = context.getSharedPreferences(INVITECODE_NAME,
				Context.MODE_APPEND);
		String code = pref.getString(CODE_KEY, "");
		return code;
	}

	/*
	 * ****************************************************** * method:
	 * writetopage() description: the page to jump to
	 * ****************************************************
	 */
	private static final String TOPAGE_NAME = "com.liuda.topage";
	private static final String TOPAGE_KEY = "to_page";

	/**
	 * Stores the value that readtopage hands out once; a second write before that read replaces
	 * the first.
	 */
	public static void writetopage(Context context, String loginParam) {
		SharedPreferences pref = context.getSharedPreferences(TOPAGE_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(TOPAGE_KEY, loginParam);
		editor.commit();
	}

	// Reads the stored page once and clears it.
	public static String readtopage(Context context) {
		SharedPreferences pref = context.getSharedPreferences(TOPAGE_NAME,
				Context.MODE_APPEND);
		// Read before the reset below; swapping the order would always return an empty string.
		String topage = pref.getString(TOPAGE_KEY, "");
		SharedPreferences.Editor editor = pref.edit();
		// Clearing stores an empty string rather than removing the key, which readers cannot tell
		// apart from absence because the read default is also empty.
		editor.putString(TOPAGE_KEY, "");
		editor.commit();
		return topage;
	}

	/*
	 * ***************************************** * method: writeweiboinfo()
	 * description: write weibo info
	 * *****************************************
	 */
	private static final String WEIBOINFO_NAME = "com.liuda.weiboinfo";
	private static final String WEIBOINFO_KEY = "get_weiboinfo";

	/**
	 * Same write pattern as writecode but in its own file, so this value and the code never
	 * overwrite each other despite the shared parameter name.
	 */
	public static void writeweiboinfo(Context context, String inviteCode) {
		SharedPreferences pref = context.getSharedPreferences(WEIBOINFO_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(WEIBOINFO_KEY, inviteCode);
		editor.commit();
	}

	public static String readweiboinfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(WEIBOINFO_NAME,
				Context.MODE_APPEND);
		String code = pref.getString(WEIBOINFO_KEY, "");
		return code;
	}

	/*
	 * ***************************************** * method: writefirstopeninfo()
	 * description: write first open info
	 * *****************************************
	 */
	private static final String FIRSTOPEN_NAME = "com.liuda.firstopen";
	private static final String FIRSTOPEN_KEY = "get_firstopen";

	/**
	 * readfirstopeninfo returns an empty string until this has been called at least once.
	 */
	public static void writefirstopeninfo(Context context, String info) {
		SharedPreferences pref = context.getSharedPreferences(FIRSTOPEN_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(FIRSTOPEN_KEY, info);
		editor.commit();
	}

	public static String readfirstopeninfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(FIRSTOPEN_NAME,
				Context.MODE_APPEND);
		String info = pref.getString(FIRSTOPEN_KEY, "");
		return info;
	}

	/*
	 * ***************************************** * method: writecamerauriinfo()
	 * description: write camera uri info
	 * *****************************************
	 */
	private static final String CAMERAURI_NAME = "com.liuda.camera";
	private static final String CAMERAURI_KEY = "get_camera";

	/**
	 * The URI is kept as a plain String, so turning it back into a Uri after readcamerauriinfo is
	 * left to the caller.
	 */
	public static void writecamerauriinfo(Context context, String cameraUri) {
		SharedPreferences pref = context.getSharedPreferences(CAMERAURI_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(CAMERAURI_KEY, cameraUri);
		editor.commit();
	}

	public static String readcamerauriinfo(Context context) {
		SharedPreferences pref = context.getSharedPreferences(CAMERAURI_NAME,
				Context.MODE_APPEND);
		String cameraUri = pref.getString(CAMERAURI_KEY, "");
		return cameraUri;
	}

	/*
	 * ************************************************* * method name:
	 * writeNotificationExtra() description:write the notification extra
	 * *************************************************
	 */
	private static final String NOTIFICATION_NAME = "com.liuda.onenotification";
	private static final String NOTIFICATION_KEY = "get_onenotification";

	public static void writeNotificationExtra(Context context,
			String notifactionId, String value) {
		// The id becomes part of the file name, so id "42" writes to the file
		// "com.liuda.onenotification.42" and each notification keeps its own value under the same
		// key.
		String name = NOTIFICATION_NAME + "." + notifactionId;
		SharedPreferences pref = context.getSharedPreferences(name,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(NOTIFICATION_KEY, value);
		editor.commit();
	}

	/*
	 * ************************************************* * method name:
	 * readNotificationExtra() description: read the notification extra
	 * *************************************************
	 */
	public static String readNotificationExtra(Context context,
			String notifactionId) {
		// Must build the name exactly as writeNotificationExtra does; an id with no matching write
		// yields an empty string.
		String name = NOTIFICATION_NAME + "." + notifactionId;
		SharedPreferences pref = context.getSharedPreferences(name,
				Context.MODE_APPEND);
		String str = pref.getString(NOTIFICATION_KEY, "");
		return str;
	}

	/*
	 * ************************************************* * method name:
	 * writeNotificationJump() description: write the notification jump page
	 * *************************************************
	 */
	private static final String JUMP_NAME = "com.liuda.tojump";
	private static final String JUMP_KEY = "get_tojump";

	/**
	 * A single shared file holds only the latest id; each call replaces the previous one, unlike
	 * the per-id extras.
	 */
	public static void writeNotificationJump(Context context,
			String notifactionId) {
		SharedPreferences pref = context.getSharedPreferences(JUMP_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(JUMP_KEY, notifactionId);
		editor.commit();
	}

	/*
	 * ************************************************* * method name:
	 * readNotificationJump() description: read the notification jump page
	 * *************************************************
	 */
	public static String readNotificationJump(Context context) {
		// Not cleared on read, so the same value comes back until the next writeNotificationJump.
		SharedPreferences pref = context.getSharedPreferences(JUMP_NAME,
				Context.MODE_APPEND);
		String noticeInt = pref.getString(JUMP_KEY, "");
		return noticeInt;
	}

	/*
	 * ***********************************************************
	 * liudaKeeper.writeOpenAd
	 * ***********************************************************
	 */
	private static final String OPENAD_NAME = "com.liuda.openad";
	private static final String OPENAD_KEY = "get_openad";

	public static void writeOpenAd(Context context, String uid, String value) {
		// Per-uid file, e.g. uid "7" gives "com.liuda.openad.7", so values stored for different
		// uids never collide.
		String name = OPENAD_NAME + "." + uid;
		SharedPreferences pref = context.getSharedPreferences(name,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(OPENAD_KEY, value);
		editor.commit();
	}

	/*
	 * ***********************************************************
	 * liudaKeeper.readOpenAd
	 * ***********************************************************
	 */
	public static String readOpenAd(Context context, String uid) {
		// Mirrors the name built in writeOpenAd; a uid that was never written returns an empty
		// string.
		String name = OPENAD_NAME + "." + uid;
		SharedPreferences pref = context.getSharedPreferences(name,
				Context.MODE_APPEND);
		String str = pref.getString(OPENAD_KEY, "");
		return str;
	}
}
