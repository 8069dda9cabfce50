package com.dalbenix.arttraining;

import com.dalbenix.arttraining.util.DoubleClickUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the job tests: the server stand-in is up, and each test starts as a new app process
 * would: with an empty EventBus (the screens of earlier tests are never destroyed and would still
 * answer the events) and no recent submit tap (DoubleClickUtils).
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
        Field lastClick = DoubleClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }
}
