/*
 * Receives the answers U8Platform relays. Login and pay get U8Platform's CODE_SUCCESS or
 * CODE_FAIL, while the init result and onCallFuncResult carry the Pool SDK's own code.
 */
package com.raldeto.sdk.platform;

import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.verify.UToken;

import java.util.List;

public interface U8InitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onForceRelogin();

    void onPayResult(int code, String msg);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onCallFuncResult(int code, String msg);
}
