/*
 * Holds the event ID strings the app reports to Umeng analytics, plus static helpers that forward
 * them to MobclickAgent.onEvent. The helpers differ in what they attach to the event: nothing, a
 * single label string, or a string map. putHashEvent and both putEventByType overloads first add a
 * "hash" entry. It is computed with HashUtil.BKDR_hash from the preference stored under
 * "Member-miei", which defaults to an empty string; the label form and the four-argument putEvent
 * add no hash. The four-argument putEventByType and the four-argument putEvent replace a null
 * context with JcnApplication.getAppContext(); the three-argument putEventByType gets this by
 * delegating. The class keeps no state, and each hashing call reads the preference anew.
 */
package cn.j.mirror.sdk.umeng;

import android.content.Context;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.util.HashUtil;
import cn.j.mirror.util.PreferencesUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 默认追加客户端hash键值，格式：hash=###
 */
public class UmMobclickAgent {
	
	/** PerformanceStatistics, User sharedPreferences hash As key */
	public static final String PERFORMANCE_KEY_PREFIX = "api_request_performance_key_";

	/**
	 * 进入甜番
	 */
	public static final String DRESSING_CLICK = "dressing_click2";

	/**
	 * 点动态列表
	 */
	public static final String FORUM_DETAIL_LINK = "forum_detail_link";

	/**
	 * Each value is sent verbatim as the Umeng event ID, so changing a string starts a new event
	 * in the reports instead of adding to the old one's counts.
	 */
	public static final String TAB_CLICK = "tab_click";

	public static final String FLOWER_CLICK = "flower_click";
	/**
	 * 小群入口
	 */
	public static final String GROUPS_CLICK = "group_click";

	/**
	 * 分享点击
	 */
	public static final String CLICK_SHARE = "click_share";
	
	/**
	 * 穿搭相机保存按钮
	 */
	public static final String DRESSING_CAMERA_SAVE = "dressing_camera_save";
	/**
	 * 穿搭相机分享按钮
	 */
	public static final String DRESSING_CAMERA_SHARE = "dressing_camera_share";
	/**
	 * 穿搭相机取消按钮
	 */
	public static final String DRESSING_CAMERA_TAKE = "dressing_camera_take";
	/**
	 * 穿搭相机本地图库点击选择视频
	 */
	public static final String DRESSING_CAMERA_LOCAL_VIDEO = "dressing_camera_local_video";

	/**
	 * 输入昵称 的点击事件统计（用户输入昵称后跳出该string）
	 */
	public static final String NICK_NAME_MODIFY = "nick_name_modify";
	/**
	 * 从微信方式登陆
	 */
	public static final String LOGIN_FROM_WEIXIN = "weixin_auth";
	/**
	 * 从qq授权登陆
	 */
	public static final String LOGIN_FROM_QQ = "qq_auth";
	/**
	 * 从新浪授权登录
	 */
	public static final String LOGIN_FROM_SINA = "weibo_auth";
	/**
	 * 从穿搭游戏点击进入
	 */
	public static final String GAME_FROM_DRESSING = "game_play_from_dressing";
	/**
	 * 从官宣进入游戏
	 */
	public static final String GAME_FROM_VOTE = "game_play_from_vote";
	/**
	 * 从小群进入穿搭游戏
	 */
	public static final String GAME_FROM_GROUP = "game_play_from_group";
	/**
	 * 广告条点击事件
	 */
	public static final String LB_AD_EVENT = "LB_AD";
	/**
	 * 华奴广告
	 */
	public static final String HN_AD_EVENT = "HN_AD";
	/**
	 * 点入华奴后
	 */
	public static final String DF_AD_EVENT = "DF_AD";
	
	/**
	 * 点入弹窗广告后的统计
	 */
	public static final String DF_F_AD_EVENT = "DF_F_AD";
	
	/**
	 * 点入弹窗广告后的统计
	 */
	public static final String JD_AD_EVENT = "JD_AD";
	/**
	 * 田螺广告统计
	 */
	public static final String TB_AD_EVENT = "TB_AD";
	/**
	 * 百度广告统计
	 */
	public static final String BD_AD_EVENT = "BD_AD";
	/**
	 * 优朵广告统计
	 */
	public static final String YD_AD_EVENT = "YD_AD";
	/**
	 * 广点通广告统计
	 */
	public static final String GDT_AD_EVENT = "GDT_AD";
	
	/**
	 * 开屏广告事件
	 */
	public static final String SPLASH_AD = "splash_ad";
	
	/**头条问答：展示 + 点击**/
	public static final String PIC_FUNCTION_OPEN = "pic_function_open";
	
	/**
	 * 点击链接
	 */
	public static final String POST_LINK_CLICK = "post_link_click";
	/**
	 * 帖子带链接发布
	 */
	public static final String POST_WITH_LINK = "post_with_link";
	/**
	 * 帖子带视频发布
	 */
	public static final String POST_WITH_VIDEO = "post_with_video";
	/**
	 * 点击播放视频
	 */
	public static final String POST_VIDEO_CLICK = "post_video_click";

