// Backend stand-in (test source, stubs/server): the processing codes of the customer's cards: list, add, bind to channels, unbind, card doctor (190932, 490024, 490025, 190520, ...).
package standin;

import java.util.Map;

final class CardCodes {

    private final BackendServer server;
    private final State state;

    CardCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
    }
}
