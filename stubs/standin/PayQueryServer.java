/*
 * Stand-in for the H5 pay-query server (billing) that app.pay.h5's PayApi asks, on this machine's
 * loopback. It answers every order as unpaid (pay_state NOTPAY) unless the run's own call to
 * markPaid has set that prepay id paid; a query without a prepay id is refused. It counts the
 * queries per prepay id. Not the real service: see README, "Stand-ins".
 */
package standin;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PayQueryServer {

    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> queries = new ConcurrentHashMap<>();

    /** The prepay (query) URL. */
    public final String url;

    private PayQueryServer() throws IOException {
        int port = LocalServer.serve(0, "/h5pay/query", request -> {
            String prepayId = request.param("prepay_id");
            if (prepayId == null || prepayId.isEmpty()) {
                return "{\"return_code\":\"FAIL\",\"return_msg\":\"prepay_id is required\"}";
            }
            queries.merge(prepayId, 1, Integer::sum);
            String state = paid.contains(prepayId) ? "SUCCESS" : "NOTPAY";
            return "{\"return_code\":\"SUCCESS\",\"return_msg\":\"OK\",\"result_code\":\"SUCCESS\","
                    + "\"result_msg\":\"OK\",\"pay_state\":\"" + state + "\"}";
        });
        url = "http://127.0.0.1:" + port + "/h5pay/query";
    }

    public static PayQueryServer start() throws IOException {
        return new PayQueryServer();
    }

    /** Only a run's own call sets an order paid. */
    public void markPaid(String prepayId) {
        paid.add(prepayId);
    }

    public int queries(String prepayId) {
        Integer count = queries.get(prepayId);
        return count == null ? 0 : count;
    }
}
