/* Stand-in for the campus backend (not the real service): wallet endpoints of the main API. */
package backend;

import backend.BackendServer.ApiError;

final class WalletApi {
    static void register() {
        // 重置手势密码前校验账号密码（ResetGesturePasswordActivity）
        BackendServer.on("/api/UserApi/checkPassword", c -> {
            if (!c.user.password.equals(c.str("password"))) throw new ApiError("10020", "账号密码错误");
            return true;
        });
    }
}
