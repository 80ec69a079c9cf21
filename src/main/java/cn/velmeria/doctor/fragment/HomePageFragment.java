/*
 * Builds the home screen as one expandable list of hospital ranks whose header view holds the
 * banner pager, a horizontal patient-story list, entry buttons and a marquee slot. On create and
 * on swipe-to-refresh, when the network is up, banners, stories and ranks are each shown from the
 * local HomePageManager cache first and then replaced by a network response, while the marquee
 * comes only from the network. Setup must run in order: initViews finds rankListView before
 * initHeaderViews adds the header to it, and initAdapters creates the adapters before
 * bindListeners registers on them. The expandedGroup field keeps at most one rank group open, and
 * hospitalRankInfo with hospitalPosition carry a chosen hospital across a login round trip into
 * onActivityResult.
 */
package cn.velmeria.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.a.a.prefs.PreferenceUtils;

import app.device.DensityUtil;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.BannerAdapter2;
import cn.velmeria.doctor.adatper.HospitalRankAdapter;
import cn.velmeria.doctor.adatper.PatientsStoryAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseFragment;
import cn.velmeria.doctor.app.ServerConfig;
import cn.velmeria.doctor.customview.AdViewPager;
import cn.velmeria.doctor.customview.MedicalInformationDialog;
import cn.velmeria.doctor.manager.HomePageManager;
import cn.velmeria.doctor.receiver.NetStateReceiver;
import cn.velmeria.doctor.ui.ApplyAppointmentUI;
import cn.velmeria.doctor.ui.BrowserUI;
import cn.velmeria.doctor.ui.ChooseConsultTypeUI;
import cn.velmeria.doctor.ui.LoginMainUI;
import cn.velmeria.doctor.ui.OneToOneActivity;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.HomePageBannerReq;
import cn.velmeria.doctor.volley.reqresp.HomePageBannerResp;
import cn.velmeria.doctor.volley.reqresp.JuniColgRemdListReq;
import cn.velmeria.doctor.volley.reqresp.JuniColgRemdListResp;
import cn.velmeria.doctor.volley.reqresp.MarqueeListReq;
import cn.velmeria.doctor.volley.reqresp.MarqueeListResp;
import cn.velmeria.doctor.volley.reqresp.PatientsStoryReq;
import cn.velmeria.doctor.volley.reqresp.PatientsStoryResp;
import cn.velmeria.doctor.volley.reqresp.entity.HomePageBanner;
import cn.velmeria.doctor.volley.reqresp.entity.HospitalRankInfo;
import cn.velmeria.doctor.volley.reqresp.entity.MarqueeInfo;
import cn.velmeria.doctor.volley.reqresp.entity.PatientsStoryInfo;
import app.device.Logger2;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself is the single listener for rank apply clicks, banner page changes, view
 * clicks, list scrolling, group clicks, pull-to-refresh and story clicks.
 */
