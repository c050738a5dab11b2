/*
 * Shows the single user held by a UserInfo as one list row with id, name, department and a fixed
 * avatar drawable. The row is inflated from personnel_item once, with its child views cached in a
 * holder stored as the view's tag. Each call rebinds the text from userInfo.getUser().
 */
package com.example.onlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.UserInfo;

/**
 * 显示用户信息（ID、姓名、部门、头像）的适配器
 */

public class UserAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private UserInfo userInfo;
    public UserAdapter(Context context,UserInfo userInfo){
        this.context=context;
        this.userInfo=userInfo;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // Always one row, whatever UserInfo holds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }
    class UserViewHolder {
        TextView userIdView,userNameView,departmentView;
        ImageView avatarView;
    };
    @Override
    public View getView(int position, View convertedView, ViewGroup parent){//条目的View
        if(convertedView==null){
            convertedView=inflater.inflate(R.layout.personnel_item,null);
            UserViewHolder holder=new UserViewHolder();
            holder.userIdView=convertedView.findViewById(R.id.tv_userid);
            holder.userNameView=convertedView.findViewById(R.id.tv_username);
            holder.departmentView=convertedView.findViewById(R.id.tv_userdepartment);
            holder.avatarView=convertedView.findViewById(R.id.iv_imageuser);
            convertedView.setTag(holder);    }
        // Reached for both new and recycled views, because the holder was set as the tag just
        // above or on an earlier call.
        UserViewHolder holder=(UserViewHolder) convertedView.getTag();
        // String.valueOf makes the id into text, so it is not taken for a string resource id if
        // the getter returns an int.
        holder.userIdView.setText(String.valueOf(userInfo.getUser().getUser_id()));
        holder.userNameView.setText(userInfo.getUser().getUser_name());
        holder.departmentView.setText(userInfo.getUser().getDp_name());
        holder.avatarView.setImageResource(R.drawable.user);
        return convertedView;
    }

}
