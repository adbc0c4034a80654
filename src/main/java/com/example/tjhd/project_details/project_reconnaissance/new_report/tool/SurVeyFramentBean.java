/*
 * Data holders only, with getters for the display rules of form items. No rule is evaluated here.
 * Each LogicBean group pairs the items it controls with the conditions that decide whether they
 * show.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

import java.util.List;

/**
 * 踏勘表单项的显示逻辑：logic 是规则组的列表，规则的 trigger 是受它控制的项，
 * condition 是它看的其他项的取值（relation AND/OR，expression eq）
 */
public class SurVeyFramentBean {

    public static class Childbean {

        public static class LogicBean {
            private List<TriggerBean> trigger;
            private List<ConditionBean> condition;

            public List<TriggerBean> getTrigger() {
                return trigger;
            }

            public List<ConditionBean> getCondition() {
                return condition;
            }

            public static class TriggerBean {
                /**
                 * Id of an item this rule group governs. It is an int here, while
                 * SetSurveyDetailsBean keeps ids as strings, so matching the two needs a
                 * conversion.
                 */
                private int form_item_id;

                public int getForm_item_id() {
                    return form_item_id;
                }
            }

            public static class ConditionBean {
                private String relation;
                private String expression;
                private int form_item_id;
                /**
                 * Value the watched item is compared with, kept as a string, unlike the int ids.
                 */
                private String option_value;

                public String getRelation() {
                    return relation;
                }

                public String getExpression() {
                    return expression;
                }

                public int getForm_item_id() {
                    return form_item_id;
                }

                public String getOption_value() {
                    return option_value;
                }
            }
        }
    }
}
