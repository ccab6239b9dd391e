/*
 * Keeps the user's name, phone, vehicle fields and auth key as separate strings in one private
 * SharedPreferences file named "GitiPostUserInfoManager", each under its own key. Every save opens
 * the file, writes one key and commits. Every getter reads one key and falls back to an empty
 * string. clearUserInfo wipes the whole file. No state is held in memory, so every call works
 * through the Context it is given and the calls may come in any order.
 */
package com.zalmenex.www.dealerportal.Activity.Zhibaoka;

import android.content.Context;
import android.content.SharedPreferences;

public class GitiPostUserInfoManager {
	public static void saveUserInfoName(Context context, String name) {
		// All members open this same file name, so values saved here are seen by the getters below
		// and removed together by clearUserInfo.
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Passing a null name removes the key, so getUserInfoName then returns the empty-string
		// default.
		editor.putString("GitiPostUserInfoManager_NAME", name);
		// commit writes to disk synchronously on the calling thread. Its boolean result is not
		// checked, so a failed write goes unnoticed here.
		editor.commit();
	}
	public static void saveUserInfoPhone(Context context, String phone) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("GitiPostUserInfoManager_PHONE", phone);
		editor.commit();
	}
	public static void saveUserInfoCarpinpa(Context context, String carpinpa) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("GitiPostUserInfoManager_CARPINPA", carpinpa);
		editor.commit();
	}
	public static void saveUserInfoCarpinpaValue(Context context, String carpinpaValue) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("GitiPostUserInfoManager_CARPINPAVALUE", carpinpaValue);
		editor.commit();
	}
	public static void saveUserInfoCarxinghao(Context context, String carxinghao) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("GitiPostUserInfoManager_CARXINGHAO", carxinghao);
		editor.commit();
	}
	/**
	 * Stores the auth key in the same file as the profile fields, so clearUserInfo erases it as
	 * well.
	 */
	public static void saveUserInfoAuth(Context context, String authKey) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("GitiPostUserInfoManager_AUTH", authKey);
		editor.commit();
	}

	public static String getUserInfoName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		// A key that was never saved, or was cleared, comes back as "" rather than null, so
		// callers can compare the result without a null check.
		return preferences.getString("GitiPostUserInfoManager_NAME","");
	}
	public static String getUserInfoPhone(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		return preferences.getString("GitiPostUserInfoManager_PHONE","");
	}
	public static String getUserInfoCarpinpa(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		return preferences.getString("GitiPostUserInfoManager_CARPINPA","");
	}
	public static String getUserInfoCarpinpaValue(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		return preferences.getString("GitiPostUserInfoManager_CARPINPAVALUE","");
	}
	public static String getUserInfoCarxinghao(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		return preferences.getString("GitiPostUserInfoManager_CARXINGHAO","");
	}
	public static String getUserInfoAuth(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		return preferences.getString("GitiPostUserInfoManager_AUTH","");
	}
	public static void clearUserInfo(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"GitiPostUserInfoManager", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// clear drops every key in this preferences file, not only the six written by this class.
		// The editor applies the clear before any puts made in the same edit.
		editor.clear();
		editor.commit();
	}

}
