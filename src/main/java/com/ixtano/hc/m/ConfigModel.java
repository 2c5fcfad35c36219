/*
 * Holds configuration values as plain fields with getters and setters. It covers URLs for
 * password, agreement, payment, service, help, tickets, community and broadcasts, as well as
 * protocol text, use_randname and randname_prefix, heartbeat settings, and nested models for quit,
 * third-party ads and the floating ball. Getters return the fields unchanged, so any value never
 * set is null, or 0 for the two ints. The object can be rebuilt from a Parcel through the
 * protected constructor, which restores only part of the fields, while toString prints all of
 * them.
 */
package com.ixtano.hc.m;

import android.os.Parcel;

import java.io.Serializable;

/**
 * Everything reachable from its fields, such as QuitModel, ThirdConfigModel and DynamicBallModel,
 * must also be Serializable for Java serialization of this object to succeed.
 */
public class ConfigModel extends BaseModel implements Serializable {
    private String password_url;
    private String agreement_url;
    private String pay_url;

    /**
     * 工单提交地址
     */
    private String suggest_url;
    /**
     * 帮助文档地址
     */
    private String help_url;
    private String service_url;

    /**
     * 协议内容
     */
    private String protocol_content;

    /**
     * 社群地址
     */
    private String community_url;
    private String policy;
    private String use_randname;
    private String randname_prefix;
    /**
     * The only camelCase field among snake_case names. It is also the only field restored from a
     * Parcel as a nested object.
     */
    private QuitModel quitModel;
    private String show_badge;

    //游戏心跳 状态
    private int status_interval;

    //心跳包url
    private String heartbeat_url;

    /**
     * 系统公告 url
     */
    private String broadcast;

    private String switchThird;

    /**
     * 第三方的广告model
     */
    private ThirdConfigModel third_config;

    /**
     * 动态悬浮球 配置model
     */
    private DynamicBallModel ball_config;


    private String fg_transmit_url;
    /**
     * Stays 0 if never set, as status_interval does, so callers cannot tell an unset value from a
     * real 0.
     */
    private int fg_transmit_interval;

    public DynamicBallModel getBall_config() {
        return ball_config;
    }

    public void setBall_config(DynamicBallModel ball_config) {
        this.ball_config = ball_config;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public ThirdConfigModel getThird_config() {
        return third_config;
    }

    public void setThird_config(ThirdConfigModel third_config) {
        this.third_config = third_config;
    }

    /**
     * Named getStatusInterval although the field is status_interval. The other accessors keep the
     * field's own spelling.
     */
    public int getStatusInterval() {
        return status_interval;
    }

    public void setStatusInterval(int status_interval) {
        this.status_interval = status_interval;
    }

    public String getPassword_url() {
        return password_url;
    }

    public void setPassword_url(String password_url) {
        this.password_url = password_url;
    }

    public String getAgreement_url() {
        return agreement_url;
    }

    public void setAgreement_url(String agreement_url) {
        this.agreement_url = agreement_url;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getUse_randname() {
        return use_randname;
    }

    public void setUse_randname(String use_randname) {
        this.use_randname = use_randname;
    }

    public String getRandname_prefix() {
        return randname_prefix;
    }

    public void setRandname_prefix(String randname_prefix) {
        this.randname_prefix = randname_prefix;
    }

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }


    /**
     * Prints every field, and nested models through their own toString. Strings are quoted and the
     * two int intervals are not, so an unset password_url appears as password_url='null'.
     */
    @Override
    public String toString() {
        return "ConfigModel{" +
                "password_url='" + password_url + '\'' +
                ", agreement_url='" + agreement_url + '\'' +
                ", pay_url='" + pay_url + '\'' +
                ", policy='" + policy + '\'' +
                ", use_randname='" + use_randname + '\'' +
                ", randname_prefix='" + randname_prefix + '\'' +
                ", broadcast='" + broadcast + '\'' +
                ", suggest_url='" + suggest_url + '\'' +
                ", help_url='" + help_url + '\'' +
                ", show_badge='" + show_badge + '\'' +
                ", quitModel=" + quitModel +
                ", switchThird='" + switchThird + '\'' +
                ", heartbeat_url='" + heartbeat_url + '\'' +
                ", status_interval=" + status_interval +
                ", service_url='" + service_url + '\'' +
                ", protocol_content='" + protocol_content + '\'' +
                ", community_url='" + community_url + '\'' +
                ", third_config=" + third_config +
                ", ball_config=" + ball_config +
                ", fg_transmit_url='" + fg_transmit_url + '\'' +
                ", fg_transmit_interval=" + fg_transmit_interval +
                '}';
    }

    public String getSuggest_url() {
        return suggest_url;
    }

    public void setSuggest_url(String suggest_url) {
        this.suggest_url = suggest_url;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getShow_badge() {
        return show_badge;
    }

    public void setShow_badge(String show_badge) {
        this.show_badge = show_badge;
    }

    public QuitModel getQuitModel() {
        return quitModel;
    }

    public void setQuitModel(QuitModel quitModel) {
        this.quitModel = quitModel;
    }

    public String getSwitchThird() {
        return switchThird;
    }

    public void setSwitchThird(String switchThird) {
        this.switchThird = switchThird;
    }

    public String getHeartbeat_url() {
        return heartbeat_url;
    }

    public void setHeartbeat_url(String heartbeat_url) {
        this.heartbeat_url = heartbeat_url;
    }

    /**
     * Leaves every field at its default, so values are filled in later through the setters.
     */
    public ConfigModel() {
    }

    public String getProtocol_content() {
        return protocol_content;
    }

    public void setProtocol_content(String protocol_content) {
        this.protocol_content = protocol_content;
    }

    /**
     * Reads values in this fixed order, so the parcel must have been written with the same order
     * and types. A write shifted by one would put the wrong value in every field after it. The
     * fields policy, third_config, ball_config, fg_transmit_url and fg_transmit_interval are not
     * read and keep their defaults.
     */
    protected ConfigModel(Parcel in) {
        password_url = in.readString();
        agreement_url = in.readString();
        pay_url = in.readString();
        use_randname = in.readString();
        randname_prefix = in.readString();
        broadcast = in.readString();
        suggest_url = in.readString();
        help_url = in.readString();
        show_badge = in.readString();
        // readParcelable uses the QuitModel class loader to find the stored class. Its generic
        // bound requires QuitModel to implement Parcelable.
        quitModel = in.readParcelable(QuitModel.class.getClassLoader());
        switchThird = in.readString();
        heartbeat_url = in.readString();
        // The only readInt in the sequence, so the writer must call writeInt at exactly this
        // position.
        status_interval = in.readInt();
        service_url = in.readString();
        protocol_content = in.readString();
        community_url = in.readString();
    }

    public void setCommunity_url(String community_url) {
        this.community_url = community_url;
    }

    public String getCommunity_url() {
        return community_url;
    }

    /**
     * 广播消息地址
     */
    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }


    public String getFg_transmit_url() {
        return fg_transmit_url;
    }

    public void setFg_transmit_url(String fg_transmit_url) {
        this.fg_transmit_url = fg_transmit_url;
    }

    public int getFg_transmit_interval() {
        return fg_transmit_interval;
    }

    public void setFg_transmit_interval(int fg_transmit_interval) {
        this.fg_transmit_interval = fg_transmit_interval;
    }

}
