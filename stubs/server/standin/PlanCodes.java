// Backend stand-in (test source, stubs/server): the processing codes of repayment plans: compute, submit, list, detail, enable/cancel, delete, re-run (193000, 190210, 190212, ...).
package standin;

import java.util.Map;

final class PlanCodes {

    private final BackendServer server;
    private final State state;

    PlanCodes(BackendServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** One line per processing code: handlers.put("<code>", this::method). */
    void register(Map<String, BackendServer.Handler> handlers) {
    }
}
