package app.sdk.callback;

/**
 * Called on the main thread. oaid may be null when no source supplied an id.
 */
public interface OaidCallback {


    /**
     * 设备Id回调
     *
     * @param oaid 取到的Id
     */
    void onIdAvailable(String oaid);
}
