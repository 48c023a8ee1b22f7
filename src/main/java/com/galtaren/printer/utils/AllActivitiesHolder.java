package com.galtaren.printer.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities now open, in the order they were created.
 */
public class AllActivitiesHolder {

    private static List<Activity> activities = new ArrayList<>();

    public static void addAct(Activity activity) {
        activities.add(activity);
    }

    public static void removeAct(Activity activity) {
        activities.remove(activity);
    }
}
