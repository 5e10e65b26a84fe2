package com.hc.tommyshage.common;

/**
 * These pieces are shaped for concatenation: the base URL and module names end in '/', and method
 * names have none.
 */
public class WebserviceURL {
	
	/**
	 * The server's address, the one setting: every server URL here derives from it (setServerURL),
	 * and so do the checks for files that are already on the server.
	 */
	public static String ServerURL = "https://api.fieldservice.example/";

	/**
	 * Live Webservice URL
	 */
	public static String LiveWebServiceURL = ServerURL + "Host/";
	
	/**
	 * Module Name 
	 */
	public static String apiMydocumentModuleName = "MyDoc.svc/";
	public static String apiChecklistModuleName = "Checklist.svc/";
	public static String apiTimeSheetModuleName = "TimeSheet.svc/";
	public static String apiHelpModuleName = "Help.svc/";
	public static String apiTaskModuleName = "Task.svc/";
	public static String apiModuleNameAuth = "Auth.svc/";
	public static String apiModuleNameNC = "NC.svc/";
	public static String apiNetsModuleName = "Nets.svc/";
	public static String apiUploadModuleName = "UploadFile.svc/";
	
	/**
	 * Check List Webservice Method Name
	 */
	public static String apiMethodNameChecklistMasterData = "GetPagesFields";
	public static String apiMethodNameGetCheckList = "GetCheckList";
	public static String apiMethodeNameSaveChecklist = "SaveChecklistDetails";
	public static String apiMethodNameUploadAttachments = "UploadFile";
	/**
	 * Full URLs that are not joined with LiveWebServiceURL. They use the "/api/" path rather than
	 * "/Host/".
	 */
	public static String IMAGE_UPLOAD_URL = ServerURL + "api/Media/MediaUpload";
	/**
	 * Same value as IMAGE_UPLOAD_URL, as is IMAGE_UPLOAD_CHECKLIST_REJECTION_URL.
	 */
	public static String IMAGE_UPLOAD_NCFILE_URL= IMAGE_UPLOAD_URL;
	public static String EDIT_IMAGE_UPLOAD_URL= ServerURL + "api/Media/EditMediaUpload";
	public static String IMAGE_UPLOAD_CHECKLIST_REJECTION_URL= IMAGE_UPLOAD_URL;
	public static String FILE_DOWNLOAD_URL = ServerURL + "api/Media/FileDownload?fileName=";
	/**
	 * The store page whose version HomePageActivity compares with the installed one.
	 */
	public static String STORE_PAGE_URL = "https://play.google.com/store/apps/details?id=com.hc.tommyshage&hl=en";

	/**
	 * Points the app at another server; url ends in '/'.
	 */
	public static void setServerURL(String url) {
		ServerURL = url;
		LiveWebServiceURL = url + "Host/";
		IMAGE_UPLOAD_URL = IMAGE_UPLOAD_NCFILE_URL = IMAGE_UPLOAD_CHECKLIST_REJECTION_URL = url + "api/Media/MediaUpload";
		EDIT_IMAGE_UPLOAD_URL = url + "api/Media/EditMediaUpload";
		FILE_DOWNLOAD_URL = url + "api/Media/FileDownload?fileName=";
		STORE_PAGE_URL = url + "store/apps/details?id=com.hc.tommyshage&hl=en";
	}
	public static String apiMethodNameGetOtherRegistrations ="GetOtherRegistrations";
	/**
	 * Spelling such as "Attchment" is part of the value. Altering it produces a different method
	 * name, and the same holds for the other misspelled values here.
	 */
	public static String apiMethodNameChecklistDeleteAttachment = "DeleteCLAttchment";
	public static String apiMethodNameGetAllModuleName = "GetAllModuleName";
	public static String apiMethodNameTaskEdit = "GetMasterTaskDetailByMasterTaskID";
	public static String apiMethodNameTaskReadUnread = "TaskReadUnread";

	/**
	 * MyDocument Webservice Method Name
	 */
	public static String apiMethodNameMyDocuemtList = "GetAllFavouriteFolderList";
	/**
	 * Auth Method API Name
	 */
	public static String apiMethodNameAuthLogin = "ValidateUser";
	public static String apiMethodFullNameAuth = "GetUserName";

	/**
	 * Task Sheet Method API Name 
	 */
	public static String apiMethodNameUpdateTask = "UpdateTask";
	public static String apiMethodNameTaskDeleteAttachment = "DeleteTaskAttchment";
	
	/**
	 * Nets Method API Name
	 */
	public static String apiMethodNetsLocationList = "GetAllLocation";
	public static String apiMethodGetAccessToCalenderData = "GetAccessOfPlanningForEmployee";

	/**
	 * Get All Questions and Answers
	 */
	public static String apiMethodNameGetAllQuestionAnswer = "GetAllQuestionAnswer"; 
	/**
	 * The value is "SendPushNotication" as spelled.
	 */
	public static String apiSendPushNotification = "SendPushNotication";
	
	/**
	 * API Method For MasterData
	 */
	public static String apiMethodProjectList = "GetAllProjectList";

	/**
	 * API Method For ForgotPasword
	 */
	public static String apiMethodNameForgotPassword = "ForgotPassword";

	/*         <= Non Confirmity project list started =>*/
	/**
	 * Receiver list service
	 */
	public static String apiMethodNameGetReceiverName = "GetReceiverName";

	/**
	 * Add Non Conformity dynamic fields if it required
	 */
	public static String apiMethodNameNCDynamicFields = "GetPagesFields";