public class HomePageFragment extends BaseFragment implements HospitalRankAdapter.OnApplyClickListener, ViewPager.OnPageChangeListener, View.OnClickListener,
    AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener, SwipeRefreshLayout.OnRefreshListener, PatientsStoryAdapter.OnStoryClickListener {

    private ExpandableListView rankListView;
    private LinearLayout logoLayout;
    private RelativeLayout bannerLayout;
    private AdViewPager bannerPager;
    private RelativeLayout bannerIndexLayout;
    private SwipeRefreshLayout refreshLayout;
    private ImageView smallCircleView;
    private ImageView bigCircleView;

    private HospitalRankAdapter rankAdapter;
    private Button startApplyButton;
    private LinearLayout honorLayout;
    private LinearLayout serviceLayout;
    private LinearLayout consultProcessLayout;
    private PatientsStoryAdapter storyAdapter;
    private RecyclerView storyRecyclerView;
    private LinearLayout oneToOneLayout;
    /**
     * Stays null until the first successful marquee response creates the child fragment; later
     * responses update that instance in place.
     */
    private MarqueeFragment marqueeFragment;
    private LinearLayout titleOrderLayout;
    private TextView titleOrderTextView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Index of the highlighted banner dot, reset to 0 each time the banners are rebuilt so it
     * matches the checked first dot.
     */
    private int currentBannerIndex = 0;

    /**
     * Index of the one expanded rank group, or -1 when none is open; starts at 0 because
     * showHospitalRank always expands group 0.
     */
    private int expandedGroup = 0;

    /**
     * Group picked in onApply, or null after the header apply button; onActivityResult reads it
     * together with hospitalPosition after login.
     */
    private HospitalRankInfo hospitalRankInfo;
    private int hospitalPosition;

    /**
     * Kept in a field so the positive-button callback can read the dialog's isTipNext choice.
     */
    private MedicalInformationDialog medicalInfoDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        initViews(view);
        initHeaderViews();
        loadAnimations();
        initRecyclerLayout();
        initAdapters();
        bindListeners();
        // When offline nothing is loaded, not even from cache, and the spinner that initViews
        // started is stopped here.
        if (NetStateReceiver.isNetworkAvailable(getActivity())) {
            loadCachedBanners();
            loadPatientsStory();
            loadHospitalRank();
            loadMarquee();
        } else {
            refreshLayout.setRefreshing(false);
            showToast(R.string.no_network_connection);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void loadCachedBanners() {
        // The cache read comes first, and requestBanners is called only from its callback, so the
        // network request always follows it even when the cache is empty.
        AppApplication.getInstance().getManager(HomePageManager.class).getBanners(new HomePageManager.OnGetHomePageBannerCallback() {
            @Override
            public void onGetHomePageBanner(List<HomePageBanner> list) {
                if (list != null && list.size() != 0) {
                    String bannerInfo = "";
                    bannerInfo += list;
                    showBanners(list);
                }
                requestBanners();
            }
        });
    }

    private void loadMarquee() {
        VolleyManager.addRequest(new MarqueeListReq(new ResponseListener<MarqueeListResp>() {
            @Override
            public void onResponse(MarqueeListResp resp) {
                super.onResponse(resp);
                showMarquee(resp);
            }
        }));
    }

    public void requestBanners() {
        // Token saved from the last accepted banner response, or "0" when none has been saved yet.
        String token = PreferenceUtils.getString("token_home_page_banner", "0");
        VolleyManager.addRequest(new HomePageBannerReq(token, new ResponseListener<HomePageBannerResp>() {
            @Override
            public void onResponse(HomePageBannerResp resp) {
                super.onResponse(resp);
                // A failed or empty response leaves the shown banners, the stored token and the
                // cache unchanged.
                if (resp == null || resp.isFailed()) return;
                if (resp.list == null || resp.list.isEmpty()) return;
                PreferenceUtils.putString("token_home_page_banner", resp.token);
                // Autoplay is stopped before the adapter is replaced; showBanners starts it again
                // only when more than one banner arrives.
                bannerPager.stop();
                showBanners(resp.list);
                // Stores the new list so the next loadCachedBanners can show it before the network
                // answers.
                AppApplication.getInstance().getManager(HomePageManager.class).addBanners(resp.list);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));

    }

    private void loadPatientsStory() {
        // Cache type 2 holds the whole serialized PatientsStoryResp (written at the end of this
        // method), so it is parsed as an object and its data list is read.
        AppApplication.getInstance().getManager(HomePageManager.class).getCommonInfoByType(2, new HomePageManager.OnGetCommonDataCallback() {
            @Override
            public void onGetCommonData(String info) {
                Logger2.log("HomePageFragment", "requestPatientsStory->info:" + info);
                if (!TextUtils.isEmpty(info)) {
                    PatientsStoryResp response = JSON.parseObject(info, PatientsStoryResp.class);
                    showPatientsStory(response.data);
                }
            }
        });
        // The network result replaces the cached stories when it arrives, and only a successful
        // response overwrites cache type 2.
        VolleyManager.addRequest(new PatientsStoryReq(0, new ResponseListener<PatientsStoryResp>() {
            @Override
            public void onResponse(PatientsStoryResp resp) {
                super.onResponse(resp);
                if (resp.isSucceed()) {
                    showPatientsStory(resp.data);
                    AppApplication.getInstance().getManager(HomePageManager.class).saveCommonInfo(2, JSON.toJSONString(resp));
                }
            }
        }));
    }

    private void loadHospitalRank() {
        // Cache type 1 holds only the serialized rank array (see saveCommonInfo below), which is
        // why it is read with parseArray rather than as a response object.
        AppApplication.getInstance().getManager(HomePageManager.class).getCommonInfoByType(1, new HomePageManager.OnGetCommonDataCallback() {
            @Override
            public void onGetCommonData(String info) {
                List<HospitalRankInfo> list = JSON.parseArray(info, HospitalRankInfo.class);
                showHospitalRank(list);
            }
        });

        VolleyManager.addRequest(new JuniColgRemdListReq(0, new ResponseListener<JuniColgRemdListResp>() {
            @Override
            public void onResponse(JuniColgRemdListResp resp) {
                super.onResponse(resp);
                if (resp.isSucceed()) {
                    showHospitalRank(resp.data);
                    AppApplication.getInstance().getManager(HomePageManager.class).saveCommonInfo(1,
                        JSON.toJSONString(resp.data));
                }
                // The rank request is the one whose response or error ends the refresh spinner,
                // whatever state the banner, story and marquee requests are in.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                showToast(R.string.no_network_connection);
                refreshLayout.setRefreshing(false);
            }
        }));

    }

    private void startLogoAnimation() {
        AnimationSet set = new AnimationSet(true);
        // Each circle grows to 1.2 times around its centre while fading to 0.3 alpha, then
        // reverses; the set's 2000 ms duration applies to each direction, and both circles share
        // one set so they pulse in step.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(2000);
        smallCircleView.startAnimation(set);
        bigCircleView.startAnimation(set);
    }

    /**
     * Rebuilds the rank groups with group 0 expanded and closes the group that was open before, so
     * only one is open again. Example: expandedGroup 3 and a new list of 5 collapses group 3 and
     * leaves group 0 open; with expandedGroup -1 or 0 nothing extra is collapsed. A null or empty
     * list leaves the current ranks untouched.
     */
    private void showHospitalRank(List<HospitalRankInfo> list) {
        if (list != null && list.size() > 0) {
            rankAdapter.setGroups(list);
            rankListView.expandGroup(0);
            if (expandedGroup > 0 && expandedGroup < list.size()) {
                rankListView.collapseGroup(expandedGroup);
            }
            expandedGroup = 0;
            // Indicator bounds are measured in pixels from the display width; for a width of 1080
            // they run from 1040 to 1070.
            int x = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            rankListView.setIndicatorBounds(x - 40, x - 10);
        }
    }

    private void showPatientsStory(List<PatientsStoryInfo> list) {
        if (list != null) {
            storyAdapter.setStories(list);
        }
    }

    private void updateTitleOrderVisibility() {
        // A Y of 0 is treated as a header not yet placed on screen, so the check is skipped.
        if (getLocationY(bannerLayout) == 0) return;
        // The title order bar appears once the banner's top reaches within 10 dp below the logo
        // bar's bottom. Example: logo at y 0 with height 150 px and 10 dp equal to 30 px gives a
        // limit of 180, so a banner at y 170 shows the bar.
        if (getLocationY(bannerLayout) <= getLocationY(logoLayout) + logoLayout.getHeight() + DensityUtil.dpToPx(getActivity(), 10.0f)) {
            // The isShown checks keep each animation from restarting on every scroll callback
            // while the state stays the same.
            if (!titleOrderLayout.isShown()) {
                titleOrderLayout.setVisibility(View.VISIBLE);
                titleOrderLayout.startAnimation(enterAnimation);
            }
        } else {
            if (titleOrderLayout.isShown()) {
                titleOrderLayout.setVisibility(View.GONE);
                titleOrderLayout.startAnimation(exitAnimation);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Keeps the groups as an accordion with three cases: open the tapped group when none is
        // open, close it when it is the open one, or swap the open group for the tapped one.
        // Returning true consumes the click so the list's own toggle does not undo this.
        if (expandedGroup == -1) {
            rankListView.expandGroup(groupPosition);
            // Every other group is collapsed at this point, so the group's flat position is its
            // index plus one for the header view, and the offset places it just below the title
            // order bar.
            rankListView.setSelectionFromTop(groupPosition + 1, titleOrderLayout.getHeight());
            expandedGroup = groupPosition;
        } else if (expandedGroup == groupPosition) {
            rankListView.collapseGroup(expandedGroup);
            expandedGroup = -1;
        } else {
            rankListView.collapseGroup(expandedGroup);
            rankListView.expandGroup(groupPosition);
            rankListView.setSelectionFromTop(groupPosition + 1, titleOrderLayout.getHeight());
            expandedGroup = groupPosition;
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every scroll of the rank list rechecks whether the title order bar should show.
        updateTitleOrderVisibility();
    }

    /**
     * The dots sit in the one LinearLayout that initBannerIndex adds as child 0; getChildAt
     * returns null for an index past the dot count, which the null checks skip.
     */
    private void updateBannerIndex(int index) {
        if (currentBannerIndex == index) return;

        LinearLayout layout = (LinearLayout) bannerIndexLayout.getChildAt(0);
        ImageView iv = (ImageView) layout.getChildAt(currentBannerIndex);
        if (iv != null) iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_banner_index_normal));

        iv = (ImageView) layout.getChildAt(index);
        if (iv != null) iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_banner_index_check));
        currentBannerIndex = index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateBannerIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 初始化adapter
     */
    private void initAdapters() {
        storyAdapter = new PatientsStoryAdapter(getActivity());
        storyRecyclerView.setAdapter(storyAdapter);
        rankAdapter = new HospitalRankAdapter(getActivity());
        rankListView.setAdapter(rankAdapter);
    }

    /**
     * 初始化banner页面指示点
     */
    private void initBannerIndex(int count) {
        // Old dots are removed first so rebuilding does not stack rows; only the first dot starts
        // checked, matching the reset of currentBannerIndex to 0 in showBanners.
        bannerIndexLayout.removeAllViews();
        LinearLayout layout = new LinearLayout(getActivity());
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getActivity());
            // A 5 dp right padding spaces the dots; a count of 0 adds an empty row.
            imageView.setPadding(0, 0, DensityUtil.dpToPx(getActivity(), 5.0f), 0);
            if (i == 0) imageView.setImageResource(R.drawable.ic_banner_index_check);
            else imageView.setImageResource(R.drawable.ic_banner_index_normal);
            layout.addView(imageView);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout
            .LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        bannerIndexLayout.addView(layout, rlp);
    }

    private void showMarquee(MarqueeListResp resp) {
        // A failed response or a null list leaves the current marquee as it is.
        if (resp.isSucceed()) {
            List<MarqueeInfo> data = resp.data;
            if (data != null) {
                if (marqueeFragment != null) {
                    marqueeFragment.setMarqueeData(data);
                } else {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    marqueeFragment = new MarqueeFragment();
                    Bundle bundle = new Bundle();
                    // The list is copied into an ArrayList because putSerializable needs a
                    // Serializable value.
                    ArrayList<MarqueeInfo> temp = new ArrayList<>();
                    temp.addAll(resp.data);
                    bundle.putSerializable(MarqueeFragment.EXTRA_MARQUEE_DATA, temp);
                    marqueeFragment.setArguments(bundle);
                    transaction.replace(R.id.home_header_fragment_fl, marqueeFragment);
                    // commitAllowingStateLoss lets this network callback commit even after the
                    // activity has saved its state, where a plain commit would throw.
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    private void loadAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_push_up_in);
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_push_up_out);
    }

    /**
     * Each call builds a new adapter and dot row, resets the selection to page 0 and registers the
     * page listener again. Autoplay every 3000 ms and the pager's setScanScroll flag are on only
     * with more than one banner; with one banner or none both are off.
     */
    private void showBanners(List<HomePageBanner> list) {
        if (list == null) return;
        initBannerIndex(list.size());
        BannerAdapter2 bannerAdapter = new BannerAdapter2(getActivity(), list);
        bannerPager.setAdapter(bannerAdapter);
        currentBannerIndex = 0;
        bannerPager.setCurrentItem(0);
        bannerPager.setOnPageChangeListener(this);
        if (list.size() > 1) {
            bannerPager.setScanScroll(true);
            bannerPager.play(3000);
        } else {
            bannerPager.setScanScroll(false);
            bannerPager.stop();
        }
    }

    /**
     * RecyclerView横向滑动界面设置
     */
    private void initRecyclerLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stories scroll horizontally inside the list header.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        storyRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 初始化头部Views
     */
    private void initHeaderViews() {
        // The header is inflated without a parent so the list gives it its layout params; it is
        // added before initAdapters calls setAdapter, which older ListView versions require.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_header, null);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_page_header_banner_rl);
        startApplyButton = (Button) view.findViewById(R.id.home_header_start_apply_btn);
        honorLayout = (LinearLayout) view.findViewById(R.id.home_header_hornor_ll);
        serviceLayout = (LinearLayout) view.findViewById(R.id.home_header_service_ll);
        consultProcessLayout = (LinearLayout) view.findViewById(R.id.home_header_consult_process_ll);
        oneToOneLayout = (LinearLayout) view.findViewById(R.id.home_header_one_to_one_ll);
        bannerIndexLayout = (RelativeLayout) view.findViewById(R.id.home_header_banner_index_rl);
        bannerPager = (AdViewPager) view.findViewById(R.id.home_header_banner_avp);
        storyRecyclerView = (RecyclerView) view.findViewById(R.id.home_header_recycler_list_rv);
        rankListView.addHeaderView(view);
        rankListView.setDivider(null);
        rankListView.setGroupIndicator(null);
        smallCircleView = (ImageView) view.findViewById(R.id.home_header_small_circle_iv);
        bigCircleView = (ImageView) view.findViewById(R.id.home_header_big_circle_iv);
        // The logo pulse starts as soon as the header views are found.
        startLogoAnimation();
    }

    /**
     * 初始化Views
     */
    private void initViews(View view) {
        logoLayout = (LinearLayout) view.findViewById(R.id.fragment_home_page_logo_ll);
        titleOrderLayout = (LinearLayout) view.findViewById(R.id.fragment_home_page_title_order_ll);
        rankListView = (ExpandableListView) view.findViewById(R.id.fragment_home_page_expand_elv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_home_page_refresh_srl);
        titleOrderTextView = (TextView) view.findViewById(R.id.home_title_order_tv);
        // The spinner is drawn from 0 down to 24 dp, converted to pixels for this screen.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
            .getDisplayMetrics()));
        // The spinner shows from creation until the rank request finishes, or until the offline
        // branch in onCreateView stops it.
        refreshLayout.setRefreshing(true);
    }

    /**
     * 添加listener
     */
    private void bindListeners() {
        // Needs the adapters from initAdapters, which runs earlier in onCreateView.
        startApplyButton.setOnClickListener(this);
        honorLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        consultProcessLayout.setOnClickListener(this);
        titleOrderTextView.setOnClickListener(this);
        oneToOneLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        rankListView.setOnScrollListener(this);
        rankAdapter.setOnApplyListener(this);
        storyAdapter.setOnStoryClickListener(this);
        rankListView.setOnGroupClickListener(this);
    }

    @Override
    public void onApply(HospitalRankInfo rankInfo, int groupPosition, int childPosition) {
        hospitalRankInfo = rankInfo;
        hospitalPosition = childPosition;
        Intent intent = new Intent();
        if (AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
            PreferenceUtils.putBoolean("flag_login_back", true);
            intent.setClass(getActivity(), LoginMainUI.class);
            startActivityForResult(intent, 0);
        } else {
            BrowserUI.startWithDoctor(getActivity(), hospitalRankInfo.hospital_list.get(hospitalPosition).hospital_id, 0);
        }
    }

    @Override
    public void onStoryClick(PatientsStoryInfo storyInfo) {
        // Uses the same "title" and "url_name" extras that onClick uses for its browser pages.
        String url = storyInfo.content_url;
        String title = storyInfo.content_title;
        Intent intent = new Intent(getActivity(), BrowserUI.class);
        intent.putExtra("title", title);
        intent.putExtra("url_name", url);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (hospitalRankInfo == null) {
                hospitalRankInfo = new HospitalRankInfo();
                hospitalRankInfo.department_id = 0;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChooseConsultTypeUI.class);
            intent.putExtra(ApplyAppointmentUI.KEY_HOME_HOSPITAL_LIST, hospitalRankInfo);
            intent.putExtra(ApplyAppointmentUI.KEY_HOME_HOSPITAL_LIST_POSITION, hospitalPosition);
            // Department 0 shows the medical information dialog while the tip flag is false and
            // otherwise starts ChooseConsultTypeUI; -1 starts it with path 1, any other department
            // with path 2.
            switch (hospitalRankInfo.department_id) {
                case 0:
                    if (!PreferenceUtils.getBoolean("key_medical_information_tip", false)) {
                        showMedicalInfoDialog();
                    } else {
                        PreferenceUtils.putBoolean("key_medical_information_tip", true);
                        intent.setClass(getActivity(), ChooseConsultTypeUI.class);
                        startActivity(intent);
                    }
                    break;
                case -1:
                    intent.putExtra(ApplyAppointmentUI.PATH_ADD_FORM_WHERE, 1);
                    startActivity(intent);
                    break;
                default:
                    intent.putExtra(ApplyAppointmentUI.PATH_ADD_FORM_WHERE, 2);
                    startActivity(intent);
                    break;
            }

        }
    }

    /**
     * Returns the view's top edge in screen coordinates, index 1 of getLocationOnScreen's result.
     */
    public int getLocationY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    private void showMedicalInfoDialog() {
        // A new dialog is built on every call; its positive button saves the "tip next" choice,
        // which onClick reads on later taps to decide whether to skip the dialog.
        medicalInfoDialog = new MedicalInformationDialog(getActivity(), new MedicalInformationDialog.PositiveBtnListener() {
            @Override
            public void onPositiveBtnClicked() {
                PreferenceUtils.putBoolean("key_medical_information_tip", medicalInfoDialog.isTipNext());
                BrowserUI.startWithDoctor(getActivity(), 0, 0);
            }
        });
        medicalInfoDialog.show();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; each branch sets its own target class and extras.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.home_header_start_apply_btn:
            case R.id.home_title_order_tv:
                // Clearing the stored hospital keeps an earlier list choice from being reused by a
                // later onActivityResult.
                hospitalRankInfo = null;
                if (!AppApplication.getInstance().getUserInfoUsing().isVisitor()) {
                    boolean flag = PreferenceUtils.getBoolean("key_medical_information_tip", false);
                    if (!flag) {
                        showMedicalInfoDialog();
                    } else {
                        PreferenceUtils.putBoolean("key_medical_information_tip", true);
                        BrowserUI.startWithDoctor(getActivity(), 0, 0);
                    }
                } else {
                    // Visitors start login with startActivity here, not for a result, so
                    // onActivityResult is not reached from this path.
                    PreferenceUtils.putBoolean("flag_login_back", true);
                    intent.setClass(getActivity(), LoginMainUI.class);
                    intent.putExtra("where2login", "home_to_login");
                    startActivity(intent);
                }
                break;
            case R.id.home_header_consult_process_ll:
                // The consult process, honor and service entries each open BrowserUI with a title
                // string and a URL from ServerConfig.
                intent.setClass(getActivity(), BrowserUI.class);
                intent.putExtra("title", getString(R.string.home_process));
                intent.putExtra("url_name", ServerConfig.cureProcessUrl);
                startActivity(intent);
                break;
            case R.id.home_header_hornor_ll:
                intent.setClass(getActivity(), BrowserUI.class);
                intent.putExtra("title", getString(R.string.home_honor));
                intent.putExtra("url_name", ServerConfig.honorUrl);
                startActivity(intent);
                break;
            case R.id.home_header_one_to_one_ll:
                intent.setClass(getActivity(), OneToOneActivity.class);
                startActivity(intent);
                break;
            case R.id.home_header_service_ll:
                intent.setClass(getActivity(), BrowserUI.class);
                intent.putExtra("title", getString(R.string.home_service));
                intent.putExtra("url_name", ServerConfig.serviceIntroUrl);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the same four sources as onCreateView; the spinner stops when the rank request
        // ends, or at once when offline.
        if (NetStateReceiver.isNetworkAvailable(getActivity())) {
            loadCachedBanners();
            loadPatientsStory();
            loadHospitalRank();
            loadMarquee();
        } else {
            refreshLayout.setRefreshing(false);
            showToast(R.string.no_network_connection);
        }
    }
}
