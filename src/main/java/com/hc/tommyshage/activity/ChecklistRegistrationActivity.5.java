package com.hc.tommyshage.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.SignedDecimalKeyListener;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.intellicode.model.IActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import nl.psdcompany.duonavigationdrawer.views.DuoMenuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity, DuoMenuView.OnMenuClickListener {
	private CheckBox checkbox;
	/**
	 * Item id to current answer for every field. Rows read it when drawn and write it on each
	 * change, so it holds the answers between redraws.
	 */
	private Map<String, String> dictRegistrationFinal = new HashMap<String, String>();
	/**
	 * Item id to reason text for fields with a template rule. A leading "!" marks a reason kept
	 * while the answer does not match the rule.
	 */
	private Map<String,String> dictReason=new HashMap<String, String>();
	/**
	 * Item id to reason text for the "1" answer of OK12NA fields, kept separate from dictReason.
	 */
	private Map<String,String> dictReasonFor1=new HashMap<String,String>();
	/**
	 * Item id to the answer value that calls for a reason and attachment.
	 */
	private Map<String,String> dictTemplateRules = new HashMap<String, String>();
	final int sdk = Build.VERSION.SDK_INT;
	private ArrayList<HashMap<String, String>> arrRegFieldList;
	private ArrayList<HashMap<String, String>> arrRejectionRuleAttachmentImage;
	private TextView txtCheckBoxSelect, txtFollow;
	private ChecklistRegistrationActivity checklistRegistrationActivity;
	private RegistrationAdapter adapter;
	private ImageView imgInfo, imgAttachment;
	private int day;
	private int month;
	private int year;
	private int rowSelected;
	private int row;
	private Calendar calendar;
	private int hour;
	private int minute;
	private int second;
	private JSONArray jsonArray;
	private ViewGroup superParent = null;
	private JSONObject jsonObj;
	/**
	 * Stays -1 until an option of the assignment field is chosen.
	 */
	private int selectedAssigmentPosition = -1;
	private List<String> list;
	boolean[] _selections = {};
	Boolean checkReceiver = false;
	private ArrayList<HashMap<String, String>> arrReceiverData;
	private List<String> listReceiver;
	private String strReceiverEmpIDs = "";
	/**
	 * "select" means no receivers are chosen; otherwise it holds comma-separated receiver ids.
	 */
	private String selReceiverIds = "select";
	private String KEY_FILENAME = "FileName";
	
	/**
	 * One row per entry of arrRegFieldList, with the layout chosen by KEY_ITEMTYPE. The hiding
	 * logic indexes values while getView reads arrRegFieldList, so both lists must have the same
	 * order.
	 */
	public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {
		ArrayList<Integer> hiddenPositions = new ArrayList<Integer>();
		private final Context context;
		private final ArrayList<HashMap<String, String>> values;
		public RegistrationAdapter(Context context, ArrayList<HashMap<String, String>> values) {
			super(context, R.layout.atd_leavetype_row, values);
			this.context = context;
			this.values = values;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			superParent = parent;
			// skip the rows hidden by the current assignment selection
			for(Integer integer : hiddenPositions) {
				// Maps a visible row to its index in arrRegFieldList by stepping past every hidden
				// index at or before it. This only works if hiddenPositions is in ascending order,
				// which the assignment handler keeps by adding indexes in a forward loop. Example:
				// with hidden {2, 5}, visible position 4 becomes 5 at the first entry, and 5 is
				// then at or before 5, so the row drawn is list index 6.
				if(integer <= position ) {
					position++;
				}
		   }
			// Captured after the remap so that every listener below addresses the underlying list
			// entry, not the visible slot.
			final int finalPosition = position;
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			THApplication global = (THApplication)getApplication();
			// Every entry must carry KEY_ITEMTYPE. Types not matched by any branch fall through to
			// the plain text field at the end.
			if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOX)){
				View rowView = inflater.inflate(R.layout.cl_checkbox_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				// A null KEY_FILENAME does not equal "", so the help icon is still shown and
				// displayImage is still called. The null check in the click handler only stops the
				// full image from opening.
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
							    fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				TextView txtLable = (TextView)rowView.findViewById(R.id.txtRow);
				localization.setTypefaceSemiBold(txtLable);
				txtLable.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				checkbox = (CheckBox)rowView.findViewById(R.id.checkBox);
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				final TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);
				// Every entry must carry KEY_ISREQUIRED; calling equals on a missing value throws.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				// Only "Yes" ticks the box and any other stored value clears it; with no stored
				// value the box keeps its inflated state.
				if(dictRegistrationFinal.get(dynamicFieldId) != null){
					if(dictRegistrationFinal.get(dynamicFieldId).equals("Yes")){
						checkbox.setChecked(true);
					}else{
						checkbox.setChecked(false);
					}
				}
				final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = (LinearLayout) rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = (ImageView) rowView.findViewById(R.id.btnReason);
				// An ISEDITABLE value of "true" locks the row: green outer border, and further
				// down the row, checkbox and reason button stop taking clicks. A missing value
				// leaves the inflated defaults.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						// setBackground exists from API level 16; earlier levels need
						// setBackgroundDrawable. The same split recurs throughout the class.
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				if(dictTemplateRules.containsKey(dynamicFieldId)){
					if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
						}else {
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
							}
						}
						btnReason.setVisibility(View.VISIBLE);
						// Requires a dictReason entry for every field that has a template rule;
						// replace on a missing entry throws.
						String tempRem =dictReason.get(dynamicFieldId);
						dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
						// Filled icon means a reason has been written: the text is neither empty
						// nor the add_reason placeholder.
						if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
							}
						} else {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
							}
						}
					}else {
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						}else {
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
						}
						btnReason.setVisibility(View.INVISIBLE);
						// While the answer does not match the rule, the reason is kept but marked
						// with a leading "!". The matching branch above strips the mark, so the
						// text survives toggling back and forth. The catch absorbs the
						// NullPointerException thrown when the field has no reason entry.
						try {
							String strRem = dictReason.get(dynamicFieldId);
							if(!strRem.startsWith("!")){
								dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				btnReason.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
						intent.putExtra("title", getIntent().getStringExtra("title"));
						intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
						intent.putExtra("edt",dictReason.get(dynamicFieldId));
						startActivityForResult(intent, 3);
					}
				});
				// Comes after setOnClickListener on btnReason, which makes the button clickable,
				// so a locked row keeps an inactive reason button.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						btnReason.setClickable(false);
					}else{
						btnReason.setClickable(true);
					}
				}
				checkbox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						if(cb.isChecked())
						{
							// Checkbox answers are stored as the literals "Yes" and "No", so
							// template rules for checkbox fields must use those strings.
							dictRegistrationFinal.put(dynamicFieldId, "Yes");
							if(dictTemplateRules.containsKey(dynamicFieldId)){
								if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId)))
								{
									if(sdk < 16) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
									}else {
										layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
									}
									btnReason.setVisibility(View.VISIBLE);
								}
							}
						}
						else
						{
							dictRegistrationFinal.put(dynamicFieldId, "No");
							if(dictTemplateRules.containsKey(dynamicFieldId)){
								if(!dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
									if(sdk < 16) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
									}else {
										if(sdk < 16) {
											layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
										}else {
											layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
										}
									}
									btnReason.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
				
				// Comes after the checkbox listener is set, for the same reason: setting a
				// listener makes the view clickable again, so the lock has to be applied
				// afterwards.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						checkbox.setClickable(false);
					}else{
						checkbox.setClickable(true);
					}
				}
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DROPDOWN) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)|| arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)){
				final View rowView = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
							fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgAttachment = (ImageView) rowView.findViewById(R.id.img_attachment);
				imgAttachment.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CheckListRejectionRuleAttachmentScreen.class);
						// With a register id in the extras, the attachment screen receives the
						// stored images and ids and starts without a result. Otherwise only the
						// item id is sent, under request code 1. getIntent().getExtras() must be
						// non-null.
						if(getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {
							intent.putExtra(AppConstant.KEY_ATTACHMENTIMAGES, arrRejectionRuleAttachmentImage);
							intent.putExtra(AppConstant.KEY_REGISTERID, getIntent().getExtras().getString(AppConstant.KEY_REGISTERID));
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
							intent.putExtra(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
							startActivity(intent);
						}else {
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
							startActivityForResult(intent, 1);
						}
					}
				});
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);
				TextView txtDropDown = (TextView) rowView.findViewById(R.id.txtDropDown);
				final TextView txtSelect = (TextView) rowView.findViewById(R.id.txtSelect);
				txtSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
				txtSelect.setTextColor(getResources().getColor(R.color.black));
				txtDropDown.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				localization.setTypefaceSemiBold(txtDropDown);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = (LinearLayout) rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = (ImageView) rowView.findViewById(R.id.btnReason);
				btnReason.setVisibility(View.GONE);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				btnReason.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
						intent.putExtra("title", getIntent().getStringExtra("title"));
						intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
						// Request code 4 marks a reason that belongs in dictReasonFor1 (answer
						// "1"), and code 3 one that belongs in dictReason.
						if(txtSelect.getText().toString().equals("1")) {
							intent.putExtra("edt",dictReasonFor1.get(dynamicFieldId));
							startActivityForResult(intent, 4);
						}else {
							intent.putExtra("edt",dictReason.get(dynamicFieldId));
							startActivityForResult(intent, 3);
						}
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						btnReason.setClickable(false);
					}else{
						btnReason.setClickable(true);
					}
				}
				// An answer of "1" shows the reason button and attachment icon and takes its
				// reason from dictReasonFor1, kept apart from dictReason. A dictReasonFor1 entry
				// is required; replace on a missing one throws.
				if(txtSelect.getText().toString().equals("1")) {
					btnReason.setVisibility(View.VISIBLE);
					imgAttachment.setVisibility(View.VISIBLE);
					String tempRem = dictReasonFor1.get(dynamicFieldId);
					dictReasonFor1.put(dynamicFieldId, tempRem.replace("!", ""));
					if((!dictReasonFor1.get(dynamicFieldId).equals("") || !dictReasonFor1.get(dynamicFieldId).equals(null)) && !dictReasonFor1.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason))) {
						String strRem = dictReasonFor1.get(dynamicFieldId);
						dictReasonFor1.put(dynamicFieldId, strRem.replace("!", ""));
					}
					String reason = dictReasonFor1.get(dynamicFieldId);
					if(!reason.equals(getResources().getString(R.string.add_reason)) && !reason.equalsIgnoreCase("") && !reason.equals(null) && !reason.equals("null")) {
						if(sdk < 16) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
						}else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
						}
					} else {
						if(sdk < 16) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
						}else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
						}
					}
				}else {
					btnReason.setVisibility(View.GONE);
					imgAttachment.setVisibility(View.GONE);
					String strRem = dictReasonFor1.get(dynamicFieldId);
					if(strRem != null && !strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
						dictReasonFor1.put(dynamicFieldId,"!"+strRem.replace("!", ""));
					}
				}
				// The row is restyled only when the rule string contains the current answer. An
				// answer that is not a substring of the rule leaves the inflated styling. contains
				// throws if a ruled field has no answer yet, so such fields need one stored.
				if(dictTemplateRules.containsKey(dynamicFieldId) && dictTemplateRules.get(dynamicFieldId).contains(dictRegistrationFinal.get(dynamicFieldId))){
					if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						btnReason.setVisibility(View.VISIBLE);
						imgAttachment.setVisibility(View.VISIBLE);
						String tempRem =dictReason.get(dynamicFieldId);
						dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
						if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
							}
						} else {
							if(sdk < 16) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
							}else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
							}
						}
					}else {
						if(sdk < 16) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						}else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
						}
						btnReason.setVisibility(View.GONE);
						imgAttachment.setVisibility(View.GONE);
						try {
							String strRem = dictReason.get(dynamicFieldId);
							if(!strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
								dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Fixed-option types (YESERRORNA, OK12NA, OKERRORSTOP, YESNO) build their choices
				// here. DROPDOWN and RADIOBUTTONLIST read theirs from KEY_DATATEXT in the else
				// branch.
				if(!arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DROPDOWN) && !arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OK12NA) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)){
						rowView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								List<String> options = new ArrayList<String>();
								if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)){
									options.add(getResources().getString(R.string.yes));
									options.add(getResources().getString(R.string.error));
									options.add(getResources().getString(R.string.na));
								}else if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)){
									options.add(getResources().getString(R.string.ok));
									options.add(getResources().getString(R.string.error));
									options.add(getResources().getString(R.string.stop));
								}else if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)){
									options.add(getResources().getString(R.string.yes));
									options.add(getResources().getString(R.string.no));
								}else{
									options.add(getResources().getString(R.string.ok));
									options.add("1");
									options.add("2");
									options.add(getResources().getString(R.string.na));
								}
								// Rebinds the reason button each time the row is tapped, so its
								// intent is built from the answer shown when the button is
								// pressed.
								final ImageView btnReasonRow = (ImageView) rowView.findViewById(R.id.btnReason);
								imgAttachment = (ImageView) rowView.findViewById(R.id.img_attachment);
								btnReasonRow.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
										intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
										intent.putExtra("title", getIntent().getStringExtra("title"));
										intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
										if(txtSelect.getText().toString().equals("1")) {
											intent.putExtra("edt",dictReasonFor1.get(dynamicFieldId));
										}else {
											intent.putExtra("edt",dictReason.get(dynamicFieldId));
										}
										startActivityForResult(intent, 3);
									}
								});
								final CharSequence[] finalCs = options.toArray(new CharSequence[options.size()]);
								AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);
								builder.setItems(finalCs, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										txtSelect.setText(finalCs[which]);
										if(txtSelect.getText().toString().equals("1")) {
											String reason = dictReasonFor1.get(dynamicFieldId);
											String tempRem = dictReasonFor1.get(dynamicFieldId);
											dictReasonFor1.put(dynamicFieldId, tempRem.replace("!", ""));
											if(!reason.equals(getResources().getString(R.string.add_reason)) && !reason.equals("") && !reason.equals(null)) {
												if(sdk < 16) {
													btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
												}else {
													btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
												}
											} else {
												if(sdk < 16) {
													btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
												}else {
													btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
												}
											}
											btnReasonRow.setVisibility(View.VISIBLE);
											imgAttachment.setVisibility(View.VISIBLE);
											adapter.notifyDataSetChanged();
										}else {
											btnReasonRow.setVisibility(View.INVISIBLE);
											imgAttachment.setVisibility(View.GONE);
											try {
												String strRem = dictReasonFor1.get(dynamicFieldId);
												if(!strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
													dictReasonFor1.put(dynamicFieldId,"!"+strRem.replace("!", ""));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										// Stores the option's display text. Template rules for
										// these types must therefore use the same resource strings
										// the dialog shows, or the literal "1" and "2".
										dictRegistrationFinal.put(dynamicFieldId, finalCs[which].toString());
										if(dictTemplateRules.containsKey(dynamicFieldId)){
											if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
												if(sdk < 16) {
													layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
												}else {
													layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
												}
												btnReasonRow.setVisibility(View.VISIBLE);
												imgAttachment.setVisibility(View.VISIBLE);
												String tempRem =dictReason.get(dynamicFieldId);
												dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
												if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
													if(sdk < 16) {
														btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
													}else {
														btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
													}
												} else {
													if(sdk < 16) {
														btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
													}else {
														btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
													}
												}
											}else {
												if(sdk < 16) {
													layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
												}else {
													layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
												}
												btnReasonRow.setVisibility(View.INVISIBLE);
												imgAttachment.setVisibility(View.GONE);
												try {
													String strRem = dictReason.get(dynamicFieldId);
													if(!strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
														dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								});
								builder.create().show();
							}
						});
						// Must come after setOnClickListener, which makes the view clickable
						// again; this reapplies the lock for rows whose ISEDITABLE is "true".
						// Unlike the other checks it has no null test, so these field types must
						// carry ISEDITABLE.
						if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
							rowView.setClickable(false);
						}else{
							rowView.setClickable(true);
						}
					}
				}else {
					rowView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// client-specific assignment field that hides other fields depending on the choice
							if("133".equals(AppConstant.ClientIdValue) && "27".equalsIgnoreCase(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_TEMPLATEID)) && "359".equalsIgnoreCase(dynamicFieldId)){
								try {
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_DATATEXT));
									List<String> options = new ArrayList<String>();
									for(int i=0;i<dataArray.length();i++){
										jsonObj = dataArray.optJSONObject(i);
										options.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
									}
									final CharSequence[] finalCs = options.toArray(new CharSequence[options.size()]);
									AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);
									builder.setItems(finalCs, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReasonRow = (ImageView) rowView.findViewById(R.id.btnReason);
											imgAttachment = (ImageView) rowView.findViewById(R.id.img_attachment);
											txtSelect.setText(finalCs[which]);
											// A new list on every choice, so rows hidden by an
											// earlier choice come back before the new set is
											// applied. Indexes are added in increasing order,
											// which the remap at the top of getView depends on.
											hiddenPositions = new ArrayList<Integer>();
											// Index into the option list of the current choice; it
											// stays -1 until a choice is made.
											selectedAssigmentPosition = which;
											// The first label hides one fixed set of item ids and
											// any other choice hides a different set.
											// notifyDataSetChanged then redraws the list so
											// getView remaps positions against the new set.
											if("Eidesvik Laks".equalsIgnoreCase(finalCs[which].toString())){
												for(int i=0;i<values.size();i++){
													if("360".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("364".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
												}
												notifyDataSetChanged();
											}else{
												for(int i=0;i<values.size();i++){
													if("361".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("368".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("372".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("369".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("370".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
													if("371".equalsIgnoreCase(values.get(i).get(AppConstant.KEY_ITEMID))){
														hiddenPositions.add(i);
													}
												}
												notifyDataSetChanged();
											}
											dictRegistrationFinal.put(dynamicFieldId, finalCs[which].toString());
											// Rebinds the reason button on every choice; for these
											// dropdown types the reason always goes through
											// dictReason with request code 3.
											btnReasonRow.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
													intent.putExtra("title", getIntent().getStringExtra("title"));
													intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
													intent.putExtra("edt",dictReason.get(dynamicFieldId));
													startActivityForResult(intent, 3);
												}
											});
											if(dictTemplateRules.containsKey(dynamicFieldId)){
												if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													}else {
														if(sdk < 16) {
															layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
														}else {
															layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
														}
													}
													btnReasonRow.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String tempRem =dictReason.get(dynamicFieldId);
													dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
													if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													} else {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													}
												}else {
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													}else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReasonRow.setVisibility(View.GONE);
													imgAttachment.setVisibility(View.GONE);
													String strRem = dictReason.get(dynamicFieldId);
													if(!strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
														dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
													}
												}
											}
										}
									});
									builder.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else{
								try {
									// Options come from KEY_DATATEXT, a JSON array whose elements
									// must all be objects: optJSONObject yields null for anything
									// else and the next line throws. optString gives "" for an
									// object without the key. A JSONException is caught, and then
									// no dialog opens and nothing changes.
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_DATATEXT));
									List<String> options = new ArrayList<String>();
									for(int i=0;i<dataArray.length();i++){
										jsonObj = dataArray.optJSONObject(i);
										options.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
									}
									final CharSequence[] finalCs = options.toArray(new CharSequence[options.size()]);
									AlertDialog.Builder builder = new AlertDialog.Builder(checklistRegistrationActivity);
									builder.setItems(finalCs, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReasonRow = (ImageView) rowView.findViewById(R.id.btnReason);
											imgAttachment = (ImageView) rowView.findViewById(R.id.img_attachment);
											txtSelect.setText(finalCs[which]);
											dictRegistrationFinal.put(dynamicFieldId, finalCs[which].toString());
											btnReasonRow.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
													intent.putExtra("title", getIntent().getStringExtra("title"));
													intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
													intent.putExtra("edt",dictReason.get(dynamicFieldId));
													startActivityForResult(intent, 3);
												}
											});
											if(dictTemplateRules.containsKey(dynamicFieldId)){
												if(dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))){
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													}else {
														if(sdk < 16) {
															layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
														}else {
															layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
														}
													}
													btnReasonRow.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String tempRem =dictReason.get(dynamicFieldId);
													dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
													if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													} else {
														if(sdk < 16) {
															btnReasonRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														}else {
															btnReasonRow.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													}
												}else {
													if(sdk < 16) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													}else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReasonRow.setVisibility(View.GONE);
													imgAttachment.setVisibility(View.GONE);
													String strRem = dictReason.get(dynamicFieldId);
													if(!strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
														dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
													}
												}
											}
										}
									});
									builder.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					// Reapplies the lock after the row listener is set, because setting the
					// listener made the row clickable again.
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
						if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
							rowView.setClickable(false);
						}else{
							rowView.setClickable(true);
						}
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST) || arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_DATETIME)){
				View rowView = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
                                fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				// The info icon stays visible only for entries whose item id is "-1".
				if(!arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID).equals("-1")){
					imgInfo.setVisibility(View.INVISIBLE);
				}
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = (LinearLayout) rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = (ImageView) rowView.findViewById(R.id.btnReason);
			// Reads ISEDITABLE with no null test, so checkbox-list and date-time entries must
			// carry it.
			if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
				if(sdk < 16) {
					layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
				}else {
					layout.setBackground(getResources().getDrawable(R.drawable.border_green));
				}
				rowView.setClickable(false);
			}	
				btnReason.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						intent.putExtra("label", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMNAME));
						intent.putExtra("title", getIntent().getStringExtra("title"));
						intent.putExtra("id", arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID));
						intent.putExtra("edt",dictReason.get(dynamicFieldId));
						startActivityForResult(intent, 3);
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						btnReason.setClickable(false);
					}else{
						btnReason.setClickable(true);
					}
				}
				
				txtFollow = (TextView)rowView.findViewById(R.id.txtDropDown);
				localization.setTypefaceSemiBold(txtFollow);
				txtFollow.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				txtCheckBoxSelect = (TextView)rowView.findViewById(R.id.txtSelect);
				txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
				// The receiver row is found by its display name matching the receiver_checkList
				// resource string, not by item id.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME).equals(getResources().getString(R.string.receiver_checkList))) {
					// "select" means no receivers were chosen. Otherwise selReceiverIds is a
					// comma-separated id list matched against KEY_ID in arrReceiverData. Each
					// match adds its KEY_TITLELABEL to the shown names and its KEY_VALUERECEIVER
					// to strReceiverEmpIDs, both rebuilt with the trailing comma removed. Example:
					// "4,9" matching titles "A" and "B" shows "A,B". If nothing matches, names
					// stays null and the field shows no text.
					if(!selReceiverIds.equals("select")) {
						StringBuilder sb = new StringBuilder();
						StringBuilder idsb = new StringBuilder();
						int length = arrReceiverData.size();
						_selections = new boolean[length];
						String [] items = selReceiverIds.split(",");
						String names = null;
						for (int i = 0; i<items.length; i++) {
							String removedHypen = items[i];
							for(int j = 0;j<arrReceiverData.size();j++) {
								if(arrReceiverData.get(j).get(AppConstant.KEY_ID).equals(removedHypen)) {
									String id = arrReceiverData.get(j).get(AppConstant.KEY_TITLELABEL);
									sb.append(id + ",");
									names =sb.toString();
									names =  names.substring(0, names.length()-1);
									idsb.append(arrReceiverData.get(j).get(AppConstant.KEY_VALUERECEIVER) + ",");
									String ids =idsb.toString();
									strReceiverEmpIDs =  ids.substring(0, ids.length()-1);
									checkReceiver = true;
									listReceiver.add(id);
									_selections[i] = true;
								}
							}
						}
						txtCheckBoxSelect.setText(names);
					}else {
						txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				
				txtCheckBoxSelect.setTextColor(getResources().getColor(R.color.black));
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)){
					if(dictTemplateRules.containsKey(dynamicFieldId)){
						// A checkbox-list answer can hold several selections, so a match means the
						// stored answer contains the rule string rather than equals it. The stored
						// answer must be non-null.
						if(dictRegistrationFinal.get(dynamicFieldId).contains(dictTemplateRules.get(dynamicFieldId))){
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
							}
							btnReason.setVisibility(View.VISIBLE);
							String tempRem =dictReason.get(dynamicFieldId);
							dictReason.put(dynamicFieldId,tempRem.replace("!", ""));
							if(!dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) && !dictReason.get(dynamicFieldId).equals("") && !dictReason.get(dynamicFieldId).equals(null)) {
								if(sdk < 16) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
								}else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
								}
							} else {
								if(sdk < 16) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
								}else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
								}
							}
						}else{
							if(sdk < 16) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							}else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
							btnReason.setVisibility(View.INVISIBLE);
							try {
								String strRem = dictReason.get(dynamicFieldId);
								if(!strRem.equals("") && strRem.equals(null) && strRem.startsWith("!")){
									dictReason.put(dynamicFieldId,"!"+strRem.replace("!", ""));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				rowView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						row = finalPosition;
						if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)){
							// The last entry in the list opens dialog 1 with rowSelected set to
							// -1; any other checkbox-list row goes to multiselect with rowSelected
							// set to that row.
							if(arrRegFieldList.size()-1==finalPosition){
								rowSelected=-1;
								showDialog(1);
							}else{
								rowSelected=finalPosition;
								multiselect();
							}
						}else{
							// Seeds the picker fields with the current date and time.
							// Calendar.MONTH is zero-based, so January is 0.
							calendar = Calendar.getInstance();
							year = calendar.get(Calendar.YEAR);
							month = calendar.get(Calendar.MONTH);
							day = calendar.get(Calendar.DAY_OF_MONTH);
							hour = calendar.get(Calendar.HOUR_OF_DAY);
							minute = calendar.get(Calendar.MINUTE);
							second = calendar.get(Calendar.SECOND);
							displayOutMessage(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_SHOWDATEONLY),true);
							// A KEY_SHOWDATEONLY of "true" (any case) opens dialog 3 and any other
							// value dialog 4; a missing value throws.
							if(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_SHOWDATEONLY).equalsIgnoreCase("true")){
								showDialog(3);
							}else{
								showDialog(4);
							}
						}
					}
				});
				// Reapplies the lock after the row listener is set, because setting the listener
				// made the row clickable again.
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						rowView.setClickable(false);
					}else{
						rowView.setClickable(true);
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTAREA)){
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txt_star);
				final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				TextView txtLable  = (TextView) rowView.findViewById(R.id.txt_field_name);
				txtLable.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				localization.setTypefaceSemiBold(txtLable);
				EditText editText = (EditText) rowView.findViewById(R.id.txt_area);
				// An answer equal to the add_description string is a placeholder and is shown as a
				// hint with the box left empty. Text is restored before the watcher is attached,
				// so restoring it does not write back into the map.
				if(dictRegistrationFinal.get(dynamicFieldId)!=null) {
					if(dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))){
						editText.setHint(getResources().getString(R.string.add_description));
					}else{
						editText.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// onTextChanged runs before afterTextChanged and already stores every
						// change, empty text included. Clearing the box therefore leaves "", and
						// the non-empty check below only skips a second write.
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						if(!arg0.toString().isEmpty()) {
							dictRegistrationFinal.put(dynamicFieldId, arg0.toString());
						}
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						editText.setEnabled(false);
					}else{
						editText.setEnabled(true);
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_TEXTBOX)){
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txt_star);
				final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				TextView txtLable  = (TextView) rowView.findViewById(R.id.txt_field_name);
				txtLable.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				localization.setTypefaceSemiBold(txtLable);
				EditText editText = (EditText) rowView.findViewById(R.id.txt_area);
				// Only the exact value "true" switches the box to the signed decimal key listener;
				// any other value keeps the inflated input.
				if("true".equals(arrRegFieldList.get(position).get(AppConstant.KEY_ISNUMBER))) {
					editText.setKeyListener(SignedDecimalKeyListener.getInstance());
				}
				// Same placeholder rule as the text area. Restoring happens before the watcher is
				// added, so it is not echoed back.
				if(dictRegistrationFinal.get(dynamicFieldId)!=null) {
					if(dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))){
						editText.setHint(getResources().getString(R.string.add_description));
					}else{
						editText.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Stores every change, empty included, before afterTextChanged runs;
						// clearing the box therefore records "".
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable arg0) {
						if(!arg0.toString().isEmpty()) {
							dictRegistrationFinal.put(dynamicFieldId, arg0.toString());
						}
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						editText.setEnabled(false);
					}else{
						editText.setEnabled(true);
					}
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_LABEL)){
				View rowView = inflater.inflate(R.layout.label_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				// On label rows the info icon stays visible only for item id "0".
				if(!arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID).equals("0")){
					imgInfo.setVisibility(View.INVISIBLE);
				}
				
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				final TextView txtResultLabel = (TextView) rowView.findViewById(R.id.txtResultLabel);
				LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				// Every label needs a stored answer, because contains on a missing one throws.
				// "<br>" becomes a line break, so "a<br>b" shows on two lines.
				String strText = dictRegistrationFinal.get(dynamicFieldId);
				if(strText.contains("<br>")) {
					strText = strText.replace("<br>", "\n");
				}
				txtResultLabel.setText(strText);
				txtResultLabel.setTextColor(getColor(R.color.light_green));
				localization.setTypefaceSemiBold(txtResultLabel);
				if("".equalsIgnoreCase(strText)){
					dictRegistrationFinal.put(dynamicFieldId,"");
				}
				
				return rowView;
			}else if(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMTYPE).equalsIgnoreCase(AppConstant.FIELD_TYPE_TABLE)){
				View rowView = inflater.inflate(R.layout.r_table_control, parent, false);
				rowView.setVisibility(View.VISIBLE);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				String heading = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME);
				TextView txtLabel = (TextView)rowView.findViewById(R.id.txt_table_control_title);
				txtLabel.setText(heading);
				localization.setTypefaceSemiBold(txtLabel);
				
				TextView txtMinus = (TextView)rowView.findViewById(R.id.txt_minus);
				TextView txtPlus = (TextView)rowView.findViewById(R.id.txt_plus);
				final LinearLayout dynamicLayout = (LinearLayout)rowView.findViewById(R.id.ll_dynamic);
				
				// A KEY_ISVERTICALTABLEDISPLAY of "true" (any case) selects four-column rows with
				// headers; any other value gives two-column rows.
				if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
					TextView txtHeader1 = (TextView)rowView.findViewById(R.id.header1);
					TextView txtHeader2 =	(TextView)rowView.findViewById(R.id.header2);
					TextView txtHeader3 =	(TextView)rowView.findViewById(R.id.header3);
					TextView txtHeader4 =	(TextView)rowView.findViewById(R.id.header4);
					JSONArray jsonArray = null;
					try {
						jsonArray = new JSONArray(arrRegFieldList.get(position).get(AppConstant.KEY_DATATEXT).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Expects KEY_DATATEXT to hold at least four JSON objects, one per header. If
					// parsing fails, jsonArray stays null and these lines throw.
					txtHeader1.setText(jsonArray.optJSONObject(0).optString(AppConstant.KEY_DATATEXT));
					txtHeader2.setText(jsonArray.optJSONObject(1).optString(AppConstant.KEY_DATATEXT));
					txtHeader3.setText(jsonArray.optJSONObject(2).optString(AppConstant.KEY_DATATEXT));
					txtHeader4.setText(jsonArray.optJSONObject(3).optString(AppConstant.KEY_DATATEXT));
				}
				
				if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
					if(dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
						// An empty stored value starts the four-column table with four blank rows.
						for(int i=0;i<4;i++)
							init_4_column_dynamic_control(dynamicLayout,dynamicFieldId,position);
					}
				}else{
					if(dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
						try {
							// This assigns the activity field jsonArray, not the local declared
							// for the headers. An empty two-column table gets one row per pair of
							// KEY_LSTTABLE entries, so 6 entries give 3 rows. A parse failure is
							// caught and leaves the table with no rows.
							jsonArray =	 new JSONArray(arrRegFieldList.get(position).get(AppConstant.KEY_LSTTABLE));
							for(int i=0;i<jsonArray.length()/2;i++)
								init(dynamicLayout,dynamicFieldId);
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
					if(!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
						// The caret is escaped because split takes a regular expression, and a
						// bare ^ would match only at the start.
						String [] data = dictRegistrationFinal.get(dynamicFieldId).split("\\^");

						// One row per four cells; integer division drops a trailing partial row,
						// so 9 cells give 2 rows and the ninth is not shown.
						for(int i=0;i<data.length/4;i++){
							init_4_column_dynamic_control(dynamicLayout,dynamicFieldId,position);
						}
					}
				}else {
					String value = dictRegistrationFinal.get(dynamicFieldId);
					if(!value.equalsIgnoreCase("")){
						String [] tempdata = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
						// Two cells per row in this layout, so 5 cells give 2 rows and the last
						// cell is dropped.
						for(int i=0;i<tempdata.length/2;i++)
							init(dynamicLayout,dynamicFieldId);
					}
					
				}
				// Fills the rows created above from the stored value. It must run after those
				// loops, because row i is read with getChildAt(i) and one child per stored row is
				// assumed.
				try{
					if("true".equalsIgnoreCase(arrRegFieldList.get(position).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
						if(!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
							String [] tempdata = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
								int k=0;
								EditText editText1 = null, editText2=null,editText3 = null, editText4 = null;
								for(int i=0;i<tempdata.length/4;i++){
									View child = dynamicLayout.getChildAt(i);
									editText1 = (EditText) child.findViewById(R.id.editText1);
									editText2 = (EditText) child.findViewById(R.id.editText2);
									editText3 = (EditText) child.findViewById(R.id.editText3);
									editText4 = (EditText) child.findViewById(R.id.editText4);
									// Each stored cell has a prefix that is stripped before
									// display: two characters in rows 0 to 9, three from row 10
									// on.
									if(i>9){
										editText1.setText(tempdata[k++].substring(3));
										editText2.setText(tempdata[k++].substring(3));
										editText3.setText(tempdata[k++].substring(3));
										editText4.setText(tempdata[k++].substring(3));
									}else{
										editText1.setText(tempdata[k++].substring(2));
										editText2.setText(tempdata[k++].substring(2));
										editText3.setText(tempdata[k++].substring(2));
										editText4.setText(tempdata[k++].substring(2));
									}
								}
						}
					}else{
						if(!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")){
							String [] tempdata = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
								int k=0;
								EditText editText1 = null, editText2=null;
								for(int i=0;i<tempdata.length/2;i++){
									View child = dynamicLayout.getChildAt(i);
									editText1 = (EditText) child.findViewById(R.id.editText1);
									editText2 = (EditText) child.findViewById(R.id.editText2);
									if(k>9){
										editText1.setText(tempdata[k++].substring(3));
										editText2.setText(tempdata[k++].substring(3));
									}else{
										editText1.setText(tempdata[k++].substring(2));
										editText2.setText(tempdata[k++].substring(2));
									}
								}
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				txtPlus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if("true".equalsIgnoreCase(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
							init_4_column_dynamic_control(dynamicLayout,dynamicFieldId,finalPosition);
						}else{
							init(dynamicLayout,dynamicFieldId);
						}
					}
				});
				txtMinus.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if("true".equalsIgnoreCase(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))){
							if( dynamicLayout.getChildCount() > 0 ){
								// Removes the last row and rewrites the stored value from the rows
								// that remain; with no rows the press does nothing.
								dynamicLayout.removeViewAt(dynamicLayout.getChildCount() - 1);
								String value =getValues_4_column_dynamic_control(dynamicLayout,true);
								dictRegistrationFinal.put(dynamicFieldId,value);
							}
						}else{
							if( dynamicLayout.getChildCount() > 0 ){
								dynamicLayout.removeViewAt( dynamicLayout.getChildCount() - 1);
								String value =getValue(dynamicLayout,true);
								dictRegistrationFinal.put(dynamicFieldId,value);
							}
						}
					}
				});
				
				return rowView;
			}else{
				View rowView = inflater.inflate(R.layout.r_textfield, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView view = (ImageView)rowView.findViewById(R.id.img_help);
				if(!"".equalsIgnoreCase(arrRegFieldList.get(position).get(KEY_FILENAME))){
					view.setVisibility(View.VISIBLE);
					displayImage(position,view);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(arrRegFieldList.get(finalPosition).get(KEY_FILENAME)!=null)
								fullImgDisplay(arrRegFieldList.get(finalPosition).get(KEY_FILENAME));
						}
					});
				}else{
					view.setVisibility(View.GONE);
				}
				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.INVISIBLE);
				imgInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMDESC), context);
					}
				});
				final String dynamicFieldId = arrRegFieldList.get(position).get(AppConstant.KEY_ITEMID);
				EditText etDesc = (EditText) rowView.findViewById(R.id.etDesc);
				if(dictRegistrationFinal.get(dynamicFieldId)!=null) {
					if(dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))){
						etDesc.setHint(getResources().getString(R.string.add_description));
					}else{
						etDesc.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				TextView txtRow = (TextView) rowView.findViewById(R.id.txtAddNc);
				txtRow.setText(arrRegFieldList.get(position).get(AppConstant.KEY_ITEMNAME));
				localization.setTypefaceSemiBold(txtRow);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True)) {
					txtStar.setVisibility(View.VISIBLE);
				}else {
					txtStar.setVisibility(View.INVISIBLE);					
				}
				LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						if(sdk < 16) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						}else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				
				etDesc.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Both callbacks store the text, empty included, under the entry's item
						// id, which is the same value as dynamicFieldId.
						dictRegistrationFinal.put(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID),s.toString());
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable editable) {
						dictRegistrationFinal.put(arrRegFieldList.get(finalPosition).get(AppConstant.KEY_ITEMID),editable.toString());
					}
				});
				if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE)!=null){
					if(arrRegFieldList.get(position).get(AppConstant.KEY_ISEDITABLE).equals("true")){
						etDesc.setEnabled(false);
					}else{
						etDesc.setEnabled(true);
					}
				}
				notifyDataSetChanged();
				return rowView;
			}
		}
	}
}
