/*
 * Backs the key list from one KeysInfo, showing each key's number, name and code with an icon that
 * reflects the Bluetooth and connection state read from AppState. Rows reuse a view holder stored
 * in the view's tag. An empty key list yields a single row asking for keys to be added in the back
 * end. Binding the active key's row also writes into AppState, so rendering changes shared state.
 */
package com.example.onlock.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.KeysInfo;
import com.example.onlock.util.AppState;

/**
 * 钥匙列表的适配器
 */

public class BluetoothState extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private KeysInfo keyInfo;
    public BluetoothState(Context context,KeysInfo keyInfo){
        this.context=context;
        this.keyInfo=keyInfo;
        inflater = LayoutInflater.from(context);
    }
    public static String keyCode;
    // 当前连接的钥匙名称
    public static String keyName;
    @Override
    public int getCount() {
        // Returns 1 for an empty key list so that the prompt row is still drawn.
        return keyInfo.getKeys().size()!=0?keyInfo.getKeys().size():1;
    }

    @Override
    public Object getItem(int position) {
        return keyInfo.getKeys().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class KeyViewHolder {
        TextView numberView,nameView,idView;
        ImageView statusIcon;
    }
    @Override
    public View getView(int position, View convertedView, ViewGroup parent){

        // Mirrors getCount: the prompt branch runs only when the list is empty, so position 0 then
        // needs no key.
        if(keyInfo.getKeys().size()!=0){
            KeyViewHolder holder;
            if(convertedView==null){
                holder=new KeyViewHolder();
                convertedView=inflater.inflate(R.layout.key_item,null);
                holder.statusIcon=convertedView.findViewById(R.id.iv_key_status);
                holder.numberView=convertedView.findViewById(R.id.tv_show_number);
                holder.nameView=convertedView.findViewById(R.id.tv_show_name);
                holder.idView=convertedView.findViewById(R.id.tv_show_id);
                convertedView.setTag(holder);
            }else{
                holder=(KeyViewHolder) convertedView.getTag();
            }
            // The icon checks run in order. If Bluetooth is off, every key is dimmed. Otherwise
            // only an enabled key whose code matches the connected address gets the lit icon, and
            // every other case gets key_bk.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                holder.statusIcon.setImageResource(R.drawable.key_bk);
            }else if(AppState.connectedAddress!=null && AppState.connectedAddress.equals(keyInfo.getKeys().get(position).getKeys_code())
                    && keyInfo.getKeys().get(position).getKeys_status().equals("启用")){//打开蓝牙
                // The active key is the one whose code equals AppState.connectedAddress and whose
                // status is "启用". Binding this row also writes its name into AppState.currentKeyName.
                // That value therefore depends on which rows were bound, not on the key list
                // alone.
                holder.statusIcon.setImageResource(R.drawable.key);
                AppState.currentKeyName = keyInfo.getKeys().get(position).getKeys_name();
                Log.i("TAG","钥匙列表 ");
            }else if(keyInfo.getKeys().get(position).getKeys_status().equals("停用")){
                holder.statusIcon.setImageResource(R.drawable.key_bk);
            }else{
                holder.statusIcon.setImageResource(R.drawable.key_bk);
            }
            // Applied last, so a disconnected state overrides the lit icon chosen above even when
            // the address still matches.
            if(!AppState.connected){
                holder.statusIcon.setImageResource(R.drawable.key_bk);
            }
            holder.numberView.setText(keyInfo.getKeys().get(position).getKeys_number());
            holder.nameView.setText(keyInfo.getKeys().get(position).getKeys_name());
            // String.valueOf turns the code into text; if the getter returns a number, passing it
            // straight to setText would select the resource-id overload.
            holder.idView.setText(String.valueOf(keyInfo.getKeys().get(position).getKeys_code()));
        }else {
            //供用户回显空数据提示
            convertedView = inflater.inflate(R.layout.item_empty, null);
            //获取提示控件
            TextView emptyView = convertedView.findViewById(R.id.tv_empty);
            //设置显示文本
            emptyView.setText("该用户未添加钥匙，请在后台添加");
        }
        return convertedView;
    }

}
