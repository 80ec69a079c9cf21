package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.customview.DeleteMessageDialog;
import cn.velmeria.doctor.entity.message.ActivityMessageInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.entity.message.ReminderMessageInfo;
import cn.velmeria.doctor.entity.message.SystemMessageInfo;
import cn.velmeria.doctor.manager.MessageCenterManagerImpl;
import cn.velmeria.doctor.manager.msg.MessageProtocol;
import cn.velmeria.doctor.ui.MessageDetailUI;

import c.a.a.prefs.PreferenceUtils;
import app.common.DateUtils;
import app.device.Logger2;

import java.util.List;

/**
 * Adapter for the message center list. Each row shows one message, laid out by its type, with a
 * receive time and an unread marker.
 */
public class MessageCenterAdapter extends BaseAdapter {
    private Context context;
    private List<BaseMessageInfo> messages;

    public MessageCenterAdapter(Context context, List<BaseMessageInfo> messages) {
        super();
        this.context = context;
        this.messages = messages;
    }

    /**
     * This replaces the whole list instead of merging into it. Before swapping, it sets both
     * per-user flags to false; each flag key is its name followed by the current user's id.
     */
    public void updateMessages(List<BaseMessageInfo> newAddMessage) {
        PreferenceUtils.putBoolean("flag_my_red_point" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false);
        PreferenceUtils.putBoolean("key_message_center_new_message" + AppApplication.getInstance().getUserInfoUsing().getUserId(), false);
        messages = newAddMessage;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view with no holder tag is handled like a fresh one and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_center, null);
            viewHolder.detailLayout = (LinearLayout) convertView.findViewById(R.id.item_message_center_detail_rl);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.item_message_center_photo_iv);
            viewHolder.newStatusDot = (ImageView) convertView.findViewById(R.id.item_message_center_new_status_dot_iv);
            viewHolder.visitReminderLayout = (RelativeLayout) convertView.findViewById(R.id.item_message_center_visit_reminder_rl);
            viewHolder.visitNumber = (TextView) convertView.findViewById(R.id.item_message_center_visit_number_tv);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.item_message_center_user_name_tv);
            viewHolder.newStatus = (TextView) convertView.findViewById(R.id.item_message_center_new_status_tv);
            viewHolder.receiveTime = (TextView) convertView.findViewById(R.id.item_message_center_receive_time_tv);
            viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.item_message_center_content_rl);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_message_center_content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tags on the child views are reset to an empty string on every bind, so a recycled row
        // carries no tag from the message it showed before.
        viewHolder.photo.setTag("");
        viewHolder.newStatusDot.setTag("");
        viewHolder.visitNumber.setTag("");
        viewHolder.userName.setTag("");
        viewHolder.newStatus.setTag("");
        viewHolder.receiveTime.setTag("");
        viewHolder.content.setTag("");
        if (!messages.isEmpty() || messages.size() > 0) {
            BaseMessageInfo baseMessageInfo = messages.get(position);
            Logger2.log("MessageCenterAdapter", "baseMessageInfo:" + baseMessageInfo.toString());
            // The receive time is set before the type switch, so it is refreshed even for types
            // without a case.
            viewHolder.showReceiveTime(viewHolder, baseMessageInfo);
            // Types other than 20, 105 and 22 leave the row's content and icon as they were from
            // its previous use.
            switch (baseMessageInfo.getMsgType()) {
                case 20:
                    viewHolder.showSystemMessage(viewHolder, baseMessageInfo);
                    break;
                case 105:
                    viewHolder.showVisitReminder(viewHolder, baseMessageInfo);
                    break;
                case 22:
                    viewHolder.showActivityMessage(viewHolder, baseMessageInfo);
                    break;
            }
            // Listeners are set again on every bind because they capture this position. A recycled
            // row must not act on the message it showed before.
            viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is looked up in the list at click time, so the click uses
                    // whatever now sits at the captured position.
                    final int appId = messages.get(position).getAppintmentId();
                    // The message gets state 4 before its details open. The unread marker shows
                    // only for state 3, so the row loses it when notifyDataSetChanged redraws it
                    // below.
                    messages.get(position).setMsgState(MessageProtocol.MSG_STATE_READED);
                    Intent intent = new Intent();
                    intent.setClass(context, MessageDetailUI.class);
                    intent.putExtra("st", messages.get(position).getMsgType());
                    intent.putExtra("aid", appId);
                    // The appointment id is stored in the application. The show methods hide the
                    // unread marker for any message whose appointment id equals this stored value.
                    AppApplication.getInstance().setOpenMessageAppointmentId(appId);
                    context.startActivity(intent);
                    notifyDataSetChanged();
                }
            });
            viewHolder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final DeleteMessageDialog deleteMessageDialog = new DeleteMessageDialog(context, new DeleteMessageDialog.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            // Deletion is keyed by the appointment id as a string. The row leaves
                            // the list only in the callback, after the manager reports the delete
                            // finished.
                            AppApplication.getInstance().getManager(MessageCenterManagerImpl.class).deleteMessage(String.valueOf(messages.get(position).getAppintmentId()), new MessageCenterManagerImpl.OnDeleteMessageCallBack() {
                                @Override
                                public void onDeleteFinished() {
                                    // This removes by the position captured at bind time, and
                                    // every later row shifts down one place.
                                    messages.remove(position);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    deleteMessageDialog.show();
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one row's child views. Each show method sets the visibility of both content areas
     * because a recycled row may last have shown the other kind.
     */
    private class ViewHolder {
        private LinearLayout detailLayout;
        private ImageView photo;
        private ImageView newStatusDot;
        private RelativeLayout visitReminderLayout;
        private TextView visitNumber;
        private TextView userName;
        private TextView newStatus;
        private TextView receiveTime;
        private RelativeLayout contentLayout;
        private TextView content;

        /**
         * System message row: icon, text content, and the unread dot when the state is 3 and the
         * appointment id differs from the one stored by the last click.
         */
        private void showSystemMessage(ViewHolder viewHolder, BaseMessageInfo baseMessageInfo) {
            viewHolder.photo.setImageResource(R.drawable.ic_message_center_system_message);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.visitReminderLayout.setVisibility(View.GONE);
            SystemMessageInfo systemMessageInfo = (SystemMessageInfo) MessageProtocol.parseMessage(baseMessageInfo);
            viewHolder.content.setText(systemMessageInfo.getSysMsgContent());
            if (baseMessageInfo.getMsgState() == MessageProtocol.MSG_STATE_UNREAD && baseMessageInfo.getAppintmentId() != AppApplication.getInstance().getOpenMessageAppointmentId()) {
                viewHolder.newStatusDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newStatusDot.setVisibility(View.GONE);
            }
        }

        /**
         * Reminder row: shows the appointment number and patient name area. The dot is always
         * hidden here; the newStatus text takes its place under the same unread condition.
         */
        private void showVisitReminder(ViewHolder viewHolder, BaseMessageInfo baseMessageInfo) {
            viewHolder.photo.setImageResource(R.drawable.ic_message_center_visit_reminder);
            viewHolder.visitReminderLayout.setVisibility(View.VISIBLE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            viewHolder.newStatusDot.setVisibility(View.GONE);
            ReminderMessageInfo reminderMessageInfo = (ReminderMessageInfo) MessageProtocol.parseMessage(baseMessageInfo);
            viewHolder.visitNumber.setText(String.format(context.getString(R.string.appoint_num), baseMessageInfo.getAppintmentId()));
            viewHolder.userName.setText(String.format(context.getString(R.string.my_visit_reminder_patient_name), reminderMessageInfo.getUserName()));
            if (baseMessageInfo.getMsgState() == MessageProtocol.MSG_STATE_UNREAD && baseMessageInfo.getAppintmentId() != AppApplication.getInstance().getOpenMessageAppointmentId()) {
                viewHolder.newStatus.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newStatus.setVisibility(View.GONE);
            }
        }

        private void showActivityMessage(ViewHolder viewHolder, BaseMessageInfo baseMessageInfo) {
            viewHolder.photo.setImageResource(R.drawable.ic_message_center_activity_information);
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.visitReminderLayout.setVisibility(View.GONE);
            ActivityMessageInfo activityMessageInfo = (ActivityMessageInfo) MessageProtocol.parseMessage(baseMessageInfo);
            viewHolder.content.setText(activityMessageInfo.getActivityTitle());
            if (baseMessageInfo.getMsgState() == MessageProtocol.MSG_STATE_UNREAD && baseMessageInfo.getAppintmentId() != AppApplication.getInstance().getOpenMessageAppointmentId()) {
                viewHolder.newStatusDot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newStatusDot.setVisibility(View.GONE);
            }
        }

        /**
         * Messages sent in the current year show month, day and time ("MM-dd HH:mm"). Older ones
         * show only the full date ("yyyy-MM-dd").
         */
        public void showReceiveTime(ViewHolder viewHolder, BaseMessageInfo baseMessageInfo) {
            if (DateUtils.isSameYear(baseMessageInfo.getSendDt(), System.currentTimeMillis())) {
                viewHolder.receiveTime.setText(DateUtils.formatDate("MM-dd HH:mm", baseMessageInfo.getSendDt()));
            } else {
                viewHolder.receiveTime.setText(DateUtils.formatDate("yyyy-MM-dd", baseMessageInfo.getSendDt()));
            }
        }
    }
}
