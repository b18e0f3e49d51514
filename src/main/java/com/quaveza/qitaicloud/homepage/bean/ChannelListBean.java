/*
 * Result holder with recode, msg and an AdBean list that starts empty, never null.
 */
package com.quaveza.qitaicloud.homepage.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道栏目list
 */
public class ChannelListBean {
    public int recode;
    public String msg;
    public List<AdBean> list = new ArrayList<>();
}
