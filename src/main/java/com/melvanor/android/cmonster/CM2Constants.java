package com.melvanor.android.cmonster;

/**
 * Application wide constants
 * */
public interface CM2Constants {

/**
 * TOAST used for the Toaster
 * **/
    String TOAST = "toast";
    /**
     * Interface fields are implicitly public static final. String and primitive constants here are
     * inlined into the classes that read them, so changing a value means recompiling every user.
     */
    String DEVICE_NAME = "device_name";
    String LOCAL_TESTDB_IP = "10.1.20.10";
    String REMOTE_TESTDB_IP = "db.example";


    /**
     * application state variable
     * **/
    enum STATES {
        /**
         * Order matters if ordinal() or values() indexing is used anywhere. Inserting a constant
         * shifts the ordinal of every constant after it, so add new states at the end.
         */
        INITIAL,
        ACOFF_MAINTENANCE,
        ACOFF_IDLE1_DEADBAND,
        ACOFF_BUCKING,
        ACOFF_BUCKING_NOFLAGS,
        ACOFF_BUCKING_NOFLAGS2,
        ACOFF_BOOSTING_STATIONARY,
        ACOFF_BOOSTING_MOVING,
        ACOFF_POWER_NEEDED,
        ACOFF_EMERGENCY_INPROGRESS_LOCALSTART,
        ACOFF_EMERGENCY_INPROGRESS_REMOTESTART,
        ACON_CHARGING_AUXBAT,
        ACON_CHARGING_ALLBAT,
        ACON_CHARGING_ENGBAT,
        ACON_CHARGING_ENGBAT17,
        ACON_AUXBAT_CHARGED,
        ACON_ENGBAT_CHARGED,
        ACON_AUXBAT_CHARGED_ENGACTIVE,
        ACON_AUXBAT_CHARGED_ENGBAT_CHARGING,
        ACON_AUXBAT_CHARGED_ENGBAT_DISCHARGING,
        ACON_ENGBAT_CHARGED_AUXACTIVE,
        ACON_ENGBAT_CHARGED_AUXBAT_DISCHARGING,
        ACON_ENGBAT_CHARGED_AUXBAT_CHARGING,
        ACON_MAINTENANCE,
        //transition statuses
        ACOFF_EMERGENCY_CANCEL,
        ACOFF_EMERGENCY_TIMEOUT_OK,
        UNKNOWN,
        ERROR1,
        ERROR2



    };
    /**
     * emergency mode status variable
     * **/
    enum EMSTATES {
        /**
         * As with STATES, reordering these constants changes their ordinal values.
         */
        EMERGENCY_INITIAL,
        EMERGENCY_INPROGRESS,
        EMERGENCY_ALLOW,
        EMERGENCY_DISABLED
    };




    String COMMON_TABLE04 = "table04_jlmpn";
    String COMMON_TABLE05 = "table05_content";


    String SUPERUSERID = "12345678";

    /**
     * This is used in Discovery to manually add CM2 devices to the white list
     * and block unwanted devices
     * WARNING!!!!!!!
     * **/
    boolean CLEAR_WHITE_LIST = false;

    /**Forces superuser mode on
     *
     */
    boolean FORCE_SUPERUSER_TRUE = false;




    /**
     * Handler communication constants
     * */
    String DISCOVERED = "cm2_discovered";
    /**
     * Every key string in this interface is distinct. A repeated value would make two fields
     * indistinguishable wherever keys are matched.
     */
    String JLMPN_LOCAL = "jlm_local";
    String JLMPN_REMOTE = "jlm_remote";

