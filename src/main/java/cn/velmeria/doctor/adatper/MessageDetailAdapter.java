/*
 * Renders one message category as list rows: getView inflates or reuses a row holding three
 * sections, and the adapter-wide messageType picks which section the inner ViewHolder fills. Each
 * fill method passes the raw BaseMessageInfo through MessageProtocol.parseMessage and casts the
 * result to the class that section expects, so the list's contents must match messageType. The
 * setters replace the shared assistant or message list and trigger a redraw. Click handlers read
 * those fields when tapped, not when bound. Links in system messages and activity rows open
 * BrowserUI, and tapping the assistant photo first requests the appointment detail.
 */
package cn.velmeria.doctor.adatper;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.entity.message.ActivityMessageInfo;
import cn.velmeria.doctor.entity.message.BaseMessageInfo;
import cn.velmeria.doctor.entity.message.ReminderMessageInfo;
import cn.velmeria.doctor.entity.message.SystemMessageInfo;
import cn.velmeria.doctor.manager.AssistantManager;
import cn.velmeria.doctor.manager.SdManager;
import cn.velmeria.doctor.manager.msg.MessageProtocol;
import cn.velmeria.doctor.ui.BrowserUI;
import cn.velmeria.doctor.util.imageloader.view.AsyncImageView;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewReq;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.AssistantDoctorResp;

import com.android.volley.VolleyError;

import app.common.DateUtils;
import app.common.HtmlUtil;
import app.device.Logger2;

