package com.hc.tommyshage.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.hc.tommyshage.R;
import com.hc.tommyshage.THApplication;
import com.hc.tommyshage.common.AppConstant;
import com.hc.tommyshage.common.LoadingUtils;
import com.hc.tommyshage.common.SuperAppcompatActivity;
import com.hc.tommyshage.common.WebserviceMethod;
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

public class ChecklistRegistrationActivity extends SuperAppcompatActivity implements IActivity,
DuoMenuView.OnMenuClickListener {
private JSONArray jsonArray, jsonArrayReceiver;
private ArrayList<HashMap<String, String>> arrReceiverData;
private ArrayList<HashMap<String, String>> arrRegFieldList;
private ChecklistRegistrationActivity checklistRegistrationActivity;
private JSONArray jsonArrayRejection;
boolean[] _selections = {};
private int day;
private int month;
private int year;
private String KEY_FILENAME = "FileName";
/*********** variables declared here *************/
private RegistrationAdapter adapter;
private int row;
private HashMap<String, HashMap<String, ArrayList<String>>> dictDiditalSignImages;
private List<String> list;
private List<String> listMultiSelectLabel;
private List<String> listReceiver;
private String strPredefineTextFor1Control;
private Map<String, String> dictReason = new HashMap<String, String>();
private Map<String, String> dictReasonFor1 = new HashMap<>();
Boolean checkReceiver = false;
/******************* POSITIVE BUTTON OF THE MULTI-CHOICE DIALOG ************/
public class DialogButtonClickHandler implements
DialogInterface.OnClickListener {
@Override
public void onClick(DialogInterface dialog, int clicked) {
switch (clicked) {
case DialogInterface.BUTTON_POSITIVE:
Selected();
break;
}
}
}
/******************* GET SELECTED CHECKLISTname FROM DIALOG ************/
public class DialogSelectionClickHandlers implements
DialogInterface.OnMultiChoiceClickListener {
@Override
public void onClick(DialogInterface dialog, int clicked, boolean selected) {
if (selected) {
// rowSelected of -1 routes the toggle to the receiver labels. The clicked index reads listReceiver
// or list directly, so those lists must stay in the same order as the dialog items.
if (rowSelected == -1) {
listMultiSelectLabelReceiver.add(listReceiver.get(clicked));
} else {
listMultiSelectLabel.add(list.get(clicked));
}
} else {
if (rowSelected == -1) {
listMultiSelectLabelReceiver.remove(listReceiver.get(clicked));
} else {
listMultiSelectLabel.remove(list.get(clicked));
}
}
}
}
/********************** CHECKLIST / RECEIVER / DATE DIALOGS *****************/
@Override
protected Dialog onCreateDialog(int id) {
// Ids 3 and 4 both open a date picker with different listeners. Per the Android API, month is
// zero-based.
if (id == 3) {
return new DatePickerDialog(this, pickerListener, year, month, day);
}
if (id == 4) {
return new DatePickerDialog(this, myDateListener, year, month, day);
}
// Only ids 0 (checklist) and 1 (receiver) build a multi-choice dialog; any other id gets no
// dialog.
if (id != 0 && id != 1) {
return null;
}
CharSequence[] charSequenceItems = new CharSequence[0];
try {
switch (id) {
case 0:
try {
ChecklistRegistrationActivity.this.listMultiSelectLabel = new ArrayList<String>();
JSONArray controlDescriptionArr = new JSONArray(
arrRegFieldList.get(row).get(
AppConstant.KEY_DATATEXT));
for (int i = 0; i < controlDescriptionArr.length(); i++) {
JSONObject codeObj = controlDescriptionArr
.optJSONObject(i);
String strListNameId = codeObj
.getString(AppConstant.KEY_DATATEXT);
list.add(strListNameId);
}
} catch (JSONException e) {
e.printStackTrace();
}
charSequenceItems = list.toArray(new CharSequence[list.size()]);
// The checked-state array must match the item count, so it is rebuilt with every item unticked.
_selections = new boolean[charSequenceItems.length];
break;
case 1:
// When checkReceiver is set, earlier ticks are kept and names already listed are not added twice.
if (!checkReceiver) {
_selections = new boolean[jsonArrayReceiver.length()];
}
for (int i = 0; i < arrReceiverData.size(); i++) {
String strReceiverListName = arrReceiverData.get(i).get(
AppConstant.KEY_TITLELABEL);
if (checkReceiver) {
if (!listReceiver.contains(strReceiverListName))
listReceiver.add(strReceiverListName);
} else {
listReceiver.add(strReceiverListName);
_selections[i] = false;
}
}
charSequenceItems = listReceiver
.toArray(new CharSequence[listReceiver.size()]);
break;
}
} catch (Exception e) {
e.printStackTrace();
}
final AlertDialog alertDialog = new AlertDialog.Builder(this,
R.style.AppCompatAlertDialogStyle)
.setTitle(R.string.receiver_checkList)
.setMultiChoiceItems(charSequenceItems, _selections,
new DialogSelectionClickHandlers())
.setPositiveButton(R.string.ok, new DialogButtonClickHandler())
.setNegativeButton(R.string.cancel, null).create();
// style the dialog buttons once the dialog is shown
alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
@Override
public void onShow(DialogInterface dialogInterface) {
Button posi = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
posi.setTextColor(getResources().getColor(
R.color.colorPrimary));
posi.setBackgroundColor(getResources().getColor(
R.color.tranparent_white));
Button nega = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
nega.setTextColor(getResources().getColor(
R.color.colorPrimary));// Cancel
nega.setBackgroundColor(getResources().getColor(
R.color.tranparent_white));
}
});
return alertDialog;
}
public void fullImgDisplay(String url) {
final Dialog customDialog = new Dialog(checklistRegistrationActivity);
customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
customDialog.setContentView(R.layout.zoom_img_display);
customDialog.setTitle("Image Display");
customDialog.setCancelable(true);
ImageView fullImage = (ImageView) customDialog
.findViewById(R.id.imageView);
// Spaces are encoded as %20 so the image URL can be loaded.
Picasso.with(checklistRegistrationActivity).load(url.replaceAll(" ", "%20"))
.into(fullImage);
PhotoViewAttacher attacher = new PhotoViewAttacher(fullImage);
attacher.update();
customDialog.show();
}
public void infoAlert(String method, Context context) {
final Dialog alert_dailog = new Dialog(
checklistRegistrationActivity);
alert_dailog.setContentView(R.layout.alert_confirmation);
alert_dailog.setTitle(R.string.item_description);
alert_dailog.setCancelable(true);
Button btnSend = (Button) alert_dailog.findViewById(R.id.btnSend);
// Both buttons are hidden, so this dialog is closed only by back or a touch outside, which
// setCancelable(true) allows.
btnSend.setVisibility(View.GONE);
Button btnCancel = (Button) alert_dailog.findViewById(R.id.btnCancel);
btnCancel.setVisibility(View.GONE);
TextView email = (TextView) alert_dailog
.findViewById(R.id.tvForgotUsername);
email.setText(Html.fromHtml(method));
email.setPadding(0, 0, 0, 30);
((THApplication) getApplication()).setTypeface(email);
btnSend.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
alert_dailog.dismiss();
}
});
btnCancel.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
alert_dailog.dismiss();
}
});
alert_dailog.show();
}
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
super.onActivityResult(requestCode, resultCode, data);
if (requestCode == 1) {
if (resultCode == RESULT_OK) {
// itemid changes only when the result carries IsFromRejectionRule equal to "true", ignoring case.
if (data.getExtras().containsKey("IsFromRejectionRule")) {
if (data.getStringExtra("IsFromRejectionRule").equalsIgnoreCase("true")) {
itemid = data.getStringExtra("ItemId");
}
}
}
} else if (resultCode == 2) {
HashMap<String, ArrayList<String>> selList = new HashMap<String, ArrayList<String>>();
ArrayList<String> sl = new ArrayList<String>();
sl = data.getStringArrayListExtra("Images");
selList.put("ImageField", sl);
dictDiditalSignImages.put("Images", selList);
UploadChecklistImages();
} else if (requestCode == 3) {
if (resultCode == RESULT_OK) {
String reasonVal = data.getStringExtra("reason");
String reasonId = data.getStringExtra("id");
// The reason is stored by its id with every "!" removed, and the list is then redrawn.
dictReason.put(reasonId, reasonVal.replace("!", ""));
adapter.notifyDataSetChanged();
}
} else if (requestCode == 4) {
if (resultCode == RESULT_OK) {
strPredefineTextFor1Control = data.getStringExtra("reason");
String reasonId = data.getStringExtra("id");
dictReasonFor1.put(reasonId, strPredefineTextFor1Control.replace("!", ""));
}
// The list is redrawn even when request 4 did not return RESULT_OK.
adapter.notifyDataSetChanged();
}
}
/** Upload Checklist images **/
final StringBuilder commaChecklistBuilder = new StringBuilder();
public void UploadChecklistImages() {
LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
// drop images that are already on the server
for (int i = 0; i < AppConstant.SelectedChecklistImages.size(); i++) {
if (AppConstant.SelectedChecklistImages.get(i).contains(
"https://portal.service.example/")) {
// Removing shifts the next path into index i, so i is stepped back to check that slot again.
// Without it, two server URLs in a row would leave the second one in the list.
AppConstant.SelectedChecklistImages.remove(i);
i--;
}
}
if (AppConstant.SelectedChecklistImages.size() > 0) {
final List<Part> partList = new ArrayList<>();
for (int i = 0; i < AppConstant.SelectedChecklistImages.size(); i++) {
// Parts are named by position, so three files become ClientDocs[0], ClientDocs[1] and
// ClientDocs[2].
partList.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistImages.get(i))));
}
// The timeout is in milliseconds: 300 * 10000 = 3,000,000 ms, which is 50 minutes.
Ion.with(checklistRegistrationActivity).load("POST", "https://api.service.example/api/Media/MediaUpload").setTimeout(300 * 10000)
.setMultipartContentType("multipart/form-data")
.addMultipartParts(partList)
.asString()
.setCallback(new FutureCallback<String>() {
@Override
public void onCompleted(Exception e, String result) {
try {
System.out.println("ChecklistRegistrat "
+ result.toString());
// returns json string in result variable
JSONObject jsonObjectMediaId = new JSONObject(
result.toString());
jsonArray = new JSONArray();
jsonArray = jsonObjectMediaId.optJSONArray("lstAPIMedia");
if (jsonArray != null && jsonArray.length() > 0) {
for (int i = 0; i < jsonArray.length(); i++) {
JSONObject jsonObj = jsonArray.optJSONObject(i);
commaChecklistBuilder.append(jsonObj
.optString("filename"));
// "~" goes only between names, so two files give "a.jpg~b.jpg" with no trailing separator.
if (i != jsonArray.length() - 1) {
commaChecklistBuilder.append("~");
}
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
}
}
} catch (JSONException je) {
je.printStackTrace();
} catch (Exception je) {
je.printStackTrace();
}
// Loading is hidden here as well, so a null result or bad JSON does not leave the spinner showing.
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
try {
// The rejection-image upload starts only when the server returned one media entry per local file
// sent. A parse failure or a short list stops the chain here.
if (jsonArray != null
&& jsonArray.length() > 0
&& jsonArray.length() == AppConstant.SelectedChecklistImages
.size()) {
UploadChecklistRejectionImages();
}
} catch (Exception e1) {
e1.printStackTrace();
}
}
});
} else {
LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
AlertDialogForAttachment();
}
}
/** Upload Checklist Rejection rule images **/
final StringBuilder commaRejectionRuleBuilder = new StringBuilder();
private String itemid = "";
public void UploadChecklistRejectionImages() {
LoadingUtils.getInstance(checklistRegistrationActivity).showLoading();
// drop images that are already on the server
for (int i = 0; i < AppConstant.SelectedChecklistRejectionRuleImages.size(); i++) {
if (AppConstant.SelectedChecklistRejectionRuleImages.get(i).contains(
"https://portal.service.example/")) {
// Stepped back after the removal so the path that moved into slot i is still checked.
AppConstant.SelectedChecklistRejectionRuleImages.remove(i);
i--;
}
}
if (AppConstant.SelectedChecklistRejectionRuleImages.size() > 0) {
final List<Part> partList = new ArrayList<>();
for (int i = 0; i < AppConstant.SelectedChecklistRejectionRuleImages.size(); i++) {
partList.add(new FilePart("ClientDocs[" + i + "]", new File(AppConstant.SelectedChecklistRejectionRuleImages.get(i))));
}
StringBuilder tempItemId = new StringBuilder();
// Item ids are joined with commas and no trailing comma, so [12, 15] is sent as "12,15".
for (int j = 0; j < AppConstant.ItemIDs.size(); j++) {
tempItemId.append(AppConstant.ItemIDs.get(j).toString());
if (j != AppConstant.ItemIDs.size() - 1) {
tempItemId.append(",");
}
}
Ion.with(checklistRegistrationActivity).load("POST", "https://api.service.example/api/Media/MediaUpload").setTimeout(300 * 10000)
.setMultipartContentType("multipart/form-data")
.setMultipartParameter("IsRejectionImage", "true")
.setMultipartParameter("ItemId", tempItemId.toString())
.addMultipartParts(partList)
.asString()
.setCallback(new FutureCallback<String>() {
@Override
public void onCompleted(Exception e, String result) {
try {
// returns json string in result variable
JSONObject jsonObjectMediaId = new JSONObject(
result.toString());
jsonArrayRejection = new JSONArray();
jsonArrayRejection = jsonObjectMediaId.optJSONArray("lstAPIMedia");
if (jsonArrayRejection != null && jsonArrayRejection.length() > 0) {
for (int i = 0; i < jsonArrayRejection.length(); i++) {
JSONObject jsonObj = jsonArrayRejection.optJSONObject(i);
commaRejectionRuleBuilder.append(jsonObj
.optString("filename"));
if (i != jsonArrayRejection.length() - 1) {
commaRejectionRuleBuilder.append("~");
}
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
}
}
} catch (JSONException je) {
je.printStackTrace();
} catch (Exception je) {
je.printStackTrace();
}
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
// The save call runs only when every rejection image sent came back as a media entry.
if (jsonArrayRejection != null
&& jsonArrayRejection.length() == AppConstant.SelectedChecklistRejectionRuleImages.size()) {
new getSaveApi().execute();
}
}
});
} else {
// With no new rejection images, the save call runs at once, but only when a connection is
// available.
LoadingUtils.getInstance(checklistRegistrationActivity).hideLoading();
if (WebserviceMethod.isInternetOn(checklistRegistrationActivity)) {
new getSaveApi().execute();
} else {
showSnackBar(getResources().getString(
R.string.str_internet_not_available));
}
}
}
private void displayImage(int i, ImageView imgAttachedImage) {
// The image is loaded only when the row has a FileName value.
if (arrRegFieldList.get(i).get(KEY_FILENAME) != null) {
Picasso.with(getApplicationContext())
.load(arrRegFieldList.get(i).get(KEY_FILENAME)
.replaceAll(" ", "%20"))
.into(imgAttachedImage);
}
}
}
