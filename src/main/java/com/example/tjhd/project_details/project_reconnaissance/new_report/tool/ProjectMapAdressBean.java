/*
 * A single-field holder for an address, with a setter and no getter.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

/**
 * 踏勘的地图地址项：保存为这个对象的 json，value 是填写的地址
 */
public class ProjectMapAdressBean {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }
}
