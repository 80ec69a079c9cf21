/*
 * Shows a consultation report. The doctor's signature and info come straight from the appointment
 * detail in the arguments, and the message list comes from a recure-info request made by
 * appointment id. onCreateView reads the arguments, inflates and binds the views, then calls
 * refreshContent, which fills the signature and doctor info on each call and then either sends the
 * request or reuses the kept response. The request carries TAG so onStop can cancel it, and
 * onStart calls refreshContent again if the fragment was stopped before any response was kept.
 * onDestroy stops the audio player if it is playing and resets the binder.
 */
package cn.velmeria.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ReportViewBinder;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.RecureInfoListReq;
import cn.velmeria.doctor.volley.reqresp.RecureInfoListResp;

import com.android.volley.VolleyError;
import com.lmmedia.PPAmrPlayer;

public class ReportFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Used for logging and as the tag of the requests that onStop cancels.
     */
    public static final String TAG = ReportFragment.class.getSimpleName();

    private LinearLayout messageLayout;
    private RelativeLayout signLayout;
    private LinearLayout doctorLayout;
    private TextView shareTextView;

    private View rootView;

    private AppointmentDetailNewResp appointmentDetail;
    /**
     * Passed to ReportViewBinder.populateMessages with the messages; readArguments makes a new
     * one, and onDestroy stops the one held at that time.
     */
    private PPAmrPlayer player;

    private RecureInfoListResp recureInfoResp; // 复诊列表

    /**
     * True after onStop until the next onStart or view creation.
     */
    private boolean stopped;

    private void refreshContent() {
        // set signature
        ReportViewBinder.bindSignature(appointmentDetail.doctor_diagnosis_record.guide_report_dt
                , appointmentDetail.doctor_info.doctor_picture_sign_list, signLayout);
        // set doctor info
        ReportViewBinder.bindDoctorInfo(getActivity(), appointmentDetail.doctor_info, doctorLayout, false);
        // populate messages
        if (recureInfoResp == null) {
            // Queued under TAG so that cancelAll in onStop can drop it.
            VolleyManager.addRequest(new RecureInfoListReq(appointmentDetail.appointment_id, new ResponseListener<RecureInfoListResp>() {
                @Override
                public void onResponse(RecureInfoListResp response) {
                    super.onResponse(response);

                    // A null response is ignored, and a failed one leaves recureInfoResp null, so
                    // the request is sent again on the next onStart after a stop or on a new view
                    // creation.
                    if (response == null) {
                        return;
                    }

                    if (response.isSucceed()) {
                        recureInfoResp = response;
                        ReportViewBinder.populateMessages(ReportFragment.this.getActivity(), player, recureInfoResp, messageLayout);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), TAG);
        } else {
            ReportViewBinder.populateMessages(getActivity(), player, recureInfoResp, messageLayout);
        }
    }

    private void readArguments() {
        appointmentDetail = (AppointmentDetailNewResp) getArguments().get(AppointmentDetailNewResp.class.getSimpleName());
        if (appointmentDetail != null) {
            logError(TAG, appointmentDetail.toString());
        }
        // A new player is created on every view creation; onDestroy stops only the one held last.
        player = new PPAmrPlayer();
    }

    private void bindViews(){
        messageLayout = (LinearLayout) rootView.findViewById(R.id.fragment_consult_report_message_ll);
        signLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_consult_report_sign_rl);
        doctorLayout = (LinearLayout) rootView.findViewById(R.id.fragment_consult_report_doctor_ll);
        View shareLayout = rootView.findViewById(R.id.fragment_consult_report_share_layout);
        // The share text is looked up inside the included share layout, not directly under the
        // root.
        shareTextView = (TextView)shareLayout.findViewById(R.id.layout_share_2_friends_tv);
    }

    private void setListeners(){
        shareTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_share_2_friends_tv:
                ((BaseActivity)getActivity()).getShareManager().shareApp(appointmentDetail.shareurl.app);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read first because refreshContent reads appointmentDetail; bindViews must
        // follow the inflate because it searches rootView.
        readArguments();
        stopped = false;
        rootView = inflater.inflate(R.layout.fragment_consult_report, container, false);

        bindViews();
        setListeners();
        refreshContent();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player.isPlaying()) {
            player.stop();
        }
        // reset runs on every destroy, after any playing audio has been stopped.
        ReportViewBinder.reset();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A message request cancelled in onStop is sent again when the screen is shown again.
        if (stopped && recureInfoResp == null) {
            refreshContent();
        }
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        // Cancels any message request still pending so its callback does not fill the list while
        // the screen is stopped.
        VolleyManager.cancelAll(TAG);
    }
}
