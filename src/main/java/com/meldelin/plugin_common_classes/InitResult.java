/*
 * Mutable holder for initialization settings: String and int fields, each with a plain getter and
 * setter, plus a list of notice strings. Nothing is validated or derived, so each getter returns
 * exactly what its setter last stored. The notice list is passed by reference in both directions.
 * getmNotice hands out the stored list itself, and setmNotice installs the caller's list, so
 * changes on either side are shared.
 */
package com.meldelin.plugin_common_classes;

import java.util.ArrayList;

public class InitResult {

    /**
     * Until a setter runs, int fields hold 0 and String fields hold null, so a caller cannot tell
     * an unset flag from one explicitly set to 0.
     */
    private String xieyistate;
    private String rank_url;
    private int isAudit;
    private String official_url;
    private int reg_default;
    private int user_agree;
    private int user_login;
    private int user_reg;
    private int mobile_login;
    /**
     * The list starts empty so addNotice works before any setmNotice call. After setmNotice(null),
     * addNotice throws NullPointerException.
     */
    private ArrayList<String> mNotice = new ArrayList<>();
    private String gameUrl;
    private String serviceurl;
    private String header_title;
    private int gift_state;
    private int gift_comment_open_ts;
    private String privacy_url;
    private String purseState;
    private int reward_report;
    private int projcet_msg_state;
    private int is_yy;
    private int reg_yzm_state;

    public int getReg_yzm_state() {
        return reg_yzm_state;
    }

    public void setReg_yzm_state(int reg_yzm_state) {
        this.reg_yzm_state = reg_yzm_state;
    }

    public String getXieyistate() {
        return xieyistate;
    }

    public void setXieyistate(String xieyistate) {
        this.xieyistate = xieyistate;
    }

    public String getReg_agree_url() {
        return reg_agree_url;
    }

    public void setReg_agree_url(String reg_agree_url) {
        this.reg_agree_url = reg_agree_url;
    }

    /**
     * Declared below its accessors. Java fields are visible throughout the class, so this
     * placement has no effect on the getter and setter above.
     */
    private String reg_agree_url;
    public int getGift_state() {
        return gift_state;
    }

    public void setGift_state(int gift_state) {
        this.gift_state = gift_state;
    }

    public int getGift_comment_open_ts() {
        return gift_comment_open_ts;
    }

    public void setGift_comment_open_ts(int gift_comment_open_ts) {
        this.gift_comment_open_ts = gift_comment_open_ts;
    }
    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    public String getPurseState() {
        return purseState;
    }

    public void setPurseState(String purseState) {
        this.purseState = purseState;
    }


    public int getReward_report() {
        return reward_report;
    }

    public void setReward_report(int reward_report) {
        this.reward_report = reward_report;
    }

    public String getServiceurl() {
        return serviceurl;
    }

    public void setServiceurl(String serviceurl) {
        this.serviceurl = serviceurl;
    }
    public int getMobile_login() {
        return mobile_login;
    }

    public void setMobile_login(int mobile_login) {
        this.mobile_login = mobile_login;
    }
    /**
     * An empty member declaration that adds nothing to the class.
     */
    ;

    public int getUser_login() {
        return user_login;
    }

    public void setUser_login(int user_login) {
        this.user_login = user_login;
    }

    public int getUser_reg() {
        return user_reg;
    }

    public void setUser_reg(int user_reg) {
        this.user_reg = user_reg;
    }
    public String getHeader_title() {
        return header_title;
    }

    public void setHeader_title(String header_title) {
        this.header_title = header_title;
    }

    public int getIs_yy() {
        return is_yy;
    }

    public void setIs_yy(int is_yy) {
        this.is_yy = is_yy;
    }



    public int getProjcet_msg_state() {
        return projcet_msg_state;
    }

    public void setProjcet_msg_state(int projcet_msg_state) {
        this.projcet_msg_state = projcet_msg_state;
    }




    public int getUser_agree() {
        return user_agree;
    }

    public void setUser_agree(int user_agree) {
        this.user_agree = user_agree;
    }

    public String getRank_url() {
        return rank_url;
    }

    public void setRank_url(String rank_url) {
        this.rank_url = rank_url;
    }


    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }


    public String getOfficial_url() {
        return official_url;
    }

    public void setOfficial_url(String official_url) {
        this.official_url = official_url;
    }

    public int getReg_default() {
        return reg_default;
    }

    public void setReg_default(int reg_default) {
        this.reg_default = reg_default;
    }


    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    /**
     * Appends to whichever list is current, either the initial one or the one setmNotice last
     * installed. ArrayList accepts null and duplicate entries, so both are kept as given.
     */
    public void addNotice(String url){
        mNotice.add(url);
    }

    /**
     * Returns the stored list, not a copy, so additions or removals made by the caller change this
     * object's notices.
     */
    public ArrayList<String> getmNotice() {
        return mNotice;
    }

    /**
     * Stores the given reference as is. Later addNotice calls write into the caller's list, and
     * passing null leaves no list at all.
     */
    public void setmNotice(ArrayList<String> notices) {
        mNotice = notices;
    }


}