	/**
	 * save nc details
	 */
	public static String apiMethodNameSendNCDetails = "SendNCDetails";

	/**
	 * Update nc details
	 */
	public static String apiMethodNameUpdateNCDetails = "UpdateNCDetails";

	/**
	 * nc view method
	 */
	public static String apiMethodNameGetNCViewRegistered = "GetSummaryDetail";
	/**
	 * nc read status and attachment methods
	 */
	public static String apiMethodNameUpdateNCReadStatus = "UpdateNCReadStatus";
	public static String apiMethodNameDeleteNCAttchment = "DeleteNCAttchment";
	/**
	 * The value differs from apiMethodNameSendNCDetails ("SendNCDetails"); the two are separate
	 * methods.
	 */
	public static String apiNCSaveTemplate = "SaveNCDetails";




	/**
	 * Clients and task master data
	 */
	public static String apiMethodNameClient="GetClients";
	public static String apiMethodNameGetAddTaskDropDownData="GetAllMasterData";
	public static String apiMethodNameCreateNewTask="SaveTaskDetail";

	/**
	 * api method for forward task
	 */
	public static String apiMethodNameForwardTask="ForwardTask";

	/**
	 * api method for postpone task
	 */
	public static String apiMethodNamePostponeTask="PostPone";

	/**
	 * api method for close task
	 */
	public static String apiMethodNameCloseTask="CloseTask";

	/* <= Confirmity end =>*/


	/* <= Nets start =>*/

	public static String apiMethodGetNetsId = "GetNetsForIntoSea";
	/**
	 * Field names do not always match their values, e.g. this one holds "GetNetsForOutSea".
	 * Requests send the value.
	 */
	public static String apiMethodGetNetsByLocationID = "GetNetsForOutSea";
	/**
	 * Holds "GetNetsChangeContent" despite the field name.
	 */
	public static String apiMethodSendNet = "GetNetsChangeContent";
	public static String apiMethodGetCageByMasterId = "GetCagesByCageMasterIds";
	public static String apiMethodDeleteNetsMobileOperationByOperationId = "DeleteNetsMobileOperationByOperationId";
	/*<= Nets End =>*/

	/*           <= My Messages =>*/
	public static String apiMethodNameGetSubscriptionDataByUserId = "GetSubscriptionDataByUserId";
	public static String apiMethodNameGetRegistrationDetailById = "GetRegistrationDetailById";
	public static String apiMethodNameGetGroupIdForUser ="GetGroupIdForUser";
	public static String apiMethodNameConvertEditorFile = "ConvertEditorFileToWordFile";
	public static String apiMethodNameGetAllRegistrationByUserId = "GetAllRegistrationByUserId";
	public static String apiMethodNameGetAllTemplateByMachineId = "GetAllTemplateByMachineId";
	public static String apiMethodNameGetSubscriptionDataByUserIdUnreadCount = "GetSubscriptionDataByUserIdUnreadCount";

	/* 	<= Time Sheet API Start  =>
	  1. Get Involvement by User Id
	*/
	public static String apiMethodNameGetInvolvement="GetInvolvementByUserId";
	//	2. Get Basic Details
	public static String apiMethodNameGetBasicDetails="GetBasicDetails";
	//	3. Get Custom Details Accordingto Date
	public static String apiMethodNameGetCustomDetailAccordingDate="GetCustomDetailAccordingDate";


	/**
	 * These two are task-notification methods placed inside the time sheet block.
	 */
	public static String apiMethodNameGetAllTaskNotificationsByStatus="GetAllTaskNotificationsByStatus";
	public static String apiMethodGetAllClosedTaskNotifications = "GetAllClosedTaskNotifications";

	/**
	 * Get Template
	 */
	public static String apiMethodNameGetActiveTemplate="GetActiveTemplates";

	/**
	 *  Get Templates
	 */
	public static String apiMethodNameGetActiveTemplates="GetActiveTemplates";

	/**
	 *  Template Page Field Method
	 */
	public static String apiMethodNameGetFieldsByTemplateIdPageId="GetFieldsByTemplateIdPageId";
/*
    *  Get Calendar API
    * */
	public static String apiMethodNameGetPlannedDetailsByDateForEmployee="GetPlannedDetailsByDateForEmployee";
	public static String apiMethodNameGetPlannedDetailsByMonthForEmployee="GetPlannedDetailsByMonthForEmployee";
	/*get Profile master*/
	public static String apiMethodGetProfileMaster="GetProfileMaster";

	/* <=============================== Leave Request API ====================================> */
	/* 1. GetLeaveTypeAndBalanceBankForEmployee */
	public static String apiMethodNameGetLeaveTypeAndBalanceBankForEmployee="GetLeaveTypeAndBalanceBankForEmployee";
	/* 2. SaveLeaveRequestByEmployee */
	public static String apiMethodNameSaveLeaveRequestByEmployee="SaveLeaveRequestByEmployee";


	/* Crew contact details */
	public static String apiMethodTommysCrewDetails = "GetEmployeeContactDeatils";

	/* Check-In & Check-Out Service */
	public static String apiMethodSaveCheckInOutRegistration = "SaveCheckInOutRegistration";
	public static String apiMethodNameGetTotalHourForUserForToday = "GetTotalHourForUserForToday";
	public static String apiMethodNameGetLastRegisterIdByEmpIdNProjectId = "GetLastRegisterIdByEmpIdNProjectId";
	public static String apiMethodGetProjectDetails ="GetProjectDetails";

}
