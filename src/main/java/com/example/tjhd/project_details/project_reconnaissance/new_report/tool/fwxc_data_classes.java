/*
 * Data classes for the survey form. FileBean takes a file's address and name together in its
 * constructor, and afterwards only the address can change.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

/**
 * 踏勘表单的数据类
 */
public class fwxc_data_classes {

    //附件项里的一个文件：地址和文件名
    public static class FileBean {
        private String url;
        private String name;

        public FileBean(String url, String name) {
            this.url = url;
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }
    }
}
