/*
 * Public-field record of one tracking update, read directly by ExpressLineListAdapter.
 */
package com.quaveza.qitaicloud.express.bean;

public class ExpressLineListBean {

    public int expressHistory_id;
    public String exp_no;
    public String update_content;
    public String opt_person;
    public String update_time;
}
