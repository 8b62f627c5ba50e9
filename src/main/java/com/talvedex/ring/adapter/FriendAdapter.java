/*
 * Lists friends in the item_friend row layout, starting with a null list that the base adapter
 * holds as beans. Each row shows 本人 for the logged-in user's own phone, otherwise the remark or,
 * when it is empty, the phone. Tapping the name opens FriendInfoUI. event applies a delete or a
 * remark change from an EventFriend to the matching entry and then redraws.
 */
package com.talvedex.ring.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvedex.ring.MyApplication;
import com.talvedex.ring.R;
import com.talvedex.ring.bean.Friend;
import com.talvedex.ring.config.IntentKey;
import com.talvedex.ring.event.EventFriend;
import com.talvedex.ring.ui.FriendInfoUI;

public class FriendAdapter extends CommontAdapter<Friend> {
    public FriendAdapter(Context context) {
        super(context, null, R.layout.item_friend);
    }

    public void event(EventFriend eventFriend) {
        if (beans != null) {
            for (Friend bean : beans) {
                // Friends are matched by phone only, and only the first match is changed.
                if (bean.phone.equals(eventFriend.friend.phone)) {
                    // DELETE removes the entry; any other type copies the new remark onto it.
                    if (EventFriend.Type.DELETE == eventFriend.type) {
                        beans.remove(bean);
                    } else {
                        bean.remark = eventFriend.friend.remark;
                    }
                    // Leaving the loop right after remove is required, because advancing a
                    // for-each loop after removing from its list could throw
                    // ConcurrentModificationException.
                    break;
                }
            }
            // Runs whenever the list exists, even if no phone matched.
            notifyDataSetChanged();
        }
    }

    @Override
    public void setConvertView(ViewHolder holder, final Friend bean) {
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        // MyApplication.loginUser must be set before any row binds.
        if (MyApplication.loginUser.phone.equals(bean.phone)) {
            tvName.setText("本人");
        } else {
            // Example: remark "" falls back to the phone number.
            tvName.setText(TextUtils.isEmpty(bean.remark) ? bean.phone : bean.remark);
        }
        // Only the row at position 0 shows the top divider.
        holder.getView(R.id.lineTop).setVisibility(holder.getPosition() == 0 ? View.VISIBLE : View.GONE);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendInfoUI.class);
                // Only the phone is passed, under the key that FriendInfoUI reads.
                intent.putExtra(IntentKey.PHONE, bean.phone);
                context.startActivity(intent);
            }
        });
    }
}
