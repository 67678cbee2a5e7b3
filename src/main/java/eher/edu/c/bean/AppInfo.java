/*
 * Holds process-wide app state in static fields: the logged-in user, the server host and two
 * further values with plain accessors. The user is cached in memory and also saved through
 * DataSaveHelper under a fixed key, so readers reload it lazily after a restart; logout clears the
 * memory copy and both saved keys.
 */
package eher.edu.c.bean;

import eher.edu.c.base.MyApplication;
import eher.edu.c.utils.DataSaveHelper;

public class AppInfo {
	private static final String SAVED_OBJ = "saved_obj";
	private static final String CAROUSEL_OBJ = "carousel_obj";
	private static String host;
	public static String getWebUrl(){
		// Web page routes are appended after this, so a host H yields H/dlbedu/#.
		return getHost()+"/dlbedu/#";
	}
	public static String getBaseWebUrl(){
		return getHost();
	}
	private static LoginInfo userData;// 唯一登录用户
	private static int with;

	/**
	 * A null argument is ignored, leaving any earlier user logged in.
	 */
	public static void login(LoginInfo userData) {
		if (userData != null) {
			AppInfo.userData = userData;
			DataSaveHelper.saveObject(SAVED_OBJ, userData);
		}
	}

	public static String getId() {
		checkUser();
		return userData != null ? userData.getId() : "";
	}
	public static String getOrganizationId() {
		checkUser();
		return userData != null ? userData.getOrganizationId() : "";
	}
	/**
	 * Restores the user from saved storage only when the in-memory copy is empty; the id getters
	 * then return empty text if nothing was saved.
	 */
	private static void checkUser() {
		if (userData == null) {
			userData = (LoginInfo) DataSaveHelper.getSaveObject(SAVED_OBJ);
		}
	}

	public static void logout() {
		userData = null;
		DataSaveHelper.removeObject(SAVED_OBJ);
		DataSaveHelper.removeObject(CAROUSEL_OBJ);
	}

	public static LoginInfo getInfo() {
		checkUser();
		return userData;
	}

	public static String getHost() {
		// When no host is set, asks the application to run setUrl() and returns whatever host
		// holds afterwards.
		if (host == null) {
			MyApplication.getInstance().setUrl();
		}
		return host;
	}

	public static void setHost(String host) {
		AppInfo.host = host;
	}
	public static int getWith() {
		return with;
	}

	public static void setWith(int with) {
		AppInfo.with = with;
	}
	private static String fenxiang;
	public static String getFenxiang(){
		return fenxiang;
	}
	public static void setFenxiang(String f){
		fenxiang = f;
	}
}
