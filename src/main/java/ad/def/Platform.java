/*
 * Platform names the builders match case-insensitively to choose an adapter.
 */
package ad.def;

/**
 * 广告平台定义
 */

public class Platform {
    public static final String ADMOB = "admob";

    public static final String FACEBOOK = "facebook";
}