    String DISCOVERING = "cm2_discovering";
    String CHARGERUPDATE = "charger_update";
    String CHARGER_ERRORMESSAGE = "charger_error";
    String CHARGER_LONG_SPIRIT_ID = "charger_long_spiritid";
    String CHARGER_ENGIVOLTAGE = "charger_engi_x1_value";
    String CHARGER_AUX1VOLTAGE = "charger_aux1_x2_value";
    String CHARGER_AUX2VOLTAGE = "charger_aux2_x3_value";
    String CHARGER_AUX3VOLTAGE = "charger_aux3_x4_value";
    String CHARGER_ENGICURRENT = "charger_engi_x5_value";
    String CHARGER_AUX0CURRENT = "charger_aux0_x6_value";
    String CHARGER_EMTEMP = "charger_temp1degc_value";
    String CHARGER_DCTEMP = "charger_temp2degc_value";
    String CHARGER_HSTEMP = "charger_temp3degc_value";
    String CHARGER_BATTEMPDEGC = "charger_battery_tempdegc_value";
    String CHARGER_STATUSBITS_HI = "charger_statusbit_hi";
    String CHARGER_STATUSBITS_LO = "charger_statusbit_lo";
    String CHARGER_ENGSTATEOFC = "charger_engine_stateofcharge";
    String CHARGER_ENGBATTREPR = "charger_engbattrep";
    String CHARGER_AUXSTATEOFC = "charger_aux_stateofcharge";
    String CHARGER_DEV_SN = "charger_dev_sn";
    String CHARGER_DEV_FW = "charger_dev_fw";
    String CHARGER_DEV_ACFW = "charger_dev_acfw";
    String CHARGER_DEV_DCFW = "charger_dev_dcfw";
    String CHARGER_JLM_SERIALNUMBER = "charger_jlm_partnumber";
    String CHARGER_ABOUT_COMMENT = "charger_about_comment";
    String CHARGER_ABOUT_COMMENTSIZE = "charger_about_comment_size";
    String CHARGER_RXDEBUG = "charger_rxdebug";
    String CHARGER_EXITRESTART = "charger_exits_app_restarts";
    String CHARGER_SETTINGS = "charger_settings";
    String CHARGER_USERDEFINEDNAME = "charger_userdef";
    String CHARGER_ENGBTYPE = "charger_engine_batt_type";
    String CHARGER_AUXBTYPE = "charger_aux_batt_type";
    String CHARGER_ENGB_AHH = "charger_engine_batt_ah_h";
    String CHARGER_ENGB_AHL = "charger_engine_batt_ah_l";
    String CHARGER_AUXB_AHH = "charger_aux_batt_ah_h";
    String CHARGER_AUXB_AHL = "charger_aux_batt_ah_l";
    String CHARGER_GPSDATA = "charger_gpdata";
    String CHARGER_DBLOCALREMOTE = "charger_dblocalrem";
    String CHARGER_DATABASE_STATE = "charger_dbstate";
    String CHARGER_DIAG_RESULT = "charger_diag_result";
    String CHARGER_AUXBOOSTST = "charger_aux_boost_st";
    String CHARGER_ENGBUCKST = "charger_eng_buck_st";
    String CHARGER_AUXACDRVN = "charger_aux_acdrv_st";
    String CHARGER_AUXCONFIG = "charger_aux_config"; //config used for transducers installed for auxiliary battery
    String CHARGER_DEMOSTATE = "charger_demo_state";
    String CHARGER_DEMOTYPE = "charger_demo_type";
    String CHARGER_FWUPD_FILENAME = "charger_fwupd";
    String CHARGER_TABLE15_ERRORS = "charger_table15_errors";
    String CHARGER_T15_ENGPRIORITY = "charger_engprio";//1-> 0ff 2-> charger
    String CHARGER_T15_CHARGER_ONOFF = "charger_onoff";
    String CHARGER_T15_HYBERLO = "charger_hyberlo";
    String CHARGER_T15_HYBERHI = "charger_hyberhi";
    String CHARGER_T15_DEMO = "charger_demo";
    String CHARGER_T15_STATUSST = "charger_statusst";
    String CHARGER_T15_CONFIGURATION_CHANGED = "charger_configuration_changed";
    String CHARGER_TABLECHANGED = "charger_tabchang";

