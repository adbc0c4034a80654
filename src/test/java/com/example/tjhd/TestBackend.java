package com.example.tjhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.example.backend.BackendServer;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** The backend replacement on a free port for one test, and what tests do with it. */
public class TestBackend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty("api.base_url", server.baseUrl());
        System.setProperty("oss.endpoint", server.baseUrl() + "oss");
        System.setProperty("file.host", server.baseUrl() + "files/");
        // FileProvider keeps the folders of the first test that shared a file; each test has its own
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Logs the user with this phone in, as LoginActivity leaves it. */
    public void loginAs(String phone) {
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "token", server.tokenFor(phone));
        Utils_Sp.setUserInfo(RuntimeEnvironment.getApplication(), "phone", phone);
    }

    /** Stops the backend and pulls to refresh: the screen's refresh must still end. */
    public void refreshWithoutServerEnds(SmartRefreshLayout refresh, OnRefreshListener screen) throws InterruptedException {
        boolean[] pulled = {false};
        refresh.setOnRefreshListener(layout -> {
            pulled[0] = true;
            screen.onRefresh(layout);
        });
        server.stop();
        refresh.autoRefresh();
        waitFor(() -> pulled[0] && refresh.getState() == RefreshState.None);
    }

    /** Runs the main looper until the answers from the backend have made the condition true. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
