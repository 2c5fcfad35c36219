/*
 * Carries a game role's server and role identifiers, names, levels and a remainder value. Setters
 * such as setServerid write the matching snake_case fields, and every getter turns a null or empty
 * field into "", so callers never receive null.
 */
package com.ixtano.hc.m;

import android.text.TextUtils;

public class RoleModel extends BaseModel{

    private static final long serialVersionUID = -416358829297890278L;

    /**
     * 区服id
     */
    private String server_id;
    /**
     * 区服名称
     */
    private String server_name;
    /**
     * 角色id
     */
    private String role_id;
    /**
     * 角色名称
     */
    private String role_name;
    /**
     * 角色等级
     */
    private String role_level;
    /**
     * 角色VIP
     */
    private String vip_level;
    private String remainder;

    public void setServerid(String serverid) {
        this.server_id = serverid;
    }

    public void setServername(String servername) {
        this.server_name = servername;
    }

    public void setRoleid(String roleid) {
        this.role_id = roleid;
    }

    public void setRolename(String rolename) {
        this.role_name = rolename;
    }

    public void setRolelevel(String rolelevel) {
        this.role_level = rolelevel;
    }

    public void setViplevel(String viplevel) {
        this.vip_level = viplevel;
    }

    /**
     * TextUtils.isEmpty is true for both null and "". An unset server_id therefore returns "", and
     * the other five getters behave the same way for their own fields.
     */
    public String getServerid() {
        return TextUtils.isEmpty(server_id)?"":server_id;
    }

    public String getServername() {
        return TextUtils.isEmpty(server_name)?"":server_name;
    }

    public String getRoleid() {
        return TextUtils.isEmpty(role_id)?"":role_id;
    }

    public String getRolename() {
        return TextUtils.isEmpty(role_name)?"":role_name;
    }

    public String getRolelevel() {
        return TextUtils.isEmpty(role_level)?"":role_level;
    }

    public String getViplevel() {
        return TextUtils.isEmpty(vip_level)?"":vip_level;
    }

    public String getRemainder() {
        return TextUtils.isEmpty(remainder)?"":remainder;
    }

    /**
     * Unlike the six setters above, this one is named after its field, and the field has no doc
     * comment of its own.
     */
    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }
}