    //table 17 VAR parameters
    String CHARGER_T17_B01 = "charger_t17_b01"; //fast recharge
    String CHARGER_T17_B02 = "charger_t17_b02"; //reset force defer
    String CHARGER_T17_B03 = "charger_t17_b03"; //web service direct access
    String CHARGER_T17_B04 = "charger_t17_b04"; //SOC limiter
    String CHARGER_T17_B05 = "charger_t17_b05"; //float limiter
    String CHARGER_T17_B06 = "charger_t17_b06"; //SOC selector
    String CHARGER_T17_B07 = "charger_t17_b07"; //over voltage disconnect
    String CHARGER_T17_B08 = "charger_t17_b08"; //under voltage disconnect
    String CHARGER_T17_B09 = "charger_t17_b09"; //recharge voltage soc limit
    String CHARGER_T17_B10 = "charger_t17_b10"; //ntparser
    String CHARGER_T17_B11 = "charger_t17_b11"; //cycler
    String CHARGER_T17_B12 = "charger_t17_b12"; //rscacceleration
    String CHARGER_T17_B13 = "charger_t17_b13"; //rscocpns
    String CHARGER_T17_B14 = "charger_t17_b14";
    String CHARGER_T17_B15 = "charger_t17_b15";
    String CHARGER_T17_B16 = "charger_t17_b16";
    /**
     * B17 and B18 combine as upper * 256 + lower. For example, 0x01 and 0x2C give 300.
     */
    String CHARGER_T17_B17 = "charger_t17_b17"; //absorption time upper byte
    String CHARGER_T17_B18 = "charger_t17_b18"; //absorption time lower byte
    String CHARGER_T17_B19 = "charger_t17_b19"; //equal counter number of cycles
    String CHARGER_T17_B20 = "charger_t17_b20"; //lead acid voltage
    String CHARGER_T17_B21 = "charger_t17_b21"; //li ion voltage
    String CHARGER_T17_B22 = "charger_t17_b22"; //23.0v pr 23, 1.0v pr 1
    String CHARGER_T17_B23 = "charger_t17_b23"; //23.2
    String CHARGER_T17_B24 = "charger_t17_b24";
    String CHARGER_T17_B25 = "charger_t17_b25";
    String CHARGER_T17_B26 = "charger_t17_b26";
    String CHARGER_T17_B27 = "charger_t17_b27";
    String CHARGER_T17_B28 = "charger_t17_b28"; //ME-0R backup
    String CHARGER_T17_B29 = "charger_t17_b29"; //battery temp sensor threshold
    String CHARGER_T17_B30 = "charger_t17_b30";
    String CHARGER_T17_B31 = "charger_t17_b31";
    String CHARGER_T17_B32 = "charger_t17_b32";
    String CHARGER_T17_B33 = "charger_t17_b33";
    String CHARGER_T17_B34 = "charger_t17_b34";
    String CHARGER_T17_B35 = "charger_t17_b35";
    String CHARGER_T17_B36 = "charger_t17_b36";
    String CHARGER_T17_B37 = "charger_t17_b37";
    String CHARGER_T17_B38 = "charger_t17_b38";
    String CHARGER_T17_B39 = "charger_t17_b39";
    String CHARGER_T17_B40 = "charger_t17_b40";
    String CHARGER_T17_PCK = "charger_t17_pck"; //packed strings




