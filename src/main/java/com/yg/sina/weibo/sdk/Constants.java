package com.yg.sina.weibo.sdk;

/**
 * 应用常量类，保存应用相关常量。
 */

public interface Constants {
    /** 授权回调页 */
    
    public static final String REDIRECT_URL = "https://api.weibo_shareng.com/oauth2/default.html";
    /**
     * OAuth2.0 授权时请求的权限范围（Scope）
     */
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
}
