/*
 * Header view for a department page. It inflates its layout, shows an intro text collapsed to two
 * lines with a toggle to expand it, and can show or hide a no-doctor placeholder. A pre-draw
 * listener measures the intro's full line count once and then clamps the text to two lines. The
 * toggle's click handler switches between that count and two lines, and the mIsMore flag keeps the
 * toggle's label and arrow icon in step.
 */
package cn.velmeria.doctor.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velmeria.doctor.R;
import app.device.Logger2;

/**
 * 功能：科室详情的HeaderView
 *
 */

public class DepartmentDetailHeader extends RelativeLayout{

    public static final String TAG = DepartmentDetailHeader.class.getSimpleName();

    private Context mContext;
    private LinearLayout mNoDoctorBgLl;     // 无医生时的界面
    private TextView mDepartmentIntroTv;    // 科室简介
    private TextView mLookMore;             // 查看更多
    private TextView mServiceTelNumTv;      // 客服电话
    /**
     * Set to true after the first pre-draw measurement and stays true, so the measurement runs
     * only once per header.
     */
    private boolean mIsMeasure;
    /**
     * True while the intro is expanded. It starts false, which matches the two-line clamp applied
     * at the first draw.
     */
    private boolean mIsMore;
    /**
     * Full line count of the intro, taken at the first pre-draw; it is zero until then.
     */
    private int mMaxLines;
    private static final int MAX_LINES = 2;

    public DepartmentDetailHeader(Context context) {
        super(context);
        this.mContext = context;
        initData();
        initView();
        regListener();
    }

    private void initData(){
        mIsMeasure =false;
        mIsMore =false;
    }

    private void initView(){
        // Inflated without a parent and then added as the only child of this layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_department_detail_header,null);
        mNoDoctorBgLl = (LinearLayout)view.findViewById(R.id.activity_department_detail_no_doctor_default_bg_Ll);
        mDepartmentIntroTv = (TextView)view.findViewById(R.id.activity_department_detail_header_info_tv);
        mLookMore = (TextView)view.findViewById(R.id.activity_department_detail_header_info_more_tv);
        mServiceTelNumTv = (TextView)view.findViewById(R.id.activity_department_detail_service_tel_num_tv);
        addView(view);
    }

    private void regListener(){
        mLookMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the expanded state, collapses back to two lines and shows the known-more
                // label and icon.
                if(mIsMore) {
                    mIsMore =false;
                    mLookMore.setText(R.string.department_detail_known_more);
                    Drawable nav_top = getResources().getDrawable(R.drawable.ic_department_known_more);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set here
                    // from its minimum size.
                    nav_top.setBounds(0, 0, nav_top.getMinimumWidth(), nav_top.getMinimumHeight());
                    mLookMore.setCompoundDrawables(null, null, nav_top, null);
                    mDepartmentIntroTv.setMaxLines(MAX_LINES);
                }else{
                    mIsMore =true;
                    mLookMore.setText(R.string.department_detail_upward_fold);
                    Drawable nav_top = getResources().getDrawable(R.drawable.ic_department_up_fold);
                    nav_top.setBounds(0, 0, nav_top.getMinimumWidth(), nav_top.getMinimumHeight());
                    mLookMore.setCompoundDrawables(null, null, nav_top, null);
                    // Expands to the measured count. For example, an intro measured at 6 lines
                    // shows all 6, and a 1-line intro stays at 1 line.
                    mDepartmentIntroTv.setMaxLines(mMaxLines);
                }
                Logger2.logI("mMaxLines","mMaxLines:" + mMaxLines);
            }
        });

        mDepartmentIntroTv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The line count is read before the clamp is applied, so at the first pre-draw it
                // holds the full count. Later passes skip this block, and returning true lets each
                // frame draw.
                if(!mIsMeasure) {
                    mMaxLines = mDepartmentIntroTv.getLineCount(); // 获取mDepartmentIntroTv的总行数
                    mDepartmentIntroTv.setMaxLines(MAX_LINES); // 设置mDepartmentIntroTv的现在最大行数
                    mIsMeasure = true;
                }
                return true;
            }
        });

        mServiceTelNumTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * True shows the no-doctor placeholder. False uses GONE, which removes it from the layout
     * rather than only hiding it.
     */
    public void isShowDefaultBg(boolean isShow){
        if(isShow){
            mNoDoctorBgLl.setVisibility(VISIBLE);
        }else{
            mNoDoctorBgLl.setVisibility(GONE);
        }
    }

    /**
     * Only sets the text. The stored full line count stays the one taken at the first pre-draw.
     */
    public void setDepartmentIntroTv(String departmentIntroTv){
        mDepartmentIntroTv.setText(departmentIntroTv);
    }




}
