// Backend stand-in (test source, stubs/server): the processing codes of collecting payments: channels, SMS codes, orders, areas, merchants, Huabei, trade lists (490027, 190959, ...).
package standin;

import java.util.Map;

final class CollectCodes {

    private final BackendServer server;
    private final State state;

    CollectCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
    }
}
