/*
 * Stand-in for the campus backend (not the real service): the pay server's customer and gating calls
 * (WalletBiz1). Accounts, wallet apps, pay terminals and gates from stubs/server/data/wallet.json.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.User;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class PayApi {
    static final class Account { long id; String owner, name; BigDecimal balance; }
    static final class App { String title, url, logo; List<String> roles; }
    static final class PayTerminal { String no, name; long account; String amount; }
    static final class Gate { String no, placeName, fixType, secret; long placeId; boolean online, teachersOnly; }
    static final class State { List<Account> accounts; List<App> apps; List<PayTerminal> payTerminals; List<Gate> gates; }
    static final class Payment {
        final String state; final Account from, to; final BigDecimal amount;
        Payment(String state, Account from, Account to, BigDecimal amount) { this.state = state; this.from = from; this.to = to; this.amount = amount; }
    }

    private static final String C = "/pay/api/customer/generic2_0/", G = "/pay/api/gating/generic1_0/";
    static State st;
    static final Map<String, Payment> payments = new LinkedHashMap<>(); // request_code -> payment (success / cancel), oldest first
    private static final Map<String, Long> queried = new HashMap<>();    // unknown request_code -> first query time

    static void register() {
        st = BackendServer.data("wallet", State.class);
        BackendServer.on(C + "account/balance", c -> account(c.user).balance.setScale(2).toPlainString());
        BackendServer.on(C + "account/id", c -> account(c.user).id);
        BackendServer.on(C + "app/list", c -> {
            List<Map<String, String>> r = new ArrayList<>();
            for (App a : st.apps)
                if (a.roles.contains(c.user.teacher ? "teacher" : "student"))
                    r.add(Map.of("title", a.title, "url", a.url, "logo", a.logo));
            return r;
        });
        BackendServer.on(C + "payment/qrcode/raw", c ->
                des(Cipher.ENCRYPT_MODE, "Z:E:P," + System.currentTimeMillis() / 1000 + "," + account(c.user).id));
        BackendServer.on(C + "qrcode/decode-by-post", c -> {
            String text;
            try {
                text = des(Cipher.DECRYPT_MODE, c.need("code"));
            } catch (Exception e) {
                throw new ApiError("42001", "无法识别的二维码");
            }
            String[] f = text.split(",");
            if (!f[0].equals("Z:E:IT") || f.length < 2) throw new ApiError("42001", "无法识别的二维码");
            PayTerminal t = payTerminal(f[1]);
            Map<String, String> content = new LinkedHashMap<>();
            content.put("account", String.valueOf(t.account));
            content.put("amount", f.length > 2 ? f[2] : t.amount);
            content.put("terminal_no", t.no);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("action", "pay");
            r.put("content", content);
            r.put("description", t.name);
            return r;
        });
        BackendServer.on(C + "pay", c -> {
            String code = c.need("request_code");
            BigDecimal amount;
            try {
                amount = new BigDecimal(c.need("amount"));
            } catch (NumberFormatException e) {
                throw new ApiError("42002", "金额格式不正确");
            }
            synchronized (PayApi.class) {
                if (payments.containsKey(code)) throw new ApiError("42003", "重复的支付请求");
                Account from = account(c.user), to = null;
                for (Account a : st.accounts) if (String.valueOf(a.id).equals(c.str("other_account"))) to = a;
                if (to == null || to == from) throw new ApiError("42004", "收款账户不存在");
                if (c.str("terminal_no") != null) payTerminal(c.str("terminal_no"));
                if (amount.signum() <= 0 || amount.scale() > 2) throw new ApiError("42002", "金额格式不正确");
                if (amount.compareTo(from.balance) > 0) {
                    payments.put(code, new Payment("cancel", from, to, amount));
                    throw new ApiError("42005", "余额不足，当前余额" + from.balance.setScale(2) + "元");
                }
                from.balance = from.balance.subtract(amount);
                to.balance = to.balance.add(amount);
                payments.put(code, new Payment("success", from, to, amount));
            }
            return null;
        });
        BackendServer.on(C + "pay-query", c -> {
            String code = c.need("request_code");
            synchronized (PayApi.class) {
                String state = payments.containsKey(code) ? payments.get(code).state : null;
                if (state == null) { // not arrived (yet): waiting for 5 s after the first query, then cancelled
                    long first = queried.computeIfAbsent(code, k -> System.currentTimeMillis());
                    state = System.currentTimeMillis() - first < 5000 ? "suspending" : "cancel";
                }
                return Map.of("request_code", code, "state", state);
            }
        });
        BackendServer.on(G + "verify", c -> {
            String code = c.need("code");
            Gate g = code.startsWith("ZEG") ? gateOrNull(code.substring(3)) : null;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("isAllowed", g != null && allowed(g, c.user));
            if (g == null) {
                r.put("message", "无效的门禁二维码");
            } else if (!allowed(g, c.user)) {
                r.put("message", "您没有进入" + g.placeName + "的权限");
            } else {
                r.put("terminalNo", g.no);
                r.put("placeId", g.placeId);
                r.put("placeName", g.placeName);
                r.put("fixType", g.fixType);
            }
            return r;
        });
        BackendServer.on(G + "open", c -> {
            Gate g = gate(c.need("terminal_no"), c.user);
            if (g.placeId != c.num("place_id") || !g.fixType.equals(c.str("fix_type")))
                throw new ApiError("43002", "门禁信息不匹配");
            return g.online ? Map.of("state", "ok")
                    : Map.of("state", "offline", "message", g.placeName + "门禁离线，可获取离线密码开门");
        });
        BackendServer.on(G + "password", c -> {
            Gate g = gate(c.need("terminal_no"), c.user);
            // six digits from the terminal, its secret and the current 5-minute slot
            String h = BackendServer.hash("SHA-1", g.no + ":" + g.secret + ":" + System.currentTimeMillis() / 300000);
            return String.format("%06d", Long.parseLong(h.substring(0, 12), 16) % 1000000);
        });
    }

    static Account account(User u) throws ApiError {
        for (Account a : st.accounts) if (u.code.equals(a.owner)) return a;
        throw new ApiError("42006", "未开通校园钱包");
    }

    private static PayTerminal payTerminal(String no) throws ApiError {
        for (PayTerminal t : st.payTerminals) if (t.no.equals(no)) return t;
        throw new ApiError("42007", "收款终端不存在");
    }

    private static Gate gateOrNull(String no) {
        for (Gate g : st.gates) if (g.no.equals(no)) return g;
        return null;
    }

    private static boolean allowed(Gate g, User u) {
        return u.teacher || !g.teachersOnly;
    }

    private static Gate gate(String no, User u) throws ApiError {
        Gate g = gateOrNull(no);
        if (g == null) throw new ApiError("43001", "门禁终端不存在");
        if (!allowed(g, u)) throw new ApiError("43003", "您没有进入" + g.placeName + "的权限");
        return g;
    }

    /** Same as the app's Des3Util: DESede/ECB/PKCS5Padding, 24-byte ASCII key, UTF-8, Base64. */
    static String des(int mode, String text) throws ApiError {
        try {
            Cipher ci = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            ci.init(mode, new SecretKeySpec("YOUR_3DES_KEY_24_BYTES__".getBytes(StandardCharsets.US_ASCII), "DESede"));
            if (mode == Cipher.ENCRYPT_MODE)
                return Base64.getEncoder().encodeToString(ci.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return new String(ci.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("42001", "无法识别的二维码");
        }
    }
}
