/*
 * Plain holder that pairs an activity name with an intent action and category, all set once
 * through the constructor.
 */
package com.melnedex.yuclient.domain;

public class ActivityInfo {

    public String activityName;
    public String action;
    public String category;


    public ActivityInfo(String activityName, String action, String category) {
        this.activityName = activityName;
        this.action = action;
        this.category = category;
    }
}
