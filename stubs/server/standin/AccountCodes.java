// Backend stand-in (test source, stubs/server): the processing codes of income, withdrawal, balance, team, customers, member upgrade (190112, 190153, 190888, ...).
package standin;

import java.util.Map;

final class AccountCodes {

    private final BackendServer server;
    private final State state;

    AccountCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
    }
}
