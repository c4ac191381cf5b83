/*
 * Response of the beauty request, holding sid and share image URLs; getRequestUrl returns
 * HttpApi.BEAUTY.
 */
package cn.j.mirror.net.response;

import cn.j.mirror.config.HttpApi;

/**
 * 美化接口
 */
public class BeautyResp extends BaseRsp {

    public String sid;
    public String shareImageUrl;
    public String shareImageUrlCdn;

    public static String getRequestUrl() {
        return HttpApi.BEAUTY;
    }

}
