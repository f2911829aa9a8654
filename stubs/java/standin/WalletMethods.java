/* Stand-in server (see StandInServer): wallet recharge and the payment page, a billing stand-in
 * that shows the recharge and never completes a payment. */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RECHARGE_WALLET finds the passenger by email (any case) and phone, then requires a positive
 * amount and either a bank code or every card field. It stores the recharge as unpaid under the
 * next number and replies with a local /pay link. That page shows the recharge's amount, payer and
 * status, or 404 for an unknown ref.
 */
final class WalletMethods {

    /** Recharges by reference, as RECHARGE_WALLET opened them; all stay unpaid. */
    static final Map<String, JsonObject> RECHARGES = new LinkedHashMap<>();

    static final HttpHandler PAYMENT_PAGE = exchange -> {
        JsonObject recharge;
        synchronized (Store.class) {
            recharge = RECHARGES.get(StandInServer.parse(exchange.getRequestURI().getRawQuery()).get("ref"));
        }
        if (recharge == null) {
            StandInServer.send(exchange, 404, "text/html", "<html><body><p>No such payment</p></body></html>");
            return;
        }
        StandInServer.send(exchange, 200, "text/html", "<html><body><h3>Wallet recharge</h3>"
                + "<p>Amount: Rs. " + recharge.get("amount").getAsString() + "</p>"
                + "<p>Paying by: " + recharge.get("paid_by").getAsString() + "</p>"
                + "<p>Status: " + recharge.get("status").getAsString()
                + ". Payment not completed: this billing stand-in takes no payments.</p></body></html>");
    };

    static void register(Map<String, StandInServer.Method> methods) {
        methods.put("RECHARGE_WALLET", form -> {
            String email = StandInServer.need(form, "email");
            String phone = StandInServer.need(form, "mob_num");
            JsonObject passenger = null;
            for (JsonObject p : Store.PASSENGERS.values())
                if (p.get("passenger_email").getAsString().equalsIgnoreCase(email)
                        && p.get("passenger_phone").getAsString().equals(phone)) passenger = p;
            if (passenger == null) throw new StandInServer.Failed("No such passenger");

            String amount = StandInServer.need(form, "amount");
            double value;
            try {
                value = Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (!(value > 0)) throw new StandInServer.Failed("Invalid amount");

            String paidBy;
            if ("netbanking".equalsIgnoreCase(form.get("paymentmode"))) {
                paidBy = "net banking, bank " + StandInServer.need(form, "netbankingcode");
            } else {
                for (String field : new String[] {"ccno", "cvv", "expmm", "expyyyy", "name"})
                    StandInServer.need(form, field);
                String card = form.get("ccno").trim();
                paidBy = "card ending " + card.substring(Math.max(0, card.length() - 4));
            }

            String ref = String.valueOf(RECHARGES.size() + 1);
            JsonObject recharge = new JsonObject();
            recharge.addProperty("passenger_id", passenger.get("ID").getAsString());
            recharge.addProperty("amount", amount);
            recharge.addProperty("paid_by", paidBy);
            recharge.addProperty("status", "unpaid");
            RECHARGES.put(ref, recharge);

            JsonObject data = new JsonObject();
            data.addProperty("twofactor", "http://localhost:" + StandInServer.port() + "/pay?ref=" + ref);
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            return reply;
        });
    }
}
