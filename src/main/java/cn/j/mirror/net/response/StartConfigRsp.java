/*
 * Startup configuration response with run mode and version update info; getRequestUrl builds its
 * query from version name, PackerNg channel and version code.
 */
package cn.j.mirror.net.response;

import cn.j.mirror.JcnApplication;
import cn.j.mirror.config.HttpApi;
import cn.j.mirror.ui.update.VersionUpadte;
import cn.j.mirror.util.AppUtil;
import cn.j.mirror.util.DeviceUtil;

import com.mcxiaoke.packer.helper.PackerNg;

/**
 * 启动配置
 */
public class StartConfigRsp extends BaseRsp {

    public String appRunMode;// 应用运行模式
    public VersionUpadte versionUpdate;// 版本更新

    public static String getRequestUrl() {
        String mVersionName = DeviceUtil.getVersionName();
        String mChannel = PackerNg.getMarket(JcnApplication.getAppContext());
        int versionCode = AppUtil.getVersionCode(JcnApplication.getAppContext());
        // Example: version name 1.2, channel x, code 12 gives
        // ?v=1.2&c=x&app=wipe.beauty&versionCode=12 appended to START_CONFIG.
        return HttpApi.START_CONFIG + "?v=" + mVersionName + "&c=" + mChannel + "&app=wipe.beauty&versionCode="+versionCode;
    }

}
