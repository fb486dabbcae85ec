/*
 * Stand-in for the campus backend (not the real service): the campus web server's pages that the app opens
 * in its web screens, small and plain, computed from the state: AppConfig's documents (from
 * stubs/server/data/pages.json) and user profile, the pay server's pay code, wallet, bill and CCB (YXY) pay
 * pages for the user the token names, and the wallet apps' pages (stubs/server/data/wallet.json).
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendServer.Raw;
import backend.BackendServer.User;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

final class PageApi {
    static final class Doc { String title; List<String> text; }

    interface Body { String of(User u, Call c) throws ApiError; }

    static void register() {
        Map<String, Doc> docs = BackendServer.data("pages", new TypeToken<Map<String, Doc>>() {}.getType());
        docs.forEach((name, d) -> BackendServer.open("/page/" + name, c -> page(200, d.title, p(d.text.toArray(new String[0])))));
        BackendServer.open("/page/user_profile", c -> {
            User u = BackendServer.userBy(x -> x.code, c.str("code"));
            return u == null ? page(404, "用户不存在", p("没有找到该用户"))
                    : page(200, u.name, p("姓名：" + u.name, (u.teacher ? "工号：" : "学号：") + u.code));
        });
        pay("paycode", "付款码", (u, c) -> p(u.name, "付款码：" + u.code));
        pay("wallet", "钱包", (u, c) -> p(u.name, "余额：" + PayApi.account(u).balance.setScale(2).toPlainString() + " 元"));
        pay("bill", "账单", (u, c) -> {
            StringBuilder s = new StringBuilder();
            synchronized (PayApi.class) {
                for (PayApi.Payment x : PayApi.payments.values()) {
                    String amount = x.amount.setScale(2).toPlainString() + " 元";
                    if (u.code.equals(x.from.owner))
                        s.append(p("向" + x.to.name + "付款 -" + amount + ("success".equals(x.state) ? "" : "（未成功）")));
                    else if (u.code.equals(x.to.owner) && "success".equals(x.state))
                        s.append(p("收到" + x.from.name + "付款 +" + amount));
                }
            }
            return s.length() == 0 ? p("暂无账单") : s.toString();
        });
        pay("ccbyxy", "向商户付款", (u, c) -> p("付款人：" + u.name + "（" + u.code + "）", "商户码：" + c.need("code")));
        BackendServer.open("/pages/*", c -> {
            for (PayApi.App a : PayApi.st.apps)
                if (a.url.endsWith(c.path)) return page(200, a.title, p("校园钱包应用：" + a.title));
            return page(404, "页面不存在", p("没有找到该页面"));
        });
    }

    /** A pay page for the user the token names, or a sign-in-expired page. */
    private static void pay(String name, String title, Body body) {
        BackendServer.open("/pay/page/" + name, c -> {
            if (c.user == null) return page(401, "登录已失效", p("登录已失效，请重新登录"));
            try {
                return page(200, title, body.of(c.user, c));
            } catch (ApiError e) {
                return page(404, title, p(e.getMessage()));
            }
        });
    }

    static Raw page(int status, String title, String bodyHtml) {
        return new Raw(status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + bodyHtml + "</body></html>");
    }

    /** One paragraph per line, escaped. */
    static String p(String... lines) {
        StringBuilder s = new StringBuilder();
        for (String l : lines) s.append("<p>").append(esc(l)).append("</p>");
        return s.toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
