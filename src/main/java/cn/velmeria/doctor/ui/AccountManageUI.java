/*
 * Shows the user's account balance above a list of account records, and loads both when the screen
 * is created. onCreate builds the views, puts the balance header on the list and binds an adapter
 * to an empty list. It then starts the balance inquiry and the record request, and each result
 * updates the screen when it arrives. The adapter shares accountList with this activity, so new
 * records appear once that list is filled and the adapter is notified.
 */
package cn.velmeria.doctor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.common.NumberUtil;
import app.mainthread.MainThread;

import cn.velmeria.doctor.R;
import cn.velmeria.doctor.adatper.AccountAdapter;
import cn.velmeria.doctor.app.AppApplication;
import cn.velmeria.doctor.app.BaseActivity;
import cn.velmeria.doctor.customview.AppActionBar;
import cn.velmeria.doctor.manager.AccountManager;
import cn.velmeria.doctor.volley.ResponseListener;
import cn.velmeria.doctor.volley.VolleyManager;
import cn.velmeria.doctor.volley.reqresp.AccountListReq;
import cn.velmeria.doctor.volley.reqresp.AccountListResp;
import cn.velmeria.doctor.volley.reqresp.entity.AccountInfo;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * 账户管理界面
 *
 */
public class AccountManageUI extends BaseActivity{

	private ListView listView;
	private LinearLayout emptyLayout;

	//用户的流水记录数据
	private ArrayList<AccountInfo> accountList;

	private TextView balanceTextView;
	private AccountAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manage);
		// The order matters: listView must exist before the header is added, the header is added
		// before setAdapter, and accountList and adapter must exist before any record response can
		// arrive.
		initViews();
		addBalanceHeader();
		initAdapter();
		loadBalance();
		requestAccountList();
	}

	private void loadBalance() {
		AccountManager accountManager = AppApplication.getInstance().getManager(AccountManager.class);
		accountManager.inquireBalanceNew(new AccountManager.OnInquireBalanceNewCallback() {
			
			@Override
			public void onInquireBalanceStateChanged(int wjcResultCode, final Double totalValue, final Double availaValue) {
				// This code does not fix which thread runs the balance callback, so the text view
				// update is posted to the main thread.
				MainThread.runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						logInfo("AccountManageUI", "getBanlance->totalValue:"+String.valueOf(totalValue)+"->availaValue:"+String.valueOf(availaValue));
						// Only the total is shown, rounded to two decimals; the available value is
						// only logged.
						balanceTextView.setText(NumberUtil.roundToTwoDecimals(totalValue));
					}
				});
			}
		});
	}
	
	private void addBalanceHeader() {
		View balanceHeaderView = getLayoutInflater().inflate(R.layout.layout_account_header, null);
		balanceTextView = (TextView) balanceHeaderView.findViewById(R.id.layout_account_header_balance_textview);
		listView.addHeaderView(balanceHeaderView);
		
	}

	private void initViews() {
		AppActionBar actionBar = (AppActionBar) findViewById(R.id.activity_no_account_actioinbar);
		
		listView = (ListView) findViewById(R.id.activity_account_manage_lv);
		emptyLayout = (LinearLayout) findViewById(R.id.activity_account_manage_empty_layout);
		
		listView.setDivider(null);
		listView.setDividerHeight(0);
	}
	
	/**
	 * 请求流水数据
	 */
	private void requestAccountList() {
		VolleyManager.addRequest(new AccountListReq(new ResponseListener<AccountListResp>(){
			@Override
			public void onResponse(AccountListResp resp) {
				super.onResponse(resp);
				if(resp.isSucceed()) {
					if(resp.list != null && resp.list.size() > 0) {
						// Records are appended to the list the adapter reads, and then the adapter
						// is told to redraw. A successful reply with a null or empty list shows
						// the empty layout instead, and a failed reply shows a toast.
						accountList.addAll(resp.list);
						adapter.notifyDataSetChanged();
					}else {
						emptyLayout.setVisibility(View.VISIBLE);
					}
				}else{
					showToast(R.string.apply_appointment_net_fail);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				showToast(R.string.apply_appointment_net_fail);
			}
			
		}));
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		accountList = new ArrayList<AccountInfo>();
		
		adapter = new AccountAdapter(AccountManageUI.this, accountList);
		
		listView.setAdapter(adapter);
	}
	
	/**
	 * 点击跳转到开票界面
	 * @param view
	 */
	public void rightClick(View view) {
		Intent intent = new Intent(AccountManageUI.this, InvoiceUI.class);
		startActivity(intent);
	}
}
