/*
 * Holds the id and eid of the enterprise in use as two strings that the constructor sets together
 * and each setter can replace on its own.
 */
package com.example.tjhd.enterprise;

/**
 * 当前使用的企业
 */
public class GlobalEnterprise {
    private String enterprise_id;
    private String enterprise_eid;

    public GlobalEnterprise(String enterprise_id, String enterprise_eid) {
        this.enterprise_id = enterprise_id;
        this.enterprise_eid = enterprise_eid;
    }

    public void setEnterprise_id(String enterprise_id) {
        this.enterprise_id = enterprise_id;
    }

    public void setEnterprise_eid(String enterprise_eid) {
        this.enterprise_eid = enterprise_eid;
    }
}
