package me.selledex.support;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import me.selledex.R;
import me.selledex.stubs.server.GameServer;

/**
 * The game-server stand-in at the app's settings_api_base_url, started before each test and
 * stopped after it. A test that stops it may put another one, or null, in server.
 */
public class GameServerRule extends ExternalResource {

    public GameServer server;

    /** A server at the address the app calls. */
    public static GameServer start() throws IOException {
        // The address is the app's own string resource, so the app's calls reach this server.
        return GameServer.start(RuntimeEnvironment.getApplication().getString(R.string.settings_api_base_url));
    }

    @Override
    protected void before() throws Throwable {
        server = start();
    }

    @Override
    protected void after() {
        // Null when the test has already stopped the server and cleared the field.
        if (server != null) {
            server.stop();
        }
    }
}
