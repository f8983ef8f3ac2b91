/*
 * Central table of constant keys and event codes for the video view: string keys for shared
 * values, cover names, prepared info and play parameters, and negative int codes for gesture,
 * custom, UI and private events. As members of an interface, every field is implicitly public
 * static final and every nested interface is implicitly public and static, so callers reach them
 * as IjkVideoViewKey.GroupValueKey.Value_Player_State and so on. The int groups occupy separate
 * ranges, -91 to -100, -997 to -1000, -454 to -500 and -1997 to -2000, so a code from one group
 * never equals one from another.
 */
package tv.danmaku.ijk.media.example.custom;

/**
 * KeyData Define
 */
public interface IjkVideoViewKey {
    //Orientation
    interface OrientationType {
        /**
         * Plain int codes, 0 and 1, rather than an enum; any other int is outside this set.
         */
        int Portrait = 0;
        int Landscape = 1;
    }

    /**
     * Keys for values shared between the view and its covers; each value string is distinct within
     * this group, and since each one is a compile-time constant that the compiler copies into
     * using classes, changing one means rebuilding those classes.
     */
    interface GroupValueKey {
        // type  class -- value
        String Value_Subtitle_Select_Index = "value_subtitle_select_index";
        String Value_Subtitle_Name_List = "value_subtitle_name_list";

        String Value_Service_Line_Size= "value_service_line_size";
        String Value_Service_Line_Name_List = "value_service_line_name_list";
        String Value_Service_Line_Select_Index = "value_service_line_select_index";
        String Value_Service_Line_VideoId = "value_service_line_videoid";
        String Value_Service_Line_List_Info = "value_service_line_list_info";
        String Value_Service_Line_Binary_Check = "value_service_line_binary_check";

        String Value_Statistics_Info = "value_statistics_info";

        String Value_Player_State = "value_player_state";
        String Value_Media_Is_Service = "value_media_is_service";
        String Value_Video_Url_Valid = "value_video_url_valid";
        String Value_Net_State = "value_net_state";
        String Value_Screen_Orientation_State = "value_screen_orientation_state";
        String Value_VideoView_Orientation_State = "value_videoview_orientation_state";
        String Value_Render_Width = "value_render_width";
        String Value_Render_Height = "value_render_height";
        /**
         * Unlike the rest of the group, these two values keep capital letters; string keys match
         * case-sensitively, so refer to the constant, not a typed literal.
         */
        String Value_Video_View_Width = "Value_Video_View_Width";
        String Value_Video_View_Height = "Value_Video_View_Height";
        // type class --Ui -- Controller Init
        String Value_Ui_Controller_Rate = "value_ui_controller_rate";
        String Value_Ui_Controller_Title = "value_ui_controller_title";

        String Value_Ui_Controller_Has_Screen = "value_ui_controller_has_screen";
        String Value_Ui_Controller_Has_Rate = "value_ui_controller_has_rate";
        String Value_Ui_Controller_Has_Subtitle = "value_ui_controller_has_subtitle";
        String Value_Ui_Controller_Has_Share = "value_ui_controller_has_share";
        String Value_Ui_Controller_Portrait_Share_Show = "value_ui_controller_portrait_share_show";
        String Value_Ui_Controller_Has_Shot_Cut = "value_ui_controller_has_shot_cut";
        String Value_Ui_Controller_Has_VideoList = "value_ui_controller_has_videolist";
        String Value_Ui_Controller_Has_Next = "value_ui_controller_has_next";

        //type class --Ui -- Result
        String Value_Ui_CutvideoCover_Is_Show = "value_ui_VideoCutcover_is_show";
        String Value_Ui_Controller_Has_Line = "value_ui_controller_has_line";
        String Value_Ui_Controller_Is_Locked = "value_ui_is_lock";
        String Value_Ui_Controller_Cover_Visiable = "value_ui_controller_cover_visiable";
        String Value_Ui_Gesture_Cover_Visiable = "value_ui_gesture_cover_visiable";
        String Value_Ui_Gesture_Volume_Enable = "value_ui_gesture_volume_enable";
        String Value_Ui_Gesture_Birghtness_Enable = "value_ui_gesture_birghtness_enable";
        String Value_Ui_Gesture_Seek_Enable = "value_ui_gesture_seek_enable";
        String Value_Ui_Gesture_Double_Enable = "value_ui_gesture_double_enable";
        String Value_Ui_Gravity_Seneor_Enable = "value_ui_gravity_seneor_enable";
        String Value_Ui_Loading_Cover_Visiable = "value_ui_loading_cover_visiable";
        String Value_Ui_Mobile_Net_Begin_Cover_Visiable = "value_ui_mobile_net_begin_cover_visiable";
        String Value_Ui_Mobile_Net_Middle_Cover_Visiable = "value_ui_mobile_net_middle_cover_visiable";
        String Value_Ui_Replay_Cover_Visiable = "value_ui_replay_cover_visiable";
        String Value_Ui_Trysee_Cover_Need_Visiable = "value_ui_trysee_cover_nedd_visiable";
        String Value_Ui_Tip_Cover_Visiable = "value_ui_tip_cover_visiable";
        String Value_Ui_Net_Error_Cover_Visiable = "value_ui_net_error_cover_visiable";
        String Value_Ui_Unknow_Error_Cover_Visiable = "value_ui_unknow_error_cover_visiable";

    }

