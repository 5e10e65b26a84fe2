/*
 * Lets an employee file a leave request: it loads the leave types and balances from the time-sheet
 * web service, lets the user pick a type, dates, optional times and a comment, and posts the
 * request back. setupControlReferences finds the views and starts
 * GetLeaveTypeAndBalanceBankForEmployee, whose onPostExecute fills arrLeaveType. displayLeaveType
 * lists those rows and copies the tapped row's fields into selectLeveTypeID, groupId and the other
 * request fields. The date and time pickers write the date fields and the time text views, and the
 * send button reads them into saveLeaveRequestByEmployee, whose reply opens either a success popup
 * that closes the screen or a balance popup.
 */
package com.hc.tommyshage.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IActivity's setupControlReferences and attachEventListeners, which onCreate calls in
 * that order.
 */
public class ApplyForLeaveActivity extends SuperAppcompatActivity implements IActivity {
	private static final String TAG = "ApplyForLeaveActivity";
	private ApplyForLeaveActivity applyForLeaveActivity;
	private Toolbar mToolbar;
	/**
	 * One map per leave type from the server, keyed by AppConstant.KEY_TITLELABEL, KEY_TITLEVALUE,
	 * KEY_BALANCEBANK and the KEY_ constants below; the selection dialog's adapter and its click
	 * handler both index into it by list position.
	 */
	private ArrayList<HashMap<String, String>> arrLeaveType;

	private LinearLayout llLeaveType;
	private TextView txtLeaveType;

	private LinearLayout llFromDateTime;
	private TextView txtFromDateTime;

	private LinearLayout llToDateTime;
	private TextView txtToDateTime;

	private EditText edtComment;
	private CheckBox checkBoxWholeDay;
	private TextView txtDate;
	private TextView txtTypeOfLeave;
	private TextView txtFromDate, txtFromTime;
	private TextView txtToDate, txtToTime;
	private TextView btnSendApplication;
	private Calendar calendar;
	private int year;
	private int month;
	private int day;
	private int currentMonth;
	private boolean isWholeDay;
	private Bundle savedInstanceState;
	private String strLeave = "";
	private String strComment = "";
	/**
	 * Request dates as dd-MM-yyyy strings, set by the date pickers; if no date is picked they stay
	 * empty strings and are sent that way.
	 */
	private String fromDate = "";
	private String toDate = "";
	private String fromTime = "";
	private String toTime = "";
	/**
	 * Selection state copied from the tapped row in displayLeaveType and sent unchanged in the
	 * save request.
	 */
	private String groupId = "";
	private String isPartialLeave = "";
	private String selectLeveTypeID = "";
	/**
	 * Reply of the save call; it is reset to null at the start of each save, so a failed call
	 * reaches onPostExecute as null.
	 */
	private JSONObject jsonObj;
	private TextView txtBalanceBank;
	/**
	 * Balance and flags of the selected leave type, taken from its arrLeaveType row.
	 */
	private String leaveBalanceBank = "";
	private String isBalanceBank = "";
	private String use50MinSetting = "";

	/**
	 * Tell the shared date and time listeners whether the open picker belongs to the from side or
	 * the to side.
	 */
	private boolean isFromDate = false;
	private boolean isFromTime = false;
	/**
	 * Used both as JSON keys in the request bodies and as keys of the maps in arrLeaveType, so a
	 * row's values can be read back under the same names.
	 */
	private final String KEY_LEAVETYPEID = "LeaveTypeID";
	private final String KEY_GROUPID = "GroupID";
	private final String KEY_ISPARTIALLEAVE = "IsPartialLeave";
	private final String KEY_FROMDATE = "FromDate";
	private final String KEY_TODATE = "ToDate";
	private final String KEY_FROMTIME = "FromTime";
	private final String KEY_TOTIME = "ToTime";
	private final String KEY_COMMENTS = "Comments";
	private final String KEY_BALANCE_BANK = "BalanceBank";
	private final String KEY_IS_BALANCE_BANK = "IsBalanceBank";
	private final String KEY_USE50_MINSETTING = "Use50MinSetting";
	private int hour;
	private int minute;
	private boolean rowSelected;
	/**
	 * format parses the dd.MM.yyyy strings built by the pickers, and displaySDF renders them again
	 * with the weekday abbreviation appended.
	 */
	private SimpleDateFormat displaySDF = new SimpleDateFormat("dd.MM.yyyy EEE");
	private SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
	private int second;

