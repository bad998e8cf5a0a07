// Backend stand-in (test source, stubs/server): the processing codes of home page, notices, banner, help, sign-in and image pages (190108, 190103, 690001, ...).
package standin;

import java.util.Map;

final class HomeCodes {

    private final BackendServer server;
    private final State state;

    HomeCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
    }
}