    /**
     * Cover Receiver
     * */
    interface UiCoverReceiverKey {
        /**
         * Thirteen cover names, each value distinct, so each one identifies a single cover
         * receiver.
         */
        String Cover_Loading = "cover_loading";
        String Cover_MoblieNet_Begin = "cover_moblienet_begin";
        String Cover_MoblieNet_Middle = "cover_moblienet_middle";
        String Cover_Controller = "cover_controller";
        String Cover_Gesture = "cover_gesture";
        String Cover_Card_Union = "cover_card_union";
        String Cover_Buy_Course = "cover_buy_course";
        String Cover_Buy_Vip = "cover_buy_vip";
        String Cover_Net_Error = "cover_net_error";
        String Cover_Unknow_Error = "cover_unknow_error";
        String Cover_Subtitle = "cover_subtitle";
        String Cover_Replay = "cover_replay";
        String Cover_Tip = "cover_tip";
    }

    /**
     * Video Info Preparer Infomation
     * */
    interface VideoInfoPreparerKey {
        String Video_Info_Preparer_Subtitle = "video_info_preparer_subtitle";
    }

    /**
     * Extra Video Changed Params key
     * */
    interface VideoPlayParamsKey {
        /**
         * Several constant names differ from their string values, for example Int_Track maps to
         * "Track" and Str_Course_Id to "Course_Id", so parameters must be written and read through
         * these constants, not through their names.
         */
        String Long_Video_Size = "Long_Video_Size";
        String Int_Track = "Track";
        String Str_Title = "Title";
        String Str_UserId = "Str_UserId";
        String Str_SchoolId = "Str_SchoolId";
        String Str_Video_Id = "Str_Video_Id";
        String Str_Video_Type = "Str_Video_Type";
        String Str_Video_Type_ZDKY = "Str_Video_Type_ZDKY";
        String Str_Sharpness_Type = "Sharpness_Type";
        String Str_Device_Num = "Str_Device_Num";
        String Str_Course_Id = "Course_Id";
        String Str_App_Version = "App_Version";
        String Str_Client_Type = "Client_Type";
        String Str_Uuid = "Uuid";
        String LC_Line_Convert = "Line_Convert";
        String Play_Raw_When_UnTranscoding = "Play_Raw_When_UnTranscoding";
        String Change_Line_Enable_When_Error = "Change_Line_Enable_When_Error";
    }

    /**
     * Extra Video Changed Params value
     * */
    interface VideoPlayParamsValue {
        /**
         * Line and client values are strings, so HD_Line "1" and LD_Line "2" are compared with
         * equals, not as numbers.
         */
        String HD_Line = "1";
        String LD_Line = "2";
        String ZD_Client = "android-zhidao";
        String TREE_Client = "android-tree";
        String TE_Client = "android-teacher";
    }



    /**
     * gesture Cover Event Key Code
     * */
    interface GestureEventKeyCode {
        /**
         * Gesture codes fill -91 through -100 with no gaps; the seek trio runs -98, -97, -96 in
         * start, change, finish order.
         */
        int Seek_Start = -98;
        int Seek_Changed = -97;
        int Seek_Finished = -96;

        int Double_Click_Play = -91;
        int Double_Click_Pause = -92;

        int Single_Click_Toggle_Controller = -93;
        int Volume_Finished = -94;
        int Bright_Finished = -95;
        int Brightness_Changed = -99;
        int Volum_Changed = -100;
    }

