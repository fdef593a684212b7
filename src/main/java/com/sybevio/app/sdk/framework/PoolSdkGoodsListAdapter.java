/*
 * Supplies the goods dialog's ListView from the list of maps that parseJson fills. Each row is
 * drawn as two stacked, left-aligned labels for the goods name and price. getItem yields the row's
 * "key" string, not the whole map, so click handlers can read the goods key by position.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PoolSdkGoodsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's own list, so the adapter and the
     * caller share one list.
     */
    private ArrayList<HashMap<String, String>> mListData = new ArrayList<HashMap<String, String>>();

    public PoolSdkGoodsListAdapter(Context pContext, ArrayList<HashMap<String, String>> pListData) {
        mContext = pContext;
        mListData = pListData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns only the "key" entry. A map without one yields null.
        HashMap<String, String> obj = mListData.get(position);
        return obj.get("key");
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemLayout = new LinearLayout(mContext);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setPadding(30, 0, 0, 0);
        TextView txName = new TextView(mContext);
        TextView txAmount = new TextView(mContext);
        txName.setGravity(Gravity.LEFT);
        txAmount.setGravity(Gravity.LEFT);
        HashMap<String, String> hash_map = mListData.get(position);

        // Labels are prefixed "goods:" and "price:". A missing entry is concatenated as the text
        // "null".
        txName.setText("商品：" + hash_map.get("name"));
        txAmount.setText("价格：" + hash_map.get("amount"));

        itemLayout.addView(txName);
        itemLayout.addView(txAmount);
        return itemLayout;
    }

}
