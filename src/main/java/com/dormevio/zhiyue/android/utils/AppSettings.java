/*
 * Lists the relative folder names for the app's local caches and files as public string constants.
 * Nothing here builds a full path or creates a folder. Every value is a single folder name except
 * CONTRIB_GALLERY_DIR, which joins the same name as CACHE_CONTRIB_DIR with the platform separator
 * and gives "contribs/gallery" on Android.
 */
package com.dormevio.zhiyue.android.utils;

import java.io.File;

/**
 * CACHE_IMAGE_DIR starts with a dot, so it is a hidden folder on Unix-like file systems such as
 * Android's. Because CACHE_CONTRIB_DIR and CONTRIB_GALLERY_DIR share "contribs", the gallery lies
 * inside the contributions folder when both are resolved against the same base.
 */
public class AppSettings {

    /**
     * 本地缓存文件夹名称
     */

    public static final String CACHE_IMAGE_DIR = ".images";
    /**
     * 缓存稿件草稿的文件夹
     */
    public static final String CACHE_DRAFT_DIR = "draft";
    /**
     * 缓存文章内容的文件夹
     */
    public static final String CACHE_ARTICLE_CONTENT_DIR = "article_content";
    /**
     * 缓存投稿的文件夹
     */
    public static final String CACHE_CONTRIB_DIR = "contribs";

    /**
     * 缓存文章的文件夹
     */
    public static final String CACHE_ARTICLE_DIR = "articles";
    /**
     * 缓存APP封面的文件夹
     */
    public static final String CACHE_COVER_DIR = "covers";
    /**
     * 缓存应用片段的文件夹
     */
    public static final String CACHE_APPCLIP_DIR = "appclips";
    /**
     * 缓存服务器获取的feed内容的文件夹
     */
    public static final String CACHE_FEED_DIR = "feeds";
    /**
     * 用来缓存用户信息的文件夹
     */
    public static final String CACHE_USERINFO_DIR = "userinfos";
    /**
     * 用来缓存用户喜欢的文件夹
     */
    public static final String CACHE_USERLIKE_DIR = "userlikes";

    /**
     * 投稿图库文件夹
     */
    public static final String CONTRIB_GALLERY_DIR = "contribs"
            + File.separator + "gallery";
    /**
     * 用户日志文件夹
     */
    public static final String CACHE_USERLOG_DIR = "log";


    /**
     * 分享缓存图片文件夹
     */
    public static final String APP_SHARE_DIR= "app_share";


    /**
     * 音频缓存
     */
    public static final String CACHE_AUDIO_DIR = "audios";
    /**
     * 图片的http存储地址
     */
    public static final String CACHE_IMAGE_HTTP_DIR = "https";
    /**
     * 文件下载缓存
     */
    public static final String CACHE_DOWNLOAD_DIR = "download";
    /**
     * 版块缓存目录
     */
    public static final String CACHE_COMMUNITY_DIR = "community";

    /**
     * 图集Feed流组件数据缓存目录
     */
    public static final String CACHE_MPLIST_DIR = "mplist";

    /**
     * 用户关注流组件数据缓存目录
     */
    public static final String CACHE_USERFOLLOW_DIR = "uf";

    /**
     * 我的私信消息流组件数据缓存目录
     */
    public static final String CACHE_PERSONALMESSAGELIST_DIR = "pmlist";

    /**
     * CSS目录
     */
    public static final String CACHE_CSS_DIR = "css";


    // 门户应用缓存目录
    public static final String CACHE_PORTAL_APPS_DIR = "portal";

    /**
     * 离线缓存目录
     */
    public static final String CACHE_OFFLINE_DIR = "offline";

}
