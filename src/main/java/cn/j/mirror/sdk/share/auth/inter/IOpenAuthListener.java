package cn.j.mirror.sdk.share.auth.inter;

/**
 * Success arrives through onAuthComplete with code 10; every failure goes through onAuthFailure,
 * with 1 to 6 for the auth step and 55 or 66 for the user-info step.
 */
public interface IOpenAuthListener {

	/**
	 * 响应码 oauth成功返回<br />
	 * {@link IOpenAuthListener#onAuthComplete(int, String)}
	 */
	public static final int RESP_CODE_COMPLETE = 10;

	/**
	 * 错误码 输入参数错误
	 * {@link IOpenAuthListener#onAuthFailure(int, int)}
	 */
	public static final int ERR_CODE_PARAMS = 1;

	/**
	 * 错误码 用户取消了oauth授权
	 * {@link IOpenAuthListener#onAuthFailure(int, int)}
	 */
	public static final int ERR_CODE_CANCEL = 2;

	/**
	 * 错误码 其他错误
	 * {@link IOpenAuthListener#onAuthFailure(int, int)}
	 */
	public static final int ERR_CODE_FAILURE = 3;

	/**
	 * 错误码 获取tocket 错误， 网络或json解析问题
	 */
	public static final int ERR_CODE_ORDER = 4;

	/**
	 * 错误码 返回结果解析出错
	 * {@link IOpenAuthListener#onAuthFailure(int, int)}
	 */
	public static final int ERR_CODE_AUTH_PARSE = 5;

	/**
	 * 获取authtoken网络请求出错
	 */
	public static final int ERR_CODE_AUTH_NETWORK = 6;

	/**
	 * 获取用户信息是网络请求出错
	 */
	public static final int ERR_CODE_USER_NETWORK = 66;

	/**
	 * 获取用户信息是解析出错
	 */
	public static final int ERR_CODE_USER_PARSE = 55;

	/**
	 * 调用{@link cn.j.mirror.sdk.share.auth.inter.IOpenAuth#auth(IOpenAuthListener)}
	 * 后回调<br />
	 * 
	 * @param respCode 相应码: {@link IOpenAuthListener#RESP_CODE_COMPLETE} = 10
	 * @param result 成功后 返回result 
	 */
	public void onAuthComplete(int respCode, String result);

	/**
	 * 调用{@link cn.j.mirror.sdk.share.auth.inter.IOpenAuth#auth(IOpenAuthListener)}
	 * 后回调， 或者获取用户信息失败
	 * 
	 * @param errCode 错误码 {@link IOpenAuthListener#ERR_CODE_PARAMS} = 1 错误码 {@link IOpenAuthListener#ERR_CODE_CANCEL} = 2
	 * 错误码 {@link IOpenAuthListener#ERR_CODE_FAILURE} = 3 错误码 {@link IOpenAuthListener#ERR_CODE_ORDER} = 4
	 * 错误码 {@link IOpenAuthListener#ERR_CODE_AUTH_PARSE} = 5 错误码{@link IOpenAuthListener#ERR_CODE_AUTH_NETWORK} = 6
	 * 错误码{@link IOpenAuthListener#ERR_CODE_USER_NETWORK} = 66 错误码{@link IOpenAuthListener#ERR_CODE_USER_PARSE} = 55
	 * 
	 * @param subErrCode 子错误码
	 */
	public void onAuthFailure(int errCode, int subErrCode);
}
