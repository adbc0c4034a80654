/*
 * Nests FileBean, which describes one file to upload. url is the only field with a setter, so the
 * upload step can replace it while type, name and size stay as built.
 */
package com.example.tjhd.project_details.construction_process.progress.constructor;

/**
 * 上传的文件：url 上传前是本地路径，上传后是 OSS 的对象 key；以 JSON 发给后台
 */
public class task_item {

    public static class FileBean {
        private String url;
        private String type;
        private String name;
        private String size;

        public FileBean(String url, String type, String name, String size) {
            this.url = url;
            this.type = type;
            this.name = name;
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        //交给回调的副本
        public FileBean toNoTagVersion() {
            // Builds a new FileBean from the same four values, so setUrl on one object leaves the
            // other unchanged.
            return new FileBean(url, type, name, size);
        }
    }
}
