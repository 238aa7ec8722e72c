// Stand-in for the ShareSDK PlatformDb: the authorised account of a platform (token and user id).
package cn.sharesdk.framework;

public class PlatformDb {
	private final String token;
	private final String userId;
	final String userName;
	final String userIcon;

	PlatformDb(String token, String userId, String userName, String userIcon) {
		this.token = token;
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
