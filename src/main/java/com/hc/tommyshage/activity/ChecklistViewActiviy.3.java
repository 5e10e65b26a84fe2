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

/**
 * Shows a checklist as a list of typed fields. Answers are kept in dictRegistrationFinal by item
 * id, and reasons in dictReason and dictReasonFor1. dictTemplateRules holds per-item rule values
 * that, when met, highlight the row and offer a reason.
 */
public class ChecklistViewActiviy extends SuperAppcompatActivity implements DuoMenuView.OnMenuClickListener, IActivity {

	private RegistrationAdapter adapter;
	private TextView txtFollow, txtCheckBoxSelect;
	private ArrayList<HashMap<String, String>> arrRegFieldList, arrRejectionRuleAttachmentImage, arrReceiverData;
	private ImageView imgInfo, imgAttachment;
	private CheckBox checkbox;
	private List<String> list, listReceiver;
	private Calendar calendar;
	private int row, year, month, day, rowSelected;
	private JSONObject jsonObj;
	private JSONArray jsonArray;
	private ViewGroup superParent = null;
	private String KEY_FILENAME = "FileName";
	private ChecklistViewActiviy checklistRegistrationActivity;
	private Map<String, String> dictRegistrationFinal = new HashMap<String, String>(),
			dictReason = new HashMap<String, String>(),
			dictReasonFor1 = new HashMap<String, String>(),
			dictTemplateRules = new HashMap<String, String>();

	/**
	 * setBackground exists only from API 16 (JELLY_BEAN), so older devices use
	 * setBackgroundDrawable. Every background change in this class branches on this value.
	 */
	final int sdk = android.os.Build.VERSION.SDK_INT;

	/**
	 * Stays -1 until an option is picked in the item-hiding dropdown, then holds that option's
	 * index.
	 */
	private int selectedAssigmentPosition = -1;

	/**
	 * Starts empty and is resized to the receiver count when the receiver row is drawn.
	 */
	boolean[] _selections = new boolean[0];
	Boolean checkReceiver=false;
	private String strReceiverEmpIDs = "";

	/**
	 * The literal "select" means no receivers are chosen; otherwise this holds a comma-separated
	 * id list.
	 */
	private String selReceiverIds = "select";

	/**
	 * Builds one row per checklist item, choosing the layout from KEY_ITEMTYPE and binding it to
	 * the answer stored under KEY_ITEMID. Items whose indexes are in hiddenPositions are skipped.
	 */
	public class RegistrationAdapter extends ArrayAdapter<HashMap<String, String>> {
		/**
		 * Indexes into values that are not shown, kept in ascending order.
		 */
		ArrayList<Integer> hiddenPositions;
		private final Context context;
		private final ArrayList<HashMap<String, String>> values;

		public RegistrationAdapter(Context context, ArrayList<HashMap<String, String>> values) {
			super(context, R.layout.audit_planning_list_row, values);
			hiddenPositions = new ArrayList<Integer>();
			this.context = context;
			this.values = values;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ChecklistViewActiviy.this.superParent = parent;

			// skip over the rows that are currently hidden
			int temp = position;
			// Maps a visible list position to an index in arrRegFieldList by stepping past each
			// hidden index at or before it. This only works if hiddenPositions is in ascending
			// order, which the loops that fill it keep by walking index upward. Example: with
			// hidden [2, 5], position 4 becomes 5 after passing 2, then 6 after passing 5, while
			// position 1 stays 1.
			for (Integer pos : hiddenPositions) {
				if (pos <= temp)
					temp++;
			}
			final int pos = temp;

			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final THApplication appState = (THApplication) ChecklistViewActiviy.this.getApplication();

			// Each branch inflates a new row for its type and reads item fields through pos, never
			// through position.
			if (((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_CHECKBOX)) {
				final View rowView = inflater.inflate(R.layout.cl_checkbox_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = (ImageView) rowView.findViewById(R.id.img_help);
				// A non-empty file name shows the help image. A null file name also passes this
				// test, which is why the click handler checks for null before opening the image.
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});
				TextView txtRow = (TextView) rowView.findViewById(R.id.txtRow);
				txtRow.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				checkbox = (CheckBox) rowView.findViewById(R.id.checkBox);
				appState.setTypeface(txtRow);

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);

				final TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				// A checkbox answer is stored as "Yes" or "No". This line needs a stored value for
				// every checkbox item id.
				if (dictRegistrationFinal.get(dynamicFieldId).equals("Yes"))
					checkbox.setChecked(true);
				else
					checkbox.setChecked(false);
				final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = (LinearLayout) rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = (ImageView) rowView.findViewById(R.id.btnReason);

				// When KEY_ISEDITABLE is "true", the row gets a green border and its row, reason
				// button and checkbox are made non-clickable. A null value leaves clickability as
				// inflated.
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}

