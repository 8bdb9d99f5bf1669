/*
 * Stores the process-wide environment number that both the chat and order HTTP code read at
 * request time, and maps it to an order-service base address.
 */
package wvr.server;

public class ServerEnvironment {
    public int environment;

    public static final class ServerEnvironmentHolder {
        public static final ServerEnvironment instance = new ServerEnvironment();
    }

    public String getOrderUrl() {
        // The cases are matched by hand to each endpoint's ServerId, which this switch never
        // reads. An unset field's default 0, and any number outside 1 to 4, fall through to the
        // online endpoint.
        switch (environment) {
            case 1:
                return ServerEndpoint.ORDER_SERV_TEST.url;
            case 2:
                return ServerEndpoint.ORDER_SERV_QATEST.url;
            case 3:
                return ServerEndpoint.ORDER_SERV_PREREALEASE.url;
            case 4:
                return ServerEndpoint.ORDER_SERV_INTEGRATE.url;
            default:
                return ServerEndpoint.ORDER_SERV_ONLINE.url;
        }
    }

    public enum ServerEndpoint {
        ORDER_SERV_ONLINE(0, "https://im.example"),
        ORDER_SERV_TEST(1, "http://imtest.outer.example"),
        ORDER_SERV_QATEST(2, "http://imtest.example"),
        ORDER_SERV_PREREALEASE(3, "https://im.example"),
        ORDER_SERV_INTEGRATE(4, "https://integrateim.example");

        public int ServerId;
        public String url;
        
        ServerEndpoint(int serverId, String serverUrl) {
            this.ServerId = serverId;
            this.url = serverUrl;
        }
    }
}
