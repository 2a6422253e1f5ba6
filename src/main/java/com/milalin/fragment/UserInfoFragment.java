/*
 * Shows the signed-in user's account details and offers two dialogs, one to redeem a charge code
 * and one to change the password. onCreateView inflates the layout and posts loadData 500 ms
 * later; onDestroyView removes that post if it has not yet run. loadData finds its views through
 * the activity, sets myApp, fills the user name at once, fetches the account record on a worker
 * thread and fills the other fields on the UI thread, then wires the two buttons. Each dialog
 * checks its input and runs an async task whose onPostExecute writes the server's answer into the
 * dialog's info text.
 */
package com.milalin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.be.KhachHangNapCodeBE;
import com.milalin.be.ReturnInfoBE;
import com.milalin.khachhangnapcode.KhachHangNapCodeChangePasswordTask;
import com.milalin.khachhangnapcode.KhachHangNapCodeChargeCodeTask;
import com.milalin.manager.KhachHangNapCodeManager;
import com.milalin.utilities.MyApp;
import com.milalin.utilities.Utilities;

import java.text.SimpleDateFormat;

public class UserInfoFragment extends Fragment {
	public static final String FRAGMENT_TAG = "USERINFO_FRAGMENT";
	/**
	 * Set in loadData from the activity's Application. The worker and both dialogs read userID
	 * from it, and the charge dialog also reads listPinBE.
	 */
	public MyApp myApp;

