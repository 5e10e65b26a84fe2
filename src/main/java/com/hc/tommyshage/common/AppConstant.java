/*
 * Gathers the app's shared constants in one class: key strings, field-type names, folder path
 * fragments, media folder names, preference-style names and font file names, plus static image,
 * video and ID lists. Most fields are public static but not final, so any code can reassign them.
 * Every static list is created once when the class loads and is then shared by all callers in the
 * process. Nothing here clears the lists, so items stay until some caller removes them, and
 * ArrayList gives no locking if several threads touch one list.
 */
package com.hc.tommyshage.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so callers read fields through the class name without an instance.
 */
public class AppConstant {

    /**
     * Matching on these keys is by exact text, including case, so each value must equal the key it
     * stands for character for character.
     */
    public static String KEY_LSTSRC = "lstSrc";
    public static String KEY_DATA = "Data";
    public static String KEY_LSTTABLE = "lstTable";
    public static String KEY_TASKID = "TaskID";
    public static String KEY_TASKTYPE = "TaskType";
    public static String KEY_TASKDESC = "TaskDesc";
    public static String KEY_RECEIVERID = "ReceiverUserId";
    public static String KEY_TEMPLATEID = "TemplateId";
    public static String KEY_CLIENTID = "ClientId";
    public static String KEY_PROJECTID = "ProjectId";

    public static String KEY_ITEMID = "ItemId";
    public static String KEY_USERID = "UserId";
    public static String KEY_TITLELABEL = "Label";
    public static String KEY_TITLEVALUE = "Value";
    public static String KEY_REGISTERID = "RegisterId";
    public static String KEY_ISSUEDBY = "IssuedBy";
    public static String KEY_NOTE = "Note";

    public static String KEY_FROMDATE = "FromDate";
    public static String KEY_ENDDATE = "EndDate";
    public static String KEY_TODATE = "ToDate";
    public static String KEY_MACHINEID = "MachineIDs";
    public static String KEY_ID = "ID";
    public static String KEY_STATUS = "Status";
    public static String KEY_ISEDITABLE = "Iseditable";
    public static String KEY_ISREQUIRED = "ISRequired";
    public static String KEY_ISVERTICALTABLEDISPLAY = "IsVerticalTableDisplay";
    public static String KEY_ISNUMBER = "IsNumber";
    public static String KEY_SHOWDATEONLY = "ShowDateOnly";
    public static String KEY_GROUPID = "GroupID";
    /**
     * These five keys are lowercase camel case, unlike the capitalised keys around them, and
     * KEY_True holds the text true rather than a boolean.
     */
    public static String KEY_Answer = "answer";
    public static String KEY_Question = "question";
    public static String KEY_True = "true";
    public static String KEY_QuestionNo = "questionNo";
    public static String KEY_AnswerNo = "answerNo";

    public static String KEY_INTRECEIVER = "InternalReceiver";
    public static String KEY_EXTRECEIVER = "ExternalReceiver";
    public static String KEY_MARKREAD = "MarkedAsRead";
    public static String KEY_INTRESPONSIBLE = "IntResponsible";
    public static String KEY_EXTRESPONSIBLE = "ExtResponsible";
    public static String KEY_TASKSTATUS = "TaskStatus";
    public static String KEY_TASKTITLE = "TaskTitle";
    public static String KEY_TASKSHORTDESC = "TaskShortDesc";
    public static String KEY_REGDATE = "RegDate";
    public static String KEY_TASKINITIATEDFROM = "TaskInitiatedFrom";
    public static String KEY_ATTACHMENTIMAGES = "AttachmentImages";
    public static String KEY_REJECTION_IMAGES = "RejectionImages";

    public static String KEY_RECEIVER = "Receiver";
    /**
     * KEY_TITLEVALUE, KEY_VALUE and KEY_VALUERECEIVER all hold Value, and KEY_TITLELABEL equals
     * FIELD_TYPE_LABEL, so an equals check or a switch on the text cannot tell these constants
     * apart.
     */
    public static String KEY_VALUE = "Value";
    public static String KEY_DATATEXT = "DataText";
    public static String KEY_MACHINE = "Machine";
    public static String KEY_MACHINETEXT = "MachineText";
    public static String KEY_QTY = "QTY";
    public static String KEY_ITEMDESC = "ItemDescription";
    public static String KEY_BALANCEBANK = "BalanceBank";
    public static String KEY_ITEMNAME = "ItemName";
    public static String KEY_FIELDID = "FieldId";
    public static String KEY_VALUERECEIVER = "Value";
    public static String KEY_RECEIVERNAME = "ReceiverName";
    public static String KEY_PREDEFINE = "PredefineText";
    public static String KEY_ITEMTYPE = "ItemType";
    public static String KEY_MASTERTASKID = "MasterTaskID";

    public static String KEY_CHECKLISTTITLE = "CheckListTitle";
    public static String KEY_ISPROJECTIMAGE = "IsProjectImage";
    public static String KEY_ISPROFILEIMAGE = "IsProfileImage";
    public static String KEY_REGID = "RegID";
    public static String KEY_ISPARTIALLEAVE = "IsPartialLeave";
    public static String KEY_ISLUNCHTAKEN = "IsLunchTaken";
    public static String KEY_HOURTO = "HourTo";
    public static String KEY_KEY = "Key";
    public static String KEY_RECEIVEREMP = "ReceiverEmpIDs";
    public static String KEY_RECEIVERIDS = "ReceiverIDs";
    public static String KEY_SIGNATURE = "SignatureFile";
    public static String KEY_IMAGES = "Images";
    public static String KEY_RECEIVEREXIST = "ReceiverExists";
    public static String KEY_fILEID = "fileId";