	/**
	 * 点击首页发布
	 */
	public static final String HOME_POST = "home_post";
	/**
	 * 标签编辑页点击修改
	 */
	public static final String TAG_MODIFIED = "tag_modified";
	/**
	 * 最近打开更多
	 */
	public static final String RECENT_OPEN_MORE = "recent_open_more";
	/**
	 * 设手势密码入口
	 */
	public static final String GESTURE_LOCK = "gesture_lock";
	/**
	 * 推广广告，统计动静交错贴片
	 */
	public static final String STREAM_CROSS_CLICK = "stream_cross_click";
	/**
	 * 仅楼主可见
	 */
	public static final String POST_AUTHOR_ONLY = "post_author_only";

	/**
	 * 消息界面点击
	 */
	public static final String MESSAGE_CLICK = "message_click";

	/**
	 * 搜索点击
	 */
	public static final String SEARCH_CLICK = "search_click";
	/**
	 * 轮播图片，通知跳转
	 */
	public static final String NOTICE_CLICK = "notice_landing";
	/**
	 * 广场页intab
	 */

	public static final String FORUM_LIST_LITTLEGROUP = "forum_list_littlegroup";

	/**
	 * 个人页收藏夹先后排序
	 */
	public static final String FAVORITE_FLODER_AESCEND = "favorite_floder_ascend";
	/**
	 * 贴子推荐
	 */
	public static final String FORUM_INTER_RECOMMEND = "forum_inter_recommend";

	
	/**
	 * 个人中心点击
	 */
	public static final String MY_CLICK = "my_click";
	/**
	 * 绑定手机号入口点击
	 */
	public static final String ADD_PHONE_NUMBER = "add_phone_number";
	/**
	 * 过滤用户点击
	 */
	public static final String USER_FILTER = "user_filter";
	/**
	 * 私藏帖点击
	 */
	public static final String POST_FAV = "post_favourite";
	/**
	 * 我的消息带Tab点击
	 */
	public static final String STREAM_TAB_CLICK = "stream_tab_click";
	/**
	 * 我的消息带纯文字点击
	 */
	public static final String STREAM_HEADER_NOTICE_CLICK = "notice_click";
	/**
	 * 我的消息带纯文字展示
	 */
	public static final String STREAM_HEADER_NOTICE_VIEW = "notice_view";
	/**
	 * 我的消息界面 关注 广场页，推荐 列表中相应列表展示
	 */
	public static final String STREAM_FOLLOW_LIST = "stream_follow_list";
	/**
	 * Recommend-list counterpart of STREAM_FOLLOW_LIST; the display description above that
	 * constant applies to this ID too.
	 */
	public static final String STREAM_RECOMMEND_LIST = "stream_recommend_list";
	
	/**
	 * 主页消息免打扰
	 */
	public static final String PERSONAL_NEWS_HIDDEN="personal_news_hidden";
	
	/**
	 * 选择帖子加金币点击
	 */
	public static final String GOLD_BROADCAST_PUSH="gold_broadcast_push";
	/**
	 * 滤镜
	 */
	public static final String PIC_FILTER="pic_filter";
	/**
	 * 一键调色
	 */
	public static final String PIC_ONEKEYBEAUTY="pic_onekeybeauty";
	/**
	 * 水印
	 */
	public static final String PIC_WATERMARK="pic_watermark";
	/**
	 * 滤镜使用
	 */
	public static final String PHOTO_FILTER_USAGE="photo_filter_usage";
	
	/**
	 *删除图片
	 */
	public static final String PIC_DELETE="pic_delete";
	
	/**
	 * 选择视频
	 */
	public static final String POST_TIPS_NEXT = "post_tips_next";
	/**
	 *
	 * 点击发送内容类型：图片，视频，文字
	 */
	public static final String POST_SEND_TYPE ="post_send_type";
	/**
	 * 点击帖子类型：图片，视频，文字
	 */
	public static final String POST_OPEN_TYPE="post_open_type";
	
	/**
	 * The ID actually reported is "inapp_notice_show", which does not match the constant's name,
	 * so search reports by the value.
	 */
	public static final String APP_INNER_NOTICE="inapp_notice_show";
	/**
	 * 可以@用户
	 */
	public static final String POST_AT_USER = "post_at_user";
	/**
	 * 可以@用户
	 */
	public static final String REPLY_AT_USER = "reply_at_user";
	/**
	 * 上传时点叉叉
	 */
	public static final String POST_UPLOAD_CANCEL = "post_upload_cancel";
	/**
	 * 穿搭相机实时拍照功能的未加载成功显示次数
	 */
	public static final String DRESSING_CAMERA_LOAD_FAIL = "dressing_camera_load_fail";
	/**
	 * 穿搭相机发帖页贴纸点击 tag是贴纸名字
	 */
	public static final String DRESSING_CAMERA_STICKER_CLICK = "dressing_camera_sticker_click";
	/**
	 * 贴纸加载情况， tag是贴名名字，value是页码（默认显示一页共12个贴纸都失败，例如12个）
	 */
	public static final String DRESSING_CAMERA_STICKER_DOWNLOAD = "dressing_camera_sticker_download";
	/**
	 * 穿搭相机发帖页 选择贴纸进行发布 tag是贴纸名字
	 */
	public static final String DRESSING_CAMERA_STICKER_USE = "dressing_camera_sticker_use";
	
