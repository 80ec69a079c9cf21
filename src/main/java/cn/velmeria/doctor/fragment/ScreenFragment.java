/*
 * Implements a filter panel where the user picks a department, one of its illness specialties, a
 * doctor grade, an area and a hospital in that area, then confirms or closes. The fragment reads
 * its arguments in onCreate, builds its grids in onCreateView, and fetches the department and area
 * lists at once; hospitals are fetched lazily, one area at a time, and cached by area name. Each
 * section keeps a short "top" list and a full list, and a title-bar toggle swaps which one its
 * adapter shows. Adapter callbacks write the selected* fields, and confirm packs them into a
 * Bundle that either starts DepartmentIntroUI or goes to the confirm listener.
 */
package cn.velmeria.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.AreaScreenAdapter;
import cn.velmeria.doctor.adatper.DepartmentScreenAdapter;
import cn.velmeria.doctor.adatper.HospitalScreenAdapter;
import cn.velmeria.doctor.adatper.OnItemStateListener;
import cn.velmeria.doctor.adatper.ScreenAdapter;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.customview.CustomProgressDialog;
import cn.velmeria.doctor.customview.ScreenTitleBar;
import cn.velmeria.doctor.customview.ScrollGridView;
import cn.velmeria.doctor.ui.DepartmentIntroUI;
import cn.velmeria.doctor.ui.DoctorDetailNewUI;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AreaListReq;
import cn.velmeria.doctor.volley.reqresp.AreaListResp;
import cn.velmeria.doctor.volley.reqresp.DepartmentListInformation;
import cn.velmeria.doctor.volley.reqresp.DepartmentListReq;
import cn.velmeria.doctor.volley.reqresp.DepartmentListResp;
import cn.velmeria.doctor.volley.reqresp.HospitalListReq;
import cn.velmeria.doctor.volley.reqresp.HospitalListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AreaInfo;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalListInfo;
import app.device.Logger2;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选科室
 */
