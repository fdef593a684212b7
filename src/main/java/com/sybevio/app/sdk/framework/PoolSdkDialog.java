/*
 * Shows the simulated SDK screens a test build uses for login, payment, account switch, role-data
 * submit and exit, plus a goods picker, a shared loading spinner and a plain notice box. Each
 * two-button simulate dialog dismisses itself and then reports the choice through the
 * PoolDialogListener: positive calls onDialogConfirm, negative calls onDialogCancel. Closing one
 * with the back key calls neither method, because no cancel listener is set. parseJson turns a
 * JSON object into the key/name/amount maps that showGoodsListDialog hands to
 * PoolSdkGoodsListAdapter. The loading spinner is one static ProgressDialog, guarded by the class
 * lock, that showLoadingDialog creates and dismissLoadingDialog clears.
 */
package com.sybevio.app.sdk.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolSdkDialog {

    public static void showSimulateLoginTips(Activity context, final PoolDialogListener dialogListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("登录");
        // The message tells the tester that this screen appears only in the base package, and that
        // each channel package replaces it with that channel's own login screen.
        alertDialog.setMessage("此界面为测试渠道登录界面，仅会出现在游戏母包中，在打出的渠道包中此界面会被替换成对应渠道的登录界面");
        alertDialog.setPositiveButton("模拟登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does not stack it over this one.
                dialog.dismiss();
                dialogListener.onDialogConfirm();
            }
        });
        alertDialog.setNegativeButton("取消登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogListener.onDialogCancel();
            }
        });
        alertDialog.show();
    }

    public static void showSimulatePayTips(Activity context, String money, final PoolDialogListener dialogListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("支付");
        // The caller's string is shown unchanged as the message, so any currency or price
        // formatting must already be done.
        alertDialog.setMessage(money);
        alertDialog.setPositiveButton("模拟支付成功", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogListener.onDialogConfirm();
            }
        });
        alertDialog.setNegativeButton("支付取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogListener.onDialogCancel();
            }
        });
        alertDialog.show();
    }

    public static void showSimulateSwitchAccountTips(Activity context, final PoolDialogListener dialogListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("切换帐号");
        alertDialog.setMessage("请确保该回调函数能正常切换到登录界面");
        alertDialog.setPositiveButton("模拟切换", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogListener.onDialogConfirm();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogListener.onDialogCancel();
            }
        });
        alertDialog.show();
    }

    public static void showSimulateSubmitRoleDataTips(Activity context, String tips, final PoolDialogListener dialogListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("提交角色数据");
        alertDialog.setMessage(tips);
        alertDialog.setPositiveButton("模拟提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogListener.onDialogConfirm();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogListener.onDialogCancel();
            }
        });
        alertDialog.show();
    }

    /**
     * This dialog takes no listener. Confirming ends the game here instead of handing the choice
     * back to the caller.
     */
    public static void showSimulateSdkExitTips(final Activity context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle("模拟SDK的退出界面");
        alertDialog.setMessage("是否退出游戏?");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
                // Kills the process right after finish is requested. Any later teardown work the
                // activity would normally do cannot be relied on.
                System.exit(0);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Appends to the caller's list in place and returns nothing. Each top-level key becomes one
     * map. For example, {"p1":{"name":"Gold","amount":"6"}} adds {key=p1, name=Gold, amount=6}.
     */
    public static void parseJson(String prize_json, ArrayList<HashMap<String, String>> listview_map) {

        try {
            JSONObject json_obj = new JSONObject(prize_json);
            Iterator iterator = json_obj.keys();
            while (iterator.hasNext()) {
                HashMap<String, String> hash_map = new HashMap<String, String>();
                Object object = iterator.next();
                // Each value must itself be an object with "name" and "amount". Otherwise a
                // JSONException ends the whole loop.
                JSONObject item_object = json_obj.getJSONObject(object + "");
                String name = item_object.getString("name");
                String amount = item_object.getString("amount");
                hash_map.put("key", object + "");
                hash_map.put("name", name);
                hash_map.put("amount", amount);
                listview_map.add(hash_map);
            }
        } catch (JSONException e) {
            PoolSdkLog.logException(e);
            // This log is unconditional, unlike PoolSdkLog, which is gated by its flag. Appending
            // "" keeps a null exception message from reaching Log.e.
            Log.e("JSONException", e.getMessage() + "");
        }
    }

    /**
     * The NewApi suppression covers the Holo theme constant, which is reached only behind the
     * SDK_INT check below.
     */
    @SuppressLint("NewApi")
    public static void showGoodsListDialog(Activity context, int sandbox_str,
                                           ArrayList<HashMap<String, String>> list_data,
                                           final AdapterView.OnItemClickListener listener) {
        PoolSdkLog.logInfo("size:" + list_data.size());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // API 11 and above get the light Holo theme. Older devices keep the default builder
        // created just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        }

        builder.setTitle("商品列表");
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new PoolSdkGoodsListAdapter(context, list_data));
        builder.setView(listView);
        // show() builds and shows the dialog in one step and returns it, so the item click wrapper
        // can dismiss it later.
        final AlertDialog alertDialog = builder.show();

        // The wrapper dismisses first, then forwards the untouched position and id. Because the
        // adapter's getItem returns the map's "key", parent.getItemAtPosition(position) gives the
        // listener the chosen goods key.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        // Taps outside the dialog no longer close it. The back key still can, and then no item
        // callback fires.
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * One spinner is shared by the whole process. It stays bound to the activity it was first
     * created with until dismissLoadingDialog nulls it.
     */
    private static ProgressDialog progressDialog;

    /**
     * A null or finishing activity makes the call a silent no-op, so no dialog is attached to a
     * window that is going away.
     */
    public static void showLoadingDialog(Activity context, String tips) {
        if (context == null) {
            return;
        }

        if (context.isFinishing()) {
            return;
        }

        synchronized (PoolSdkDialog.class) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            // If the spinner is already showing, the new tips text is ignored and the old message
            // stays.
            if (progressDialog.isShowing() == false) {
                progressDialog.setMessage(tips);
                progressDialog.show();
            }
        }
    }

    public static void dismissLoadingDialog() {
        synchronized (PoolSdkDialog.class) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Nulling happens even when the dialog was not showing, so the next showLoadingDialog
            // builds a fresh dialog for whichever activity it is given.
            progressDialog = null;
        }
    }

    public static void showTips(final Activity context, final String title, final String msg) {
        // Posting to the UI thread lets worker threads, such as PoolThreadService tasks, call this
        // directly.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                alertDialog.setTitle(title);
                alertDialog.setMessage(msg);
                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

}
