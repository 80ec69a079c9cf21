/*
 * Shows a closable strip of scrolling marquee text inside the home header. onCreate reads the
 * initial list from the arguments before onCreateView hands it to MarqueeTextView, and
 * HomePageFragment pushes later lists through setMarqueeData.
 */
package cn.velmeria.doctor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.customview.MarqueeTextView;
import cn.velmeria.doctor.volley.reqresp.entity.MarqueeInfo;

import java.util.List;

public class MarqueeFragment extends BaseFragment {

    public static final String TAG = MarqueeFragment.class.getSimpleName();
    /**
     * Prefixed with the class name so the argument key does not collide with other keys.
     */
    public static final String EXTRA_MARQUEE_DATA = TAG + ".extra_data_key_marquee_data";

    private MarqueeTextView marqueeTextView;
    private ImageButton closeButton;
    private LinearLayout marqueeLayout;
    private List<MarqueeInfo> marqueeList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marquee, container, false);
        initViews(view);
        bindCloseButton();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so marqueeList is set before initViews passes it to the text
        // view.
        readArguments();
    }

    private void bindCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the strip is hidden; the fragment stays attached and keeps receiving data.
                marqueeLayout.setVisibility(View.GONE);
            }
        });
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast is unchecked; the list stays null when there are no arguments or the key is
            // absent.
            marqueeList = (List<MarqueeInfo>) bundle.getSerializable(EXTRA_MARQUEE_DATA);
        }
    }

    private void initViews(View view) {
        marqueeLayout = (LinearLayout) view.findViewById(R.id.fragment_marquee_layout_ll);
        marqueeTextView = (MarqueeTextView) view.findViewById(R.id.fragment_marquee_text_mtv);
        closeButton = (ImageButton) view.findViewById(R.id.fragment_marquee_close_ib);
        // May pass null when no arguments were given.
        marqueeTextView.setData(marqueeList);
    }

    /**
     * Needs the view to exist, since marqueeLayout is read. The list is always stored, but the
     * text is refreshed only while the strip has not been closed.
     */
    public void setMarqueeData(List<MarqueeInfo> data) {
        marqueeList = data;
        if (marqueeLayout.getVisibility() == View.VISIBLE) {
            marqueeTextView.setData(marqueeList);
        }
    }
}
