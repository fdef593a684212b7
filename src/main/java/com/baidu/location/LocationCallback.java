/*
 * Callback contract: a start notice, a request-option filter, and a location handler returning an
 * int.
 */
package com.baidu.location;

interface LocationCallback {

    void onStart();

    boolean accepts(LocationRequest.RequestOption option);

    int handleLocation(BDLocation location);
}