	/**
	 * 头条问答使用，图筛 图片变更为灰色统计次数
	 */
	public static final String FAILED_BY_FILTER="failed_by_filter";
	
	/** M 用于区别之前旧的穿搭相机 */
	public static final String DRESSING_M_CAMERA_SAVE = "dressing_m_camera_save";
	/**
	 * Separate IDs from DRESSING_CAMERA_SHARE and DRESSING_CAMERA_TAKE, so counts for the two
	 * cameras stay apart.
	 */
	public static final String DRESSING_M_CAMERA_SHARE = "dressing_m_camera_share";
	public static final String DRESSING_M_CAMERA_TAKE = "dressing_m_camera_take";
	
	
	
	/**
	 * 开启直播入口
	 */
	public static final String OPEN_STREAM_ENTRY="open_stream_entry";
	
	/**
	 * 跳转到直播页
	 */
	public static final String LIVE_ACTION="live_action";
	/**
	 * 点击关注
	 */
	public static final String LIVE_FOLLOW_ANCHOR="live_follow_anchor";
	/**
	 * 播放时小心心点击
	 */
	public static final String LIVE_THUMB_UP="live_thumb_up";
	/**
	 * 直播过程中弹窗链接点击
	 */
	public static final String LIVE_LINK_CLICK="live_link_click";
	
	/**
	 * 帖子里点击视频统计全屏按钮
	 */
	public static final String VIDEO_FULLSCREEN="video_fullscreen";
	
	/**
	 * 
	 * @param context
	 * @param eventId
	 */
	public static void putEvent(Context context, String eventId) {
		// Sends the bare event with no attributes. The context goes straight to the SDK with no
		// null fallback, unlike the map-building methods below.
		MobclickAgent.onEvent(context, eventId);
	}
	/**
	 * 
	 * @param context
	 * @param eventId eventName
	 * @param type 
	 */
	public static void putEvent(Context context, String eventId, String type) {
		// Umeng's three-argument onEvent treats the third string as the event's label, so type is
		// recorded as one label value and no hash is attached.
		MobclickAgent.onEvent(context, eventId, type);
	}
	/**
	 * 
	 * @param context
	 * @param eventId
	 * @param map 例：map<string,string> m （m.put("key","value")）;
	 */
	public static void putHashEvent(Context context, String eventId, HashMap<String,String> map){
		// A null map is replaced so the hash can still be added. A non-null map is the caller's
		// own object and is changed in place, so the caller sees the extra entry afterwards.
		if(map == null) map = new HashMap<String, String>();
		// Hashes the stored "Member-miei" preference with HashUtil.BKDR_hash and stores the result
		// as text under "hash". This overwrites any "hash" key the caller put in the map.
		map.put("hash", "" + HashUtil.BKDR_hash(PreferencesUtil.getPreferences("Member-miei", "")));
		MobclickAgent.onEvent(context, eventId, map);
	}
	
	/**
	 * 
	 * @param context
	 * @param eventId
	 * @param type
	 */
	public static void putEventByType(Context context, String eventId, String type){
		// Uses the fixed key "type". For example, putEventByType(ctx, TAB_CLICK, "home") sends the
		// map {hash=<hash>, type=home}.
		putEventByType(context, eventId, "type", type);
	}
	/**
	 * 
	 * @param context
	 * @param eventId
	 * @param tag
	 * @param type
	 */
	public static void putEventByType(Context context, String eventId, String tag, String type){
		Context mContext = context;
		// A null context falls back to the application context, so callers without a Context can
		// still report.
		if(mContext == null)
			mContext = JcnApplication.getAppContext();
		// A fresh map per call, so no attributes carry over between events.
		HashMap<String,String> map = new HashMap<String, String>();
		// The same hash entry as in putHashEvent. It is put before the tag, so a tag equal to
		// "hash" replaces it on the next line.
		map.put("hash", "" + HashUtil.BKDR_hash(PreferencesUtil.getPreferences("Member-miei", "")));
		// tag becomes the attribute key and type its value. For example, tag "source" with type
		// "banner" gives {hash=<hash>, source=banner}.
		map.put(tag, type);
		MobclickAgent.onEvent(mContext, eventId, map);
	}
	
	/**
     * 
     * @param context 
     * @param eventId 事件
     * @param tag 事件名称
     * @param value 实例值
     */
    public static void putEvent(Context context, String eventId, String tag, String value) {
    	Context mContext = context;
		// Same null-context fallback as putEventByType, but this overload adds no hash entry, so
		// its events carry no per-client hash attribute.
		if(mContext == null)
			mContext = JcnApplication.getAppContext();
    	HashMap<String,String> map = new HashMap<String,String>();
        // Builds a single-entry map. For example, putEvent(ctx, LIVE_ACTION, "from", "push") sends
        // {from=push}.
        map.put(tag, value);
        MobclickAgent.onEvent(mContext, eventId, map);
    }
}
