/*
 * Holds the endpoints for hot updates, agreement lookup and the backup-host list, plus the name of
 * the directory where update plugins are saved.
 */
package com.meldelin.plugin_core.utils;

public class Constants {
    /**
     * Unlike the others, this field is not final, so code can replace it at runtime.
     */
    public static String UPDATE_URL = "https://api.gamesdk.example/api/game/hotUpdate";
    public static final String AGREEMENT_TIPS_STATE = "https://api.gamesdk.example/api/game/getAgreement";
    public static final String BACK_HOST_URL = "http://mirror.backuphost.example/gamesdk.json";
    /*更新插件保存目录*/
    public static final String UPDATE_PLUGIN_END_DIR_PATH = "youyu";

}
