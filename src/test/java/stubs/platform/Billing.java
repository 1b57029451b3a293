package stubs.platform;

import com.google.gson.JsonObject;

/** Test code only: what a payment coming in does to the stand-in's orders and accounts. */
public final class Billing {

    private Billing() {
    }

    /**
     * Settles an unpaid order as if the payment had come in. A platform-coin order credits the
     * target account; a voucher or coins the order uses are spent. False if the order does not
     * exist or is not unpaid.
     */
    public static boolean markPaid(PlatformServer server, String orderId) {
        synchronized (server) {
            PlatformServer.Order o = server.orders.get(orderId);
            if (o == null || o.status != 0) return false;
            o.status = 1;
            PlatformServer.Account owner = server.accounts.get(o.owner);
            for (JsonObject v : owner.vouchers) {
                if (v.get("id").getAsInt() == o.couponMemberId) {
                    v.addProperty("state", 2);
                    v.addProperty("is_use", "1");
                    v.addProperty("use_time", PlatformServer.now());
                }
            }
            if (o.coinAmount.signum() > 0) {
                owner.coins = owner.coins.subtract(o.coinAmount);
                owner.coinRecords.add(0, server.coinRecord(o, "-" + o.coinAmount.toPlainString(), "2", "消费"));
            }
            if (o.type.equals("2")) {
                PlatformServer.Account target = server.accounts.get(o.target);
                target.coins = target.coins.add(o.amount);
                target.coinRecords.add(0, server.coinRecord(o, "+" + o.amount.toPlainString(), "1", "充值"));
            }
            PlatformServer.log("order " + orderId + " marked paid");
            return true;
        }
    }
}
