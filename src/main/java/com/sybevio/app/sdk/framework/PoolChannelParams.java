package com.sybevio.app.sdk.framework;

/**
 * The channel's own parameters, filled by the channel adapter's getChannelParams.
 */
public class PoolChannelParams {
}
