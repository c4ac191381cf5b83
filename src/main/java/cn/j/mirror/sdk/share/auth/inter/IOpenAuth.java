package cn.j.mirror.sdk.share.auth.inter;

/**
 * Callers compare gender values against these exact strings, so changing one breaks every match
 * made on the returned user info.
 */
public interface IOpenAuth {

	/**
	 * 男
	 */
	String GENDER_MALE = "man";

	/**
	 * 女
	 */
	String GENDER_FEMALE = "woman";

	/**
	 * 未知
	 */
	String GENDER_UNKNOWN = "unknown";

	/**
	 * oath 授权
	 * @param authListener
	 * 			返回参数说明：
	 * 			AuthListener -> {@link cn.j.mirror.sdk.share.auth.inter.IOpenAuthListener#onAuthComplete(int, String)}
	 * @return 返回输入参数是否合法， 合法为0
	 */
	public int auth(IOpenAuthListener authListener);

	/**
	 * 获取oauth 授权后的用户信息
	 */
	public void onGetOpenUserInfo();

	/**
	 * oauth 登陆授权后信息处理，继承此类可以请求服务器获取成功获取回appUid即可认为是成功登陆了app<br />
	 * 如果openId和AccessToken都为null，则为失败
	 * @param openId 每个第三方获取的id
	 * @param accessToken access token
	 */
	public void onGetOpenAuthInfo(String openId, String accessToken);
}