import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Fixed at construction. The values 20, 105 and 22 each select a section in getView; any other
     * value shows only the receive time.
     */
    private int messageType;
    /**
     * May be null. The reminder section then shows the label with no name, and a tap on the photo
     * does nothing.
     */
    private AssistantDoctorResp assistantDoctor;
    private List<BaseMessageInfo> messages;
    /**
     * Shared by every activity-row click; each click builds a fresh Intent here before starting
     * it.
     */
    private Intent detailIntent;

    public MessageDetailAdapter(Context context, int messageType, AssistantDoctorResp assistantDoctor, List<BaseMessageInfo> messages) {
        super();
        this.context = context;
        this.messageType = messageType;
        this.assistantDoctor = assistantDoctor;
        this.messages = messages;
    }

    /**
     * Rebinds visible rows. The photo click listener reads this field when tapped, so a later call
     * changes which appointment a tap requests.
     */
    public void setAssistantDoctor(AssistantDoctorResp assistantDoctor) {
        this.assistantDoctor = assistantDoctor;
        this.notifyDataSetChanged();
    }

    /**
     * The list is held by reference, and getCount and getView index it directly, so it must not be
     * null.
     */
    public void setMessages(List<BaseMessageInfo> messages) {
        this.messages = messages;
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
        // The row position doubles as the id, so ids follow the current list order rather than the
        // messages themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view without a holder tag is treated as fresh and inflated again.
        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_show, null);
            viewHolder.systemMessageLayout = (LinearLayout) convertView.findViewById(R.id.item_system_message_ll);
            viewHolder.receiveTime = (TextView) convertView.findViewById(R.id.item_message_show_receiver_time_tv);
            viewHolder.systemMessageText = (TextView) convertView.findViewById(R.id.item_system_message_message_tv);
            // Needed so the ClickableSpans that showSystemMessage installs respond to taps.
            viewHolder.systemMessageText.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.visitReminderLayout = (LinearLayout) convertView.findViewById(R.id.item_visit_reminder_message_ll);
            viewHolder.doctorPhoto = (AsyncImageView) convertView.findViewById(R.id.item_visit_reminder_doctor_photo_tv);
            viewHolder.doctorName = (TextView) convertView.findViewById(R.id.item_visit_reminder_doctor_tv);
            viewHolder.reminderText = (TextView) convertView.findViewById(R.id.item_visit_reminder_message_tv);
            viewHolder.activityLayout = (LinearLayout) convertView.findViewById(R.id.item_activity_information_ll);
            viewHolder.activityTitle = (TextView) convertView.findViewById(R.id.item_activity_information_title_tv);
            viewHolder.activityPhoto = (AsyncImageView) convertView.findViewById(R.id.item_activity_information_photo_iv);
            viewHolder.activitySummary = (TextView) convertView.findViewById(R.id.item_activity_information_summary_tv);
            // All sections start hidden and only the one for messageType is made visible. Because
            // messageType never changes, a recycled row already has the right section showing.
            viewHolder.systemMessageLayout.setVisibility(View.GONE);
            viewHolder.visitReminderLayout.setVisibility(View.GONE);
            viewHolder.activityLayout.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The time line is filled for every type, including ones the switch does not match.
        viewHolder.showReceiveTime(viewHolder, position);
        // Types not listed here leave all three sections hidden.
        switch (messageType) {
            case 20:
                viewHolder.showSystemMessage(viewHolder, position);
                break;
            case 105:
                viewHolder.showVisitReminder(viewHolder, position);
                break;
            case 22:
                viewHolder.showActivityMessage(viewHolder, position);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout systemMessageLayout;
        private TextView receiveTime;
        private TextView systemMessageText;
        private LinearLayout visitReminderLayout;
        private AsyncImageView doctorPhoto;
        private TextView doctorName;
        private TextView reminderText;
        private LinearLayout activityLayout;
        private TextView activityTitle;
        private AsyncImageView activityPhoto;
        private TextView activitySummary;

        private void showVisitReminder(ViewHolder viewHolder, final int position) {
            viewHolder.visitReminderLayout.setVisibility(View.VISIBLE);
            // The cast assumes parseMessage returns a ReminderMessageInfo for every item in this
            // adapter.
            ReminderMessageInfo reminderMessageInfo = (ReminderMessageInfo) MessageProtocol.parseMessage(messages.get(position));
            viewHolder.reminderText.setText(reminderMessageInfo.getReminderContent());
            String assistantName = "";
            if (assistantDoctor != null) {
                Logger2.log("MessageDetailAdapter", assistantDoctor.toString());
                assistantName = assistantDoctor.user_name;
                // The photo gets a pair of sources: a local path that SdManager resolves from the
                // avatar file name, and a server URL built as service3009Url + "0/" + avatar file
                // + "/" + user id. For example, file "a.jpg" and id 7 give service3009Url +
                // "0/a.jpg/7".
                final String return_value = SdManager.getInstance().getAssistantPath(assistantDoctor.avater_file);
                final String default_value = ServerConfig.service3009Url + "0/" + assistantDoctor.avater_file + "/" + assistantDoctor.user_id;
                viewHolder.doctorPhoto.setMemoryCacheEnable(true);
                viewHolder.doctorPhoto.loadImage(return_value, default_value);
            }
            // The label plus the name; with no assistant the label stands alone.
            viewHolder.doctorName.setText(context.getString(R.string.my_message_center_assistant_doctor) + assistantName);
            viewHolder.doctorPhoto.setDiskCacheEnable(true);
            viewHolder.doctorPhoto.setMemoryCacheEnable(true);
            // The listener is replaced on every bind because rows are recycled.
            viewHolder.doctorPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because the assistant may not be set yet or may have
                    // been cleared.
                    if (assistantDoctor == null) {
                        return;
                    }
                    AppointmentDetailNewReq appointmentDetailReq = new AppointmentDetailNewReq(assistantDoctor.appointment_id, new ResponseListener<AppointmentDetailNewResp>() {
                        @Override
                        public void onResponse(AppointmentDetailNewResp appointmentDetailResp) {
                            super.onResponse(appointmentDetailResp);
                            // Only a successful reply hands the appointment id to
                            // AssistantManager. An unsuccessful reply shows the same no-network
                            // toast as a transport error.
                            if (appointmentDetailResp.isSucceed()) {
                                AppApplication.getInstance().getManager(AssistantManager.class).reqLocalAssistant(context, assistantDoctor.appointment_id);
                            } else {
                                Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            Toast.makeText(context, R.string.no_network_connection, Toast.LENGTH_SHORT).show();
                        }
                    });
                    VolleyManager.addRequest(appointmentDetailReq);
                }
            });

        }

        public void showActivityMessage(ViewHolder viewHolder, final int position) {
            viewHolder.activityLayout.setVisibility(View.VISIBLE);
            // Final so the click listener can read this message's link value.
            final ActivityMessageInfo activityMessageInfo = (ActivityMessageInfo) MessageProtocol.parseMessage(messages.get(position));
            viewHolder.activityTitle.setText(activityMessageInfo.getActivityTitle());
            viewHolder.activitySummary.setText(activityMessageInfo.getActivityContent());
            viewHolder.activityPhoto.setDiskCacheEnable(true);
            String imageUrl = activityMessageInfo.getFileName();
            // A picture is loaded only when the file name is non-empty.
            if (!imageUrl.isEmpty()) {
                // Keeps the part after the last slash as the local cache name: "img/2/a.png" gives
                // "a.png". With no slash, lastIndexOf returns -1, so the whole string is kept.
                String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                String return_value = SdManager.getInstance().getSmsPath(fileName);
                // The full original value is passed as the second source, next to the local path.
                String defaultUrl = activityMessageInfo.getFileName();
                viewHolder.activityPhoto.loadImage(return_value, defaultUrl);
            }
            // Opens BrowserUI with a fixed title and this message's getLu() value as url_name.
            viewHolder.activityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailIntent = new Intent(context, BrowserUI.class);
                    detailIntent.putExtra("title", context.getString(R.string.my_activity_info));
                    detailIntent.putExtra("url_name", activityMessageInfo.getLu());
                    context.startActivity(detailIntent);
                }
            });
        }

        public void showSystemMessage(ViewHolder viewHolder, int position) {
            viewHolder.systemMessageLayout.setVisibility(View.VISIBLE);
            SystemMessageInfo systemMessageInfo = (SystemMessageInfo) MessageProtocol.parseMessage(messages.get(position));
            // HtmlUtil turns the stored markup into styled text, and the loop below rewrites its
            // URLSpans.
            viewHolder.systemMessageText.setText(HtmlUtil.fromHtml(systemMessageInfo.getSysMsgContent()));
            final CharSequence text = viewHolder.systemMessageText.getText();
            // Only Spannable text can carry URLSpans; plain text is left as set.
            if (text instanceof Spannable) {
                int end = text.length();
                // Edits are made on a copy, which linkifySpan writes back to the view.
                SpannableStringBuilder style = new SpannableStringBuilder(viewHolder.systemMessageText.getText());
                URLSpan[] urls = style.getSpans(0, end, URLSpan.class);
                // With no links, the HTML-rendered text stays as set.
                if (urls.length == 0) {
                    return;
                }
                for (final URLSpan url : urls) {
                    String connectUrl = url.getURL() ;
                    Logger2.log("MessageDetailAdapter", "->showSystemMessage->获取的连接" + connectUrl);
                    // Only spans whose URL contains http: or https: are rerouted; other spans keep
                    // the default URLSpan handling.
                    if (connectUrl.contains("http:") || connectUrl.contains("https:")) {
                        linkifySpan(viewHolder, style, url, connectUrl);
                    }

                }
            }

        }

        private void linkifySpan(final ViewHolder viewHolder, SpannableStringBuilder style, final URLSpan url, final String connectUrl) {
            // The replacement takes the same range and flags, so only the click action changes.
            int start = style.getSpanStart(url);
            int end = style.getSpanEnd(url);
            int flags = style.getSpanFlags(url);
            Logger2.log("MessageDetailAdapter", "->start:" + start + "->end:" + end + "->flags:" + flags);
            {
                // Opens the link inside BrowserUI as url_name, instead of URLSpan's default
                // handling.
                ClickableSpan myURLSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                        Intent intent = new Intent();
                        intent.setClass(context, BrowserUI.class);
                        Logger2.log("MessageDetailAdapter", "->setLinkClickable->获取的连接" + connectUrl);
                        intent.putExtra("url_name", connectUrl);
                        context.startActivity(intent);
                    }
                };

                // The old span is removed first so the range carries a single click span.
                style.removeSpan(url);
                style.setSpan(myURLSpan, start, end, flags);
                // The text is set after each replacement, so once the loop finishes the view holds
                // every rerouted link.
                viewHolder.systemMessageText.setText(style);
            }
        }

        public void showReceiveTime(ViewHolder viewHolder, int position) {
            long time = messages.get(position).getSendDt();
            // Times in the current year drop the year and show the clock. A message from an
            // earlier year shows only yyyy-MM-dd.
            if (DateUtils.isSameYear(time, System.currentTimeMillis())) {
                viewHolder.receiveTime.setText(DateUtils.formatDate("MM-dd HH:mm", time));
            } else {
                viewHolder.receiveTime.setText(DateUtils.formatDate("yyyy-MM-dd", time));
            }
        }
    }
}