    /**
     * Field-type names are compared as whole strings, where spelling and punctuation count, so
     * each one must match its counterpart exactly.
     */
    public static String FIELD_TYPE_TEXTBOX = "TextBox";
    public static String FIELD_TYPE_DATETIME = "DateTime";
    public static String FIELD_TYPE_LABEL = "Label";
    public static String FIELD_TYPE_DROPDOWN = "DropDown";
    public static String FIELD_TYPE_RADIOBUTTONLIST = "RadionButtonList";
    public static String FIELD_TYPE_CHECKBOXLIST = "CheckBoxList";
    public static String FIELD_TYPE_CHECKBOX = "CheckBox";
    public static String FIELD_TYPE_TABLE = "Table";
    /**
     * The slash and hyphens in these three values are part of the name itself, not separators.
     */
    public static String FIELD_TYPE_YESNO = "Yes/No";
    public static String FIELD_TYPE_OKERRORSTOP = "Ok-Error-Stop";
    public static String FIELD_TYPE_YESERRORNA = "Yes-Error-N/A";
    public static String FIELD_TYPE_TEXTAREA = "TextArea";
    public static String FIELD_TYPE_OK12NA = "Ok-1-2-N/A";
    /**
     * These path fragments carry a slash at both ends and are final, so they cannot be reassigned
     * at run time.
     */
    public static final String Document = "/Document/";
    public static final String EditedImage = "/EditedImage/";
    public static final String ChkRejection = "/ChkRejection/";
    public static final String DirName = "/THA/";
    /**
     * The extension includes its leading dot, so it is appended directly to a base name, as in
     * photo plus .jpeg giving photo.jpeg.
     */
    public static String IMAGE_EXTENSION_JPEG = ".jpeg";
    public static String VAL_ATTACHMENT = "Attachment";
    public static final String CustomGalleryIntentKey = "ImageArray";
    /**
     * The selection lists start empty and live for the whole process. Each is a single shared
     * instance, so adding or clearing through one reference is seen by every class that reads the
     * field.
     */
    public static List<String> SelectedProfilePicutre = new ArrayList<>();
    public static List<String> SelectedProjectPicutre = new ArrayList<>();
    public static List<String> SelectedChecklistImages = new ArrayList<>();
    public static List<String> SelectedChecklistRejectionRuleImages = new ArrayList<>();
    public static List<String> SelectedNCUploadImages = new ArrayList<>();
    public static List<String> ItemIDs = new ArrayList<>();

    /**
     * These are separate lists from the Selected ones above, so items in an Edit list do not
     * appear in the matching Selected list unless copied there.
     */
    public static List<String> EditSelectedChecklistImages = new ArrayList<>();
    public static List<String> EditSelectedChecklistRejectionRuleImages = new ArrayList<>();
    public static List<String> EditSelectedNCUploadImages = new ArrayList<>();
    public static List<String> EditItemIDs = new ArrayList<>();

    public static List<String> SelectedTaskAttachment = new ArrayList<>();
    public static List<String> EditSelectedTaskAttachment = new ArrayList<>();

    /**
     * Video selections are kept apart from the image lists.
     */
    public static List<String> SelectedVideo = new ArrayList<>();
    public static List<String> SelectedChecklistRejectionVideo = new ArrayList<>();

    /**
     * The media folder names differ in case, with photos in lowercase, and the case is kept as
     * written.
     */
    public static String media = "Media";
    public static String photo = "photos";
    public static String audio = "Audios";
    public static String video = "Videos";

    public static String ClientId = "ClientId";
    /**
     * The value is held as text, not a number, so it can be stored or sent as a string without
     * conversion.
     */
    public static String ClientIdValue = "172";
    public static String UserID = "UserID";
    public static String UserName = "username";
    public static String Password = "password";
    /**
     * These action names are in upper case, and a comparison against them is case-sensitive unless
     * the caller uses equalsIgnoreCase.
     */
    public static String FORWARD = "FORWARD";
    public static String CLOSE = "CLOSE";
    public static String POSTPONE = "POSTPONE";
    public static String UPDATE = "UPDATE";
    public static String isChecked = "ischecked";
    public static String dueDate = "date";
    public static String sharedPreferences = "sharedPrefrence";
    public static final String FULLNAME = "";
    /**
     * These mutable flags start false each time the process starts and keep whatever value code
     * assigns until it ends.
     */
    public static boolean isAccesstoTransportPlan = false;
    public static boolean isAccesstoStaffPlan = false;
    public static String cultureCode = "cultureCode";
    public static String fcmtoken = "fcmtoken";
    /**
     * These three are final, unlike the keys around them.
     */
    public static final String Login_success = "Login_success";
    public static final String isViewAttachments = "isViewAttachments";
    public static final String isFromNC = "isFromNC";
    public static String profilePicturePath = "profilePicturePath";
    public static String projectImageURL = "projectImageURL";
    public static String projectList = "projectList";
    public static String projectId = "projectId";
    public static String projectName = "projectName";
    /**
     * These are font file names, including the .ttf extension.
     */
    public static String Regular = "TitilliumWeb-Regular.ttf";
    public static String Bold = "TitilliumWeb-Bold.ttf";
}