    /**
     * Values 1 to 67 are each used exactly once, so the numbering is out of order but has no gaps
     * or repeats. 46, 47 and 48 sit apart from their numeric neighbours. A new message should take
     * 68, because a repeated value would route two messages to the same branch.
     */
    int MESSAGE_STATE_CHANGE = 1;
    int MESSAGE_READ = 2;
    int MESSAGE_WRITE = 3;
    int MESSAGE_DEVICE_NAME = 4;
    int MESSAGE_TOAST = 5;
    int MESSAGE_DISCOVERY = 6;
    int MESSAGE_CHARGERGUI = 7;
    int MESSAGE_CHARGERBATTVALUE_TABLE0x13 = 8;
    int MESSAGE_CHARGERBATTVALUE_TABLE0x17 = 46;
    int MESSAGE_EXITCHARGER_RESTART = 9;
    int MESSAGE_SETTINGSWRITE = 10;
    int MESSAGE_SETTINGSREAD = 11;
    int MESSAGE_SETTINGSCAPTURE = 12;
    int MESSAGE_MANUALUPDATE = 13;
    int MESSAGE_STOP_EMERGENCYMODE = 14;
    int MESSAGE_START_EMERGENCYMODE = 15;
    int MESSAGE_SETTINGSREADFAULTLOG = 16;
    int MESSAGE_DISPLAYREADFAULTLOG = 17;
    int MESSAGE_DEMOMODE_ON = 18;
    int MESSAGE_DIAGDEBUGMODE = 19;
    int MESSAGE_RXDEBUGCAPTURE = 20;
    int MESSAGE_STOP_STATUSLOOP = 21;
    int MESSAGE_START_STATUSLOOP = 22;
    int MESSAGE_ERROR_AUXBATCONFIG = 23;
    int MESSAGE_MANUALOCAL_FWUPD = 24;
    int MESSAGE_MANUALOCAL_STATE = 25;
    int MESSAGE_SENDGPSDATA = 26;
    int MESSAGE_DATABASE_LOG = 27;
    int MESSAGE_SETTINGSFISHMWRITE = 28;
    int MESSAGE_SETTINGSFISHMREAD = 29;
    int MESSAGE_FISHMSETTINGSCAPTURE = 30;
    int MESSAGE_DBLOCAL_STATE = 31;
    int MESSAGE_SENDDBLOCAL_TEST = 32;
    int MESSAGE_STARTSETTINGSLOOP = 33;
    int MESSAGE_STOPSETTINGSLOOP = 34;
    int MESSAGE_USERDEFINEDNAME = 35; //set user defined name for the charger
    int MESSAGE_VERBOSE_HIDE = 36; //hide a portion of the UI
    int MESSAGE_VERBOSE_SHOW = 37; //show a portion of the UI
    int MESSAGE_READ_TABLE01 = 38; //(table01 - details content)
    int MESSAGE_READ_TABLE10 = 39; //(table10 OEM content)
    int MESSAGE_WRITE_TABLE15 = 40; //write table 15
    int MESSAGE_ENTER_VERBOSEMODE = 41;
    int MESSAGE_EMAIL_DIAG_RESULT = 42; //sends email with log
    int MESSAGE_REPORT_JLMSERIALNUMBER = 43; //reports serial number
    int MESSAGE_REQUEST_JLMSERIALNUMBER = 44; //requests serial number
    int MESSAGE_SETTINGSREADTABLE17 = 45; //reads table 17 settings
    int MESSAGE_DEMOMODE_OFF = 48;
    int MESSAGE_WEBSERVICETEST = 49;
    int MESSAGE_WEBSERVICETESTSTART = 50;
    int MESSAGE_WEBSERVICETESTSTOP = 51;







    //notification IDs and messages, all lower case
    int MESSAGE_NOTIFICATIONSTOP = 52;
    int MESSAGE_NOTIFICATIONHELP = 53;
    int MESSAGE_NOTIFICATIONSILENCE = 54;
    int MESSAGE_NOTIFICATIONALERT = 55;
    int MESSAGE_NOTIFICATIONENABLECHARGE = 56;

    int MESSAGE_XMODEM = 57;

