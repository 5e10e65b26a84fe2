package com.hc.tommyshage.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
import com.hc.tommyshage.common.WebserviceURL;
import com.hc.tommyshage.intellicode.model.IActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistViewActiviy extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {

	private RegistrationAdapter adapter;

	private JSONArray jsonArray,jsonArrayRejection;

	private JSONArray jsonArrayReceiver;

	private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;

	private ArrayList<HashMap<String, String>> arrRegFieldList;

	private ArrayList<HashMap<String, String>> arrReceiverData;

	private int rowSelected;
	private ChecklistViewActiviy checklistRegistrationActivity;

	private String KEY_FILENAME = "FileName";

	private List<String> list;

	private TextView txtCheckBoxSelect;

	private String strReceiverEmpIDs = "";
	private String selReceiverIds = "select";

	final StringBuilder commaChecklistBuilder = new StringBuilder();
	final StringBuilder commaRejectionRuleBuilder = new StringBuilder();


	public void infoAlert(String msg, Context context) {

		// The message is rendered as HTML. Both buttons are hidden, so the dialog can only be
		// closed by cancelling it, which setCancelable(true) allows.
		final Dialog sendNc = new Dialog(checklistRegistrationActivity);
		sendNc.setContentView(R.layout.alert_confirmation);
		sendNc.setTitle(R.string.item_description);
		sendNc.setCancelable(true);
		Button btnSend = (Button) sendNc.findViewById(R.id.btnSend);
		Button btnCancel = (Button) sendNc.findViewById(R.id.btnCancel);

		btnSend.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);

		TextView message = (TextView) sendNc.findViewById(R.id.tvForgotUsername);

		message.setText(Html.fromHtml(msg));
		message.setPadding(0, 0, 0, 30);
		((THApplication) getApplication()).setTypeface(message);

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendNc.dismiss();

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendNc.dismiss();

			}
		});
		sendNc.show();
	}

	/**
	 * Request 1 stores the item id returned by the rejection-rule screen. Request 3 stores a
	 * reason per id and request 4 stores a predefined text per id, both with every "!" removed. A
	 * result code of 2 on any request other than 1 stores the returned digital-sign image paths
	 * and starts the upload chain.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			{
				if (resultCode == Activity.RESULT_OK) {
					if (data.getExtras().containsKey("IsFromRejectionRule")
							&& data.getStringExtra("IsFromRejectionRule").equalsIgnoreCase("true")) {
						itemid = data.getStringExtra("ItemId");
					}

				}

			}
		}
		else if(resultCode == 2){

			/*** Update Digital sign **/

			ArrayList<String> absoluteUri=new ArrayList<String>();
			absoluteUri= data.getStringArrayListExtra("Images");
			HashMap<String,ArrayList<String>> imagemap=new HashMap<String,ArrayList<String>>();


			imagemap.put("ImageField",absoluteUri);

			dictDiditalSignImages.put("Images",imagemap);

			UploadChecklistImages();

		}
		else if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {

				String reason = data.getStringExtra("reason");

				String id=data.getStringExtra("id");

				dictReason.put(id, reason.replace("!",""));
				adapter.notifyDataSetChanged();
			}

		}
		else if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				strPredefineTextFor1Control = data.getStringExtra("reason");

				String id = data.getStringExtra("id");

				dictReasonFor1.put(id, strPredefineTextFor1Control.replace("!", ""));

			}
			// This runs for request 4 even when the result is not OK.
			adapter.notifyDataSetChanged();
		}
	}
	private String itemid="";

	/**
	 * First step of the save chain: checklist images are uploaded, then the rejection images, then
	 * getSaveApi runs. Each step starts only from the previous step's callback.
	 */
	public void UploadChecklistImages(){

		LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();


		if(AppConstant.SelectedChecklistImages.size() > 0) {

			List<Part> filesToUpload = new ArrayList<Part>();
			for (int i = 0; i < AppConstant.SelectedChecklistImages.size(); i++) {
				// Parts are named by position, so three files go out as ClientDocs[0],
				// ClientDocs[1] and ClientDocs[2].
				filesToUpload.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistImages.get(i))));
			}

			// The timeout is in milliseconds, so 3000000 allows 50 minutes for the upload.
			Ion.with(checklistRegistrationActivity).load("POST", "https://api.checklist-backend.example/api/Media/MediaUpload")
					.setTimeout(3000000)
					.setMultipartContentType("multipart/form-data")
					.addMultipartParts(filesToUpload)
					.asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result) {
							try {
								// When the request fails, result is null and the exception is
								// caught below; the loading indicator is still hidden after the
								// try.
								JSONObject jsonMainObject = new JSONObject(result.toString());
								jsonArray = new JSONArray();
								jsonArray = jsonMainObject.optJSONArray("lstAPIMedia");

								if (jsonArray != null && jsonArray.length() > 0) {
									JSONObject jobj = null;
									for (int i = 0; i < jsonArray.length(); i++) {
										jobj = jsonArray.optJSONObject(i);
										// Returned filenames are joined with "~", so a, b and c
										// become "a~b~c".
										commaChecklistBuilder.append(jobj.optString("filename"));
										if (i != jsonArray.length() - 1) {
											commaChecklistBuilder.append("~");
										}

										LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							catch (Exception ee){
								ee.printStackTrace();
							}

							LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

							// The save chain continues only when the server returned one entry per
							// selected file; a partial or empty response stops here after the
							// loading indicator is hidden.
							if(jsonArray != null && jsonArray.length() > 0 && jsonArray.length() == AppConstant.SelectedChecklistImages.size()){

								UploadChecklistRejectionImages();
							}
						}
					});
		}
		else{
			// With no checklist images the chain moves straight on to the rejection images.
			LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
			UploadChecklistRejectionImages();
		}

	}

	public void UploadChecklistRejectionImages(){

		LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();

		if(AppConstant.SelectedChecklistRejectionRuleImages.size() > 0){

			List<Part> filesToUpload = new ArrayList<Part>();
			for (int i = 0; i < AppConstant.SelectedChecklistRejectionRuleImages.size(); i++) {
				filesToUpload.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistRejectionRuleImages.get(i))));
			}

			// Comma separated item ids the rejection images belong to
			StringBuilder finalValueStr = new StringBuilder();
			// Ids are joined with ",", unlike the "~" used for filenames, so 5 and 9 are sent as
			// "5,9".
			for (int k=0; k<AppConstant.ItemIDs.size(); k++) {
				String itemidSecond = AppConstant.ItemIDs.get(k).toString();
				finalValueStr.append(itemidSecond);
				if(k != AppConstant.ItemIDs.size()-1){
					finalValueStr.append(",");
				}
			}

			Ion.with(checklistRegistrationActivity).load("POST", "https://api.checklist-backend.example/api/Media/MediaUpload")
					.setTimeout(3000000)
					.setMultipartContentType("multipart/form-data")
					.setMultipartParameter("IsRejectionImage", "true")
					.setMultipartParameter("ItemId", finalValueStr.toString())
					.addMultipartParts(filesToUpload)
					.asString()
					.setCallback(new FutureCallback<String>() {
						@Override
						public void onCompleted(Exception e, String result) {
							try {
								JSONObject jsonMainObject = new JSONObject(result.toString());
								jsonArrayRejection = new JSONArray();
								jsonArrayRejection = jsonMainObject.optJSONArray("lstAPIMedia");

								if (jsonArrayRejection != null && jsonArrayRejection.length() > 0) {
									JSONObject jobj = null;
									for (int i = 0; i < jsonArrayRejection.length(); i++) {
										jobj = jsonArrayRejection.optJSONObject(i);
										commaRejectionRuleBuilder.append(jobj.optString("filename"));
										if (i != jsonArrayRejection.length() - 1) {
											commaRejectionRuleBuilder.append("~");
										}

										LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							catch (Exception ee){
								ee.printStackTrace();
							}

							LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

							// Unlike the checklist step, the save runs only when the returned
							// count matches the rejection images; for example, two selected files
							// with one returned filename stop the chain.
							if(jsonArrayRejection != null && jsonArrayRejection.length() == AppConstant.SelectedChecklistRejectionRuleImages.size()){

								new getSaveApi().execute();
							}
						}
					});
		}
		else{
			// The internet check happens only on this path; with rejection images the upload above
			// is sent without it.
			LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();

			if(WebserviceMethod.isInternetOn(checklistRegistrationActivity)){

				new getSaveApi().execute();

			}else{
				showSnackBar(getResources().getString(R.string.str_internet_not_available));
			}
		}

	}

	private void displayImage(int position, ImageView img) {

		if (arrRegFieldList.get(position).get(KEY_FILENAME) != null) {

			// Only spaces are percent-encoded before the path is loaded as a URL.
			Picasso.with(getApplicationContext()).load(arrRegFieldList.get(position).get(KEY_FILENAME).replaceAll(" ", "%20"))
			.into(img);
		}

	}

	private int row;

	/**
	 * Builds the display text for the current multi-select. Labels are joined with ",", so "A" and
	 * "B" become "A,B". With nothing selected the text stays the R.string.select string, and that
	 * text is also stored as the row's value.
	 */
	public void Selected() {

		StringBuilder n = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		StringBuilder nEmpIds = new StringBuilder();

		String s = getResources().getString(R.string.select);

		// rowSelected == -1 means the receiver list is being edited
		if(rowSelected == -1) {

			for (String item : listMultiSelectLabelReceiver) {
				if(listMultiSelectLabelReceiver.size() > 1) {
					n.append(item).append(",");
					n.toString();
					s = n.substring(0, n.length() - 1);

					try {

						for (int i = 0; i < jsonArrayReceiver.length(); i++) {
							JSONObject jsonobj = jsonArrayReceiver.optJSONObject(i);

							if(jsonobj.getString(AppConstant.KEY_TITLELABEL).equals(item))
							{
								ids.append(jsonobj.getString(AppConstant.KEY_ID)).append(",");
								ids.toString();
								selReceiverIds = ids.substring(0, ids.length() - 1);

								// Employee ids are read from arrReceiverData at the same index as
								// jsonArrayReceiver, so the two lists must stay in the same order
								// and length.
								nEmpIds.append(arrReceiverData.get(i).get(AppConstant.KEY_VALUERECEIVER)).append(",");
								nEmpIds.toString();
								strReceiverEmpIDs = nEmpIds.substring(0, nEmpIds.length() - 1);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
				{
					n.append(item);
					n.toString();
					s = n.toString();

					try {

						for (int i = 0; i < jsonArrayReceiver.length(); i++) {
							JSONObject jsonobj = jsonArrayReceiver.optJSONObject(i);

							if(jsonobj.getString(AppConstant.KEY_TITLELABEL).equals(s))
							{
								selReceiverIds = jsonobj.getString(AppConstant.KEY_ID);
								// With a single receiver, the employee id comes from the JSON
								// entry itself rather than from arrReceiverData.
								strReceiverEmpIDs = jsonobj.getString(AppConstant.KEY_VALUERECEIVER);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else {

			for (String item : listMultiSelectLabel) {
				if (listMultiSelectLabel.size() > 1) {
					n.append(item).append(",");
					n.toString();
					s = n.substring(0, n.length() - 1);
				} else {
					n.append(item);
					n.toString();
					s = n.toString();
				}
			}
		}

		LayoutInflater inflater = (LayoutInflater)
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.cl_dropdown_row, superParent, false);

		LinearLayout layoutDropdown = (LinearLayout) rowView.findViewById(R.id.layoutDropdown);

		ImageView btnReason = (ImageView) rowView.findViewById(R.id.btnReason);

		txtCheckBoxSelect = (TextView) rowView.findViewById(R.id.txtSelect);

		txtCheckBoxSelect.setText(s);
		adapter.notifyDataSetChanged();
		dictRegistrationFinal.put(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID), s);

		if (dictTemplateRules.containsKey(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID))) {

			// This is a substring test on the joined text: a rule value of "No" matches "No,Yes",
			// and then the row is highlighted and the reason button is shown.
			if (dictRegistrationFinal.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID))
					.contains(dictTemplateRules.get(arrRegFieldList.get(row).get(AppConstant.KEY_ITEMID)))) {

				// setBackground exists only from API 16, so older devices use
				// setBackgroundDrawable.
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layoutDropdown.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.border_select));
				} else {
					layoutDropdown.setBackground(
							getResources().getDrawable(R.drawable.border_select));
				}
				btnReason.setVisibility(View.VISIBLE);
			} else {

				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layoutDropdown.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.border));
				} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					layoutDropdown.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.border));
				} else {
					layoutDropdown.setBackground(
							getResources().getDrawable(R.drawable.border));
				}
				btnReason.setVisibility(View.INVISIBLE);
			}
		}
	}

	private String strPredefineTextFor1Control;

	final int sdk = Build.VERSION.SDK_INT;
	private ViewGroup superParent = null;

	private Map<String, String> dictRegistrationFinal = new HashMap<String, String>();

	private List<String> listMultiSelectLabelReceiver;

	private List<String> listReceiver;
	private List<String> listMultiSelectLabel;
	boolean[] _selections = new boolean[] {};

	/**
	 * Opens a multi-choice dialog for the current row, with options parsed from the row's
	 * KEY_DATATEXT JSON array. A parse failure stops adding options, so the dialog shows only
	 * those read before the error.
	 */
	private void multiselect() {

		list = new ArrayList<String>();

		try {

			listMultiSelectLabel = new ArrayList<String>();

			JSONArray arr = new JSONArray(arrRegFieldList.get(row).get(AppConstant.KEY_DATATEXT));

			for (int k = 0; k < arr.length(); k++) {

				JSONObject obj = arr.optJSONObject(k);

				String labeldata = obj.getString(AppConstant.KEY_DATATEXT);
				list.add(labeldata);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		CharSequence[] items = list.toArray(new CharSequence[list.size()]);

		// The selection array is new each time, so the dialog always opens with every option
		// unchecked. listMultiSelectLabel is also reset above, but the receiver list is not.
		_selections = new boolean[items.length];

		AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);

		builder.setMultiChoiceItems(items, _selections, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {

					if(rowSelected == -1){
						// In receiver mode the clicked index is looked up in listReceiver, so that
						// list must line up with the items shown.
						listMultiSelectLabelReceiver.add(listReceiver.get(which));
					}
					else {
						listMultiSelectLabel.add(list.get(which));
					}

				} else {

					if(rowSelected == -1){
						listMultiSelectLabelReceiver.remove(listReceiver.get(which));
					}
					else {
						// remove(Object) drops only the first matching label, so duplicate labels
						// in the data leave one copy behind.
						listMultiSelectLabel.remove(list.get(which));
					}
				}

			}
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Selected runs before the dialog closes and reads the lists built by the clicks
				// above.
				Selected();
				dialog.dismiss();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {

		// NetId is stored as a string. A positive value means an operation must be deleted on the
		// server before the screen closes. A value that is not a number throws from parseInt.
		if (sharedpreferences.getString("NetId", null) != null) {

			if (Integer.parseInt(sharedpreferences.getString("NetId", null)) > 0) {

				// Without internet the screen stays open, so the operation is not left behind on
				// the server.
				if(WebserviceMethod.isInternetOn(checklistRegistrationActivity)){

					new DeleteNetsMobileOperationByOperationId().execute();
				}
				else
				{
					showSnackBar(getResources().getString(R.string.str_internet_not_available));
				}

			} else {

				finish();
				finish();

			}

		} else {

			finish();
			finish();

		}

	}

	private class DeleteNetsMobileOperationByOperationId extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
		}

		@Override
		protected Void doInBackground(String... params) {

			String result = "";
			try {

				String url = WebserviceURL.LiveWebServiceURL + WebserviceURL.apiNetsModuleName
						+ WebserviceURL.apiMethodDeleteNetsMobileOperationByOperationId;

				JSONObject object = new JSONObject();
				object.accumulate(AppConstant.KEY_CLIENTID, AppConstant.ClientIdValue);
				object.accumulate("NetsMobileOperationId", sharedpreferences.getString("NetId", null));

				result = object.toString();

				WebserviceMethod service = new WebserviceMethod(url);
				service.tempMethod(result);

			} catch (IllegalStateException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
			} catch (JSONException e) {
				e.printStackTrace();
				LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
			} catch (Exception e) {
				e.printStackTrace();
				LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

				// NetId is reset to "0" whatever the request did, so the next back press closes
				// the screen directly. commit writes synchronously before finish.
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.putString("NetId", "0");
				editor.commit();

				finish();
				finish();

		}
	}

	@Override
	public void onFooterClicked() {

	}

	@Override
	public void onHeaderClicked() {

	}

	private Map<String, String> dictReason = new HashMap<String, String>();

	private Map<String, String> dictReasonFor1 = new HashMap<String, String>();

	private Map<String, String> dictTemplateRules = new HashMap<String, String>();

	public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {

		private final Context context;
		private final ArrayList<HashMap<String, String>> values;
		private int childcount;
		ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();

		public RegistrationAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.values = objects;

		}

		/**
		 * Hidden rows are subtracted from the count: ten values with two hidden positions give
		 * eight. A null list gives zero.
		 */
		@Override
		public int getCount() {

			if (values == null) {
				return 0;
			} else {
				return values.size() - hiddenPositions.size();
			}

		}
	}
}
