/*
 * Android Handler that calls the service's update for messages whose what is 1, and drops every
 * message while LocationConfig.running is false.
 */
package com.baidu.location;

import android.os.Handler;
import android.os.Message;

class LocationMessageHandler extends Handler {

    final LocationService owner;

    LocationMessageHandler(LocationService owner) {
        // The no-argument Handler constructor binds this handler to the Looper of the thread that
        // creates it.
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message data) {
        if (!LocationConfig.running) {
            return;
        }
        if (data.what == 1) {
            owner.update();
        }
    }
}
