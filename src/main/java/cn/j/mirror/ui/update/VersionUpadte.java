package cn.j.mirror.ui.update;

/**
 * Holds one server update notice; the static keys share PREFIX_UPDATE_NOTICE, so a per-version key
 * is that prefix plus a version code.
 */
public class VersionUpadte {
    /**
     * 升级等级：0不升级，1普通升级，2强制升级
     */
    public static final int UPDATE_TYPE_NOT_UPDATE = 0;
    /**
     * updateType values are compared against these constants.
     */
    public static final int UPDATE_TYPE_COMMON_UPDATE = 1;
    public static final int UPDATE_TYPE_FORCEUPDATE = 2;

    /**
     * sp prefix
     */
    public static final String PREFIX_UPDATE_NOTICE = "sp_versionupdate_notice_";

    /**
     * 当前正在升级, key
     */
    public static final String UPDATE_NOTICE_ISUPDATING = PREFIX_UPDATE_NOTICE + "isupdating";

    /**
     * 升级的id, key
     */
    public static final String UPGRADE_DOWNLOAD_ID = PREFIX_UPDATE_NOTICE + "id";

    /**
     * 下载url
     */
    public String downUrl;
    /**
     * 升级描述
     */
    public String describe;
    /**
     * 升级类型
     */
    public int updateType;
}