public class ScreenFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag and as the prefix of both argument keys, so the keys stay tied to this
     * class.
     */
    public static final String TAG = ScreenFragment.class.getSimpleName();

    /**
     * The value of the argument key is TAG plus a suffix, so callers must use these constants
     * rather than the bare suffix.
     */
    public static final String EXTRA_DEPARTMENT_ID = TAG + "extra_department_id";

    public static final String EXTRA_PAGE_TYPE = TAG + "extra_page_type";

    private List<DepartmentListInformation> topDepartments;//默认显示科室

    private List<DepartmentListInformation> departments;//所有科室

    private List<AreaInfo> topAreas;

    private List<AreaInfo> allAreas;

    private List<String> doctorTitles;//医生等级

    private List<String> illnessSkills;//科室擅长疾病

    /**
     * Full hospital list per area, keyed by area_name; an entry appears only after that area's
     * request succeeds, so containsKey doubles as "already loaded".
     */
    private Map<String, List<HospitalListInfo>> hospitalsByArea;

    /**
     * Empty string or null means no department; confirm refuses to proceed in that state.
     */
    private String selectedDepartmentId;//当前选中科室ID

    private String selectedIllnessSkill;//当前选中疾病

    private String selectedGrade;//选中医生等级

    private AreaInfo selectedArea;//选中地区

    private HospitalListInfo selectedHospital;//选中医院

    private ScreenTitleBar mDepartmentBar;

    private ScreenTitleBar mIllnessSkillBar;

    private ScreenTitleBar mIllnessGradeBar;

    private ScreenTitleBar mAreaBar;

    private ScreenTitleBar mHospitalBar;

    private ScrollGridView mDepartmentSgv;

    private ScrollGridView mIllnessSkillSgv;

    private ScrollGridView mIllnessGradeSgv;

    private ScrollGridView mAreaSgv;

    private ScrollGridView mHospitalSgv;

    private TextView mIllnessNoDataTv;

    private TextView mHospitalNoDataTv;

    private Button mCloseBtn;

    private Button mConfirmBtn;

    /**
     * Only the values 1 and 2 are handled on confirm; a missing argument reads as 0, and confirm
     * then does nothing after its department check.
     */
    private int mPageType;//页面类型，决定点击确认后的处理方式

    private OnCloseListener mOnCloseListener;

    private OnConfirmListener mOnConfirmListener;

    private DepartmentScreenAdapter mDepartmentAdapter;

    private ScreenAdapter mIllnessSkillAdapter;

    private ScreenAdapter mIllnessGradeAdapter;

    private AreaScreenAdapter mAreaAdapter;

    private HospitalScreenAdapter mHospitalAdapter;

    private String departmentName;

    /**
     * Only consulted when mPageType is 1, where it chooses between launching an activity and
     * calling the confirm listener.
     */
    private boolean mIsChooseDoctor;

    public void setCloseListener(OnCloseListener closeListener) {
        mOnCloseListener = closeListener;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        mOnConfirmListener = confirmListener;
    }

    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before any view exists, so initAdapters can preselect the
        // department passed in by the caller.
        getParams();
    }

    /**
     * getArguments() is dereferenced without a null check, so the fragment must always be created
     * with an arguments Bundle.
     */
    private void getParams() {
        selectedDepartmentId = getArguments().getString(EXTRA_DEPARTMENT_ID);
        mPageType = getArguments().getInt(EXTRA_PAGE_TYPE);
        mIsChooseDoctor = getArguments().getBoolean(DoctorDetailNewUI.KEY_IS_CHOOSE_DOCTOR,false);

        // Every list and map is created here once and later cleared and refilled in place, so
        // adapters and callbacks can keep references to the same objects.
        departments = new ArrayList<>();
        topDepartments = new ArrayList<>();
        illnessSkills = new ArrayList<>();
        doctorTitles = new ArrayList<>();
        allAreas = new ArrayList<>();
        topAreas = new ArrayList<>();
        hospitalsByArea = new HashMap<>();
        topHospitalsByArea = new HashMap<>();

        // The three grade labels come from string resources; their positions are the indexes the
        // grade adapter reports back in its callback.
        doctorTitles.clear();
        doctorTitles.add(getString(R.string.department_detail_director_physician));
        doctorTitles.add(getString(R.string.department_detail_deputy_director_physician));
        doctorTitles.add(getString(R.string.department_detail_attending_physician));

        progressDialog = new CustomProgressDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be bound before adapters are attached, adapters must exist
        // before listeners are set on them, and requests go last because their callbacks fill the
        // adapters.
        View view = inflater.inflate(R.layout.fragment_screen, container, false);
        bindViews(view);
        initAdapters();
        bindListeners();
        requestDepartments();
        requestAreas();
        return view;
    }

    private void bindViews(View view) {
        mDepartmentBar = (ScreenTitleBar) view.findViewById(R.id.fragment_screen_department_stb);
        mIllnessSkillBar = (ScreenTitleBar) view.findViewById(R.id.fragment_screen_illness_skill_stb);
        mIllnessGradeBar = (ScreenTitleBar) view.findViewById(R.id.fragment_screen_grade_stb);
        mAreaBar = (ScreenTitleBar) view.findViewById(R.id.fragment_screen_area_stb);
        mHospitalBar = (ScreenTitleBar) view.findViewById(R.id.fragment_screen_hospital_stb);

        mDepartmentSgv = (ScrollGridView) view.findViewById(R.id.fragment_screen_department_sgv);
        mIllnessSkillSgv = (ScrollGridView) view.findViewById(R.id.fragment_screen_illness_skill_sgv);
        mIllnessGradeSgv = (ScrollGridView) view.findViewById(R.id.fragment_screen_illness_grade_sgv);
        mAreaSgv = (ScrollGridView) view.findViewById(R.id.fragment_screen_area_sgv);
        mHospitalSgv = (ScrollGridView) view.findViewById(R.id.fragment_screen_hospital_sgv);
        mIllnessNoDataTv = (TextView) view.findViewById(R.id.fragment_screen_illness_no_data_tv);
        mHospitalNoDataTv = (TextView) view.findViewById(R.id.fragment_screen_hospital_no_data_tv);

        mCloseBtn = (Button) view.findViewById(R.id.fragment_screen_close_btn);
        mConfirmBtn = (Button) view.findViewById(R.id.fragment_screen_confirm_btn);
    }

    private void bindListeners() {
        mDepartmentBar.setOnRightBtnClickListener(new ScreenTitleBar.RightBtnClickListener() {
            @Override
            public void onPickChanged(boolean isByDefault) {
                // The toggle reports true when the full list should show and false for the short
                // list; currentDepartments() must agree with this so callback positions index the
                // list actually on screen.
                if (isByDefault) {
                    mDepartmentAdapter.setDepartments(departments);
                } else {
                    mDepartmentAdapter.setDepartments(topDepartments);
                }
            }
        });

        mAreaBar.setOnRightBtnClickListener(new ScreenTitleBar.RightBtnClickListener() {
            @Override
            public void onPickChanged(boolean isByDefault) {
                if (isByDefault) {
                    mAreaAdapter.setAreas(allAreas);
                } else {
                    mAreaAdapter.setAreas(topAreas);
                }
            }
        });

        mHospitalBar.setOnRightBtnClickListener(new ScreenTitleBar.RightBtnClickListener() {
            @Override
            public void onPickChanged(boolean isByDefault) {
                // The hospital maps are keyed by area name, so with no area chosen, or before the
                // area's hospitals have arrived, there is no list to swap in.
                if (selectedArea == null || !hospitalsByArea.containsKey(selectedArea.area_name)) {
                    return;
                }
                if (isByDefault) {
                    mHospitalAdapter.setHospitals(hospitalsByArea.get(selectedArea.area_name));
                } else {
                    mHospitalAdapter.setHospitals(topHospitalsByArea.get(selectedArea.area_name));
                }
            }
        });

        mDepartmentAdapter.setScreenSelectListener(new OnItemStateListener() {
            @Override
            public void onItemStateChanged(int position, boolean isSelected) {
                // Any department change, select or deselect, drops the chosen specialty because
                // specialties belong to one department.
                selectedIllnessSkill = "";
                if (isSelected) {
                    // Positions come from whichever list the adapter shows, so every lookup goes
                    // through currentDepartments() instead of a fixed list.
                    mDepartmentBar.setName(currentDepartments().get(position).department_name);
                    selectedDepartmentId = currentDepartments().get(position).department_id;
                    departmentName = currentDepartments().get(position).department_name;
                    showDepartmentSkills(currentDepartments().get(position));
                } else {
                    // Also cleared inside resetDepartmentFilter; the specialty grid is emptied
                    // there as well.
                    selectedDepartmentId = "";
                    departmentName = "";
                    resetDepartmentFilter();
                }

            }
        });
        mIllnessSkillAdapter.setOnScreenSelectListener(new OnItemStateListener() {
            @Override
            public void onItemStateChanged(int position, boolean isSelected) {
                if (isSelected) {
                    // The specialty string itself is kept, not its index, since the list is
                    // rebuilt on every department change.
                    mIllnessSkillBar.setName(illnessSkills.get(position));
                    selectedIllnessSkill = illnessSkills.get(position);
                } else {
                    mIllnessSkillBar.setName(getString(R.string.screen_all));
                    selectedIllnessSkill = "";
                }
            }
        });
        mIllnessGradeAdapter.setOnScreenSelectListener(new OnItemStateListener() {
            @Override
            public void onItemStateChanged(int position, boolean isSelected) {
                if (isSelected) {
                    // The grade filter is the display label at that position, so a change in the
                    // string resources changes the value sent on confirm.
                    mIllnessGradeBar.setName(doctorTitles.get(position));
                    selectedGrade = doctorTitles.get(position);
                } else {
                    mIllnessGradeBar.setName(getString(R.string.screen_all));
                    selectedGrade = "";
                }
            }
        });
        mAreaAdapter.setScreenSelectListener(new OnItemStateListener() {
            @Override
            public void onItemStateChanged(int position, boolean isSelected) {
                // A new area, or none, invalidates the previous hospital choice.
                selectedHospital = null;
                if (isSelected) {
                    mAreaBar.setName(currentAreas().get(position).area_name);
                    selectedArea = currentAreas().get(position);
                    // Cached areas show at once from whichever map the hospital bar selects;
                    // uncached ones show an empty grid until requestHospitals fills it.
                    if (hospitalsByArea.containsKey(selectedArea.area_name)) {
                        showHospitals(currentHospitalsByArea().get(selectedArea.area_name));
                    } else {
                        showHospitals(new ArrayList<HospitalListInfo>());
                        requestHospitals(selectedArea.area_name);
                    }
                } else {
                    resetHospitalFilter();
                }
            }
        });

        mHospitalAdapter.setScreenSelectListener(new OnItemStateListener() {
            @Override
            public void onItemStateChanged(int position, boolean isSelected) {
                if (isSelected) {
                    // The position is looked up in the full list for the selected area.
                    mHospitalBar.setName(hospitalsByArea.get(selectedArea.area_name).get(position).hospital_name);
                    selectedHospital = hospitalsByArea.get(selectedArea.area_name).get(position);
                } else {
                    mHospitalBar.setName(getString(R.string.screen_all));
                    selectedHospital = null;
                }
            }
        });

        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * Returns the department section and its dependent specialty section to the "nothing chosen"
     * look, with the no-data text shown in place of the specialty grid.
     */
    private void resetDepartmentFilter() {
        selectedDepartmentId = "";
        departmentName = "";
        illnessSkills.clear();
        // Selection is cleared before the items change so a stale index cannot point into the new,
        // empty list.
        mIllnessSkillAdapter.setSelectedPosition(-1);
        mIllnessSkillAdapter.setItems(illnessSkills);
        mDepartmentBar.setName(getString(R.string.screen_department_not_select));
        mIllnessSkillBar.setName(getString(R.string.screen_all));
        mIllnessSkillSgv.setVisibility(View.GONE);
        mIllnessNoDataTv.setVisibility(View.VISIBLE);
        mIllnessNoDataTv.setText(R.string.screen_illness_no_data);
    }

    /**
     * Clears the area choice and empties the hospital grid, but keeps the cached hospital lists so
     * reselecting an area needs no new request.
     */
    private void resetHospitalFilter() {
        selectedArea = null;
        mAreaBar.setName(getString(R.string.screen_all));
        mHospitalAdapter.setSelectedPosition(-1);
        mHospitalAdapter.setHospitals(new ArrayList<HospitalListInfo>());
        mHospitalBar.setName(getString(R.string.screen_all));
        mHospitalSgv.setVisibility(View.GONE);
        mHospitalNoDataTv.setVisibility(View.VISIBLE);
        mHospitalNoDataTv.setText(R.string.screen_hospital_no_data);
    }

    /**
     * Turns the department's space-separated disease text into specialty chips and resets the
     * specialty selection to "all".
     */
    private void showDepartmentSkills(DepartmentListInformation information) {
        illnessSkills.clear();
        // For an empty description the grid is hidden and the no-data label shown with blank text,
        // unlike the reset path, which shows a message.
        if (!TextUtils.isEmpty(information.department_disease)) {
            String illnessSkillStr = information.department_disease.trim().
                    replace("    ", " ").replace("   ", " ").replace("  ", " ");
            // Runs of spaces are shrunk first so split yields no empty items; for example "a    b
            // c" becomes "a b c" and gives three chips.
            String[] illnessSkillArrays = illnessSkillStr.split(" ");
            illnessSkills.addAll(Arrays.asList(illnessSkillArrays));
            mIllnessSkillSgv.setVisibility(View.VISIBLE);
            mIllnessNoDataTv.setVisibility(View.GONE);
        } else {
            mIllnessSkillSgv.setVisibility(View.GONE);
            mIllnessNoDataTv.setVisibility(View.VISIBLE);
            mIllnessNoDataTv.setText("");
        }

        // Each call starts with no specialty selected, matching the "all" label set just after.
        mIllnessSkillAdapter.setSelectedPosition(-1);
        mIllnessSkillAdapter.setItems(illnessSkills);
        mIllnessSkillBar.setName(getString(R.string.screen_all));
    }

    /**
     * Shared by area selection and the hospital response; it always clears the hospital selection
     * and shows the grid only if the list has at least one item.
     */
    private void showHospitals(List<HospitalListInfo> hospitals) {
        mHospitalAdapter.setSelectedPosition(-1);
        mHospitalAdapter.setHospitals(hospitals);
        mHospitalBar.setName(getString(R.string.screen_all));
        if (hospitals.size() > 0) {
            mHospitalSgv.setVisibility(View.VISIBLE);
            mHospitalNoDataTv.setVisibility(View.GONE);
        } else {
            mHospitalSgv.setVisibility(View.GONE);
            mHospitalNoDataTv.setVisibility(View.VISIBLE);
            mHospitalNoDataTv.setText("");
        }
    }

    /**
     * The full department list toggle stays disabled until the list arrives, so the user cannot
     * open an empty full view.
     */
    private void requestDepartments() {
        progressDialog.show();
        mDepartmentBar.setRightBtnEnable(false);
        VolleyManager.addRequest(new DepartmentListReq("0", new ResponseListener<DepartmentListResp>() {
            @Override
            public void onResponse(DepartmentListResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    departments.clear();
                    departments.addAll(response.department_list);
                    // Order matters: sorting must happen before the first six are taken, and the
                    // restore step then runs on the finished lists.
                    sortDepartments();
                    limitTopDepartments();
                    restoreSelectedDepartment();
                    // The short list is shown first, which matches the toggle's starting state
                    // expected by currentDepartments().
                    mDepartmentAdapter.setDepartments(topDepartments);
                }
                // Dialog and toggle are released whether or not the response reports success.
                progressDialog.cancel();
                mDepartmentBar.setRightBtnEnable(true);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.cancel();
            }
        }));
    }

    /**
     * Unlike the department request, this one shows no progress dialog, so it can run alongside
     * it.
     */
    private void requestAreas() {

        // Kept disabled until the area list has been loaded.
        mAreaBar.setRightBtnEnable(false);
        VolleyManager.addRequest(new AreaListReq(new ResponseListener<AreaListResp>() {
            @Override
            public void onResponse(AreaListResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    allAreas.clear();
                    allAreas.addAll(response.area_list);
                    limitTopAreas();
                    mAreaAdapter.setAreas(topAreas);
                }
                mAreaBar.setRightBtnEnable(true);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * areaName is captured so the reply is cached under the area that was requested, even if the
     * user has chosen another area by then.
     */
    private void requestHospitals(final String areaName) {
        progressDialog.show();
        VolleyManager.addRequest(new HospitalListReq(areaName, new ResponseListener<HospitalListResp>() {
            @Override
            public void onResponse(HospitalListResp response) {
                super.onResponse(response);
                if (response.isSucceed()) {
                    List<HospitalListInfo> hospitals = response.hospital_list;
                    // Both maps are filled together: the full list and a separate list of at most
                    // three, so the toggle can swap between them.
                    hospitalsByArea.put(areaName, hospitals);
                    topHospitalsByArea.put(areaName, limitTopHospitals(hospitals));

                    showHospitals(currentHospitalsByArea().get(areaName));
                }
                progressDialog.cancel();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                progressDialog.cancel();
            }
        }));
    }

    /**
     * Sorts by department_type from high to low; for types 1, 3, 2 the order becomes 3, 2, 1, and
     * equal types keep their server order since Collections.sort is stable.
     */
    private void sortDepartments() {
        Collections.sort(departments, new Comparator<DepartmentListInformation>() {
            @Override
            public int compare(DepartmentListInformation lhs, DepartmentListInformation rhs) {
                if (lhs.department_type == rhs.department_type) {
                    return 0;
                } else if (lhs.department_type < rhs.department_type) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Copies at most the first six sorted departments; with four departments all four are copied.
     */
    private void limitTopDepartments() {
        topDepartments.clear();
        for (int i = 0; i < departments.size(); i++) {
            if (i < 6) {
                topDepartments.add(departments.get(i));
            } else {
                break;
            }
        }
    }

    /**
     * Maps a grid position to the list on screen: the short list while the bar reports open, the
     * full list otherwise.
     */
    private List<DepartmentListInformation> currentDepartments() {
        return mDepartmentBar.isOpen() ? topDepartments : departments;
    }

    /**
     * Same cap of six as departments, but areas keep their server order, as they are not sorted.
     */
    private void limitTopAreas() {
        topAreas.clear();
        for (int i = 0; i < allAreas.size(); i++) {
            if (i < 6) {
                topAreas.add(allAreas.get(i));
            } else {
                break;
            }
        }
    }

    private List<AreaInfo> currentAreas() {
        return mAreaBar.isOpen() ? topAreas : allAreas;
    }

    /**
     * Returns a new list of at most three hospitals, so the cached full list is never changed by
     * this trim.
     */
    private List<HospitalListInfo> limitTopHospitals(List<HospitalListInfo> hospitals) {
        List<HospitalListInfo> topHospitals = new ArrayList<>();
        for (int i = 0; i < hospitals.size(); i++) {
            if (i < 3) {
                topHospitals.add(hospitals.get(i));
            } else {
                break;
            }
        }
        return topHospitals;
    }

    /**
     * Trimmed per-area hospital lists, filled only in requestHospitals next to hospitalsByArea, so
     * both maps always hold the same keys.
     */
    private Map<String, List<HospitalListInfo>> topHospitalsByArea;

    /**
     * Chooses the short or full hospital map by the same open-state rule as the other sections.
     */
    private Map<String, List<HospitalListInfo>> currentHospitalsByArea() {
        return mHospitalBar.isOpen() ? topHospitalsByArea : hospitalsByArea;
    }

    private void initAdapters() {
        mDepartmentAdapter = new DepartmentScreenAdapter(getActivity());
        // The department id read from the arguments is handed to the adapter here, before any
        // department data exists.
        mDepartmentAdapter.setSelectedDepartmentId(selectedDepartmentId);
        mDepartmentSgv.setAdapter(mDepartmentAdapter);
        mIllnessSkillAdapter = new ScreenAdapter(getActivity());
        mIllnessSkillSgv.setAdapter(mIllnessSkillAdapter);
        mIllnessGradeAdapter = new ScreenAdapter(getActivity());
        mIllnessGradeSgv.setAdapter(mIllnessGradeAdapter);
        // Grades are fixed, so this is the only adapter filled before any network reply.
        mIllnessGradeAdapter.setItems(doctorTitles);
        mAreaAdapter = new AreaScreenAdapter(getActivity());
        mAreaSgv.setAdapter(mAreaAdapter);
        mHospitalAdapter = new HospitalScreenAdapter(getActivity());
        mHospitalSgv.setAdapter(mHospitalAdapter);
    }

    /**
     * Matches the id from the arguments against the loaded list and fills the bar name, department
     * name and specialties; the loop has no break, so every matching entry is applied in order.
     */
    private void restoreSelectedDepartment() {
        if (TextUtils.isEmpty(selectedDepartmentId)) {
            return;
        }
        for (DepartmentListInformation information : departments) {
            if (selectedDepartmentId.equals(information.department_id)) {
                mDepartmentBar.setName(information.department_name);
                departmentName = information.department_name;
                showDepartmentSkills(information);
            }
        }
    }

    /**
     * Public entry point that clears every filter to its starting look and empties all selection
     * fields, while keeping the loaded lists and hospital caches.
     */
    public void resetAllFilters() {
        // Each of the three bars with a list toggle is set to action status 4.
        mDepartmentBar.setActionStatus(4);
        mAreaBar.setActionStatus(4);
        mHospitalBar.setActionStatus(4);

        // The adapter's own selected id is cleared as well, or it would keep showing the old
        // choice.
        mDepartmentAdapter.setSelectedDepartmentId("");
        mDepartmentAdapter.setDepartments(topDepartments);
        resetDepartmentFilter();

        mIllnessGradeAdapter.setSelectedPosition(-1);
        mIllnessGradeBar.setName(getString(R.string.screen_all));

        mAreaAdapter.setSelectedPosition(-1);
        mAreaAdapter.setAreas(topAreas);
        resetHospitalFilter();

        // Repeated after the helper calls so every field ends empty even where a helper leaves one
        // unchanged, such as grade and hospital.
        selectedDepartmentId = "";
        selectedIllnessSkill = "";
        selectedGrade = "";
        selectedArea = null;
        selectedHospital = null;
    }

    /**
     * Close only notifies the listener; confirm checks that a department is chosen, then builds
     * the result Bundle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_screen_close_btn:
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
                break;
            case R.id.fragment_screen_confirm_btn:
                // A department is the one required filter; the other filters go out as empty
                // strings when not chosen.
                if (TextUtils.isEmpty(selectedDepartmentId)) {
                    showToast(R.string.screen_department_not_select);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString(DepartmentIntroUI.EXTRA_DEPARTMENT_ID, selectedDepartmentId);
                bundle.putString(DepartmentIntroUI.EXTRA_DEPARTMENT_NAME, departmentName);
                bundle.putString(DepartmentIntroUI.EXTRA_SKILL, selectedIllnessSkill);
                bundle.putString(DepartmentIntroUI.EXTRA_GRADE, selectedGrade);
                bundle.putString(DepartmentIntroUI.EXTRA_AREA_NAME, selectedArea == null ? "" : selectedArea.area_name);
                // The numeric hospital id is turned into a string by concatenation so every extra
                // is a String.
                bundle.putString(DepartmentIntroUI.EXTRA_HOSPITAL_ID, selectedHospital == null ? "" : "" + selectedHospital.hospital_id);
                // With page type 1 the result either opens DepartmentIntroUI or goes back through
                // the confirm listener, as mIsChooseDoctor decides.
                switch (mPageType) {
                    case 1:
                        Logger2.log(TAG,"onClick->mIsChooseDoctor:"+mIsChooseDoctor);
                        if(!mIsChooseDoctor) {
                            Intent intent = new Intent(getActivity(), DepartmentIntroUI.class);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        } else {
                            if(mOnConfirmListener!=null){
                                mOnConfirmListener.onConfirm(bundle);
                            }
                        }
                        break;
                    // Page type 2 always returns the Bundle through the listener and starts
                    // nothing itself.
                    case 2:
                        if (mOnConfirmListener != null) {
                            mOnConfirmListener.onConfirm(bundle);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Set through setCloseListener; with no listener the close button does nothing.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Receives the same Bundle keys DepartmentIntroUI reads, so the host can forward it unchanged.
     */
    public interface OnConfirmListener {
        void onConfirm(Bundle bundle);
    }
}
