/*
 * Binds followed users to rows of a RecyclerView and reports a tap as the user's phone and display
 * name. setData replaces the whole list and redraws. getData exposes that same backing list for
 * paged appends. The click listener is read only when a row is tapped, so setting it after binding
 * still takes effect.
 */
package com.elvovia.dw.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvovia.dw.net.net.common.vo.UserVO;
import com.hezong.dingwei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表：每行显示备注（没有备注时显示手机号）和手机号
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list. getData hands it out so callers can append a page and report the
     * inserted range themselves.
     */
    private List<UserVO> data = new ArrayList<>();
    private OnItemClickListener listener;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's; null just clears the
     * rows.
     */
    public void setData(List<UserVO> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<UserVO> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserVO user = data.get(position);
        String phone = user.getUserName();
        // The remark is used when set; otherwise the phone stands in, so a user without a remark
        // shows the phone on both lines.
        String name = TextUtils.isEmpty(user.getRemark()) ? phone : user.getRemark();
        holder.nameView.setText(name);
        holder.phoneView.setText(phone);
        // A new listener is set on every bind, so a recycled row reports the user now at its
        // position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps do nothing.
            if (listener != null) {
                listener.onItemClick(phone, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            phoneView = itemView.findViewById(R.id.tvPhone);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String phone, String name);
    }
}