	private Dialog userInfoDialog;
	private Dialog chargeDialog;
	private Dialog changePassDialog;
	/**
	 * Server code for a successful charge, compared in the charge task's onPostExecute.
	 */
	private static final String CHARGE_SUCC = "1";
	private SharedPreferences prefs;
	private Handler handler;
	private String TAG_DEBUG = "";
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		Log.d(TAG_DEBUG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_userinfo, container, false);
		TAG_DEBUG = getString(R.string.tag_debug);
		waitloading();
		return rootView;
    }
	protected void waitloading() {
		// A new handler is made for each view on the thread running onCreateView, the main thread,
		// so loadData runs there; onDestroyView clears only this latest handler.
		handler = new Handler();
	    // The 500 ms delay lets onCreateView return first. loadData finds its views through the
	    // activity, which holds them only once this view is attached.
	    handler.postDelayed(new Runnable() {
	      @Override
	      public void run() {
	    	  loadData();
	      }
	    }, 500);
	}

	/** The load posted for this view goes with it; a new view posts again. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}

	private void loadData(){
		// First assignment of myApp. Everything below can rely on it, and so can the dialogs,
		// whose buttons are wired only here.
		myApp = (MyApp)getActivity().getApplication();
		Button bt_ChangePassword;
		Button bt_Charge;
		TextView textView_UserName;
		TextView textView_Phone;
		TextView textView_TienTaiKhoan;
		TextView textView_TienTaiKhoanKM;
		TextView textView_NgayBatDau;
		TextView textView_NgayHetHanDV;
		
		bt_ChangePassword = (Button)getActivity().findViewById(R.id.Button_ChangePassword);
		bt_Charge = (Button)getActivity().findViewById(R.id.Button_Charge);
		textView_UserName = (TextView)getActivity().findViewById(R.id.TextView_Username_Value);
		textView_Phone = (TextView)getActivity().findViewById(R.id.TextView_Phone_Value);
		textView_TienTaiKhoan = (TextView)getActivity().findViewById(R.id.TextView_TienTaiKhoan_Value);
		textView_TienTaiKhoanKM = (TextView)getActivity().findViewById(R.id.TextView_TienTaiKhoanKM_Value);
		textView_NgayBatDau = (TextView)getActivity().findViewById(R.id.TextView_NgayBatDau_Value);
		textView_NgayHetHanDV = (TextView)getActivity().findViewById(R.id.TextView_NgayHetHanDValue);
		textView_UserName.setText(myApp.userName);
		// load data: fetched on a worker thread and shown through runOnUiThread
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				KhachHangNapCodeManager manager = new KhachHangNapCodeManager(activity);
				// Blocking call, kept off the main thread; be is final so that the posted runnable
				// can capture it.
				final KhachHangNapCodeBE be = manager.USP_KhachHangNapCode_GetByID(myApp.userID);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When no record comes back, only the user name is filled and the other fields
						// keep their layout text. The manager then answers an empty record, not null:
						// NgayHetHanDV, read last, is set only when the whole record was read.
						if(be != null && be.NgayHetHanDV != null){	
							// Day, month and four-digit year separated by slashes, used for both
							// the contract date and the expiry date.
							SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
							textView_Phone.setText(be.SoDT);
							// Groups thousands with the default locale's separator and rounds to
							// whole units. For example, 1234567.6 prints as "1,234,568" in an
							// English locale, and then " VND" is added.
							String format = "%,.0f";
							textView_TienTaiKhoan.setText(String.format(format,be.TienTaiKhoan) + " VND");
							textView_TienTaiKhoanKM.setText(String.format(format,be.TienTaiKhoanKM) + " VND");
							textView_NgayBatDau.setText(formatter.format(be.NgayHopDong));
							textView_NgayHetHanDV.setText(formatter.format(be.NgayHetHanDV));
						}
					}
				});
			}
		}).start();
		
		bt_ChangePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadChangePasswordDialog();
			}
		});
		
		bt_Charge.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				loadChargeDialog();
			}
		});
	}
	private void loadChargeDialog(){
		// A new dialog is built on every click, so the code field and info text start empty each
		// time, unlike the reused password dialog.
		chargeDialog = new Dialog(getActivity(), R.style.ThemeWithCorners);		
		chargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		chargeDialog.setContentView(R.layout.cusdialog_charge);
		
		Button bt_ChargeCode;
		Button bt_Cancel;
		final TextView textView_Info;
		final EditText edittext_ChargeCode;
		bt_ChargeCode = (Button)chargeDialog.findViewById(R.id.Button_Charge);
		bt_Cancel = (Button)chargeDialog.findViewById(R.id.Button_Cancel);
		textView_Info = (TextView)chargeDialog.findViewById(R.id.TextView_Info);
		edittext_ChargeCode = (EditText)chargeDialog.findViewById(R.id.EditText_ChargeCode);
		
		bt_ChargeCode.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
	    		String ChargeCode = edittext_ChargeCode.getText().toString().trim();
	    		// trim() runs first, so a code made only of spaces is treated as empty and nothing
	    		// is sent.
	    		if(ChargeCode.equals("")){	    			
	    			textView_Info.setText(R.string.toast_charge_code_empty);
	    		} else{
	    			// Encrypt the code and append the key id
	    			ChargeCode = Utilities.EncryptString(myApp.listPinBE.pin,myApp.listPinBE.iv,ChargeCode);
	    			ChargeCode += "|" + myApp.listPinBE.id;
	    			// Run here, on the main thread, which shows the task's progress dialog; the
	    			// answer comes in onPostExecute, so the click does not wait for the server.
	    			new KhachHangNapCodeChargeCodeTask(getActivity()) {
	    				@Override
	    				protected void onPostExecute(ReturnInfoBE be) {
	    					super.onPostExecute(be);
				    		// The server's message is shown as sent, whether the charge succeeded
				    		// or not.
				    		textView_Info.setText(be.msg);
				    		// The constant is the receiver, so a null code simply compares false.
				    		// Only a success clears the field, which leaves a rejected code in
				    		// place for correction.
				    		if(CHARGE_SUCC.equals(be.code)){
								edittext_ChargeCode.setText("");
				    		}
	    				}
	    			}.execute(getString(R.string.webservice_url), myApp.userID + "", ChargeCode);
	    		}	    		
			}
		});
		
		bt_Cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				chargeDialog.cancel();
			}
		});
		
		chargeDialog.show();
	}
	
	private void loadChangePasswordDialog(){
		// The dialog is built once and reused, so earlier input and the last info message remain
		// when it opens again. The listeners below are reassigned on every open, replacing the
		// previous ones.
		if(changePassDialog == null){
			changePassDialog = new Dialog(getActivity(), R.style.ThemeWithCorners);			
			changePassDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			changePassDialog.setContentView(R.layout.cusdialog_change_password);			
		}
		
		Button bt_Ok;
		Button bt_Cancel;
		final TextView textView_Info;
		final EditText editText_OldPassword;
		final EditText editText_NewPassword;
		final EditText editText_ConfirmPassword;
		bt_Ok = (Button)changePassDialog.findViewById(R.id.Button_OK);
		bt_Cancel = (Button)changePassDialog.findViewById(R.id.Button_Cancel);
		textView_Info = (TextView)changePassDialog.findViewById(R.id.TextView_Info);
		editText_OldPassword = (EditText)changePassDialog.findViewById(R.id.EditText_OldPassword);
		editText_NewPassword = (EditText)changePassDialog.findViewById(R.id.EditText_NewPassword);
		editText_ConfirmPassword = (EditText)changePassDialog.findViewById(R.id.EditText_ConfirmPassword); 
		
		bt_Ok.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String oldPassword = editText_OldPassword.getText().toString().trim();
				String newPassword = editText_NewPassword.getText().toString().trim();
				String confirmPassword = editText_ConfirmPassword.getText().toString().trim();
				
				// The checks run in this order and only the first failure is reported; the match
				// test runs only when all three fields are filled. The old password is not checked
				// here and is sent as entered.
				if(oldPassword.equals("")){
					textView_Info.setText("Mật khẩu cũ chưa nhập");
				}else if(newPassword.equals("")){
					textView_Info.setText("Mật khẩu mới chưa nhập");
				}else if(confirmPassword.equals("")){
					textView_Info.setText("Xác nhận lại mật khẩu mới chưa nhập");
				}
				else if(!newPassword.equals(confirmPassword)){
					textView_Info.setText("Mật khẩu mới và xác nhận lại mật khẩu mới không đúng");
				}else{
					
					// Begin: Call API here (as the charge: run on the main thread, answered in
					// onPostExecute)
					new KhachHangNapCodeChangePasswordTask(getActivity()) {
						@Override
						protected void onPostExecute(String rs) {
							super.onPostExecute(rs);
							// "0" and "1" each have their own message; any other answer gets the
							// generic failure text.
							if(rs.equals("0")) {
								textView_Info.setText("Mật khẩu cũ không đúng");
							} else if(rs.equals("1")) {
								textView_Info.setText("Đổi mật khẩu thành công");
							}
							else{
								textView_Info.setText("Đổi mật khẩu không thành công");
							}
						}
					}.execute(getString(R.string.webservice_url), myApp.userID + "", oldPassword, newPassword);
					// End:Call API here
				}
			}
		});
		
		bt_Cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed, not rebuilt, so the next click shows this same dialog
				// again.
				changePassDialog.dismiss();
			}
		});
		
		changePassDialog.show();
	}
}
