/*
 * Holds the data of an enterprise record in four parts: the main responsible person, service
 * category and record, enterprise and credit details, and a list of performance entries with
 * attached files. Each nested class is set only through its constructor and has no getters or
 * setters here, so values are fixed once built. Every constructor stores its arguments without
 * checks, so null values and null lists are kept as given.
 */
package com.example.tjhd.enterprise.data;

import java.util.List;

public class EnterpriseDataModel {
    private PersonalInfo personalInfo;   // 企业主要负责人
    private ServiceInfo serviceInfo;     // 工程服务类别、 工程服务业绩
    private EnterpriseInfo enterpriseInfo;  //  工程服务企业 、 工程诚信资质
    /**
     * The list reference is stored as passed in, so later changes the caller makes to that list
     * also show here.
     */
    private List<BehalfInfo> behalfInfo;   // 企业履约情况列表 、 工程荣誉列表

    public EnterpriseDataModel(PersonalInfo personalInfo, ServiceInfo serviceInfo, EnterpriseInfo enterpriseInfo, List<BehalfInfo> behalfInfo) {
        this.personalInfo = personalInfo;
        this.serviceInfo = serviceInfo;
        this.enterpriseInfo = enterpriseInfo;
        this.behalfInfo = behalfInfo;
    }

    /**
     * Pairs a contract amount, kept as text rather than a number, with the files that belong to
     * that entry.
     */
    public static class BehalfInfo {
        private String contract_amount;
        private List<Files> files;

        public BehalfInfo(String contract_amount, List<Files> files) {
            this.contract_amount = contract_amount;
            this.files = files;
        }

        /**
         * Wraps a single file url string and nothing else.
         */
        public static class Files {
            private String url;

            public Files(String url) {
                this.url = url;
            }
        }
    }

    //   工程服务企业 、 工程诚信资质
    public static class EnterpriseInfo {
        private String enterprise_name;
        private String address;
        private String leader;
        private String license_img;
        private String is_construction;
        private String is_labour;
        private String construction;
        private String labour;
        private String authorization_letter;
        private String leader_card_img;

        /**
         * All ten parameters are Strings taken by position, so swapping two arguments at a call
         * site still compiles and silently puts values in the wrong fields.
         */
        public EnterpriseInfo(String enterprise_name, String address, String leader, String license_img, String is_construction, String is_labour, String construction, String labour, String authorization_letter, String leader_card_img) {
            this.enterprise_name = enterprise_name;
            this.address = address;
            this.leader = leader;
            this.license_img = license_img;
            // The is_construction and is_labour flags are Strings rather than booleans, so callers
            // decide the text they hold.
            this.is_construction = is_construction;
            this.is_labour = is_labour;
            this.construction = construction;
            this.labour = labour;
            this.authorization_letter = authorization_letter;
            this.leader_card_img = leader_card_img;
        }
    }

    //   工程服务类别、 工程服务业绩
    public static class ServiceInfo {
        private String work_type;
        private String engage_capacity;    // 建筑业企业
        private String primary;
        /**
         * Holds several values as a list of strings, next to the single primary value.
         */
        private List<String> second;

        public ServiceInfo(String work_type, String engage_capacity, String primary, List<String> second) {
            this.work_type = work_type;
            this.engage_capacity = engage_capacity;
            this.primary = primary;
            this.second = second;
        }
    }
    //   企业主要负责人
    public static class PersonalInfo {
        private String contact;
        private String contact_number;
        private String card;
        private String card_img_font;
        private String card_img_back;

        /**
         * The five String parameters are positional, and the two card image arguments are easy to
         * swap without a compile error.
         */
        public PersonalInfo(String contact, String contact_number, String card, String card_img_font, String card_img_back) {
            this.contact = contact;
            this.contact_number = contact_number;
            this.card = card;
            this.card_img_font = card_img_font;
            this.card_img_back = card_img_back;
        }
    }
}