    int MESSAGE_ENABLE_CHARGING = 47;
    int MESSAGE_DISABLE_CHARGING = 58;
    int MESSAGE_GOT_LONGSPIRITID = 59;
    int MESSAGE_ABOUT_COMMENT = 60;// read PN and user adf table_0x04, send to application
    int MESSAGE_JLMPN_ERROR = 61;
    int MESSAGE_TABLE15_ERRORS = 62;
    int MESSAGE_RESTART_GUI = 63;
    int MESSAGE_CAPTURED_TABLE05 = 64;
    int MESSAGE_MANUALOCAL_FWUPD2 = 65;
    int MESSAGE_START_MANUALOCAL_FWUPD2= 66;
    int MESSAGE_EXIT_RESTART = 67;


    /**
     * hardware related constants
     **/

    double voltage_hirange12 = 12.0;
    double voltage_lorange12 = 11.5;
    double voltage_hirange24 = 24.0;
    double voltage_lorange24 = 23.0;
    double voltage_hirange36 = 36.0;
    double voltage_lorange36 = 34.5;

    /**
     * These are ordered -1 < 0 < 1, so the stages can be compared numerically as well as tested
     * for equality.
     */
    int VOLTAGE_STAGE_FAILING = -1;
    int VOLTAGE_STAGE_NOMINAL = 0;
    int VOLTAGE_STAGE_PASSING = 1;

    /**
     * Animation constants
     **/
    int ANIM_DISABLED = 0;
    /**
     * Values 0 to 6 are contiguous. ANIM_DISABLED stays 0.
     */
    int ANIM_ENG_CHARGING = 1;
    int ANIM_AUX_CHARGING = 2;
    int ANIM_ALL_CHARGING = 3;
    int ANIM_E2A_TRANSFERING = 4;
    int ANIM_A2E_TRANSFERING = 5;
    int ANIM_ENG_CHARGING17 = 6;


    /**
     * Flag whether logs are written to file or not
     * **/
    boolean DEBUGLOGS_ENABLED = true;

    /**
     * Charging stage constants
     * */
    int PRE_CHARGING = 0;
    /**
     * Stages 0 to 4 are contiguous.
     */
    int BULK_CHARGING = 1;
    int ABSORPTION_CHARGING = 2;
    int FLOAT_CHARGING = 3;
    int FL_EQUAL_CHARGING = 4;
    /**
     * 255 is 0xFF, the largest unsigned byte value. It sits outside the 0 to 4 stage codes, so
     * range checks over the stages exclude it.
     */
    int CHARGE_OFF=255;


    /**
     * Units are not stated here. req_time_separation and set_time_separation differ by a factor of
     * 5, 2000 against 10000.
     */
    int  req_time_separation = 2000;
    int  req_numof_interacions = 1000000;
    int  set_time_separation = 10000;
    int  settings_loop_reentry = 10000;

    //database time/threading parameters
    int  dblog_local_time_separation = 5;
    /**
     * The remote interval is six times the local one, 30 against 5.
     */
    int  dblog_remote_time_separation = 30;

    //flags for debugging
    //DISPLAYRAW - display raw bytes, even if the packet is processed
    // DISPLAYDECODED - display decoded string message only
    // both false - when packet is called to be displayed, the packet is first interpreted, if
    // identifiable, if not then the raw byte array is displayed
    // both true - all packets are displayed
    // make sure both DISPLAYRAW and DISPLAYDECODED are true if ACL logging is needed of incoming
    //traffic


    boolean INITIALDISCOVERY = false;
    boolean DISPLAYRAW = false;
    boolean DISPLAYDECODED = false;


    /**
     * This is a boxed Boolean rather than boolean, so it is not a compile-time constant. It is not
     * inlined and cannot drive conditional compilation. Unboxing it is fine because it is
     * initialised to a non-null value.
     */
    Boolean EMULATOR_MODE = false;

    /**
     * Both strings are 16 characters long. Any byte array derived from them depends on the charset
     * used for the conversion.
     */
    String initVector1 = "YOUR_AES_IV_16B_";
    String key1 = "YOUR_AES_KEY_16B";
}
