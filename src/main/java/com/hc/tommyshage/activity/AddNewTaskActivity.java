/*
 * Builds and submits a new task form. A background request fills the task type list and the
 * internal and external responsible lists; dialogs and text watchers then write the user's choices
 * into one string map. The send button checks that map and starts a three-step chain. First the
 * files in AppConstant.SelectedNCUploadImages are uploaded, then those in
 * AppConstant.SelectedTaskAttachment, each step adding the returned file names to the map. Finally
 * the whole map is posted as the data of a create-task request, and each step starts the next only
 * on success or when it has nothing to upload.
 */
package com.hc.tommyshage.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.hc.tommyshage.R;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.hc.tommyshage.view.CustomToolbar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IActivity so onCreate can call setupControlReferences before attachEventListeners. It
 * is also the click listener for the select rows, date rows and check box that
 * setupControlReferences registers.
 */
public class AddNewTaskActivity extends SuperAppcompatActivity implements
		IActivity, View.OnClickListener {

	private static final String TAG = "AddNewTaskActivity";

	private EditText etDesc, etShortDesc, etTaskDesc;
	private TextView btnSend, txtDropDown, txtSelect, txtTaskTitle,
			txtDesc, txtTaskDesc, txtStartDate, txtDateSet, txtEndDate,
			txtEndDateSet, txtResposible, txtResponceSelect, txtReceiver,
			txtReceiverSelect, txtCheckbox;

	private CheckBox checkBox;

	private RadioGroup rgReceiver, rgResposible;
	private RadioButton btnResponsibleInternal, btnResponsibleExternal,
			btnReceiverInternal, btnReceiverExternal, btnResult;

	private Toolbar mToolbar;

	/**
	 * Reference to this activity, used as the Context for the loader and connectivity checks and
	 * inside the inner classes that run as callbacks.
	 */
	private AddNewTaskActivity addNewTaskActivity;
	/**
	 * Master data from getTaskMasterData: each entry maps KEY_TITLELABEL to the shown text and
	 * KEY_TITLEVALUE to the stored value, and the two responsible lists also hold KEY_ID. They are
	 * filled on a background thread and read later by the pickers, so a picker opened before the
	 * request ends shows only what has arrived.
	 */
	private ArrayList<HashMap<String, String>> arrTaskType, arrTaskInternal,
			arrTaskExternal;

	/**
	 * Parallel receiver lists: entry i of each list describes the same picked receiver.
	 * DialogSelectionClickHandlers adds to all three together, and Selected reads them by index.
	 */
	private List<String> listReceiverID,listReceiverValue,listReceiverLabel;

	/**
	 * True when the start row opened the date picker, false for the end row; the time callback in
	 * showDate uses it to choose which row and map key to write.
	 */
	private boolean rowSelected;

	/**
	 * Scratch holder for the label last read in onCreateDialog or DialogSelectionClickHandlers.
	 */
	private String selectedLabel;

	/**
	 * Moment taken when the screen is set up or a date row is first tapped. showDate rejects any
	 * picked day that is not after it, and the year to second fields also seed the date and time
	 * pickers.
	 */
	private Calendar calendar;
	private int year, month, day, hour, minute, second;

	/**
	 * Collects the file names from the image upload before they are stored under Images.
	 */
	private StringBuilder ncImagebuilder = new StringBuilder();

	private HashMap<String, HashMap<String, ArrayList<HashMap<String, String>>>> dictFinalImages;
	/**
	 * Request data sent by saveTaskDetails. Every value is a string, with booleans written as True
	 * or False, and setupControlReferences puts the defaults that the send check and the server
	 * request read.
	 */
	private HashMap<String, String> dictAddNewTaskFinal = new HashMap<>();

	/**
	 * Same role as ncImagebuilder for the attachment upload. Its result goes under Attachments, a
	 * key that exists in the map only after an upload has returned names.
	 */
	private StringBuilder taskAttachmentBuilder = new StringBuilder();

	/**
	 * Reply of the last create-task request, set on the background thread and read in
	 * onPostExecute; it stays null until a reply has been parsed.
	 */
	private JSONObject responseJson;

	/**
	 * The screen is kept on while the form is open. setupControlReferences must run before
	 * attachEventListeners because it finds btnSend and fills the map that the send listener
	 * reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.a_new_task);

		addNewTaskActivity = this;

		setupControlReferences();
		attachEventListeners();

	}

	/**
	 * Finds and styles the views, registers this activity as their click listener, seeds the map
	 * with defaults and starts the master data request. That request is started only here, so
	 * without a connection the task type and responsible pickers stay empty for the life of the
	 * screen.
	 */
	@SuppressLint("NewApi")
	@Override
	public void setupControlReferences() {
		/* Toolbar */
		mToolbar = findViewById(R.id.toolbar);
		handleToolbar();
		// NC_Image Upload
		dictFinalImages = new HashMap<>();


		/**
		 * created to store Task_type
		 */
		arrTaskType = new ArrayList<HashMap<String, String>>();
		arrTaskInternal = new ArrayList<HashMap<String, String>>();
		arrTaskExternal = new ArrayList<HashMap<String, String>>();

		listReceiverID = new ArrayList<>();
		listReceiverValue = new ArrayList<>();
		listReceiverLabel = new ArrayList<>();

		etDesc = findViewById(R.id.etDesc);
		etShortDesc = findViewById(R.id.etShortDesc);
		etTaskDesc = findViewById(R.id.etTaskDesc);
		btnSend = findViewById(R.id.btn_task_send);
		typefaces.setTypefaceRegular(btnSend);
		typefaces.setTypefaceRegular(etDesc);
		typefaces.setTypefaceRegular(etShortDesc);
		typefaces.setTypefaceRegular(etTaskDesc);

		// One watcher class serves all three fields; each watcher picks the map key from the id of
		// the view it was given.
		etDesc.addTextChangedListener(new CustomWatcher(etDesc));
		etShortDesc.addTextChangedListener(new CustomWatcher(etShortDesc));
		etTaskDesc.addTextChangedListener(new CustomWatcher(etTaskDesc));

		txtDropDown = findViewById(R.id.txtDropDown);
		txtSelect = findViewById(R.id.txtSelects);
		txtTaskTitle = findViewById(R.id.txtAddNc);
		txtDesc = findViewById(R.id.txtDesc);
		txtTaskDesc = findViewById(R.id.txtTaskDesc);
		txtStartDate = findViewById(R.id.txtStartDate);
		txtEndDate = findViewById(R.id.txtEndDate);
		txtDateSet = findViewById(R.id.txtDateSet);
		txtEndDateSet = findViewById(R.id.txtEndDateSet);
		txtResposible = findViewById(R.id.txtResposible);
		txtResponceSelect = findViewById(R.id.txtResponceSelect);
		txtReceiver = findViewById(R.id.txtReceiver);
		txtReceiverSelect = findViewById(R.id.txtReceiverSelect);
		txtCheckbox = findViewById(R.id.txtCheckbox);

		checkBox = findViewById(R.id.ckBox);

		rgReceiver = findViewById(R.id.rgReceiver);
		rgResposible = findViewById(R.id.rgResposible);

		btnResponsibleInternal = findViewById(R.id.btnRadioInternal);
		btnResponsibleExternal = findViewById(R.id.btnRadioExternal);
		btnReceiverInternal = findViewById(R.id.btnReceiverInternal);
		btnReceiverExternal = findViewById(R.id.btnReceiverExternal);

		btnResponsibleInternal.setText(getResources().getString(
				R.string.internal));
		btnResponsibleExternal.setText(getResources().getString(
				R.string.external));

		btnReceiverInternal
				.setText(getResources().getString(R.string.internal));
		btnReceiverExternal
				.setText(getResources().getString(R.string.external));

		txtDropDown.setText(getResources().getString(R.string.task_type));
		txtSelect.setText(getResources().getString(R.string.select));
		txtTaskTitle.setText(getResources().getString(R.string.task_title));
		txtDesc.setText(getResources().getString(R.string.short_description));
		txtTaskDesc.setText(getResources()
				.getString(R.string.task_description));
		txtStartDate.setText(getResources().getString(R.string.start_date));

		typefaces.setTypefaceSemiBold(txtDropDown);
		typefaces.setTypefaceRegular(txtSelect);
		typefaces.setTypefaceSemiBold(txtTaskTitle);
		typefaces.setTypefaceSemiBold(txtDesc);
		typefaces.setTypefaceSemiBold(txtTaskDesc);
		typefaces.setTypefaceSemiBold(txtResposible);
		typefaces.setTypefaceSemiBold(txtReceiver);
		typefaces.setTypefaceSemiBold(txtCheckbox);
		typefaces.setTypefaceSemiBold(txtStartDate);
		typefaces.setTypefaceSemiBold(txtDateSet);
		typefaces.setTypefaceSemiBold(txtEndDate);
		typefaces.setTypefaceSemiBold(txtEndDateSet);
		typefaces.setTypefaceSemiBold(btnResponsibleInternal);
		typefaces.setTypefaceSemiBold(btnResponsibleExternal);
		typefaces.setTypefaceSemiBold(btnReceiverInternal);
		typefaces.setTypefaceSemiBold(btnReceiverExternal);

		// The current moment is written as unpadded numbers, then parsed and reformatted, which
		// pads every field. Day 5, month index 2, hour 9, minute 7 and second 4 become 05.03 and
		// 09:07:04 in the text. The same text seeds both start and end, so a form sent unchanged
		// passes the end-not-before-start check.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		String strDate = day + "." + (month + 1) + "." + year + " " + hour
				+ ":" + minute + ":" + second;
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();

		}
		String dateText = format.format(date);
		txtDateSet.setText(dateText);
		dictAddNewTaskFinal.put("StartDate", dateText);

		txtEndDateSet.setText(dateText);

		dictAddNewTaskFinal.put("EndDate", dateText);

		txtEndDate.setText(getResources().getString(R.string.end_date));
		txtResposible.setText(getResources().getString(R.string.responsible));
		txtReceiver.setText(getResources().getString(R.string.receiver));
		txtReceiverSelect
				.setText(getResources().getString(R.string.select));
		txtResponceSelect
				.setText(getResources().getString(R.string.select));
		txtCheckbox.setText(getResources().getString(
				R.string.limited_visibility));

		txtSelect.setOnClickListener(this);
		txtDateSet.setOnClickListener(this);
		txtEndDateSet.setOnClickListener(this);
		txtReceiverSelect.setOnClickListener(this);
		txtResponceSelect.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		// Both groups start on internal, matching the True values put for IsReceiverInternal and
		// IsResponsibleInternal below.
		rgReceiver.check(R.id.btnReceiverInternal);
		rgResposible.check(R.id.btnRadioInternal);
		dictAddNewTaskFinal.put(AppConstant.KEY_TASKTYPE, "");
		// Text fields start empty, which the send check treats as not filled in.
		dictAddNewTaskFinal.put("TaskTitle", "");
		dictAddNewTaskFinal.put("TaskShortDesc", "");
		dictAddNewTaskFinal.put("TaskDescription", "");

		dictAddNewTaskFinal.put("IsLimitedVisiblity", "False");
		// Images holds a single space until the image upload returns names, and it is sent that
		// way when no image is picked.
		dictAddNewTaskFinal.put("Images", " ");

		dictAddNewTaskFinal.put("RecipientExtType", "C");

		dictAddNewTaskFinal.put("ResponsibleUserId", "");

		dictAddNewTaskFinal.put("ResponsibleId", "");
		dictAddNewTaskFinal.put("IsReceiverInternal", "True");
		dictAddNewTaskFinal.put("IsResponsibleInternal", "True");
		dictAddNewTaskFinal.put("Receiver", "");
		// Taken from shared preferences; null if no user id is stored.
		dictAddNewTaskFinal.put("CurrentUserID",
				sharedpreferences.getString(AppConstant.UserID, null));

		if (WebserviceMethod.isInternetOn(addNewTaskActivity)) {
			new getTaskMasterData().execute();
		} else {
			showSnackBar(getResources().getString(
					R.string.str_internet_not_available));
		}

	}

	/**
	 * Installs the send handler. Sending needs a connection, a non-empty task type, title,
	 * description, start and end, and a responsible label other than the literal text Select; only
	 * then are the dates compared and the upload chain started. The short description, receiver
	 * and check box are not checked.
	 */
	@Override
	public void attachEventListeners() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (WebserviceMethod.isInternetOn(addNewTaskActivity)) {
					if (!dictAddNewTaskFinal.get("TaskType")
							.equals("")
							&& !dictAddNewTaskFinal
									.get("TaskTitle").equals("")
							&& !dictAddNewTaskFinal
									.get("TaskDescription")
									.equals("")
							&& !dictAddNewTaskFinal
									.get("StartDate").equals("")
							&& !dictAddNewTaskFinal.get("EndDate")
									.equals("")
							&& !txtResponceSelect.getText().toString()
									.equals("Select")) {

						// Both values were written with this same pattern, so they parse back.
						// Equal start and end pass; for example, a start of 10:00:00 and an end of
						// 09:59:59 on the same day give the start-after-end message.
						Date startDate = null, endDate = null;
						SimpleDateFormat format = new SimpleDateFormat(
								"dd.MM.yyyy HH:mm:ss");

						try {

							startDate = format.parse(dictAddNewTaskFinal
									.get("StartDate"));
							endDate = format.parse(dictAddNewTaskFinal
									.get("EndDate"));

						} catch (ParseException e) {
						}

						if (endDate.after(startDate) || endDate.equals(startDate)) {
							// Entry to the upload chain, which ends in saveTaskDetails.
							UploadNCImages();
						} else {

							showSnackBar(getResources()
									.getString(
											R.string.start_date_should_not_be_greater_than_end_date));

						}
					} else {
						showSnackBar(getResources().getString(
								R.string.Field_With_Are_Mandatory));
					}
				} else {
					showSnackBar(getResources().getString(
							R.string.str_internet_not_available));
				}
			}
		});
	}

	/**
	 * First step of the send chain. With images listed, the files are posted to the upload URL as
	 * multipart parts; the lstAPIMedia file names in the reply go into Images, and
	 * UploadTaskAttachment runs next. With no images it goes straight to UploadTaskAttachment. A
	 * request error, a null reply or a reply that is not JSON hides the loader, shows a message
	 * and stops the chain.
	 */
	private void UploadNCImages() {
		LoadingUtils.getInstance(addNewTaskActivity).showLoading();
		ArrayList<Part> document_parts = new ArrayList<>();
		String str_media_url = WebserviceURL.IMAGE_UPLOAD_URL;
		if (AppConstant.SelectedNCUploadImages.size() > 0) {

			for (int i = 0; i < AppConstant.SelectedNCUploadImages.size(); i++) {
				File file = new File(AppConstant.SelectedNCUploadImages.get(i));
				// Parts are named ClientDocs[0], ClientDocs[1] and so on, in the order of
				// AppConstant.SelectedNCUploadImages.
				document_parts.add(new FilePart("ClientDocs[" + i + "]", file));

			}

			if (WebserviceMethod.isInternetOn(this)) {
				Ion.with(this).load("POST", str_media_url)
						.setMultipartContentType("multipart/form-data")
						.addMultipartParts(document_parts).asString()
						.setCallback(new FutureCallback<String>() {

							@Override
							public void onCompleted(Exception e, String result) {

								if (e != null || result == null) {
									LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
									showSnackBar(getResources().getString(R.string.str_internet_not_available));
									return;
								}
								JSONObject uploadReply = null;
								try {
									uploadReply = new JSONObject(result
											.toString());
								} catch (JSONException e1) {
									e1.printStackTrace();
									LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
									showSnackBar(getResources().getString(R.string.Data_Not_Saved));
									return;
								}
								// An empty lstAPIMedia array leaves Images as it was, and the
								// chain still continues.
								JSONArray imgArray = uploadReply
										.optJSONArray("lstAPIMedia");

								if (imgArray.length() > 0) {
									// A send that is tried again starts the names afresh.
									ncImagebuilder.setLength(0);
									for (int i = 0; i < imgArray.length(); i++) {
										JSONObject imgObj = imgArray
												.optJSONObject(i);
										// Returned filenames are joined with "~" and no trailing
										// separator: three files a, b and c give "a~b~c".
										ncImagebuilder.append(imgObj
												.optString("filename"));
										if (i != imgArray.length() - 1) {
											ncImagebuilder.append("~");
										}

										// Images is overwritten with the join so far on each pass,
										// so it holds the full list after the last one.
										dictAddNewTaskFinal.put(
												"Images",
												ncImagebuilder.toString());

										LoadingUtils.getInstance(
												addNewTaskActivity)
												.hideLoading();

									}
								}

								if (WebserviceMethod
										.isInternetOn(addNewTaskActivity)) {
									UploadTaskAttachment();
								} else {
									showSnackBar(getResources()
											.getString(
													R.string.str_internet_not_available));
								}
							}

						});
			} else {
				showSnackBar(getResources().getString(
						R.string.str_internet_not_available));
			}
		} else {
			if (WebserviceMethod.isInternetOn(addNewTaskActivity)) {
				UploadTaskAttachment();
			} else {
				showSnackBar(getResources().getString(
						R.string.str_internet_not_available));
			}
		}

	}

	/**
	 * Sets this toolbar as the action bar, with a back icon on the left and two icons on the
	 * right. The two handled right-side clicks each write isViewAttachments as no, using commit so
	 * the value is written before the next screen starts. They then open the other-attachment
	 * screen with request code 2 or the image-attachment screen with request code 1. The left
	 * click closes the form without sending.
	 */
	private void handleToolbar() {

		customToolbar = new CustomToolbar(mToolbar);
		setSupportActionBar(mToolbar);

		customToolbar.reset();
		customToolbar.setVisibility(1);
		customToolbar.setTitleFont(0, this, AppConstant.Bold);
		customToolbar.setLeftIcon(R.drawable.ic_back, 0, 1);
		customToolbar.setRightIcon(0, R.drawable.ic_attach,
				R.drawable.ic_camera, 2, false);

		customToolbar.setTitle(getResources().getString(R.string.create_task));

		customToolbar.setInterface(new CustomToolbar.IClick() {

			@Override
			public void onRightTwoClick() {
				Intent intent = new Intent(AddNewTaskActivity.this,
						TaskOtherAttachmentActivity.class);
				SharedPreferences.Editor shared = sharedpreferences.edit();
				shared.putString("isViewAttachments", "no");
				shared.commit();
				startActivityForResult(intent, 2);
			}

			@Override
			public void onRightThreeClick() {
				Intent intent = new Intent(AddNewTaskActivity.this,
						TaskImageAttachmentActivity.class);
				SharedPreferences.Editor shared = sharedpreferences.edit();
				shared.putString("isViewAttachments", "no");
				shared.commit();
				startActivityForResult(intent, 1);
			}

			@Override
			public void onRightOneClick() {
			}

			@Override
			public void onLeftTwoClick() {

			}

			@Override
			public void onLeftOneClick() {
				finish();
			}
		});
	}

	/**
	 * Second step of the send chain; it works like UploadNCImages with these differences. The
	 * files come from AppConstant.SelectedTaskAttachment, the post carries IsAttachment set to
	 * true, the returned names go under Attachments, and success runs saveTaskDetails. With no
	 * attachments it goes straight to saveTaskDetails.
	 */
	private void UploadTaskAttachment() {
		LoadingUtils.getInstance(addNewTaskActivity).showLoading();
		ArrayList<Part> document_parts = new ArrayList<>();
		String str_media_url = WebserviceURL.IMAGE_UPLOAD_URL;

		if (AppConstant.SelectedTaskAttachment.size() > 0) {

			for (int i = 0; i < AppConstant.SelectedTaskAttachment.size(); i++) {
				File file = new File(AppConstant.SelectedTaskAttachment.get(i));
				document_parts.add(new FilePart("ClientDocs[" + i + "]", file));

			}

			if (WebserviceMethod.isInternetOn(addNewTaskActivity)) {
				Ion.with(this).load("POST", str_media_url)
						.setMultipartContentType("multipart/form-data")
						.setMultipartParameter("IsAttachment", "true")
						.addMultipartParts(document_parts).asString()
						.setCallback(new FutureCallback<String>() {

							@Override
							public void onCompleted(Exception e, String result) {

								if (e != null || result == null) {
									LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
									showSnackBar(getResources().getString(R.string.str_internet_not_available));
									return;
								}
								JSONObject uploadReply = null;
								try {
									uploadReply = new JSONObject(result
											.toString());
								} catch (JSONException e1) {
									e1.printStackTrace();
									LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
									showSnackBar(getResources().getString(R.string.Data_Not_Saved));
									return;
								}
								JSONArray imgArray = uploadReply
										.optJSONArray("lstAPIMedia");

								if (imgArray.length() > 0) {
									// Names are joined with ~ as in the image step; clearing first
									// keeps a repeated send from appending to an earlier list.
									taskAttachmentBuilder.setLength(0);
									for (int i = 0; i < imgArray.length(); i++) {
										JSONObject imgObj = imgArray
												.optJSONObject(i);
										taskAttachmentBuilder.append(imgObj
												.optString("filename"));
										if (i != imgArray.length() - 1) {
											taskAttachmentBuilder.append("~");
										}

										dictAddNewTaskFinal.put(
												"Attachments",
												taskAttachmentBuilder
														.toString());
										LoadingUtils.getInstance(
												addNewTaskActivity)
												.hideLoading();
									}
								}

								if (WebserviceMethod
										.isInternetOn(addNewTaskActivity)) {
									new saveTaskDetails().execute();
								} else {
									showSnackBar(getResources()
											.getString(
													R.string.str_internet_not_available));
								}

							}

						});
			} else {
				showSnackBar(getResources().getString(
						R.string.str_internet_not_available));
			}
		} else {
			if (WebserviceMethod.isInternetOn(addNewTaskActivity)) {
				new saveTaskDetails().execute();
			} else {
				showSnackBar(getResources().getString(
						R.string.str_internet_not_available));
			}
		}

	}

	/**
	 * Class to get the task type & task responsible dropdown data
	 */
	private class getTaskMasterData extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			LoadingUtils.getInstance(addNewTaskActivity).showLoading();
		}

		/**
		 * Posts the client id and culture code and turns the three reply arrays into the map
		 * lists. It appends without clearing, and it runs once per screen. Any failure, including
		 * a missing array, is caught and logged, and whatever entries were added before the
		 * failure stay in the lists.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				String strServiceUrl = WebserviceURL.LiveWebServiceURL
						+ WebserviceURL.apiTaskModuleName
						+ WebserviceURL.apiMethodNameGetAddTaskDropDownData;
				JSONObject jsonObjectInputParams = new JSONObject();
				jsonObjectInputParams.put(AppConstant.KEY_CLIENTID,
						AppConstant.ClientIdValue);
				jsonObjectInputParams.put(AppConstant.cultureCode,
						sharedpreferences.getString(AppConstant.cultureCode,
								null));

				String strInputParamJSON = jsonObjectInputParams.toString();
				WebserviceMethod webserviceMethod = new WebserviceMethod(
						strServiceUrl);
				String json = webserviceMethod.postJson(strInputParamJSON);

				JSONObject jSON = new JSONObject(json);

				JSONArray taskTypeJSONArr = jSON
						.optJSONArray(AppConstant.KEY_TASKTYPE);
				JSONArray taskInternalJson = jSON
						.optJSONArray(AppConstant.KEY_INTRESPONSIBLE);
				JSONArray taskExternalJson = jSON
						.optJSONArray(AppConstant.KEY_EXTRESPONSIBLE);

				for (int i = 0; i < taskTypeJSONArr.length(); i++) {
					JSONObject objNC = taskTypeJSONArr.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(AppConstant.KEY_TITLELABEL,
							objNC.optString(AppConstant.KEY_TITLELABEL));
					map.put(AppConstant.KEY_TITLEVALUE,
							objNC.optString(AppConstant.KEY_TITLEVALUE));
					arrTaskType.add(map);
				}

				for (int i = 0; i < taskInternalJson.length(); i++) {
					JSONObject objNC = taskInternalJson.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// Internal entries use getString, so an entry without KEY_ID throws and ends
					// the parse there; external entries use optString and get an empty id instead.
					map.put(AppConstant.KEY_ID, objNC.getString(AppConstant.KEY_ID));
					map.put(AppConstant.KEY_TITLELABEL,
							objNC.optString(AppConstant.KEY_TITLELABEL));
					map.put(AppConstant.KEY_TITLEVALUE,
							objNC.optString(AppConstant.KEY_TITLEVALUE));
					arrTaskInternal.add(map);
				}

				for (int i = 0; i < taskExternalJson.length(); i++) {
					JSONObject objNC = taskExternalJson.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(AppConstant.KEY_ID,
							objNC.optString(AppConstant.KEY_ID));
					map.put(AppConstant.KEY_TITLELABEL,
							objNC.optString(AppConstant.KEY_TITLELABEL));
					map.put(AppConstant.KEY_TITLEVALUE,
							objNC.optString(AppConstant.KEY_TITLEVALUE));
					arrTaskExternal.add(map);
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
			} catch (Exception e) {
				e.printStackTrace();
				LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
			}

			return null;
		}

		/**
		 * Hides the loader on every path; the catch blocks above may already have hidden it.
		 */
		@Override
		protected void onPostExecute(Void result) {
			LoadingUtils.getInstance(addNewTaskActivity).hideLoading();

		}
	}

	/**
	 * Runs when OK is pressed in a receiver dialog. The shown text joins the picked labels with
	 * commas, or stays Select when none are picked. The map value joins one id|value|c triple per
	 * receiver with commas, where c is the label's second character: ids 7 and 9, values u7 and u9
	 * and labels Ann and Bob give 7|u7|n,9|u9|o. With no receivers the map value becomes null.
	 */
	public void Selected() {
		String result = "Select";
		StringBuilder builder = new StringBuilder();
		for (String s : listReceiverLabel) {
			// With several labels the builder keeps a trailing comma that the substring drops each
			// round; after A and B it holds A, B and a comma, and result is A,B.
			if (listReceiverLabel.size() > 1) {
				builder.append(s);
				builder.append(",");
				result = builder.substring(0, builder.length() - 1);
			} else {
				builder.append(s);
				result = builder.toString();
			}
		}
		txtReceiverSelect.setText(result);

		String result1 = null;
		StringBuilder builder1 = new StringBuilder();
		// All three lists are read with the same index, so they must be the same length. A label
		// shorter than two characters makes substring throw.
		for (int i = 0; i < listReceiverLabel.size(); i++) {
			if (listReceiverLabel.size() > 1) {
				builder1.append(listReceiverID.get(i));
				builder1.append("|");
				builder1.append(listReceiverValue.get(i));
				builder1.append("|");
				String label = listReceiverLabel.get(i);
				builder1.append(label.substring(1, 2));
				builder1.toString();
				builder1.append(",");
				builder1.toString();
				result1 = builder1.substring(0, builder1.length() - 1);
			} else {
				builder1.append(listReceiverID.get(i));
				builder1.append("|");
				builder1.append(listReceiverValue.get(i));
				builder1.append("|");
				builder1.append(listReceiverLabel.get(i).substring(1, 2));
				result1 = builder1.toString();
			}
		}
		dictAddNewTaskFinal.put("Receiver", result1);
	}

	/**
	 * Positive button handler for both receiver dialogs; the negative button is built with no
	 * listener and only closes the dialog.
	 */
	public class DialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case DialogInterface.BUTTON_POSITIVE:
				Selected();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				break;
			}
		}
	}

	/**
	 * Switching the responsible type resets the shown label to "Select", so a new pick is required
	 * before sending. Switching the receiver type empties the receiver lists and label, drops the
	 * kept receiver pickers and records the type under "IsReceiverInternal". The "Receiver",
	 * "ResponsibleUserId" and "ResponsibleId" entries in the map are not reset here.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.btnRadioInternal:
			if (checked)
				txtResponceSelect.setText(R.string.select);
			break;
		case R.id.btnRadioExternal:
			if (checked)
				txtResponceSelect.setText(R.string.select);
			break;
		// listReceiverID and the map flag change only when the button ends up checked, while the
		// other two lists and the shown text are cleared on every click.
		case R.id.btnReceiverInternal:
			if (checked) {
				listReceiverID.clear();
				dictAddNewTaskFinal.put("IsReceiverInternal", "True");
			}
			listReceiverValue.clear();
			listReceiverLabel.clear();
			txtReceiverSelect.setText(R.string.select);
			// Rebuilding the dialogs on next use makes their checks match the emptied lists.
			removeDialog(3);
			removeDialog(0);
			break;
		case R.id.btnReceiverExternal:
			if (checked) {
				listReceiverID.clear();
				dictAddNewTaskFinal.put("IsReceiverInternal", "False");
			}
			listReceiverValue.clear();
			listReceiverLabel.clear();
			txtReceiverSelect.setText(R.string.select);
			removeDialog(3);
			removeDialog(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the picked day in the fields and passes it on to showDate, which asks for the time.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			showDate(year, month, day);
		}
	};

	/**
	 * Handles taps on the task type, responsible, receiver and date rows and on the check box, all
	 * registered in setupControlReferences.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Task type picker: the list shows each label, the picked label goes on screen and its
		// value into the map.
		case R.id.txtSelects: {
			LayoutInflater layout = getLayoutInflater();
			View content = layout.inflate(R.layout.selectfollowup, null);
			final Dialog dialogTaskType = new Dialog(this);
			dialogTaskType.setTitle(R.string.select);
			dialogTaskType.setCancelable(true);
			ListView listview = content.findViewById(R.id.listFollow);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView,
										View selectedItemView, int position, long id) {
					String strResult = String.valueOf(arrTaskType.get(position)
							.get(AppConstant.KEY_TITLELABEL));
					String strChangedResult = String.valueOf(arrTaskType.get(
							position).get(AppConstant.KEY_TITLEVALUE));

					txtSelect.setText(strResult);

					if ("Non-Conformance".equals(strResult)) {
						strResult.replace("-", "").toString();
					}

					dictAddNewTaskFinal.put(AppConstant.KEY_TASKTYPE,
							strChangedResult);

					dialogTaskType.dismiss();
				}

			});

			listview.setAdapter(new SimpleAdapter(AddNewTaskActivity.this,
					arrTaskType, R.layout.list_client,
					new String[] { AppConstant.KEY_TITLELABEL },
					new int[] { R.id.txtList }));

			dialogTaskType.setContentView(content);
			dialogTaskType.show();

		}

		break;

		case R.id.txtResponceSelect: {

			// The list is chosen by comparing the checked button's text with the internal button's
			// text. Picking an entry stores its KEY_ID under ResponsibleUserId, its value under
			// ResponsibleId and the matching internal flag.
			btnResult = findViewById(rgResposible.getCheckedRadioButtonId());

			if (btnResult.getText()
					.toString()
					.equals(btnResponsibleInternal.getText().toString())) {

				LayoutInflater layout = getLayoutInflater();
				View content = layout.inflate(R.layout.selectfollowup, null);
				final Dialog dialogTaskTypes = new Dialog(this);
				dialogTaskTypes.setTitle(getString(R.string.select));
				dialogTaskTypes.setCancelable(true);
				ListView listview = content.findViewById(R.id.listFollow);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parentView,
											View selectedItemView, int position, long id) {


						String strResult = String.valueOf(arrTaskInternal.get(
								position).get(AppConstant.KEY_TITLELABEL));
						txtResponceSelect.setText(strResult);

						dictAddNewTaskFinal.put("ResponsibleUserId",
								arrTaskInternal.get(position)
										.get(AppConstant.KEY_ID));
						dictAddNewTaskFinal
								.put("ResponsibleId",
										arrTaskInternal.get(position)
												.get(AppConstant.KEY_TITLEVALUE));
						dictAddNewTaskFinal
								.put("IsResponsibleInternal",
										"True");
						dialogTaskTypes.dismiss();
					}

				});



				listview.setAdapter(new SimpleAdapter(AddNewTaskActivity.this,
						arrTaskInternal, R.layout.list_client,
						new String[] { AppConstant.KEY_TITLELABEL },
						new int[] { R.id.txtList }));

				dialogTaskTypes.setContentView(content);
				dialogTaskTypes.show();

			} else {

				LayoutInflater layout = getLayoutInflater();
				View content = layout.inflate(R.layout.selectfollowup, null);
				final Dialog dialogTaskTypes = new Dialog(this);
				dialogTaskTypes.setTitle(R.string.select);
				dialogTaskTypes.setCancelable(true);
				ListView listview = content.findViewById(R.id.listFollow);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parentView,
											View selectedItemView, int position, long id) {
						String strResult = String.valueOf(arrTaskExternal.get(
								position).get(AppConstant.KEY_TITLELABEL));
						txtResponceSelect.setText(strResult);

						dictAddNewTaskFinal.put("ResponsibleUserId",
								arrTaskExternal.get(position)
										.get(AppConstant.KEY_ID));
						dictAddNewTaskFinal
								.put("ResponsibleId",
										arrTaskExternal.get(position)
												.get(AppConstant.KEY_TITLEVALUE));
						dictAddNewTaskFinal
								.put("IsResponsibleInternal",
										"False");
						dialogTaskTypes.dismiss();
					}

				});

				listview.setAdapter(new SimpleAdapter(AddNewTaskActivity.this,
						arrTaskExternal, R.layout.list_client,
						new String[] { AppConstant.KEY_TITLELABEL },
						new int[] { R.id.txtList }));

				dialogTaskTypes.setContentView(content);
				dialogTaskTypes.show();

			}
		}

		break;

		case R.id.txtReceiverSelect: {

			// btnResult is set here to the checked receiver button, and
			// DialogSelectionClickHandlers reads it to know which list the dialog shows. Id 3
			// builds the internal list and id 0 the external one in onCreateDialog.
			btnResult = findViewById(rgReceiver.getCheckedRadioButtonId());

			if (btnResult.getText().toString()
					.equals(btnReceiverInternal.getText().toString())) {

				showDialog(3);

			} else {

				showDialog(0);

			}

		}

		break;

		// Both rows share this branch. It refreshes calendar and the time fields and replaces the
		// click listener of each row, so the branch runs only on the first tap. From the next tap
		// on, a row opens the picker and sets rowSelected to say which row asked.
		case R.id.txtDateSet:

		case R.id.txtEndDateSet:

			DateFormat.getDateTimeInstance();

			calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			second = calendar.get(Calendar.SECOND);

			txtDateSet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rowSelected = true;
					showDialog(4);
				}

			});

			txtEndDateSet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					rowSelected = false;
					showDialog(5);
				}
			});

			break;

		// The map flag follows the box state after the tap.
		case R.id.ckBox:

			if (((CheckBox) v).isChecked()) {
				dictAddNewTaskFinal.put("IsLimitedVisiblity",
						"True");

			} else {
				dictAddNewTaskFinal.put("IsLimitedVisiblity",
						"False");
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		// Activity keeps the dialog returned here for each id and reuses it on later showDialog
		// calls. The date picker keeps the date it first opened with, and the receiver list keeps
		// the items and checks it was built with until the receiver type is switched. Ids 4 and 5
		// are the start and end pickers, 3 is the internal receiver list, and any other id the
		// external list.
		if (id == 4 || id == 5) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		} else {

			List<CharSequence> stringArrayList = new ArrayList<>();

			if (id == 3) {
				for (int i = 0; i < arrTaskInternal.size(); i++) {

					selectedLabel = arrTaskInternal.get(i).get(
							AppConstant.KEY_TITLELABEL);
					stringArrayList.add(selectedLabel);

				}
			} else {
				for (int i = 0; i < arrTaskExternal.size(); i++) {

					selectedLabel = arrTaskExternal.get(i).get(
							AppConstant.KEY_TITLELABEL);
					stringArrayList.add(selectedLabel);

				}
			}

			// selectedItems starts all false; the dialog updates it as boxes are ticked, and it is
			// kept with the dialog.
			final CharSequence[] items = stringArrayList
					.toArray(new CharSequence[stringArrayList.size()]);
			final boolean[] selectedItems = new boolean[items.length];

			final AlertDialog alertDialog = new AlertDialog.Builder(
					AddNewTaskActivity.this, R.style.AppCompatAlertDialogStyle)
					.setTitle(R.string.multiple_selection)
					.setMultiChoiceItems(items, selectedItems,
							new DialogSelectionClickHandlers())
					.setPositiveButton(R.string.ok, new DialogButtonClickHandler())
					.setNegativeButton(R.string.cancel, null).create();

			// getButton returns the buttons only once the dialog has been shown, so the colours
			// are applied from the show listener.
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {

					Button buttonPositive = alertDialog
							.getButton(DialogInterface.BUTTON_POSITIVE);
					buttonPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
					buttonPositive.setBackgroundColor(getResources().getColor(R.color.tranparent_white));
					Button buttonNegative = alertDialog
							.getButton(DialogInterface.BUTTON_NEGATIVE);
					buttonNegative.setTextColor(getResources().getColor(R.color.colorPrimary));
					buttonNegative.setBackgroundColor(getResources().getColor(R.color.tranparent_white));

				}
			});

			dialog = alertDialog;

			
		}
		return dialog;
	}

	/**
	 * A Calendar set to the picked day keeps its own current time of day; the day passes only if
	 * that moment falls after calendar, and otherwise a toast reports a wrong value. A day that
	 * passes opens a 12-hour time picker at the stored hour and minute.
	 */
	public void showDate(int year, int month, int day) {

		Calendar startDate = Calendar.getInstance();
		startDate.set(year, month, day);

		if (startDate.after(calendar)) {

			new TimePickerDialog(AddNewTaskActivity.this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
											  int pickedMinute) {

							// The seconds come from calendar, not from the picker. The unpadded
							// text is parsed and reformatted so every field gets two digits, as in
							// setupControlReferences.
							String s = day + "." + (month + 1) + "." + year
									+ " " + hourOfDay + ":" + pickedMinute + ":"
									+ second;
							SimpleDateFormat format = new SimpleDateFormat(
									"dd.MM.yyyy HH:mm:ss");
							Date date = null;
							try {
								date = format.parse(s);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							String dateText = format.format(date);

							// rowSelected picks the target: true writes the start row and
							// StartDate, false writes the end row and EndDate.
							if (rowSelected) {
								txtDateSet.setText(dateText);

								dictAddNewTaskFinal.put(
										"StartDate", dateText);
							} else {
								txtEndDateSet.setText(dateText);

								dictAddNewTaskFinal.put(
										"EndDate", dateText);
							}

						}
					}, hour, minute, false).show();

		} else {

			Toast.makeText(getApplication(),
					R.string.You_have_selected_wrong_Value, Toast.LENGTH_LONG)
					.show();

		}

	}

	/**
	 * Final step of the send chain: posts the client id, the culture code and the whole map as
	 * JSON data to the create-task method. When a reply comes back, its message is shown, the
	 * shared image list is replaced with an empty one, and the form closes only when Status reads
	 * true.
	 */
	private class saveTaskDetails extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			LoadingUtils.getInstance(addNewTaskActivity).showLoading();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				String strServiceUrl = WebserviceURL.LiveWebServiceURL
						+ WebserviceURL.apiTaskModuleName
						+ WebserviceURL.apiMethodNameCreateNewTask;
				JSONObject jsonObjectInputParams = new JSONObject();

				// The map is converted as it stands now, including the names added by the two
				// upload steps.
				JSONObject jsonData = new JSONObject(dictAddNewTaskFinal);

				jsonObjectInputParams.put(AppConstant.KEY_CLIENTID,
						AppConstant.ClientIdValue);
				jsonObjectInputParams.put(AppConstant.cultureCode,
						sharedpreferences.getString(AppConstant.cultureCode,
								null));
				jsonObjectInputParams.put(AppConstant.KEY_DATA, jsonData);

				String strInputParamJSON = jsonObjectInputParams.toString();
				WebserviceMethod webserviceMethod = new WebserviceMethod(
						strServiceUrl);
				String json = webserviceMethod.postJson(strInputParamJSON);
				responseJson = new JSONObject(json);

			} catch (IllegalStateException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
			} catch (Exception e) {
				e.printStackTrace();
				LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			LoadingUtils.getInstance(addNewTaskActivity).hideLoading();
			try {
				// A reply that failed to parse leaves responseJson as it was; on the first send
				// that is null, and the catch below takes the exception.
				String strStatusID = responseJson.optString("Message");
				showSnackBar(strStatusID);

				// Only the image list is reset, and whatever the status; the attachment list stays
				// as it is.
				AppConstant.SelectedNCUploadImages = new ArrayList<>();
				if(responseJson.optString("Status").equals("true"))
					finish();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Keeps the three receiver lists in step with the ticks in a receiver dialog. The list that
	 * clicked indexes is chosen by comparing btnResult's text with the internal receiver button's
	 * text, so btnResult must still be the receiver button set when the dialog was opened.
	 * Unticking removes the first entry equal to each of the label, id and value, which matches by
	 * value, not by position.
	 */
	public class DialogSelectionClickHandlers implements
			DialogInterface.OnMultiChoiceClickListener {
		@Override
		public void onClick(DialogInterface dialog, int clicked,
							boolean selected) {

			String buttonID = btnResult.getText().toString();

			if (selected) {
				if (buttonID.equals(btnReceiverInternal.getText().toString())) {

					selectedLabel = arrTaskInternal.get(clicked).get(
							AppConstant.KEY_TITLELABEL);

					listReceiverLabel.add(selectedLabel);
					listReceiverID.add(arrTaskInternal.get(clicked).get(AppConstant.KEY_ID));
					listReceiverValue.add(arrTaskInternal.get(clicked).get(
							AppConstant.KEY_TITLEVALUE));

				} else {

					selectedLabel = arrTaskExternal.get(clicked).get(
							AppConstant.KEY_TITLELABEL);

					listReceiverLabel.add(selectedLabel);
					listReceiverID.add(arrTaskExternal.get(clicked).get(
							AppConstant.KEY_ID));
					listReceiverValue.add(arrTaskExternal.get(clicked).get(
							AppConstant.KEY_TITLEVALUE));

				}
			} else {
				// remove selected items
				if (buttonID.equals(btnReceiverInternal.getText().toString())) {

					listReceiverLabel.remove(arrTaskInternal.get(clicked).get(
							AppConstant.KEY_TITLELABEL));
					listReceiverID.remove(arrTaskInternal.get(clicked).get(
							AppConstant.KEY_ID));
					listReceiverValue.remove(arrTaskInternal.get(clicked).get(
							AppConstant.KEY_TITLEVALUE));

				} else {

					listReceiverLabel.remove(arrTaskExternal.get(clicked).get(
							AppConstant.KEY_TITLELABEL));
					listReceiverID.remove(arrTaskExternal.get(clicked).get(
							AppConstant.KEY_ID));
					listReceiverValue.remove(arrTaskExternal.get(clicked).get(
							AppConstant.KEY_TITLEVALUE));

				}
			}
		}
	}

	/**
	 * Copies each edit of its field into the map, so the map holds the current title, short
	 * description and description text.
	 */
	public class CustomWatcher implements TextWatcher {

		private View view;

		public CustomWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			String text = s.toString();
			// The key is chosen by the id of the view given to the constructor; a view with any
			// other id is ignored.
			switch (view.getId()) {

			case R.id.etDesc:
				dictAddNewTaskFinal.put("TaskTitle", text);
				break;

			case R.id.etShortDesc:
				dictAddNewTaskFinal.put("TaskShortDesc", text);
				break;

			case R.id.etTaskDesc:

				dictAddNewTaskFinal.put("TaskDescription", text);
				break;

			}

		}

	}

}
