package com.dorrivik.baselibrary;

import android.app.Application;

/**
 * App-wide objects the static utilities need. Set up by the first BaseFragAct; until then getSelf()
 * returns null.
 */
public class GlobalBeans {

    private static GlobalBeans self;

    private final Application app;

    private GlobalBeans(Application app) {
        this.app = app;
    }

    public static GlobalBeans getSelf() {
        return self;
    }

    public static void initForMainUI(Application app) {
        if (self == null) {
            self = new GlobalBeans(app);
        }
    }

    public Application getApp() {
        return app;
    }
}
