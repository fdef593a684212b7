package com.fennelin.androidsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

public class ESAccountCenterActivity extends BaseActivity {
    private View contentView;
    private static Context activityContext;
    @SuppressLint("HandlerLeak")
    private class UiHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message codes: 1 closes, 2 shows msg.obj as a toast, 3 posts code 8, 4 and 5 hide or
            // show the indicator, 6 sets the total text.
            switch (msg.what) {
                case 1:
                    isActive = false;
                    finish();
                    break;
                case 2:
                    // Codes 2 and 6 require a non-null msg.obj.
                    Toast.makeText(activityContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Code 8 has no case here, so the posted message is dropped by the default
                    // branch.
                    Message message = handler.obtainMessage();
                    message.what = 8;
                    message.sendToTarget();
                    isActive = false;
                    break;
                case 4:
                    AccountCenterLayout.getIndicatorView().setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    AccountCenterLayout.getIndicatorView().setVisibility(View.VISIBLE);
                    break;
                case 6:
                    AccountCenterLayout.getTotalTextView().setText(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Static, so each new activity instance replaces the handler and the context used by earlier
     * messages.
     */
    private static UiHandler handler;
    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
    }

    @Override
    public void finish() {
        if (contentView != null) {
            contentView.clearFocus();
        }
        // Cleared before super.finish so the finished activity keeps no reference to its view.
        contentView = null;
        super.finish();
    }

    private void initScreen() {
        activityContext = this;
        handler = new UiHandler();
        Display display = getWindowManager().getDefaultDisplay();
        // getHeight/getWidth report the display size, which can exclude system decorations
        // depending on the device.
        int height = display.getHeight();
        int width = display.getWidth();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the status bar inset; it can be zero if the window is not laid out yet
        // during onCreate.
        int fff = frame.top;
        // usable size: full width, height without the top inset
        AccountCenterLayout.screenWidth = width;
        AccountCenterLayout.screenHeight = height - fff;
    }

    @Override
    public void onBackPressed() {
        // Cleared on every exit path (back, code 1, code 3) so the flag does not stay true after
        // the screen closes.
        isActive = false;
        super.onBackPressed();
    }
}
