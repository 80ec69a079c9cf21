/*
 * Shows the auxiliary examination materials of one appointment, taken from the fragment arguments,
 * in one of two groupings that a radio group switches between. The material list is fetched once
 * through VolleyManager, cached in materialInfoResp, and reused for every later switch. The type
 * view makes one section per MaterialDetail, titled with its material name and split into date
 * groups. The date view flattens every check entry into one list, makes one section per date and
 * splits each section by material id. Each group becomes a ClassifyMaterialView inside an inflated
 * section layout that is added to mainLayout.
 */
package cn.velmeria.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.customview.ClassifyMaterialView;
import cn.velmeria.doctor.entity.MaterialClassify;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AppointmentDetailNewResp;
import cn.velmeria.doctor.volley.reqresp.MedicalMaterialInfoListReq;
import cn.velmeria.doctor.volley.reqresp.MedicalMaterialInfoListResp;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialCheckInfo;
import cn.velmeria.doctor.volley.reqresp.entity.MaterialDetail;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AssistExamineFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = AssistExamineFragment.class.getSimpleName();

    private LinearLayout mainLayout;
    private RadioGroup classifyRadioGroup;

    /**
     * Set only by a successful response. While it is null, each load issues a new request; once it
     * is set, both views render from it without touching the network.
     */
    private MedicalMaterialInfoListResp materialInfoResp;
    /**
     * Date-view caches built on the first showByDate call and reused afterwards, so later calls
     * ignore the list they are passed.
     */
    private List<MaterialCheckInfo> checkInfos;
    private List<MaterialClassify> classifies;

    /**
     * Read in readArguments; its appointment_id keys every material request.
     */
    private AppointmentDetailNewResp appointmentDetail;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logInfo(TAG, "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        logInfo(TAG, "onAttach");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.fragment_assist_examine_by_type_rb) {
            loadByType();
        } else {
            loadByDate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logInfo(TAG, "onCreate");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        logInfo(TAG, "onCreateOptionsMenu");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logInfo(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_assist_examine, container, false);

        // Order matters: the arguments supply the appointment id the request needs, and mainLayout
        // and the listener must exist before loadByType renders or the group is toggled. The type
        // view is the one shown first.
        readArguments();
        initViews(rootView);
        initListeners();
        loadByType();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logInfo(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logInfo(TAG, "onDestroyView");
        // Cancels any material request still queued under this fragment's tag, so its callback
        // does not build views for a layout that is being torn down.
        VolleyManager.cancelAll(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logInfo(TAG, "onDetach");
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        logInfo(TAG, "onInflate");
    }

    @Override
    public void onPause() {
        super.onPause();
        logInfo(TAG, "onPause");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        logInfo(TAG, "onPrepareOptionsMenu");
    }

    @Override
    public void onResume() {
        super.onResume();
        logInfo(TAG, "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logInfo(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        logInfo(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        logInfo(TAG, "onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logInfo(TAG, "onViewCreated");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        logInfo(TAG, "onViewStateRestored");
    }

    private void showByDate(List<MaterialDetail> materialList) {
        // A response can arrive after the fragment has left its activity, and without an activity
        // there is nothing to inflate with.
        if (getActivity() == null) return;
        // An empty list returns before removeAllViews, so whatever was shown before stays on
        // screen.
        if (materialList.isEmpty()) return;

        mainLayout.removeAllViews();

        // flattenAndSort orders the entries newest date first. groupByDate then sorts the same
        // list again in place by the same key, which leaves the order unchanged.
        if (checkInfos == null) checkInfos = flattenAndSort(materialList);
        if (classifies == null) classifies = groupByDate(checkInfos);

        // groupByDate yields groups from the oldest date forward, with undated entries (key "0")
        // first, so the sections appear in that order.
        for (MaterialClassify classify : classifies) {
            LinearLayout typeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_assist_examine_type, null);
            TextView typeTitleTv = (TextView) typeLayout.findViewById(R.id.layout_assist_examine_type_title);
            typeTitleTv.setText(classify.classifyName);

            // Every section after the first gets a 6dp top margin; the first keeps the default
            // params from inflation.
            if (mainLayout.getChildCount() > 0) {
                LinearLayout.LayoutParams typeTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                typeTitleLp.setMargins(0, DensityUtil.dpToPx(getActivity(), 6f), 0, 0);
                typeLayout.setLayoutParams(typeTitleLp);
            }

            // Each date group holds at least one entry, so groupByType always gets a non-empty
            // list. It sorts that group's own list in place by material id.
            List<MaterialClassify> detailClassifies = groupByType(classify.materialCheckInfos);
            for (MaterialClassify detailClassify : detailClassifies) {
                ClassifyMaterialView detailView = new ClassifyMaterialView(getActivity());
                detailView.setData(detailClassify);
                // The inflated section starts with only its title child, so a count of one means
                // this is the first detail view, and that view hides its divider.
                if (typeLayout.getChildCount() == 1) detailView.showDivider(false);
                typeLayout.addView(detailView);
            }

            mainLayout.addView(typeLayout);
        }
    }

    private void showByType(List<MaterialDetail> materialList) {
        if (getActivity() == null) return;

        mainLayout.removeAllViews();

        for (MaterialDetail materialInfo : materialList) {
            LinearLayout typeLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_assist_examine_type, null);
            TextView typeTitleTv = (TextView) typeLayout.findViewById(R.id.layout_assist_examine_type_title);
            typeTitleTv.setText(materialInfo.material_name);

            if (mainLayout.getChildCount() > 0) {
                LinearLayout.LayoutParams typeTitleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                typeTitleLp.setMargins(0, DensityUtil.dpToPx(getActivity(), 6f), 0, 0);
                typeLayout.setLayoutParams(typeTitleLp);
            }

            // Tags each entry with its material's name before grouping. These are the objects held
            // in the cached response, so the tag stays on them for later renders.
            for (MaterialCheckInfo checkInfo : materialInfo.patient_auxiliary_check_list)
                checkInfo.material_type_name = materialInfo.material_name;

            // groupByDate sorts this material's list in place, so the cached response keeps the
            // sorted order.
            List<MaterialClassify> detailClassifies = groupByDate(materialInfo.patient_auxiliary_check_list);
            for (MaterialClassify detailClassify : detailClassifies) {
                ClassifyMaterialView detailView = new ClassifyMaterialView(getActivity());
                detailView.setData(detailClassify);
                if (typeLayout.getChildCount() == 1) detailView.showDivider(false);
                typeLayout.addView(detailView);
            }

            mainLayout.addView(typeLayout);
        }
    }

    private void loadByDate() {
        if (materialInfoResp == null) {
            // On success the response is cached and rendered. On error only the base listener runs
            // and materialInfoResp stays null, so the next load retries. The tag lets
            // onDestroyView cancel the request.
            VolleyManager.addRequest(new MedicalMaterialInfoListReq(appointmentDetail.appointment_id, new ResponseListener<MedicalMaterialInfoListResp>() {
                @Override
                public void onResponse(MedicalMaterialInfoListResp response) {
                    super.onResponse(response);
                    if (response.isSucceed()) {
                        materialInfoResp = response;
                        showByDate(response.material_list);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), TAG);
        } else {
            showByDate(materialInfoResp.material_list);
        }
    }

    private void loadByType() {
        if (materialInfoResp == null) {
            // Same fetch as loadByDate, but it renders the type view. Whichever load succeeds
            // fills the cache that both views share.
            VolleyManager.addRequest(new MedicalMaterialInfoListReq(appointmentDetail.appointment_id, new ResponseListener<MedicalMaterialInfoListResp>() {
                @Override
                public void onResponse(MedicalMaterialInfoListResp response) {
                    super.onResponse(response);
                    if (response.isSucceed()) {
                        materialInfoResp = response;
                        showByType(response.material_list);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), TAG);
        } else {
            showByType(materialInfoResp.material_list);
        }
    }

    // Sorts newest date first, then groups by the "yyyy-MM-dd" prefix walking from the end of the list
    private List<MaterialClassify> groupByDate(List<MaterialCheckInfo> checkInfos) {
        Collections.sort(checkInfos, new Comparator<MaterialCheckInfo>() {
            @Override
            public int compare(MaterialCheckInfo lhs, MaterialCheckInfo rhs) {
                // Only the first ten characters count, so the time of day is ignored: a yyyy-MM-dd
                // prefix with its dashes removed becomes the integer yyyyMMdd, which orders like
                // the date. An entry with no date scores 0 and sorts last, because the larger
                // value returns -1.
                int lv = !TextUtils.isEmpty(lhs.material_dt) ? Integer.valueOf(lhs.material_dt.substring(0,
                        10).replace("-", "")) : 0;
                int rv = !TextUtils.isEmpty(rhs.material_dt) ? Integer.valueOf(rhs.material_dt.substring(0,
                        10).replace("-", "")) : 0;
                if (lv == rv) return 0;
                return lv > rv ? -1 : 1;
            }
        });
        List<MaterialClassify> classifies = new ArrayList<>();
        MaterialClassify classify = null;

        String lastKey = "";
        // Walking backwards reverses the sort, so groups come out oldest date first and undated
        // entries form the first group. Because Collections.sort is stable, the entries within one
        // date also end up in reverse of their incoming order.
        for (int i = checkInfos.size() - 1; i >= 0; i--) {
            MaterialCheckInfo checkInfo = checkInfos.get(i);
            String key;
            // All undated entries share the key "0", which also becomes their group's title.
            if (!TextUtils.isEmpty(checkInfo.material_dt)) key = checkInfo.material_dt.substring(0, 10);
            else key = "0";

            // lastKey starts empty and every key is non-empty, so this branch runs only for the
            // first entry.
            if (TextUtils.isEmpty(lastKey)) {
                classify = new MaterialClassify();
                classify.materialCheckInfos = new ArrayList<>();
                classify.classifyName = key;
                classify.materialCheckInfos.add(checkInfo);
                lastKey = key;
            } else if (TextUtils.equals(lastKey, key)) {
                classify.classifyName = key;
                classify.materialCheckInfos.add(checkInfo);
            } else if (!TextUtils.equals(lastKey, key)) {
                // A new key closes the current group. Equal dates sit next to each other after the
                // sort, so a date already passed is not reopened.
                classifies.add(classify);
                classify = new MaterialClassify();
                classify.materialCheckInfos = new ArrayList<>();
                classify.classifyName = key;
                classify.materialCheckInfos.add(checkInfo);
                lastKey = key;
            }
        }
        // Adds the last open group; an empty input leaves classify null and returns an empty list.
        if (classify != null) classifies.add(classify);

        return classifies;
    }

    // Sorts by material id ascending and groups consecutive entries sharing the same id
    private List<MaterialClassify> groupByType(List<MaterialCheckInfo> checkInfos) {
        Collections.sort(checkInfos, new Comparator<MaterialCheckInfo>() {
            @Override
            public int compare(MaterialCheckInfo lhs, MaterialCheckInfo rhs) {
                // material_id is parsed as an int, so every entry must carry a numeric id.
                int m = Integer.valueOf(lhs.material_id);
                int n = Integer.valueOf(rhs.material_id);
                if (m == n) return 0;
                return m > n ? 1 : -1;
            }
        });
        List<MaterialClassify> classifies = new ArrayList<>();
        MaterialClassify classify = null;

        // -1 means that no group is open yet.
        int lastKey = -1;
        for (MaterialCheckInfo checkInfo : checkInfos) {
            int key = Integer.valueOf(checkInfo.material_id);
            if (lastKey == -1) {
                classify = new MaterialClassify();
                classify.materialCheckInfos = new ArrayList<>();
                // The group's title is the material name of its latest entry. In the date view
                // these names were set by flattenAndSort.
                classify.classifyName = checkInfo.material_type_name;
                classify.materialCheckInfos.add(checkInfo);
                lastKey = key;
            } else if (lastKey == key) {
                classify.classifyName = checkInfo.material_type_name;
                classify.materialCheckInfos.add(checkInfo);
            } else if (lastKey == key) {
            } else {
                // A change of id closes the current group and opens one for the new id.
                classifies.add(classify);
                classify = new MaterialClassify();
                classify.materialCheckInfos = new ArrayList<>();
                classify.classifyName = checkInfo.material_type_name;
                classify.materialCheckInfos.add(checkInfo);
                lastKey = key;
            }
        }
        // Adds the final open group; both call sites pass non-empty lists, so classify is set
        // here.
        classifies.add(classify);

        return classifies;
    }

    /**
     * Builds the date view's working list: every check entry of every material, each tagged with
     * its material's name, ordered newest date first by the same key that groupByDate uses. The
     * entries are the response's own objects, so the tag is written into them.
     */
    private List<MaterialCheckInfo> flattenAndSort(List<MaterialDetail> materialList) {
        List<MaterialCheckInfo> checkInfos = new ArrayList<>();
        for (MaterialDetail materialInfo : materialList) {
            for (MaterialCheckInfo checkInfo : materialInfo.patient_auxiliary_check_list) {
                checkInfo.material_type_name = materialInfo.material_name;
                checkInfos.add(checkInfo);
            }
        }
        Collections.sort(checkInfos, new Comparator<MaterialCheckInfo>() {
            @Override
            public int compare(MaterialCheckInfo lhs, MaterialCheckInfo rhs) {
                int lv = !TextUtils.isEmpty(lhs.material_dt) ? Integer.valueOf(lhs.material_dt.substring(0,
                        10).replace("-", "")) : 0;
                int rv = !TextUtils.isEmpty(rhs.material_dt) ? Integer.valueOf(rhs.material_dt.substring(0,
                        10).replace("-", "")) : 0;
                if (lv == rv) return 0;
                return lv > rv ? -1 : 1;
            }
        });
        return checkInfos;
    }

    private void readArguments() {
        // The arguments must hold the appointment under the simple name of its response class. A
        // missing entry leaves appointmentDetail null, and the first load then fails when it reads
        // appointment_id.
        appointmentDetail = (AppointmentDetailNewResp) getArguments().get(AppointmentDetailNewResp.class.getSimpleName());
        if (appointmentDetail != null) {
            logError(TAG, appointmentDetail.toString());
        }
    }

    private void initViews(View rootView) {
        mainLayout = (LinearLayout) rootView.findViewById(R.id.fragment_assist_examine_main_ll);
        classifyRadioGroup = (RadioGroup) rootView.findViewById(R.id.fragment_assist_examine_classify_rg);
    }

    private void initListeners() {
        // Attached only after initViews has found the group; a selection made before this point
        // triggers no load.
        classifyRadioGroup.setOnCheckedChangeListener(this);
    }
}