				if (dictTemplateRules.containsKey(dynamicFieldId)) {
					// A checkbox rule is the exact stored answer ("Yes" or "No") that triggers it.
					// When the current answer equals it, the row is highlighted and a reason can
					// be added.
					if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
						} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
						} else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
						}
						btnReason.setVisibility(View.VISIBLE);
						String strr = dictReason.get(dynamicFieldId);
						// The rule matched, so the reason is active again. Any "!" mark is removed
						// and written back before the blank or filled icon is chosen.
						strr=strr.replace("!","");
						dictReason.put(dynamicFieldId, strr);
						// The icon is blank when the reason is the add_reason placeholder or
						// empty, and filled otherwise.
						if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
							} else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
							}
						}else{
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
							} else {
								btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
							}
						}

					} else {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
						} else {
							layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
						}
						btnReason.setVisibility(View.INVISIBLE);
						try {
							String str = dictReason.get(dynamicFieldId);
							// A reason whose rule no longer matches is kept but marked with a
							// leading "!", and the match branch strips the mark again. Example:
							// "Leak" becomes "!Leak" here and returns to "Leak" when the rule
							// matches. The startsWith check stops a second "!" being added on
							// every redraw. A missing reason throws here, and the exception is
							// caught and logged.
							if (!str.startsWith("!"))
								dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				btnReason.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request code 3 brings back an edited reason for dictReason. The current
						// text is sent as "edt" so the reason screen can show it.
						Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
						a1.putExtra("title", getIntent().getStringExtra("title"));
						a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
						a1.putExtra("edt", dictReason.get(dynamicFieldId));
						startActivityForResult(a1, 3);
					}
				});
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						btnReason.setClickable(false);
					else
						btnReason.setClickable(true);
				}
				// The new answer is written before the rule is tested, so the rule compares
				// against the value just chosen. Unchecking only restores the border and hides the
				// reason button; the stored reason text is left as it is.
				checkbox.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						if (((CheckBox) v).isChecked()) {
							dictRegistrationFinal.put(dynamicFieldId, "Yes");
							if (dictTemplateRules.containsKey(dynamicFieldId)) {
								if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
									if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
									} else {
										layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
									}
									btnReason.setVisibility(View.VISIBLE);
								}
							}
						} else {
							dictRegistrationFinal.put(dynamicFieldId, "No");
							if (dictTemplateRules.containsKey(dynamicFieldId)) {
								if (!dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
									if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
									} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
										layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
									} else {
										layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
									}
									btnReason.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						checkbox.setClickable(false);
					} else {
						checkbox.setClickable(true);
					}
				}

				return rowView;
			} else if ((((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_DROPDOWN)) ||
					(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESERRORNA)) ||
					(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST)) ||
					(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OK12NA)) ||
					(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) ||
					(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESNO))) {

				final View rowViewFinal = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowViewFinal.setVisibility(View.VISIBLE);
				ImageView img_help = (ImageView) rowViewFinal.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowViewFinal.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});
				imgAttachment = (ImageView) rowViewFinal.findViewById(R.id.img_attachment);
				imgAttachment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(checklistRegistrationActivity, CheckListRejectionRuleAttachmentScreen.class);
						// With a register id in the launching intent, the attachment screen gets
						// the existing images plus the register, item and template ids, and is
						// started without a result. Without one, it gets only the item id and
						// reports back under request code 1.
						if (getIntent().getExtras().containsKey(AppConstant.KEY_REGISTERID)) {
							intent.putExtra(AppConstant.KEY_ATTACHMENTIMAGES, arrRejectionRuleAttachmentImage);
							intent.putExtra(AppConstant.KEY_REGISTERID, getIntent().getExtras().getString(AppConstant.KEY_REGISTERID));
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
							intent.putExtra(AppConstant.KEY_TEMPLATEID, getIntent().getStringExtra(AppConstant.KEY_TEMPLATEID));
							startActivity(intent);
						} else {
							intent.putExtra(AppConstant.KEY_ITEMID, arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
							startActivityForResult(intent, 1);
						}
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);

				final TextView txtStar = (TextView) rowViewFinal.findViewById(R.id.txtStar);
				final TextView txtFollow = (TextView) rowViewFinal.findViewById(R.id.txtDropDown);
				final TextView txtCheckBoxSelect = (TextView) rowViewFinal.findViewById(R.id.txtSelect);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)) {
					// A YESERRORNA answer stored as the error string is displayed as the no
					// string.
					if (dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase(getResources().getString(R.string.error))) {
						txtCheckBoxSelect.setText(getResources().getString(R.string.no));
					} else {
						txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				} else {
					txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
				}

				txtCheckBoxSelect.setTextColor(getResources().getColor(R.color.black));

				txtFollow.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				appState.setTypeface(txtFollow);
				appState.setTypefaceSemiBold(txtCheckBoxSelect);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				final LinearLayout layout = (LinearLayout) rowViewFinal.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = (LinearLayout) rowViewFinal.findViewById(R.id.inner_border);
				final ImageView btnReason = (ImageView) rowViewFinal.findViewById(R.id.btnReason);
				btnReason.setVisibility(View.INVISIBLE);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowViewFinal.setClickable(false);
					}
				}

				btnReason.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
						a1.putExtra("title", getIntent().getStringExtra("title"));
						a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
						// When the shown answer is "1", the reason lives in dictReasonFor1 and is
						// requested with code 4. This keeps it apart from the rule reason in
						// dictReason, which uses code 3.
						if (txtCheckBoxSelect.getText().toString().equals("1")) {
							a1.putExtra("edt", dictReasonFor1.get(dynamicFieldId));
							startActivityForResult(a1, 4);
						} else {
							a1.putExtra("edt", dictReason.get(dynamicFieldId));
							startActivityForResult(a1, 3);
						}
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						btnReason.setClickable(false);
					else
						btnReason.setClickable(true);
				}
				// The answer "1" always shows the reason button and attachment icon, whatever the
				// template rule says. Other answers hide both here, though a matching rule below
				// can show them again, so the order of these two blocks matters.
				if (txtCheckBoxSelect.getText().toString().equals("1")) {
					btnReason.setVisibility(View.VISIBLE);
					imgAttachment.setVisibility(View.VISIBLE);
					String str = dictReasonFor1.get(dynamicFieldId);
					str=str.replace("!","");
					dictReasonFor1.put(dynamicFieldId, str);
					if((!(dictReasonFor1.get(dynamicFieldId)).equals("") || !(dictReasonFor1.get(dynamicFieldId)).equals(null)) && !(dictReasonFor1.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)))){
						String strrr = dictReasonFor1.get(dynamicFieldId);
						strrr=strrr.replace("!","");
						dictReasonFor1.put(dynamicFieldId, strrr);
					}

					if((dictReasonFor1.get(dynamicFieldId)).equals(getResources().getString(R.string.add_reason)) || (dictReasonFor1.get(dynamicFieldId)).equalsIgnoreCase("")
							|| (dictReasonFor1.get(dynamicFieldId)).equals(null) || dictReasonFor1.get(dynamicFieldId).equals("null")){
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
						} else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
						}
					}else{
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
						} else {
							btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
						}
					}
				} else {
					btnReason.setVisibility(View.INVISIBLE);
					imgAttachment.setVisibility(View.GONE);
					String str = dictReasonFor1.get(dynamicFieldId);
					if (str != null && !(str.equals("")) && str.equals(null) && str.startsWith("!"))
						dictReasonFor1.put(dynamicFieldId, "!" + str.replace("!", ""));

				}

				// For choice fields, the rule text must contain the stored answer to be considered
				// at all. Only an exact match turns the border green; a stored answer that is part
				// of the rule text but not equal to it gets the plain border.
				if (dictTemplateRules.containsKey(dynamicFieldId)) {
					if (dictTemplateRules.get(dynamicFieldId).contains(dictRegistrationFinal.get(dynamicFieldId))) {
						if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
							}
							btnReason.setVisibility(View.VISIBLE);
							imgAttachment.setVisibility(View.VISIBLE);
							String str = dictReason.get(dynamicFieldId);
							str=str.replace("!","");
							dictReason.put(dynamicFieldId, str);
							if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
								}
							}else{
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
								}
							}
						} else {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
							btnReason.setVisibility(View.INVISIBLE);
							imgAttachment.setVisibility(View.GONE);
							try {
								String str = dictReason.get(dynamicFieldId);
								if (!str.equals("") && str.equals(null) && str.startsWith("!")) {
									dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}

				if ((((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_DROPDOWN)) ||
						(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_RADIOBUTTONLIST))) {

					rowViewFinal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only for this one client, template and item combination does picking
							// an option also hide other checklist items. Every other dropdown
							// takes the plain path below.
							if ("133".equals(AppConstant.ClientIdValue) &&
									("27".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_TEMPLATEID))) &&
									("359".equalsIgnoreCase(dynamicFieldId))) {
								int position = 0;
								try {
									// Options come from DATATEXT as a JSON array of objects, each
									// giving its KEY_DATATEXT string in array order. The dialog's
									// which index therefore maps straight back to that order. A
									// malformed array is logged and no dialog opens.
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_DATATEXT));
									List<String> list = new ArrayList<String>();

									while (position < dataArray.length()) {
										jsonObj = dataArray.optJSONObject(position);
										list.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
										position++;
									}
									final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
									AlertDialog.Builder b = new AlertDialog.Builder(checklistRegistrationActivity);
									b.setItems(cs, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReason = (ImageView) rowViewFinal.findViewById(R.id.btnReason);
											imgAttachment = (ImageView) rowViewFinal.findViewById(R.id.img_attachment);
											txtCheckBoxSelect.setText(cs[which]);
											// A fresh list replaces any items hidden by an earlier
											// choice, so switching choices unhides them. Indexes
											// are added in ascending order, which the position
											// mapping at the top of getView relies on.
											// notifyDataSetChanged then redraws the list with the
											// new set.
											hiddenPositions = new ArrayList<Integer>();
											selectedAssigmentPosition = which;
											// The first option name hides items 360 and 364. Any
											// other choice hides items 361 and 368 to 372 instead.
											if (("Eidesvik Laks").equalsIgnoreCase(cs[which].toString())) {
												for (int index = 0; index < values.size(); index++) {
													if ("360".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);

													if ("364".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
												}
												notifyDataSetChanged();
											} else {
												for (int index = 0; index < values.size(); index++) {
													if ("361".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("368".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("372".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("369".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("370".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
													if ("371".equalsIgnoreCase(values.get(index).get(AppConstant.KEY_ITEMID)))
														hiddenPositions.add(index);
												}
												notifyDataSetChanged();
											}

											// The choice is stored before the rule check so the
											// comparison uses it. The reason button is rebound to
											// this row each time an option is picked.
											dictRegistrationFinal.put(dynamicFieldId, cs[which].toString());
											btnReason.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
													a1.putExtra("title", getIntent().getStringExtra("title"));
													a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
													a1.putExtra("edt", dictReason.get(dynamicFieldId));
													startActivityForResult(a1, 3);
												}
											});
											if (dictTemplateRules.containsKey(dynamicFieldId)) {
												if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
													}
													btnReason.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String str = dictReason.get(dynamicFieldId);
													str=str.replace("!","");
													dictReason.put(dynamicFieldId, str);
													if (dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)) {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													} else {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													}
												} else {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReason.setVisibility(View.INVISIBLE);
													imgAttachment.setVisibility(View.GONE);
													String str = dictReason.get(dynamicFieldId);
													if (!str.equals("") && str.equals(null) && str.startsWith("!")) {
														dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
													}
												}
											}
										}
									});
									b.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {

								int position1 = 0;

								try {
									JSONArray dataArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_DATATEXT));
									final List<String> list1 = new ArrayList<String>();

									while (position1 < dataArray.length()) {
										jsonObj = dataArray.optJSONObject(position1);
										list1.add(jsonObj.optString(AppConstant.KEY_DATATEXT));
										position1++;
									}
									final CharSequence[] cs1 = list1.toArray(new CharSequence[list1.size()]);
									AlertDialog.Builder b1 = new AlertDialog.Builder(checklistRegistrationActivity);
									b1.setItems(cs1, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ImageView btnReason = (ImageView) rowViewFinal.findViewById(R.id.btnReason);
											imgAttachment = (ImageView) rowViewFinal.findViewById(R.id.img_attachment);
											txtCheckBoxSelect.setText(cs1[which]);
											dictRegistrationFinal.put(dynamicFieldId, cs1[which].toString());
											btnReason.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
													a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
													a1.putExtra("title", getIntent().getStringExtra("title"));
													a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
													a1.putExtra("edt", dictReason.get(dynamicFieldId));
													startActivityForResult(a1, 3);
												}
											});
											if (dictTemplateRules.containsKey(dynamicFieldId)) {
												if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
													}
													btnReason.setVisibility(View.VISIBLE);
													imgAttachment.setVisibility(View.VISIBLE);
													String str = dictReason.get(dynamicFieldId);
													str=str.replace("!","");
													dictReason.put(dynamicFieldId, str);
													if (dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)) {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
														}
													} else {
														if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
															btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
														} else {
															btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
														}
													}
												} else {

													if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
														layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
													} else {
														layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
													}
													btnReason.setVisibility(View.INVISIBLE);
													imgAttachment.setVisibility(View.GONE);
													String str = dictReason.get(dynamicFieldId);
													if (!str.equals("") && str.equals(null) && str.startsWith("!")) {
														dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
													}
												}
											}
										}
									});
									b1.create().show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});

					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
						if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
							rowViewFinal.setClickable(false);
						else
							rowViewFinal.setClickable(true);
					}
				} else if ((((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESERRORNA)) ||
						(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OK12NA)) ||
						(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) ||
						(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_YESNO))) {
					rowViewFinal.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<String> list = new ArrayList<String>();
							// The answer sets are fixed by type: YESERRORNA offers yes, no, na;
							// OKERRORSTOP offers ok, error, stop; YESNO offers yes, no. The
							// remaining type offers ok, "1", "2", na, and the literal "1" is what
							// the reason-for-1 handling tests for.
							if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESERRORNA)) {
								list.add(getResources().getString(R.string.yes));
								list.add(getResources().getString(R.string.no));
								list.add(getResources().getString(R.string.na));
							} else if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_OKERRORSTOP)) {
								list.add(getResources().getString(R.string.ok));
								list.add(getResources().getString(R.string.error));
								list.add(getResources().getString(R.string.stop));
							} else if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_YESNO)) {
								list.add(getResources().getString(R.string.yes));
								list.add(getResources().getString(R.string.no));
							} else {
								list.add(getResources().getString(R.string.ok));
								list.add("1");
								list.add("2");
								list.add(getResources().getString(R.string.na));
							}
							final ImageView btnReason = (ImageView) rowViewFinal.findViewById(R.id.btnReason);
							imgAttachment = (ImageView) rowViewFinal.findViewById(R.id.img_attachment);
							btnReason.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
									a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
									a1.putExtra("title", getIntent().getStringExtra("title"));
									a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
									if (txtCheckBoxSelect.getText().toString().equals("1")) {
										a1.putExtra("edt", dictReasonFor1.get(dynamicFieldId));
										startActivityForResult(a1, 3);
									} else {
										a1.putExtra("edt", dictReason.get(dynamicFieldId));
										startActivityForResult(a1, 3);
									}
								}
							});
							final CharSequence[] cs = list.toArray(new CharSequence[list.size()]);
							AlertDialog.Builder b = new AlertDialog.Builder(checklistRegistrationActivity);
							b.setItems(cs, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									txtCheckBoxSelect.setText(cs[which]);
									// Picking "1" strips the "!" mark from its reason and shows
									// the reason icon and attachment. The icon is chosen from the
									// value read before stripping, and
									// adapter.notifyDataSetChanged then redraws all rows.
									if (txtCheckBoxSelect.getText().toString().equals("1")) {
										String str = dictReasonFor1.get(dynamicFieldId);
										String strr = dictReasonFor1.get(dynamicFieldId);
										strr=strr.replace("!","");
										dictReasonFor1.put(dynamicFieldId, strr);
										if (str.equals(getResources().getString(R.string.add_reason)) || str.equals("") || str.equals(null)) {
											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
											} else {
												btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
											}
										} else {
											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
											} else {
												btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
											}
										}
										btnReason.setVisibility(View.VISIBLE);
										imgAttachment.setVisibility(View.VISIBLE);
										adapter.notifyDataSetChanged();
									} else {
										btnReason.setVisibility(View.INVISIBLE);
										imgAttachment.setVisibility(View.GONE);
										try {
											String str = dictReasonFor1.get(dynamicFieldId);
											if (!(str.equals("")) && str.equals(null) && str.startsWith("!"))
												dictReasonFor1.put(dynamicFieldId, "!" + str.replace("!", ""));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The answer is stored only after the "1" handling above, then
									// compared with the rule. An exact match shows the green
									// border and the reason controls.
									dictRegistrationFinal.put(dynamicFieldId, cs[which].toString());
									if (dictTemplateRules.containsKey(dynamicFieldId)) {
										if (dictTemplateRules.get(dynamicFieldId).equals(dictRegistrationFinal.get(dynamicFieldId))) {

											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
											} else {
												layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_green));
											}
											btnReason.setVisibility(View.VISIBLE);
											imgAttachment.setVisibility(View.VISIBLE);
											String str = dictReason.get(dynamicFieldId);
											str=str.replace("!","");
											dictReason.put(dynamicFieldId, str);
											if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
												if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
													btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
												} else {
													btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
												}
											}else{
												if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
													btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
												} else {
													btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
												}
											}
										} else {

											if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
												layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
											} else {
												layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
											}
											btnReason.setVisibility(View.INVISIBLE);
											imgAttachment.setVisibility(View.GONE);
											try {
												String str = dictReason.get(dynamicFieldId);
												if (!str.equals("") && str.equals(null) && str.startsWith("!")) {
													dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
							});
							b.create().show();
						}
					});

					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						rowViewFinal.setClickable(false);
					else
						rowViewFinal.setClickable(true);
				}

				return rowViewFinal;

			} else if ((((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)) ||
					(((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_DATETIME))) {
				View rowView = inflater.inflate(R.layout.cl_dropdown_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = (ImageView) rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				if (!arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID).equals("-1"))
					imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				final LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.layoutDropdown);
				final LinearLayout layoutDropdown = (LinearLayout) rowView.findViewById(R.id.inner_border);
				final ImageView btnReason = (ImageView) rowView.findViewById(R.id.btnReason);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
					if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
						layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
					} else {
						layout.setBackground(getResources().getDrawable(R.drawable.border_green));
					}
					rowView.setClickable(false);
				}
				btnReason.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent a1 = new Intent(checklistRegistrationActivity, CL_AddReasonScreen.class);
						a1.putExtra("label", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));

						a1.putExtra("title", getIntent().getStringExtra("title"));
						a1.putExtra("id", arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID));
						a1.putExtra("edt", dictReason.get(dynamicFieldId));
						startActivityForResult(a1, 3);
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						btnReason.setClickable(false);
					else
						btnReason.setClickable(true);
				}

				txtFollow = (TextView) rowView.findViewById(R.id.txtDropDown);

				txtFollow.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));

				txtCheckBoxSelect = (TextView) rowView.findViewById(R.id.txtSelect);

				txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));

				// For the receiver item, selReceiverIds holds comma-separated ids, or the "select"
				// sentinel when none are chosen. Each id is looked up in arrReceiverData by
				// KEY_ID. Matching titles are joined by commas for display, and their
				// KEY_VALUERECEIVER values are joined into strReceiverEmpIDs. Example: "4,9" with
				// both ids found shows "T4,T9" when those are their titles. If no id matches,
				// substrr stays null and that is what is displayed.
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME).equals(getResources().getString(R.string.receiver_checkList))) {
					if(!selReceiverIds.equals("select")){

						StringBuilder str=new StringBuilder();
						StringBuilder strId= new StringBuilder();
						int size =arrReceiverData.size();

						_selections =new boolean[size];

						String[] receiverIds = selReceiverIds.split(",");
						String substrr = null;

						for (int k = 0; k < receiverIds.length; k++) {
							String IDs = receiverIds[k];

							for (int i = 0;i<arrReceiverData.size();i++){
								if(arrReceiverData.get(i).get(AppConstant.KEY_ID).equals(IDs)){
									String title=arrReceiverData.get(i).get(AppConstant.KEY_TITLELABEL);
									str.append(title).append(",");
									str.toString();
									substrr = str.substring(0, str.length() - 1);

									strId.append(arrReceiverData.get(i).get(AppConstant.KEY_VALUERECEIVER)).append(",");
									strId.toString();
									String substrId = strId.substring(0, strId.length() - 1);
									strReceiverEmpIDs=substrId;

									checkReceiver=true;
									listReceiver.add(title);

									// _selections is indexed by the id's place in selReceiverIds,
									// not by its row in arrReceiverData. There must be no more ids
									// than receiver rows. The array is reallocated to the receiver
									// count on every redraw.
									_selections[k] = true;
								}
							}
						}
						txtCheckBoxSelect.setText(substrr);
					} else {
						txtCheckBoxSelect.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}

				TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				appState.setTypeface(txtFollow);
				txtCheckBoxSelect.setTextColor(getResources().getColor(R.color.black));
				appState.setTypefaceSemiBold(txtCheckBoxSelect);
				appState.setTypeface(txtFollow);
				if ((((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST))) {

					if (dictTemplateRules.containsKey(dynamicFieldId)) {
						// A checkbox list stores several picks in one string, so the rule matches
						// when the stored value contains the rule text. Example: stored "A,B" with
						// rule "B" is highlighted.
						if (dictRegistrationFinal.get(dynamicFieldId).contains(dictTemplateRules.get(dynamicFieldId))) {
							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_select));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border_select));
							}
							btnReason.setVisibility(View.VISIBLE);
							String strr = dictReason.get(dynamicFieldId);
							strr=strr.replace("!","");
							dictReason.put(dynamicFieldId, strr);
							if(dictReason.get(dynamicFieldId).equals(getResources().getString(R.string.add_reason)) || (dictReason.get(dynamicFieldId).equals("")) || (dictReason.get(dynamicFieldId)).equals(null)){
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_blank));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_blank));
								}
							}else{
								if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
									btnReason.setBackgroundDrawable(getResources().getDrawable(R.drawable.message_filled));
								} else {
									btnReason.setBackground(getResources().getDrawable(R.drawable.message_filled));
								}
							}

						} else {

							if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
								layoutDropdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
							} else {
								layoutDropdown.setBackground(getResources().getDrawable(R.drawable.border));
							}
							btnReason.setVisibility(View.INVISIBLE);
							try {
								String str = dictReason.get(dynamicFieldId);
								if (!(str.equals("")) && str.equals(null) && str.startsWith("!"))
									dictReason.put(dynamicFieldId, "!" + str.replace("!", ""));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						row = pos;
						if (arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE).equals(AppConstant.FIELD_TYPE_CHECKBOXLIST)) {
							// The last row of the list opens dialog 1 with rowSelected set to -1,
							// while any other checkbox list row goes through multiselect with its
							// own index. row is set first so the dialogs know which item to write.
							if (arrRegFieldList.size() - 1 == pos) {
								rowSelected = -1;
								showDialog(1);
							} else {
								rowSelected = pos;
								multiselect();
							}
						} else {
							// Date fields seed year, month and day with today before dialog 3
							// opens. The month is zero-based, as Calendar returns it.
							calendar = Calendar.getInstance();
							year = calendar.get(Calendar.YEAR);
							month = calendar.get(Calendar.MONTH);
							day = calendar.get(Calendar.DAY_OF_MONTH);
							showDialog(3);
						}

					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						rowView.setClickable(false);
					else
						rowView.setClickable(true);
				}

				return rowView;

			} else if (((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_TEXTAREA)) {
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView img_help = (ImageView) rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txt_star);
				LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				((TextView) rowView.findViewById(R.id.txt_field_name)).setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				EditText txtArea = (EditText) rowView.findViewById(R.id.txt_area);
				// The add_description placeholder is shown as a hint, so the field itself starts
				// empty rather than holding the placeholder text.
				if (dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))) {
					txtArea.setHint(getResources().getString(R.string.add_description));
				} else {
					txtArea.setText(dictRegistrationFinal.get(dynamicFieldId));
				}
				// onTextChanged stores every edit, including an emptied field, while
				// afterTextChanged repeats the store only for non-empty text. The watcher is added
				// after the initial setText, so loading the stored value does not write it back.
				txtArea.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (!s.toString().isEmpty())
							dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						txtArea.setEnabled(false);
					else
						txtArea.setEnabled(true);
				}

				return rowView;

			} else if (((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_TEXTBOX)) {
				View rowView = inflater.inflate(R.layout.r_text_area, parent, false);
				ImageView img_help = (ImageView) rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				final String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txt_star);
				LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				((TextView) rowView.findViewById(R.id.txt_field_name)).setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				EditText txtArea = (EditText) rowView.findViewById(R.id.txt_area);
				// KEY_ISNUMBER must be exactly "true" to switch the key listener. Any other value,
				// including null, keeps the default keys.
				if ("true".equals(arrRegFieldList.get(pos).get(AppConstant.KEY_ISNUMBER))) {
					txtArea.setKeyListener(SignedDecimalKeyListener.getInstance());
				}
				if (dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))) {
					txtArea.setHint(getResources().getString(R.string.add_description));
				} else {
					txtArea.setText(dictRegistrationFinal.get(dynamicFieldId));
				}
				txtArea.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (!s.toString().isEmpty())
							dictRegistrationFinal.put(dynamicFieldId, s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						txtArea.setEnabled(false);
					else
						txtArea.setEnabled(true);
				}

				return rowView;

			} else if (((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equals(AppConstant.FIELD_TYPE_LABEL)) {
				View rowView = inflater.inflate(R.layout.label_row, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = (ImageView) rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				if (!arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID).equals("0"))
					imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				TextView txtResultLabel = (TextView) rowView.findViewById(R.id.txtResultLabel);
				LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				String labelText = dictRegistrationFinal.get(dynamicFieldId);
				// Stored label text uses "<br>" for line breaks, and each one becomes a newline
				// for the TextView.
				txtResultLabel.setText(labelText.contains("<br>") ? labelText.replace("<br>", "\n") : labelText);
				return rowView;

			} else if (((String) arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMTYPE)).equalsIgnoreCase(AppConstant.FIELD_TYPE_TABLE)) {
				new StringBuilder();
				View rowView = inflater.inflate(R.layout.r_table_control, parent, false);
				rowView.setVisibility(View.VISIBLE);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				ImageView img_help = (ImageView) rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				((TextView) rowView.findViewById(R.id.txt_table_control_title)).setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				TextView txtMinus = (TextView) rowView.findViewById(R.id.txt_minus);
				TextView txtPlus = (TextView) rowView.findViewById(R.id.txt_plus);
				txtMinus.setVisibility(View.GONE);
				txtPlus.setVisibility(View.GONE);
				LinearLayout llDynamic = (LinearLayout) rowView.findViewById(R.id.ll_dynamic);

				// The vertical table needs DATATEXT to be a JSON array of at least four objects,
				// one per header, each with a KEY_DATATEXT string.
				if ("true".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))) {
					TextView header1 = (TextView) rowView.findViewById(R.id.header1);
					TextView header2 = (TextView) rowView.findViewById(R.id.header2);
					TextView header3 = (TextView) rowView.findViewById(R.id.header3);
					TextView header4 = (TextView) rowView.findViewById(R.id.header4);
					JSONArray headerArray;
					try {
						headerArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_DATATEXT).toString());
					} catch (JSONException e) {
						e.printStackTrace();
						headerArray = null;
					}
					header1.setText(headerArray.optJSONObject(0).optString(AppConstant.KEY_DATATEXT));
					header2.setText(headerArray.optJSONObject(1).optString(AppConstant.KEY_DATATEXT));
					header3.setText(headerArray.optJSONObject(2).optString(AppConstant.KEY_DATATEXT));
					header4.setText(headerArray.optJSONObject(3).optString(AppConstant.KEY_DATATEXT));
				}

				// build one row per stored cell group, or from the template table when nothing is stored
				if ("true".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))) {
					// The empty check keeps split from yielding one empty cell and building a row
					// from it. Integer division drops any partial row: 9 cells give 2 rows of
					// four, and the ninth cell is ignored.
					if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
						String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
						for (int rowIndex = 0; rowIndex < cells.length / 4; rowIndex++) {
							init_4_column_dynamic_control(llDynamic, dynamicFieldId, arrRegFieldList, pos);
						}
					}
				} else if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
					String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
					// Two cells per row here, so 5 stored cells give 2 rows.
					for (int rowIndex = 0; rowIndex < cells.length / 2; rowIndex++) {
						init(llDynamic, dynamicFieldId);
					}
				} else {
					try {
						jsonArray = new JSONArray(arrRegFieldList.get(pos).get(AppConstant.KEY_LSTTABLE));
						// With nothing stored, the row count comes from the template table at two
						// entries per row, so 6 entries give 3 empty rows. A parse failure is only
						// logged and leaves the table with no rows.
						for (int rowIndex = 0; rowIndex < jsonArray.length() / 2; rowIndex++) {
							init(llDynamic, dynamicFieldId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// This pass must run after the rows above are added, because it fills them by
				// child index. llDynamic must hold exactly the rows built in the first pass, in
				// the same order, starting at index 0.
				if ("true".equalsIgnoreCase(arrRegFieldList.get(pos).get(AppConstant.KEY_ISVERTICALTABLEDISPLAY))) {
					if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
						String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
						int cell = 0;
						for (int rowIndex = 0; rowIndex < cells.length / 4; rowIndex++) {
							View childAt = llDynamic.getChildAt(rowIndex);
							EditText editText1 = (EditText) childAt.findViewById(R.id.editText1);
							EditText editText2 = (EditText) childAt.findViewById(R.id.editText2);
							EditText editText3 = (EditText) childAt.findViewById(R.id.editText3);
							EditText editText4 = (EditText) childAt.findViewById(R.id.editText4);
							// Each stored cell carries a leading tag that is cut off before
							// display. The tag is two characters for rows 0 to 9 and three from
							// row 10 on, judged here by rowIndex. Example: the eleventh row
							// (rowIndex 10) drops three characters from each of its four cells.
							if (rowIndex > 9) {
								editText1.setText(cells[cell++].substring(3));
								editText2.setText(cells[cell++].substring(3));
								editText3.setText(cells[cell++].substring(3));
								editText4.setText(cells[cell++].substring(3));
							} else {
								editText1.setText(cells[cell++].substring(2));
								editText2.setText(cells[cell++].substring(2));
								editText3.setText(cells[cell++].substring(2));
								editText4.setText(cells[cell++].substring(2));
							}
							// Filled cells are made non-focusable, so stored values are shown but
							// not edited in place.
							editText1.setFocusable(false);
							editText2.setFocusable(false);
							editText3.setFocusable(false);
							editText4.setFocusable(false);
						}
					}
				} else if (!dictRegistrationFinal.get(dynamicFieldId).equalsIgnoreCase("")) {
					String[] cells = dictRegistrationFinal.get(dynamicFieldId).split("\\^");
					int cell = 0;
					for (int rowIndex = 0; rowIndex < cells.length / 2; rowIndex++) {
						View childAt = llDynamic.getChildAt(rowIndex);
						EditText editText1 = (EditText) childAt.findViewById(R.id.editText1);
						EditText editText2 = (EditText) childAt.findViewById(R.id.editText2);
						// Here the tag length follows the cell counter. Rows 0 to 4 (cells 0 to 9)
						// drop two characters, and from row 5 (cell 10) on, both cells drop three.
						if (cell > 9) {
							editText1.setText(cells[cell++].substring(3));
							editText2.setText(cells[cell++].substring(3));
						} else {
							editText1.setText(cells[cell++].substring(2));
							editText2.setText(cells[cell++].substring(2));
						}
						editText1.setFocusable(false);
						editText2.setFocusable(false);
					}
				}
				return rowView;

			} else {
				// Any type not matched above is shown as a single text field.
				View rowView = inflater.inflate(R.layout.r_textfield, parent, false);
				rowView.setVisibility(View.VISIBLE);
				ImageView img_help = (ImageView) rowView.findViewById(R.id.img_help);
				if (!"".equalsIgnoreCase(arrRegFieldList.get(pos).get(KEY_FILENAME))) {
					img_help.setVisibility(View.VISIBLE);
					displayImage(pos, img_help);
					img_help.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (arrRegFieldList.get(pos).get(KEY_FILENAME) != null)
								fullImgDisplay(arrRegFieldList.get(pos).get(KEY_FILENAME));
						}
					});
				} else {
					img_help.setVisibility(View.GONE);
				}

				imgInfo = (ImageView) rowView.findViewById(R.id.img_info);
				imgInfo.setVisibility(View.VISIBLE);
				imgInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						infoAlert( arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMDESC)   ,context);
					}
				});

				String dynamicFieldId = arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID);
				EditText etDesc = (EditText) rowView.findViewById(R.id.etDesc);
				// Unlike the other branches, a missing stored value is tolerated here and leaves
				// the field empty.
				if (dictRegistrationFinal.get(dynamicFieldId) != null) {
					if (dictRegistrationFinal.get(dynamicFieldId).equals(getResources().getString(R.string.add_description))) {
						etDesc.setHint(getResources().getString(R.string.add_description));
					} else {
						etDesc.setText(dictRegistrationFinal.get(dynamicFieldId));
					}
				}
				TextView txtAddNc = (TextView) rowView.findViewById(R.id.txtAddNc);
				txtAddNc.setText(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMNAME));
				appState.setTypeface(txtAddNc);
				appState.setTypefaceSemiBold(etDesc);
				TextView txtStar = (TextView) rowView.findViewById(R.id.txtStar);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISREQUIRED).equals(AppConstant.KEY_True))
					txtStar.setVisibility(View.VISIBLE);
				else
					txtStar.setVisibility(View.INVISIBLE);

				LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.textfieldRow);
				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true")) {
						if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
							layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border_green));
						} else {
							layout.setBackground(getResources().getDrawable(R.drawable.border_green));
						}
						rowView.setClickable(false);
					}
				}
				etDesc.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						dictRegistrationFinal.put(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID), s.toString());
					}

					@Override
					public void afterTextChanged(Editable s) {
						dictRegistrationFinal.put(arrRegFieldList.get(pos).get(AppConstant.KEY_ITEMID), s.toString());
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}
				});

				if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE) != null) {
					if (arrRegFieldList.get(pos).get(AppConstant.KEY_ISEDITABLE).equals("true"))
						etDesc.setEnabled(false);
					else
						etDesc.setEnabled(true);
				}
				notifyDataSetChanged();
				return rowView;
			}
		}
	}
}