	/**
	 * Routes the picked date to the from or to side according to isFromDate, which the row click
	 * sets just before showDialog. The request string pads day and month and adds one to the
	 * zero-based month, e.g. day 5 with month index 2 gives 05-03- followed by the year.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			String date = String.format("%02d", day) + "-" + String.format("%02d", (month + 1)) + "-" + year;
			if (isFromDate) {
				showDate(year, month, day, txtFromDate);
				fromDate = date;
			} else {
				showDate(year, month, day, txtToDate);
				toDate = date;
			}
		}
	};

	/**
	 * Stores the picked hour and minute and shows them on the from or to time view according to
	 * isFromTime, through the unpadded showTime.
	 */
	private final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
			hour = hourOfDay;
			minute = minutes;
			if (isFromTime)
				showTime(hour, minute, txtFromTime);
			else
				showTime(hour, minute, txtToTime);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupControlReferences looks up views, and the views must
		// be found before attachEventListeners registers handlers on them.
		setContentView(R.layout.a_apply_for_leave);
		this.savedInstanceState = savedInstanceState;
		applyForLeaveActivity = this;
		setupControlReferences();
		attachEventListeners();
	}

	@Override
	public void setupControlReferences() {
		// The toolbar view must be found before handleToolbar wraps it.
		mToolbar = findViewById(R.id.toolbar);
		handleToolbar();
		// Created empty here; the fetch below appends to it asynchronously, so the leave type
		// dialog lists nothing until that call finishes.
		arrLeaveType = new ArrayList<>();

		llLeaveType = findViewById(R.id.ll_leave_type);
		txtLeaveType = findViewById(R.id.txt_leave_type);

		llFromDateTime = findViewById(R.id.ll_from_date_time);
		txtFromDateTime = findViewById(R.id.txt_from_date_time);

		llToDateTime = findViewById(R.id.ll_to_date_time);
		txtToDateTime = findViewById(R.id.txt_to_date_time);

		edtComment = findViewById(R.id.edt_leave_comment);

		txtBalanceBank = findViewById(R.id.txt_balance_bank);

		txtFromDate = findViewById(R.id.txt_from_date);
		txtFromTime = findViewById(R.id.txt_from_time);

		txtToDate = findViewById(R.id.txt_to_date);
		txtToTime = findViewById(R.id.txt_to_time);

		btnSendApplication = findViewById(R.id.btn_apply_for_leave);

		typefaces.setTypefaceRegular(btnSendApplication);
		typefaces.setTypefaceRegular(edtComment);
		typefaces.setTypefaceRegular(txtLeaveType);
		typefaces.setTypefaceRegular(txtFromDateTime);
		typefaces.setTypefaceRegular(txtToDateTime);
		typefaces.setTypefaceRegular(txtBalanceBank);

		// Seeds the date and time fields with the current moment; a managed date dialog opens on
		// this day unless a picker has already moved these fields.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);

		// Without a connection the leave types are not fetched, and since this runs only from
		// onCreate the selection dialog stays empty.
		if (WebserviceMethod.isInternetOn(applyForLeaveActivity)) {
			new GetLeaveTypeAndBalanceBankForEmployee().execute();
		} else {
			showSnackBar(getResources().getString(R.string.str_internet_not_available));
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void attachEventListeners() {

		llLeaveType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				displayLeaveType();
			}
		});

		llFromDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records which row opened the dialog; the date listener routes on it.
				isFromDate = true;

				// onCreateDialog ignores the id and builds a date picker on myDateListener; the
				// Activity keeps one managed dialog per id, so ids 4 and 5 each get their own
				// picker.
				showDialog(4);

			}
		});

		llToDateTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the flag makes myDateListener write the to date.
				isFromDate = false;
				showDialog(5);
			}
		});

		txtFromDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the picker on today and, through setMinDate, blocks days earlier than
				// today.
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog fromDateDialog = new DatePickerDialog(applyForLeaveActivity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						// The callback's year parameter shadows the field. The view gets the
						// weekday form from formateDate, while fromDate keeps the dash form that
						// is sent to the server.
						txtFromDate.setText(formateDate(String.format("%02d", dayOfMonth) + "." + String.format("%02d", (monthOfYear + 1)) + "." + year));
						fromDate = String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year;

					}
				}, year, month, day);

				fromDateDialog.getDatePicker().setMinDate(c.getTimeInMillis());
				fromDateDialog.show();
			}
		});

		txtToTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				hour = c.get(Calendar.HOUR_OF_DAY);
				minute = c.get(Calendar.MINUTE);
				new TimePickerDialog(applyForLeaveActivity, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
						// Accepts 07:00 to 15:00 inclusive, with hour 15 only at zero minutes, and
						// the result must be strictly later than the from time, e.g. a from time
						// of 09:30 (570) rejects 09:15 (555) and 09:30 but accepts 09:31.
						if (hourOfDay >= 7 && hourOfDay <= 15) {
							if (hourOfDay == 15) {
								if (minutes > 0) {
									showSnackBar("Time must within range of (07:00 to 15:00)");
								} else {
									// compare both times in minutes of the day
									int fromMinutes = fromMinutes();
									// 15:00 is 900 minutes, which is later than any from time the
									// from picker accepts, since its latest is 14:59 (899).
									if (hourOfDay * 60 + minutes > fromMinutes) {
										txtToTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minutes));
									} else {
										showSnackBar("To time must be bigger than from time");
									}
								}
							} else {
								int fromMinutes = fromMinutes();
								if (hourOfDay * 60 + minutes > fromMinutes) {
									txtToTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minutes));
								} else {
									showSnackBar("To time must be bigger than from time");
								}
							}

						} else {
							showSnackBar("Time must within range of (07:00 to 15:00)");
						}
					}
				}, hour, minute, true).show();
			}
		});

		txtToDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				// Mirrors the from date picker with the same lower bound of today, but writes
				// txtToDate and toDate.
				DatePickerDialog fromDate = new DatePickerDialog(applyForLeaveActivity, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						txtToDate.setText(formateDate(String.format("%02d", dayOfMonth) + "." + String.format("%02d", (monthOfYear + 1)) + "." + year));
						toDate = String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year;

					}
				}, year, month, day);

				fromDate.getDatePicker().setMinDate(c.getTimeInMillis());
				fromDate.show();
			}
		});

		txtFromTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				hour = c.get(Calendar.HOUR_OF_DAY);
				minute = c.get(Calendar.MINUTE);
				new TimePickerDialog(applyForLeaveActivity, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {

						// The from time must lie from 07:00 up to before 15:00, so a later to
						// time within the range can still be picked.
						if (hourOfDay >= 7 && hourOfDay < 15) {
							// The time is kept only in the text view; the send handler and
							// fromMinutes read it back from there.
							txtFromTime.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minutes));
						} else {
							showSnackBar("Time must within range of (07:00 to 15:00)");
						}
					}
				}, hour, minute, true).show();
			}
		});

		btnSendApplication.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (WebserviceMethod.isInternetOn(applyForLeaveActivity)) {
					// The comment is the only field checked before sending; the type, dates and
					// times go out as they stand.
					if (!TextUtils.isEmpty(edtComment.getText().toString().trim())) {
						strLeave = txtLeaveType.getText().toString().trim();
						strComment = edtComment.getText().toString().trim();

						// Times are taken from the views, and a view still showing the select_time
						// text becomes an empty string when the request is built.
						fromTime = txtFromTime.getText().toString().trim();
						toTime = txtToTime.getText().toString().trim();

						if (WebserviceMethod.isInternetOn(applyForLeaveActivity))
							new saveLeaveRequestByEmployee().execute();
						else
							showSnackBar(getResources().getString(R.string.str_internet_not_available));
					} else {
						showSnackBar(getResources().getString(R.string.All_Fields_Are_Mandatory));
					}
				} else {
					showSnackBar(getResources().getString(R.string.str_internet_not_available));
				}

			}
		});

	}

	private void handleToolbar() {

		// The back icon on the left closes the screen and the third right slot opens
		// ProfileActivity; the other slots do nothing.
		customToolbar = new CustomToolbar(mToolbar);
		setSupportActionBar(mToolbar);
		customToolbar.reset();
		customToolbar.setVisibility(1);
		customToolbar.setTitleFont(0, this, AppConstant.Bold);
		customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
		customToolbar.setRightIcon(0, 0, R.drawable.ic_person, 1, true);
		customToolbar.setTitle(getResources().getString(R.string.apply_for_free));

		customToolbar.setInterface(new CustomToolbar.IClick() {
			@Override
			public void onLeftOneClick() {
				finish();
			}

			@Override
			public void onRightOneClick() {

			}

			@Override
			public void onLeftTwoClick() {

			}

			@Override
			public void onRightTwoClick() {

			}

			@Override
			public void onRightThreeClick() {
				Intent i = new Intent(applyForLeaveActivity, ProfileActivity.class);
				startActivity(i);
			}
		});

	}

	private void displayLeaveType() {
		// Builds a fresh dialog on each tap over the current arrLeaveType, showing only each row's
		// label.
		View v = applyForLeaveActivity.getLayoutInflater().inflate(R.layout.selectfollowup, null);
		final Dialog dialogLeaveType = new Dialog(applyForLeaveActivity);
		dialogLeaveType.setCancelable(true);
		ListView listFollow = v.findViewById(R.id.listFollow);

		listFollow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions match arrLeaveType indexes because the adapter is built straight
				// from that list.
				String strSelectedLabel = String.valueOf(arrLeaveType.get(position).get(AppConstant.KEY_TITLELABEL));
				selectLeveTypeID = String.valueOf(arrLeaveType.get(position).get(AppConstant.KEY_TITLEVALUE));
				groupId = arrLeaveType.get(position).get(KEY_GROUPID);
				isPartialLeave = arrLeaveType.get(position).get(KEY_ISPARTIALLEAVE);
				leaveBalanceBank = arrLeaveType.get(position).get(AppConstant.KEY_BALANCEBANK);
				isBalanceBank = arrLeaveType.get(position).get(KEY_IS_BALANCE_BANK);
				use50MinSetting = arrLeaveType.get(position).get(KEY_USE50_MINSETTING);
				txtLeaveType.setText(strSelectedLabel);

				// Types 45 and 53 show their balance under different labels; every other type
				// hides the balance line.
				if ("45".equalsIgnoreCase(selectLeveTypeID)) {
					txtBalanceBank.setVisibility(View.VISIBLE);
					txtBalanceBank.setText(getResources().getString(R.string.holiday_leave_type) + " - "
							+ arrLeaveType.get(position).get(AppConstant.KEY_BALANCEBANK));
				} else if ("53".equalsIgnoreCase(selectLeveTypeID)) {
					txtBalanceBank.setVisibility(View.VISIBLE);
					txtBalanceBank.setText(getResources().getString(R.string.timebank_leave_type) + " - "
							+ arrLeaveType.get(position).get(AppConstant.KEY_BALANCEBANK));
				} else {
					txtBalanceBank.setVisibility(View.GONE);
				}

				// The time views appear only when the row's IsPartialLeave is the text true in any
				// letter case. Hidden views keep their text, and the send handler reads them
				// regardless of visibility.
				if (isPartialLeave.equalsIgnoreCase("true")) {
					txtFromTime.setVisibility(View.VISIBLE);
					txtToTime.setVisibility(View.VISIBLE);
				} else {
					txtFromTime.setVisibility(View.GONE);
					txtToTime.setVisibility(View.GONE);
				}

				dialogLeaveType.dismiss();
			}
		});

		listFollow.setAdapter(new SimpleAdapter(applyForLeaveActivity, arrLeaveType, R.layout.list_client, new String[] { AppConstant.KEY_TITLELABEL },
				new int[] { R.id.txtList }));

		dialogLeaveType.setContentView(v);
		dialogLeaveType.show();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ignores the id: every managed dialog is a date picker on myDateListener that starts at
		// the current year, month and day fields, with today as the earliest day.
		super.onCreateDialog(id);
		DatePickerDialog _date = new DatePickerDialog(applyForLeaveActivity, myDateListener, year, month, day);
		_date.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
		return _date;
	}

	// method to show time in textview
	private void showTime(int hour, int min, TextView textview) {
		// Uses no zero padding, so hour 9 and minute 5 show as 9:5, which fromMinutes still parses
		// to 545.
		textview.setText(hour + ":" + min);
	}

	// method to show date in textview
	public void showDate(int year, int month, int day, TextView textview) {
		// The text comes straight from the arguments: day 5 with month index 2 shows as 5.3.
		// followed by the year, with no padding and no weekday.
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);
		textview.setText(day + "." + (month + 1) + "." + year);
	}

	/**
	 * Fetches the user's leave types; doInBackground only stores the parsed array, and
	 * onPostExecute on the UI thread turns it into arrLeaveType rows.
	 */
	private class GetLeaveTypeAndBalanceBankForEmployee extends AsyncTask<String, Void, Void> {

		JSONArray jsonArray;

		@Override
		protected Void doInBackground(String... params) {
			try {
				String urlGetLeaveType = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName
						+ WebserviceURL.apiMethodNameGetLeaveTypeAndBalanceBankForEmployee;

				JSONObject jsonObjects = new JSONObject();
				jsonObjects.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
				jsonObjects.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));

				String jsonString = jsonObjects.toString();

				WebserviceMethod mUserDataWebserviceMethod = new WebserviceMethod(urlGetLeaveType);
				String result = mUserDataWebserviceMethod.postJson(jsonString);

				// A reply that is not a JSON array throws JSONException, which leaves jsonArray
				// null so onPostExecute adds nothing.
				jsonArray = new JSONArray(result);

			} catch (IllegalStateException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			} catch (Exception e) {
				e.printStackTrace();
				LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			LoadingUtils.getInstance(applyForLeaveActivity).showLoading();
		}

		@Override
		protected void onPostExecute(Void result) {
			LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			// A null or empty array leaves arrLeaveType untouched, and no message is shown.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, String> mHashMap = new HashMap<>();
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					// adding each child node to HashMap key => value
					if (jsonObject.optString(KEY_ISPARTIALLEAVE).equalsIgnoreCase("true")) {
						if (jsonObject.optString(KEY_LEAVETYPEID).equalsIgnoreCase("45")) {
							mHashMap.put(AppConstant.KEY_TITLELABEL, jsonObject.optString("LeaveTypeName"));
							mHashMap.put(AppConstant.KEY_BALANCEBANK, jsonObject.optString(AppConstant.KEY_BALANCEBANK));
						} else {
							mHashMap.put(AppConstant.KEY_TITLELABEL, jsonObject.optString("LeaveTypeName") + " (" + getResources().getString(R.string.part_day) + ")");
							mHashMap.put(AppConstant.KEY_BALANCEBANK, jsonObject.optString(AppConstant.KEY_BALANCEBANK));
						}
					} else {
						if (jsonObject.optString(KEY_LEAVETYPEID).equalsIgnoreCase("45")) {
							mHashMap.put(AppConstant.KEY_TITLELABEL, jsonObject.optString("LeaveTypeName"));
							mHashMap.put(AppConstant.KEY_BALANCEBANK, jsonObject.optString(AppConstant.KEY_BALANCEBANK));
						} else {
							mHashMap.put(AppConstant.KEY_TITLELABEL, jsonObject.optString("LeaveTypeName") + " (" + getResources().getString(R.string.full_day) + ")");
							String strRound[] = jsonObject.optString(AppConstant.KEY_BALANCEBANK).split("\\.");
							mHashMap.put(AppConstant.KEY_BALANCEBANK, strRound[0]);
						}
					}
					// Runs for every row after the branches above, so each stored balance is the
					// text before the first dot, e.g. 7.5 becomes 7 and 12 stays 12.
					String strRound[] = jsonObject.optString(AppConstant.KEY_BALANCEBANK).split("\\.");
					mHashMap.put(AppConstant.KEY_BALANCEBANK, strRound[0]);
					mHashMap.put(KEY_GROUPID, jsonObject.optString("GroupID"));
					mHashMap.put(KEY_IS_BALANCE_BANK, jsonObject.optString("IsBalanceBank"));
					mHashMap.put(KEY_ISPARTIALLEAVE, jsonObject.optString("IsPartialLeave"));
					mHashMap.put(AppConstant.KEY_TITLEVALUE, jsonObject.optString("LeaveTypeID"));
					mHashMap.put(KEY_USE50_MINSETTING, jsonObject.optString("Use50MinSetting"));

					// Rows are appended in server order, which is the order the selection dialog
					// lists them.
					arrLeaveType.add(mHashMap);
				}
			}
		}
	}

	/**
	 * Posts the request built from the selection fields, dates, times and comment; the outcome
	 * reaches onPostExecute through the jsonObj field.
	 */
	private class saveLeaveRequestByEmployee extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			jsonObj = null;
			try {
				String urlSaveLeaveRequest = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiTimeSheetModuleName
						+ WebserviceURL.apiMethodNameSaveLeaveRequestByEmployee;

				JSONObject jsonObjects = new JSONObject();
				jsonObjects.put(AppConstant.KEY_USERID, sharedpreferences.getString(AppConstant.UserID, null));
				jsonObjects.put(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
				jsonObjects.put(KEY_LEAVETYPEID, selectLeveTypeID);
				jsonObjects.put(KEY_GROUPID, groupId);
				jsonObjects.put(KEY_ISPARTIALLEAVE, isPartialLeave);
				jsonObjects.put(KEY_FROMDATE, fromDate);
				jsonObjects.put(KEY_TODATE, toDate);

				// A time view still showing the select_time text, compared ignoring case, is sent
				// as an empty string.
				jsonObjects.put(KEY_FROMTIME, fromTime.equalsIgnoreCase(getResources().getString(R.string.select_time)) ? "" : fromTime);
				jsonObjects.put(KEY_TOTIME, toTime.equalsIgnoreCase(getResources().getString(R.string.select_time)) ? "" : toTime);

				jsonObjects.put(KEY_COMMENTS, strComment);
				// The culture code is read from preferences under the same key that names it in
				// the request.
				jsonObjects.put(AppConstant.cultureCode, sharedpreferences.getString(AppConstant.cultureCode, null));
				jsonObjects.put(AppConstant.KEY_BALANCEBANK, leaveBalanceBank);
				jsonObjects.put(KEY_IS_BALANCE_BANK, isBalanceBank);
				jsonObjects.put(KEY_USE50_MINSETTING, use50MinSetting);

				String jsonString = jsonObjects.toString();

				WebserviceMethod mUserDataWebserviceMethod = new WebserviceMethod(urlSaveLeaveRequest);
				String result = mUserDataWebserviceMethod.postJson(jsonString);

				// On any failure jsonObj stays null.
				jsonObj = new JSONObject(result);

			} catch (IllegalStateException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			} catch (Exception e) {
				e.printStackTrace();
				LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			LoadingUtils.getInstance(applyForLeaveActivity).showLoading();
		}

		@Override
		protected void onPostExecute(Void result) {
			LoadingUtils.getInstance(applyForLeaveActivity).hideLoading();
			// Null means the call or the parsing failed in doInBackground.
			if (jsonObj == null) {
				showSnackBar(getResources().getString(R.string.Data_Not_Saved));
				return;
			}
			try {
				jsonObj.optString("Message");
				// Only a Status of true, in any letter case, counts as success; any other value,
				// including a missing one, shows the insufficient balance popup.
				if (jsonObj.optString("Status").equalsIgnoreCase("true")) {
					SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(applyForLeaveActivity, SweetAlertDialog.NORMAL_TYPE);
					sweetAlertDialog.setTitleText(getString(R.string.apply_for_leave_popup));
					sweetAlertDialog.setCancelable(false);
					sweetAlertDialog.setConfirmButton(getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismissWithAnimation();
							// Confirming is the only way out of this popup because it is not
							// cancelable, and it closes the screen.
							finish();
						}
					});
					sweetAlertDialog.show();
				} else {
					SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(applyForLeaveActivity, SweetAlertDialog.NORMAL_TYPE);
					sweetAlertDialog.setTitleText(getString(R.string.insufficient_balance));
					sweetAlertDialog.setCancelable(false);
					sweetAlertDialog.setConfirmButton(getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismissWithAnimation();
						}
					});
					sweetAlertDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The from time in minutes of the day; 0 while it still shows the select-time placeholder. */
	private int fromMinutes() {
		// Splits the view text on the colon; once there are two parts both must be integers, e.g.
		// 09:30 gives 9*60+30 = 570.
		String[] fromTime = txtFromTime.getText().toString().split(":");
		if (fromTime.length < 2) {
			return 0;
		}
		return Integer.parseInt(fromTime[0]) * 60 + Integer.parseInt(fromTime[1]);
	}

	/**
	 * Both callers build dateStr as dd.MM.yyyy, matching format, so the parse yields a date that
	 * displaySDF renders again with the weekday in the default locale.
	 */
	private String formateDate(String dateStr) {
		Date date = null;
		try {
			date = format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return displaySDF.format(date);
	}
}