    /**
     * Ui Cover Function Common Event Key Code
     * */
    interface CustomEventKeyCode {
        /**
         * Four codes, -1000 to -997, below every UI code and above every private code.
         */
        int Custom_Code_Net_State_Change = -1000;
        int Custom_Code_Video_View_Orientation_Change = -999;
        int Custom_Code_Video_Info_Clear = -998;
        int Custom_Code_Video_Cut_Succus_To_Share_Cover = -997;
    }


    /**
     * Ui Cover Function Common Event Key Code
     * */
    interface UiEventKeyCode {

        /**
         * UI codes fill -500 through -454 exactly once each, 47 values, but the listing order is
         * not numeric; for example, the QQ share code -470 sits below WX at -469, so a new code
         * must be checked against the whole list.
         */
        int Ui_Code_Cover_Back = -500;

        int Ui_Code_Replay_Cover_Show = -499;
        int Ui_Code_Replay_Cover_Hide = -498;

        int Ui_Code_Unknow_Error_Cover_Show = -497;
        int Ui_Code_Unknow_Error_Cover_Hide = -496;

        int Ui_Code_Net_Error_Cover_Show = -495;
        int Ui_Code_Net_Error_Cover_Hide = -494;

        int Ui_Code_Mobile_Net_Middle_Cover_Show = -493;
        int Ui_Code_Mobile_Net_Middle_Cover_Hide = -492;

        int Ui_Code_Mobile_Net_Begin_Cover_Show = -491;
        int Ui_Code_Mobile_Net_Begin_Cover_Hide = -490;

        int Ui_Code_Loading_Cover_Show = -489;
        int Ui_Code_Loading_Cover_Hide = -488;

        int Ui_Code_Gesture_Cover_Show = -487;
        int Ui_Code_Gesture_Cover_Hide = -486;

        int Ui_Code_Controller_Cover_Show = -485;
        int Ui_Code_Controller_Cover_Hide = -484;

        int Ui_Code_Tip_Cover_Show = -483;
        int Ui_Code_Tip_Cover_Hide = -482;

        int Ui_Code_Controller_Init_Play_Click = -481;


        int Ui_Code_Controller_Next_Play_Click = -480;
        int Ui_Code_Controller_Subtitle_Choose_Click = -479;
        int Ui_Code_Controller_Video_Choose_Click = -478;
        int Ui_Code_Controller_Line_Choose_Click = -477;
        int Ui_Code_Controller_Rate_Choose_Click = -476;
        int Ui_Code_Controller_Screen_Click = -475;
        int Ui_Code_Controller_Popup_Line_Select = -474;

        int Ui_Code_Seek_Start = -473;
        int Ui_Code_Seek_End = -472;

        int Ui_Code_Share_Click = -471;
        int Ui_Code_Controller_Popup_Share_WX = -469;
        int Ui_Code_Controller_Popup_Share_QQ = -470;
        int Ui_Code_Controller_Popup_Share_Sina = -468;
        int Ui_Code_Controller_Popup_Share_WFriend = -467;


        int Ui_Code_Controller_Line_Popup_Show = -464;
        int Ui_Code_Controller_Line_Popup_Dismiss = -463;
        int Ui_Code_Controller_Subtitle_Popup_Show = -462;
        int Ui_Code_Controller_Subtitle_Popup_Dismiss = -461;

        /**
         * The share popup pair, -466 and -465, is listed after the line and subtitle pairs though
         * its numbers lie just below theirs.
         */
        int Ui_Code_Controller_Share_Popup_Show = -466;
        int Ui_Code_Controller_Share_Popup_Dismiss = -465;

        int Ui_Code_Controller_Video_List_Popup_Show = -460;
        int Ui_Code_Controller_Video_List_Popup_Dismiss = -459;

        /**
         * The video cut codes run downward from -454 to -458 in listing order, unlike the show and
         * hide pairs above, which count up.
         */
        int Ui_Code_Controller_Video_Cut_Start = -454;
        int Ui_Code_Controller_Video_Cut_Share_Back = -455;
        int Ui_Code_Controller_Video_Cut_Back = -456;
        int Ui_Code_Controller_Video_Cut_Succus = -457;
        int Ui_Code_Controller_Video_Cut_Share = -458;


    }

    /**
     * Ui Cover Function Private Event Key Code
     * */
    interface PrivateEventKeyCode {
        /**
         * Private codes sit between -2000 and -1997, far from the other groups; here too the
         * listing order differs from numeric order.
         */
        int Begin_Net_Cover_Dismiss_By_Connect_Wifi = -1997;
        int Video_Subtitle_Choose = -1999;
        int Gesture_Seek_Changed = -2000;
        int None_Net_Cause_Error = -1998;

    }

}
