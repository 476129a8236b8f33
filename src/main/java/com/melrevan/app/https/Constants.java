/*
 * Holds int tags that callers pass to SoapData, which hands each one back in
 * SoapListener.onSoapResponse so a listener can tell replies apart, plus the service path and two
 * full endpoint strings. A tag works only by matching: ViewScheduleFragment sends
 * WS_TAG_MemberSchedulePT and switches on that same constant in its handler.
 */
package com.melrevan.app.https;

public class Constants {

	public static final int WS_TAG_AuthenticateMemberLogin = 19201;

	public static final int WS_TAG_SchedulePT = 19709;
	public static final int MemberSchedulePTDropdownList = 19204;

	public static final int WS_TAG_AuthenticateMemberForgot_Password = 19301;
	public static final int WS_TAG_AuthenticateMemberReset_Password = 19377;
	public static final int WS_TAG_Notofication = 19376;
	public static final int WS_TAG_DeleteNotofication = 19379;
	public static final int WS_TAG_UpdatewNotofication = 19378;

	public static final int WS_TAG_VIEW_AVAILABILITY = 19210;
	public static final int WS_TAG_REMOVE_AVAILABILITY = 19211;

	public static final int WS_TAG_Method = 19245;
	
	public static final int WS_TAG_Videos = 19505;
	public static final int WS_TAG_Videos_Category = 19506;
	public static final int WS_TAG_Purchase = 19508;
	public static final int WS_TAG_Graph = 19509;
	public static final int WS_TAG_CLASS = 19507;
	
	public static final int WS_TAG_Graph_List = 19601;

	public static final int WS_MEMBERTYPE = 19616;
	public static final int WS_TAG_COUNTRYLIST = 19613;
	public static final int WS_TAG_PROCEED = 19612;
	public static final int WS_TAG_STATELIST = 19614;
	public static final int WS_TAG_CELL = 19615;
	public static final int WS_TAG_AccountLIST = 19617;
	public static final int WS_Card_Type = 19517;

	public static final int WS_TAG_Process_Payment = 19546;
	public static final int WS_TAG_Primary_save = 19547;
	public static final int WS_TAG_Secondary_save = 19548;
	public static final int WS_TAG_Discount = 19611;
	public static final int WS_TAG_Images = 19609;
	public static final int WS_TAG_Bank_save = 19548;
	public static final int WS_TAG_Purchase_Details = 19610;

	public static final int WS_TAG_insertGuestRegisterInfo = 19619;
	public static final int WS_Member_Purchase_service = 19698;
	public static final int WS_TAG_Process_Balnace_Payment = 147378;

	 /**
	  * A path only; each request method prefixes it with the stored host URL. It is not final, so
	  * assignments elsewhere change every later request.
	  */
	 public static  String BASE_URL = "/m/ShapeAppMemberInterface.asmx";

        /**
         * Computed once, when the class is first loaded: the host comes from the melrevan.host
         * system property if it is set, otherwise from the default, and the path is appended.
         * Later changes to the property leave this string as it is.
         */
        public static String BASE_URL3 = System.getProperty("melrevan.host", "https://members.example") + "/m/ShapeAppMemberInterface.asmx";

	/**
	 * Built the same way as BASE_URL3, so both start equal; neither is final, so each can be
	 * reassigned on its own.
	 */
	public static String BASE_URL1 = System.getProperty("melrevan.host", "https://members.example") + "/m/ShapeAppMemberInterface.asmx";

	// get bill details

	public static final int WS_TAG_BillingData = 193454;
	public static final int WS_TAG_PendingBillingData = 193455;
	// pending details
	public static final int WS_TAG_Pending_Details = 190000;

	public static final int WS_TAG_ServicePackage = 19706;
	public static final int WS_TAG_RegisterClassesMemberAddSchedule = 19379;

	/**
	 * Sent with the ViewClientSchedule call and returned as the handler message's what, where the
	 * fragment's switch matches it.
	 */
	public static final int WS_TAG_MemberSchedulePT = 19701;

	public static final int WS_TAG_AddReferral = 19700;

	public static final int WS_TAG_Length = 19707;

	public static final int WS_TAG_Trainer = 19708;

	public static final int WS_TAG_ADDAppointment = 19705;
	public static final int WS_TAG_CancelAppointment = 19702;

	public static final int WS_TAG_ServicePackage_class = 19722;
	public static final int WS_TAG_Session_Type_class = 19723;

	public static final int WS_TAG_ADDAppointment_Class = 19721;

	public static final int WS_TAG_REGISTERRED_FOR_CLASS_VALIdate = 19724;

	public static final int WS_TAG_UNREGISTERRED_FOR_CLASS_VALIdate = 19725;

	public static final int WS_TAG_REGISTERRED_FOR_Join_VALIdate = 19729;
	public static final int WS_TAG_JoinAppointment_Class = 19721;

	public static final int WS_TAG_REGISTERRED_FOR_Clss_VALIdate = 1389823;

	public static final int WS_TAG_Check_IN = 19767;

}
