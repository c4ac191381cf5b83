package cn.j.mirror.config;

/**
 * The app server's endpoints. The host is the setting mirror.host (a system property), so a run
 * can point the app at any server.
 */
public class HttpApi {

    /**
     * Read once when the class loads; later changes to mirror.host are not seen.
     */
    public static final String HOST = System.getProperty("mirror.host", "http://127.0.0.1:8080");

    /** 启动配置 (GET) */
    public static final String START_CONFIG = HOST + "/start/config";

    /** 美化 (POST form) */
    public static final String BEAUTY = HOST + "/beauty";
}
