package com.dalbenix.arttraining;

import com.dalbenix.arttraining.util.DoubleClickUtils;
import com.dorrivik.baselibrary.http.OkHttpHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.jzvd.Jzvd;

/**
 * Base of the job tests: the server stand-in is up, and each test starts as a new app process
 * would: with an empty EventBus (the screens of earlier tests are never destroyed and would still
 * answer the events), a new HTTP client (no failNext left over) and no recent submit tap
 * (DoubleClickUtils). Each test ends its own work: the replies to its requests are handled within it
 * (a later one would reach the next test's main looper) and its players are released.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void freshProcess() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field http = OkHttpHelper.class.getDeclaredField("instance");
        http.setAccessible(true);
        http.set(null, null);
        Field lastClick = DoubleClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void endWork() {
        try {
            TestServer.settle();
        } finally {
            Jzvd.releaseAllVideos();
        }
    }
}
