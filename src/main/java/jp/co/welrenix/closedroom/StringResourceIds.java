/*
 * Holds a flat table of named int constants, each public static final, with no methods or mutable
 * state, so nothing here changes at run time and callers simply read a field by name. Each field
 * is a compile-time constant, so Java fixes its value into any code that uses it when that code is
 * compiled; callers built against an old value keep it until they are rebuilt. The constants are
 * listed in name order, capitalised names first, and that order often differs from value order.
 * Many name series are one apart in value only in stretches, so code that adds an offset to one
 * constant to reach another must stay inside a stretch the comments below confirm.
 */
package jp.co.welrenix.closedroom;

// String resource IDs
public final class StringResourceIds {
    /**
     * The five DoorText02 to DoorText07 values fill 2130968717 through 2130968721 in reverse of
     * their name numbers. DoorText03 is lowest at 2130968717, then DoorText02, DoorText07,
     * DoorText06, and DoorText05 at 2130968721. DoorText02 + 1 therefore gives DoorText07, not
     * DoorText03, so reach each one by its own name.
     */
    public static final int DoorText02 = 2130968718;
    public static final int DoorText03 = 2130968717;
    public static final int DoorText05 = 2130968721;
    public static final int DoorText06 = 2130968720;
    public static final int DoorText07 = 2130968719;
    /**
     * DoorText20 through DoorText26 run one apart from 2130968722 to 2130968728, directly after
     * DoorText05. Within this run the name number minus 20 is the offset from DoorText20:
     * DoorText24 is 2130968722 + 4 = 2130968726.
     */
    public static final int DoorText20 = 2130968722;
    public static final int DoorText21 = 2130968723;
    public static final int DoorText22 = 2130968724;
    public static final int DoorText23 = 2130968725;
    public static final int DoorText24 = 2130968726;
    public static final int DoorText25 = 2130968727;
    public static final int DoorText26 = 2130968728;
    /**
     * DoorText30 to DoorText33 continue at 2130968729 to 2130968732. The next value, 2130968733,
     * belongs to DoorText39, so DoorText34 starts at 2130968734 and an offset from DoorText30
     * holds only up to DoorText33.
     */
    public static final int DoorText30 = 2130968729;
    public static final int DoorText31 = 2130968730;
    public static final int DoorText32 = 2130968731;
    public static final int DoorText33 = 2130968732;
    public static final int DoorText34 = 2130968734;
    public static final int DoorText35 = 2130968735;
    public static final int DoorText36 = 2130968736;
    public static final int DoorText37 = 2130968737;
    public static final int DoorText38 = 2130968738;
    /**
     * DoorText39 takes the single value between DoorText33 and DoorText34. It is one below
     * DoorText34, not one above DoorText38 at 2130968738.
     */
    public static final int DoorText39 = 2130968733;
    /**
     * ItemNN and ItemNNtext for 01 to 15 each run one apart, and every ItemNNtext is exactly 31
     * above its ItemNN: Item05 is 2130968657 and Item05text is 2130968688. The 16 values between
     * the two runs hold getItem and getItem01 to getItem15, so getItemNN is ItemNN + 16 and
     * secondTextNN is ItemNN + 46. For example, getItem05 is 2130968673 and secondText05 is
     * 2130968703. These offsets hold only while no value in between is added, removed or changed.
     */
    public static final int Item01 = 2130968653;
    public static final int Item01text = 2130968684;
    public static final int Item02 = 2130968654;
    public static final int Item02text = 2130968685;
    public static final int Item03 = 2130968655;
    public static final int Item03text = 2130968686;
    public static final int Item04 = 2130968656;
    public static final int Item04text = 2130968687;
    public static final int Item05 = 2130968657;
    public static final int Item05text = 2130968688;
    public static final int Item06 = 2130968658;
    public static final int Item06text = 2130968689;
    public static final int Item07 = 2130968659;
    public static final int Item07text = 2130968690;
    public static final int Item08 = 2130968660;
    public static final int Item08text = 2130968691;
    public static final int Item09 = 2130968661;
    public static final int Item09text = 2130968692;
    public static final int Item10 = 2130968662;
    public static final int Item10text = 2130968693;
    public static final int Item11 = 2130968663;
    public static final int Item11text = 2130968694;
    public static final int Item12 = 2130968664;
    public static final int Item12text = 2130968695;
    public static final int Item13 = 2130968665;
    public static final int Item13text = 2130968696;
    public static final int Item14 = 2130968666;
    public static final int Item14text = 2130968697;
    public static final int Item15 = 2130968667;
    public static final int Item15text = 2130968698;
    /**
     * PUZZLE01 to PUZZLE03 and PUZZLE10 to PUZZLE13 form one unbroken block from 2130968774 to
     * 2130968780. No values are left for the absent numbers 04 to 09, so PUZZLE10 is PUZZLE03 + 1,
     * not PUZZLE01 + 9.
     */
    public static final int PUZZLE01 = 2130968774;
    public static final int PUZZLE02 = 2130968775;
    public static final int PUZZLE03 = 2130968776;
    public static final int PUZZLE10 = 2130968777;
    public static final int PUZZLE11 = 2130968778;
    public static final int PUZZLE12 = 2130968779;
    public static final int PUZZLE13 = 2130968780;
    /**
     * RECORD01 to RECORD18 are one apart from 2130968739 to 2130968756, so RECORDnn is RECORD01 +
     * (nn - 1). For example, RECORD10 is 2130968739 + 9 = 2130968748. WINDOW01 takes the very next
     * value.
     */
    public static final int RECORD01 = 2130968739;
    public static final int RECORD02 = 2130968740;
    public static final int RECORD03 = 2130968741;
    public static final int RECORD04 = 2130968742;
    public static final int RECORD05 = 2130968743;
    public static final int RECORD06 = 2130968744;
    public static final int RECORD07 = 2130968745;
    public static final int RECORD08 = 2130968746;
    public static final int RECORD09 = 2130968747;
    public static final int RECORD10 = 2130968748;
    public static final int RECORD11 = 2130968749;
    public static final int RECORD12 = 2130968750;
    public static final int RECORD13 = 2130968751;
    public static final int RECORD14 = 2130968752;
    public static final int RECORD15 = 2130968753;
    public static final int RECORD16 = 2130968754;
    public static final int RECORD17 = 2130968755;
    public static final int RECORD18 = 2130968756;
    /**
     * WINDOW values do not follow the name numbers. WINDOW01 to WINDOW06 take 2130968757 to
     * 2130968762, and WINDOW20 to WINDOW23 take the next four. WINDOW07 to WINDOW09 follow at
     * 2130968767 to 2130968769. WINDOW12, WINDOW11 and WINDOW10 come next at 2130968770 to
     * 2130968772, in that descending order, and WINDOW24 ends the run at 2130968773.
     */
    public static final int WINDOW01 = 2130968757;
    public static final int WINDOW02 = 2130968758;
    public static final int WINDOW03 = 2130968759;
    public static final int WINDOW04 = 2130968760;
    public static final int WINDOW05 = 2130968761;
    public static final int WINDOW06 = 2130968762;
    public static final int WINDOW07 = 2130968767;
    public static final int WINDOW08 = 2130968768;
    public static final int WINDOW09 = 2130968769;
    public static final int WINDOW10 = 2130968772;
    public static final int WINDOW11 = 2130968771;
    public static final int WINDOW12 = 2130968770;
    public static final int WINDOW20 = 2130968763;
    public static final int WINDOW21 = 2130968764;
    public static final int WINDOW22 = 2130968765;
    public static final int WINDOW23 = 2130968766;
    public static final int WINDOW24 = 2130968773;
    /**
     * app_name, lang, verUpRequest, connecting, cantIAP, cantNet, the purchase and restore
     * constants, brokenData and point hold the consecutive values 2130968608 to 2130968620. The
     * name ordering scatters them through the class. Sorting them by value gives exactly the
     * sequence just named.
     */
    public static final int app_name = 2130968608;
    /**
     * The six auth_client_ constants fill 2130968576 to 2130968581.
     * auth_client_using_bad_version_title, listed last of the six, holds the lowest value. The
     * others follow it in the order enabling, installation, update, err_notification and
     * requested_by.
     */
    public static final int auth_client_needs_enabling_title = 2130968577;
    public static final int auth_client_needs_installation_title = 2130968578;
    public static final int auth_client_needs_update_title = 2130968579;
    public static final int auth_client_play_services_err_notification_msg = 2130968580;
    public static final int auth_client_requested_by_msg = 2130968581;
    public static final int auth_client_using_bad_version_title = 2130968576;
    /**
     * b1_end01 to b1_end04 take 2130968621 to 2130968624, directly after point. synth00 to
     * synth02, opening00 to opening07, c1_tend and c1_bend then continue the sequence up to
     * 2130968652, one below Item01.
     */
    public static final int b1_end01 = 2130968621;
    public static final int b1_end02 = 2130968622;
    public static final int b1_end03 = 2130968623;
    public static final int b1_end04 = 2130968624;
    /**
     * The four b1_item series of 13 names each run one apart, but by value the order is itemName,
     * then getRoomKey alone, then itemGet, itemFirst and itemSecond. Because getRoomKey sits
     * between them, itemGetNN is itemNameNN + 14, while itemFirstNN is itemGetNN + 13 and
     * itemSecondNN is itemFirstNN + 13. For example, b1_itemName07 is 2130969007, b1_itemGet07 is
     * 2130969021, b1_itemFirst07 is 2130969034 and b1_itemSecond07 is 2130969047.
     */
    public static final int b1_itemFirst01 = 2130969028;
    public static final int b1_itemFirst02 = 2130969029;
    public static final int b1_itemFirst03 = 2130969030;
    public static final int b1_itemFirst04 = 2130969031;
    public static final int b1_itemFirst05 = 2130969032;
    public static final int b1_itemFirst06 = 2130969033;
    public static final int b1_itemFirst07 = 2130969034;
    public static final int b1_itemFirst08 = 2130969035;
    public static final int b1_itemFirst09 = 2130969036;
    public static final int b1_itemFirst10 = 2130969037;
    public static final int b1_itemFirst11 = 2130969038;
    public static final int b1_itemFirst12 = 2130969039;
    public static final int b1_itemFirst13 = 2130969040;
    public static final int b1_itemGet01 = 2130969015;
    public static final int b1_itemGet02 = 2130969016;
    public static final int b1_itemGet03 = 2130969017;
    public static final int b1_itemGet04 = 2130969018;
    public static final int b1_itemGet05 = 2130969019;
    public static final int b1_itemGet06 = 2130969020;
    public static final int b1_itemGet07 = 2130969021;
    public static final int b1_itemGet08 = 2130969022;
    public static final int b1_itemGet09 = 2130969023;
    public static final int b1_itemGet10 = 2130969024;
    public static final int b1_itemGet11 = 2130969025;
    public static final int b1_itemGet12 = 2130969026;
    public static final int b1_itemGet13 = 2130969027;
    public static final int b1_itemName01 = 2130969001;
    public static final int b1_itemName02 = 2130969002;
    public static final int b1_itemName03 = 2130969003;
    public static final int b1_itemName04 = 2130969004;
    public static final int b1_itemName05 = 2130969005;
    public static final int b1_itemName06 = 2130969006;
    public static final int b1_itemName07 = 2130969007;
    public static final int b1_itemName08 = 2130969008;
    public static final int b1_itemName09 = 2130969009;
    public static final int b1_itemName10 = 2130969010;
    public static final int b1_itemName11 = 2130969011;
    public static final int b1_itemName12 = 2130969012;
    public static final int b1_itemName13 = 2130969013;
    public static final int b1_itemSecond01 = 2130969041;
    public static final int b1_itemSecond02 = 2130969042;
    public static final int b1_itemSecond03 = 2130969043;
    public static final int b1_itemSecond04 = 2130969044;
    public static final int b1_itemSecond05 = 2130969045;
    public static final int b1_itemSecond06 = 2130969046;
    public static final int b1_itemSecond07 = 2130969047;
    public static final int b1_itemSecond08 = 2130969048;
    public static final int b1_itemSecond09 = 2130969049;
    public static final int b1_itemSecond10 = 2130969050;
    public static final int b1_itemSecond11 = 2130969051;
    public static final int b1_itemSecond12 = 2130969052;
    public static final int b1_itemSecond13 = 2130969053;
    /**
     * b1_op00 to b1_op08 take 2130968992 to 2130969000. They follow c2_PUZZLE12 at 2130968991 and
     * end one below b1_itemName01, so by value they open the b1 constants.
     */
    public static final int b1_op00 = 2130968992;
    public static final int b1_op01 = 2130968993;
    public static final int b1_op02 = 2130968994;
    public static final int b1_op03 = 2130968995;
    public static final int b1_op04 = 2130968996;
    public static final int b1_op05 = 2130968997;
    public static final int b1_op06 = 2130968998;
    public static final int b1_op07 = 2130968999;
    public static final int b1_op08 = 2130969000;
    /**
     * b1_r00_t00 to t04 are listed first among the b1_r groups but hold 2130969084 to 2130969088.
     * That places them after b1_r10 and b1_r11 by value, and b1_r20_t01 picks up at 2130969089.
     */
    public static final int b1_r00_t00 = 2130969084;
    public static final int b1_r00_t01 = 2130969085;
    public static final int b1_r00_t02 = 2130969086;
    public static final int b1_r00_t03 = 2130969087;
    public static final int b1_r00_t04 = 2130969088;
    /**
     * b1_r10_t01 to t16 run one apart from 2130969054, directly after b1_itemSecond13, so
     * b1_r10_tNN is 2130969053 + NN. For example, t10 is 2130969063.
     */
    public static final int b1_r10_t01 = 2130969054;
    public static final int b1_r10_t02 = 2130969055;
    public static final int b1_r10_t03 = 2130969056;
    public static final int b1_r10_t04 = 2130969057;
    public static final int b1_r10_t05 = 2130969058;
    public static final int b1_r10_t06 = 2130969059;
    public static final int b1_r10_t07 = 2130969060;
    public static final int b1_r10_t08 = 2130969061;
    public static final int b1_r10_t09 = 2130969062;
    public static final int b1_r10_t10 = 2130969063;
    public static final int b1_r10_t11 = 2130969064;
    public static final int b1_r10_t12 = 2130969065;
    public static final int b1_r10_t13 = 2130969066;
    public static final int b1_r10_t14 = 2130969067;
    public static final int b1_r10_t15 = 2130969068;
    public static final int b1_r10_t16 = 2130969069;
    /**
     * b1_r11 has no t04 or t14. Its fourteen values, 2130969070 to 2130969083, are not handed out
     * in name order: t15 holds 2130969073 and t07 holds the last one, 2130969083. No offset from
     * t01 gives the others here.
     */
    public static final int b1_r11_t01 = 2130969070;
    public static final int b1_r11_t02 = 2130969071;
    public static final int b1_r11_t03 = 2130969072;
    public static final int b1_r11_t05 = 2130969074;
    public static final int b1_r11_t06 = 2130969075;
    public static final int b1_r11_t07 = 2130969083;
    public static final int b1_r11_t08 = 2130969076;
    public static final int b1_r11_t09 = 2130969081;
    public static final int b1_r11_t10 = 2130969079;
    public static final int b1_r11_t11 = 2130969082;
    public static final int b1_r11_t12 = 2130969077;
    public static final int b1_r11_t13 = 2130969078;
    public static final int b1_r11_t15 = 2130969073;
    public static final int b1_r11_t16 = 2130969080;
    /**
     * b1_r20_t01 to t05 take 2130969089 to 2130969093, so b1_r20_tNN is 2130969088 + NN.
     */
    public static final int b1_r20_t01 = 2130969089;
    public static final int b1_r20_t02 = 2130969090;
    public static final int b1_r20_t03 = 2130969091;
    public static final int b1_r20_t04 = 2130969092;
    public static final int b1_r20_t05 = 2130969093;
    /**
     * The eleven b1_r30 values run one apart from 2130969094 to 2130969104. Because t032 sits
     * between t03 and t04, every constant from t04 on is one higher than its number would suggest.
     * For example, t05 is 2130969099, not 2130969098.
     */
    public static final int b1_r30_t01 = 2130969094;
    public static final int b1_r30_t02 = 2130969095;
    public static final int b1_r30_t03 = 2130969096;
    public static final int b1_r30_t032 = 2130969097;
    public static final int b1_r30_t04 = 2130969098;
    public static final int b1_r30_t05 = 2130969099;
    public static final int b1_r30_t06 = 2130969100;
    public static final int b1_r30_t07 = 2130969101;
    public static final int b1_r30_t08 = 2130969102;
    public static final int b1_r30_t09 = 2130969103;
    public static final int b1_r30_t10 = 2130969104;
    /**
     * b1_r40 holds 21 values, 2130969105 to 2130969125, one apart in listed order. The run adds
     * t041 and t081 to t083 and has no t08, t09, t18 or t19, so the name numbers say nothing about
     * offsets: t10 is 2130969116. b2_op00 takes the value right after t21.
     */
    public static final int b1_r40_t01 = 2130969105;
    public static final int b1_r40_t02 = 2130969106;
    public static final int b1_r40_t03 = 2130969107;
    public static final int b1_r40_t04 = 2130969108;
    public static final int b1_r40_t041 = 2130969109;
    public static final int b1_r40_t05 = 2130969110;
    public static final int b1_r40_t06 = 2130969111;
    public static final int b1_r40_t07 = 2130969112;
    public static final int b1_r40_t081 = 2130969113;
    public static final int b1_r40_t082 = 2130969114;
    public static final int b1_r40_t083 = 2130969115;
    public static final int b1_r40_t10 = 2130969116;
    public static final int b1_r40_t11 = 2130969117;
    public static final int b1_r40_t12 = 2130969118;
    public static final int b1_r40_t13 = 2130969119;
    public static final int b1_r40_t14 = 2130969120;
    public static final int b1_r40_t15 = 2130969121;
    public static final int b1_r40_t16 = 2130969122;
    public static final int b1_r40_t17 = 2130969123;
    public static final int b1_r40_t20 = 2130969124;
    public static final int b1_r40_t21 = 2130969125;
    /**
     * b2_end01 to b2_end29 run one apart from 2130969319 to 2130969347, the highest values here.
     * They follow b2_r41_t08, so b2_endNN is 2130969318 + NN.
     */
    public static final int b2_end01 = 2130969319;
    public static final int b2_end02 = 2130969320;
    public static final int b2_end03 = 2130969321;
    public static final int b2_end04 = 2130969322;
    public static final int b2_end05 = 2130969323;
    public static final int b2_end06 = 2130969324;
    public static final int b2_end07 = 2130969325;
    public static final int b2_end08 = 2130969326;
    public static final int b2_end09 = 2130969327;
    public static final int b2_end10 = 2130969328;
    public static final int b2_end11 = 2130969329;
    public static final int b2_end12 = 2130969330;
    public static final int b2_end13 = 2130969331;
    public static final int b2_end14 = 2130969332;
    public static final int b2_end15 = 2130969333;
    public static final int b2_end16 = 2130969334;
    public static final int b2_end17 = 2130969335;
    public static final int b2_end18 = 2130969336;
    public static final int b2_end19 = 2130969337;
    public static final int b2_end20 = 2130969338;
    public static final int b2_end21 = 2130969339;
    public static final int b2_end22 = 2130969340;
    public static final int b2_end23 = 2130969341;
    public static final int b2_end24 = 2130969342;
    public static final int b2_end25 = 2130969343;
    public static final int b2_end26 = 2130969344;
    public static final int b2_end27 = 2130969345;
    public static final int b2_end28 = 2130969346;
    public static final int b2_end29 = 2130969347;
    /**
     * The four b2_item series have 14 names each and, by value, run itemName, itemGet, itemFirst,
     * itemSecond with nothing between them. Each step from one series to the next is therefore
     * exactly 14. For example, b2_itemName05 is 2130969136, b2_itemGet05 is 2130969150,
     * b2_itemFirst05 is 2130969164 and b2_itemSecond05 is 2130969178.
     */
    public static final int b2_itemFirst01 = 2130969160;
    public static final int b2_itemFirst02 = 2130969161;
    public static final int b2_itemFirst03 = 2130969162;
    public static final int b2_itemFirst04 = 2130969163;
    public static final int b2_itemFirst05 = 2130969164;
    public static final int b2_itemFirst06 = 2130969165;
    public static final int b2_itemFirst07 = 2130969166;
    public static final int b2_itemFirst08 = 2130969167;
    public static final int b2_itemFirst09 = 2130969168;
    public static final int b2_itemFirst10 = 2130969169;
    public static final int b2_itemFirst11 = 2130969170;
    public static final int b2_itemFirst12 = 2130969171;
    public static final int b2_itemFirst13 = 2130969172;
    public static final int b2_itemFirst14 = 2130969173;
    public static final int b2_itemGet01 = 2130969146;
    public static final int b2_itemGet02 = 2130969147;
    public static final int b2_itemGet03 = 2130969148;
    public static final int b2_itemGet04 = 2130969149;
    public static final int b2_itemGet05 = 2130969150;
    public static final int b2_itemGet06 = 2130969151;
    public static final int b2_itemGet07 = 2130969152;
    public static final int b2_itemGet08 = 2130969153;
    public static final int b2_itemGet09 = 2130969154;
    public static final int b2_itemGet10 = 2130969155;
    public static final int b2_itemGet11 = 2130969156;
    public static final int b2_itemGet12 = 2130969157;
    public static final int b2_itemGet13 = 2130969158;
    public static final int b2_itemGet14 = 2130969159;
    public static final int b2_itemName01 = 2130969132;
    public static final int b2_itemName02 = 2130969133;
    public static final int b2_itemName03 = 2130969134;
    public static final int b2_itemName04 = 2130969135;
    public static final int b2_itemName05 = 2130969136;
    public static final int b2_itemName06 = 2130969137;
    public static final int b2_itemName07 = 2130969138;
    public static final int b2_itemName08 = 2130969139;
    public static final int b2_itemName09 = 2130969140;
    public static final int b2_itemName10 = 2130969141;
    public static final int b2_itemName11 = 2130969142;
    public static final int b2_itemName12 = 2130969143;
    public static final int b2_itemName13 = 2130969144;
    public static final int b2_itemName14 = 2130969145;
    public static final int b2_itemSecond01 = 2130969174;
    public static final int b2_itemSecond02 = 2130969175;
    public static final int b2_itemSecond03 = 2130969176;
    public static final int b2_itemSecond04 = 2130969177;
    public static final int b2_itemSecond05 = 2130969178;
    public static final int b2_itemSecond06 = 2130969179;
    public static final int b2_itemSecond07 = 2130969180;
    public static final int b2_itemSecond08 = 2130969181;
    public static final int b2_itemSecond09 = 2130969182;
    public static final int b2_itemSecond10 = 2130969183;
    public static final int b2_itemSecond11 = 2130969184;
    public static final int b2_itemSecond12 = 2130969185;
    public static final int b2_itemSecond13 = 2130969186;
    public static final int b2_itemSecond14 = 2130969187;
    /**
     * b2_op00 to b2_op05 take 2130969126 to 2130969131. This is directly after b1_r40_t21 and one
     * below b2_itemName01.
     */
    public static final int b2_op00 = 2130969126;
    public static final int b2_op01 = 2130969127;
    public static final int b2_op02 = 2130969128;
    public static final int b2_op03 = 2130969129;
    public static final int b2_op04 = 2130969130;
    public static final int b2_op05 = 2130969131;
    /**
     * b2_r10_t00 to t02 take 2130969188 to 2130969190, right after b2_itemSecond14. b2_r11 follows
     * at 2130969191 to 2130969200 in listed order, including the extra t121, t150, t151 and t171.
     */
    public static final int b2_r10_t00 = 2130969188;
    public static final int b2_r10_t01 = 2130969189;
    public static final int b2_r10_t02 = 2130969190;
    public static final int b2_r11_t10 = 2130969191;
    public static final int b2_r11_t11 = 2130969192;
    public static final int b2_r11_t12 = 2130969193;
    public static final int b2_r11_t121 = 2130969194;
    public static final int b2_r11_t13 = 2130969195;
    public static final int b2_r11_t14 = 2130969196;
    public static final int b2_r11_t150 = 2130969197;
    public static final int b2_r11_t151 = 2130969198;
    public static final int b2_r11_t16 = 2130969199;
    public static final int b2_r11_t171 = 2130969200;
    /**
     * The fourteen b2_r12 values cover 2130969201 to 2130969214, but t12 holds 2130969207 between
     * t05 and t06. As a result, t06 through t11 each sit one above where their listed position
     * implies, and t13 takes 2130969214.
     */
    public static final int b2_r12_t01 = 2130969201;
    public static final int b2_r12_t02 = 2130969202;
    public static final int b2_r12_t030 = 2130969203;
    public static final int b2_r12_t031 = 2130969204;
    public static final int b2_r12_t04 = 2130969205;
    public static final int b2_r12_t05 = 2130969206;
    public static final int b2_r12_t06 = 2130969208;
    public static final int b2_r12_t07 = 2130969209;
    public static final int b2_r12_t08 = 2130969210;
    public static final int b2_r12_t09 = 2130969211;
    public static final int b2_r12_t10 = 2130969212;
    public static final int b2_r12_t11 = 2130969213;
    public static final int b2_r12_t12 = 2130969207;
    public static final int b2_r12_t13 = 2130969214;
    /**
     * The 36 b2_r13_p constants are one apart from 2130969221 to 2130969256 in listed order. Their
     * digits skip many pairs, so no value follows from the digits: p40 is 2130969232 and p80 is
     * 2130969256. b2_r13_t01 to t06, listed after them, hold the lower values 2130969215 to
     * 2130969220.
     */
    public static final int b2_r13_p00 = 2130969221;
    public static final int b2_r13_p01 = 2130969222;
    public static final int b2_r13_p10 = 2130969223;
    public static final int b2_r13_p11 = 2130969224;
    public static final int b2_r13_p20 = 2130969225;
    public static final int b2_r13_p21 = 2130969226;
    public static final int b2_r13_p22 = 2130969227;
    public static final int b2_r13_p23 = 2130969228;
    public static final int b2_r13_p30 = 2130969229;
    public static final int b2_r13_p31 = 2130969230;
    public static final int b2_r13_p32 = 2130969231;
    public static final int b2_r13_p40 = 2130969232;
    public static final int b2_r13_p41 = 2130969233;
    public static final int b2_r13_p42 = 2130969234;
    public static final int b2_r13_p43 = 2130969235;
    public static final int b2_r13_p44 = 2130969236;
    public static final int b2_r13_p45 = 2130969237;
    public static final int b2_r13_p50 = 2130969238;
    public static final int b2_r13_p51 = 2130969239;
    public static final int b2_r13_p52 = 2130969240;
    public static final int b2_r13_p53 = 2130969241;
    public static final int b2_r13_p60 = 2130969242;
    public static final int b2_r13_p61 = 2130969243;
    public static final int b2_r13_p62 = 2130969244;
    public static final int b2_r13_p63 = 2130969245;
    public static final int b2_r13_p70 = 2130969246;
    public static final int b2_r13_p71 = 2130969247;
    public static final int b2_r13_p72 = 2130969248;
    public static final int b2_r13_p73 = 2130969249;
    public static final int b2_r13_p74 = 2130969250;
    public static final int b2_r13_p75 = 2130969251;
    public static final int b2_r13_p76 = 2130969252;
    public static final int b2_r13_p77 = 2130969253;
    public static final int b2_r13_p78 = 2130969254;
    public static final int b2_r13_p79 = 2130969255;
    public static final int b2_r13_p80 = 2130969256;
    public static final int b2_r13_t01 = 2130969215;
    public static final int b2_r13_t02 = 2130969216;
    public static final int b2_r13_t03 = 2130969217;
    public static final int b2_r13_t04 = 2130969218;
    public static final int b2_r13_t05 = 2130969219;
    public static final int b2_r13_t06 = 2130969220;
    /**
     * b2_r20_t01 to t06 take 2130969257 to 2130969262, and b2_r21_t01 to t10 follow at 2130969263
     * to 2130969272. Each series is therefore reachable as its base plus NN - 1.
     */
    public static final int b2_r20_t01 = 2130969257;
    public static final int b2_r20_t02 = 2130969258;
    public static final int b2_r20_t03 = 2130969259;
    public static final int b2_r20_t04 = 2130969260;
    public static final int b2_r20_t05 = 2130969261;
    public static final int b2_r20_t06 = 2130969262;
    public static final int b2_r21_t01 = 2130969263;
    public static final int b2_r21_t02 = 2130969264;
    public static final int b2_r21_t03 = 2130969265;
    public static final int b2_r21_t04 = 2130969266;
    public static final int b2_r21_t05 = 2130969267;
    public static final int b2_r21_t06 = 2130969268;
    public static final int b2_r21_t07 = 2130969269;
    public static final int b2_r21_t08 = 2130969270;
    public static final int b2_r21_t09 = 2130969271;
    public static final int b2_r21_t10 = 2130969272;
    /**
     * b2_r30_t01, b2_r30_t02 and b2_r31_t01 take 2130969273 to 2130969275, just ahead of
     * b2_r32_t01.
     */
    public static final int b2_r30_t01 = 2130969273;
    public static final int b2_r30_t02 = 2130969274;
    public static final int b2_r31_t01 = 2130969275;
    /**
     * b2_r32_t is listed before b2_r32_t01, but it holds 2130969281. That is after b2_r32_t05 at
     * 2130969280 and one below b2_r33_t01.
     */
    public static final int b2_r32_t = 2130969281;
    public static final int b2_r32_t01 = 2130969276;
    public static final int b2_r32_t02 = 2130969277;
    public static final int b2_r32_t03 = 2130969278;
    public static final int b2_r32_t04 = 2130969279;
    public static final int b2_r32_t05 = 2130969280;
    /**
     * b2_r33_t01 to t07 and b2_r34_t01 to t07 are back-to-back runs of seven, from 2130969282 and
     * from 2130969289. The same NN in the two series is always 7 apart.
     */
    public static final int b2_r33_t01 = 2130969282;
    public static final int b2_r33_t02 = 2130969283;
    public static final int b2_r33_t03 = 2130969284;
    public static final int b2_r33_t04 = 2130969285;
    public static final int b2_r33_t05 = 2130969286;
    public static final int b2_r33_t06 = 2130969287;
    public static final int b2_r33_t07 = 2130969288;
    public static final int b2_r34_t01 = 2130969289;
    public static final int b2_r34_t02 = 2130969290;
    public static final int b2_r34_t03 = 2130969291;
    public static final int b2_r34_t04 = 2130969292;
    public static final int b2_r34_t05 = 2130969293;
    public static final int b2_r34_t06 = 2130969294;
    public static final int b2_r34_t07 = 2130969295;
    /**
     * b2_r35 has no t02, so t03 at 2130969297 directly follows t01 at 2130969296. Every later
     * member is one below an offset counted from its number.
     */
    public static final int b2_r35_t01 = 2130969296;
    public static final int b2_r35_t03 = 2130969297;
    public static final int b2_r35_t04 = 2130969298;
    public static final int b2_r35_t05 = 2130969299;
    public static final int b2_r35_t06 = 2130969300;
    public static final int b2_r35_t07 = 2130969301;
    public static final int b2_r35_t08 = 2130969302;
    public static final int b2_r35_t09 = 2130969303;
    public static final int b2_r35_t10 = 2130969304;
    /**
     * b2_r40_t01 to t04 take 2130969305 to 2130969308. b2_r41 follows with ten values to
     * 2130969318, with t051 to t054 between t04 and t07 and no plain t05 or t06.
     */
    public static final int b2_r40_t01 = 2130969305;
    public static final int b2_r40_t02 = 2130969306;
    public static final int b2_r40_t03 = 2130969307;
    public static final int b2_r40_t04 = 2130969308;
    public static final int b2_r41_t01 = 2130969309;
    public static final int b2_r41_t02 = 2130969310;
    public static final int b2_r41_t03 = 2130969311;
    public static final int b2_r41_t04 = 2130969312;
    public static final int b2_r41_t051 = 2130969313;
    public static final int b2_r41_t052 = 2130969314;
    public static final int b2_r41_t053 = 2130969315;
    public static final int b2_r41_t054 = 2130969316;
    public static final int b2_r41_t07 = 2130969317;
    public static final int b2_r41_t08 = 2130969318;
    public static final int brokenData = 2130968619;
    /**
     * c1_bend01 to c1_bend10 are listed before c1_tend01 to c1_tend07 but hold the higher values.
     * c1_tend runs from 2130968636 to 2130968642, and c1_bend from 2130968643 to 2130968652, one
     * below Item01.
     */
    public static final int c1_bend01 = 2130968643;
    public static final int c1_bend02 = 2130968644;
    public static final int c1_bend03 = 2130968645;
    public static final int c1_bend04 = 2130968646;
    public static final int c1_bend05 = 2130968647;
    public static final int c1_bend06 = 2130968648;
    public static final int c1_bend07 = 2130968649;
    public static final int c1_bend08 = 2130968650;
    public static final int c1_bend09 = 2130968651;
    public static final int c1_bend10 = 2130968652;
    public static final int c1_tend01 = 2130968636;
    public static final int c1_tend02 = 2130968637;
    public static final int c1_tend03 = 2130968638;
    public static final int c1_tend04 = 2130968639;
    public static final int c1_tend05 = 2130968640;
    public static final int c1_tend06 = 2130968641;
    public static final int c1_tend07 = 2130968642;
    /**
     * c1_text00 to c1_text02 take 2130968714 to 2130968716, between secondText15 and DoorText03.
     */
    public static final int c1_text00 = 2130968714;
    public static final int c1_text01 = 2130968715;
    public static final int c1_text02 = 2130968716;
    /**
     * c2_DoorText03 and c2_DoorText04 are swapped in value, with 04 at 2130968967 and 03 at
     * 2130968968. c2_DoorText10 to c2_DoorText17 run one apart from 2130968969, so c2_DoorText1N
     * is 2130968969 + N.
     */
    public static final int c2_DoorText01 = 2130968965;
    public static final int c2_DoorText02 = 2130968966;
    public static final int c2_DoorText03 = 2130968968;
    public static final int c2_DoorText04 = 2130968967;
    public static final int c2_DoorText10 = 2130968969;
    public static final int c2_DoorText11 = 2130968970;
    public static final int c2_DoorText12 = 2130968971;
    public static final int c2_DoorText13 = 2130968972;
    public static final int c2_DoorText14 = 2130968973;
    public static final int c2_DoorText15 = 2130968974;
    public static final int c2_DoorText16 = 2130968975;
    public static final int c2_DoorText17 = 2130968976;
    /**
     * c2_ItemNN runs from 2130968830 to 2130968859 for NN 01 to 30. Each c2_ItemNNtext is 74 above
     * its item and each c2_secondTextNN is 104 above it. For example, c2_Item12 is 2130968841,
     * c2_Item12text is 2130968915 and c2_secondText12 is 2130968945.
     */
    public static final int c2_Item01 = 2130968830;
    public static final int c2_Item01text = 2130968904;
    public static final int c2_Item02 = 2130968831;
    public static final int c2_Item02text = 2130968905;
    public static final int c2_Item03 = 2130968832;
    public static final int c2_Item03text = 2130968906;
    public static final int c2_Item04 = 2130968833;
    public static final int c2_Item04text = 2130968907;
    public static final int c2_Item05 = 2130968834;
    public static final int c2_Item05text = 2130968908;
    public static final int c2_Item06 = 2130968835;
    public static final int c2_Item06text = 2130968909;
    public static final int c2_Item07 = 2130968836;
    public static final int c2_Item07text = 2130968910;
    public static final int c2_Item08 = 2130968837;
    public static final int c2_Item08text = 2130968911;
    public static final int c2_Item09 = 2130968838;
    public static final int c2_Item09text = 2130968912;
    public static final int c2_Item10 = 2130968839;
    public static final int c2_Item10text = 2130968913;
    public static final int c2_Item11 = 2130968840;
    public static final int c2_Item11text = 2130968914;
    public static final int c2_Item12 = 2130968841;
    public static final int c2_Item12text = 2130968915;
    public static final int c2_Item13 = 2130968842;
    public static final int c2_Item13text = 2130968916;
    public static final int c2_Item14 = 2130968843;
    public static final int c2_Item14text = 2130968917;
    public static final int c2_Item15 = 2130968844;
    public static final int c2_Item15text = 2130968918;
    public static final int c2_Item16 = 2130968845;
    public static final int c2_Item16text = 2130968919;
    public static final int c2_Item17 = 2130968846;
    public static final int c2_Item17text = 2130968920;
    public static final int c2_Item18 = 2130968847;
    public static final int c2_Item18text = 2130968921;
    public static final int c2_Item19 = 2130968848;
    public static final int c2_Item19text = 2130968922;
    public static final int c2_Item20 = 2130968849;
    public static final int c2_Item20text = 2130968923;
    public static final int c2_Item21 = 2130968850;
    public static final int c2_Item21text = 2130968924;
    public static final int c2_Item22 = 2130968851;
    public static final int c2_Item22text = 2130968925;
    public static final int c2_Item23 = 2130968852;
    public static final int c2_Item23text = 2130968926;
    public static final int c2_Item24 = 2130968853;
    public static final int c2_Item24text = 2130968927;
    public static final int c2_Item25 = 2130968854;
    public static final int c2_Item25text = 2130968928;
    public static final int c2_Item26 = 2130968855;
    public static final int c2_Item26text = 2130968929;
    public static final int c2_Item27 = 2130968856;
    public static final int c2_Item27text = 2130968930;
    public static final int c2_Item28 = 2130968857;
    public static final int c2_Item28text = 2130968931;
    public static final int c2_Item29 = 2130968858;
    public static final int c2_Item29text = 2130968932;
    public static final int c2_Item30 = 2130968859;
    public static final int c2_Item30text = 2130968933;
    /**
     * c2_PUZZLE01 to c2_PUZZLE06 and c2_PUZZLE10 to c2_PUZZLE12 form one unbroken block from
     * 2130968983 to 2130968991. c2_PUZZLE10 is therefore c2_PUZZLE06 + 1.
     */
    public static final int c2_PUZZLE01 = 2130968983;
    public static final int c2_PUZZLE02 = 2130968984;
    public static final int c2_PUZZLE03 = 2130968985;
    public static final int c2_PUZZLE04 = 2130968986;
    public static final int c2_PUZZLE05 = 2130968987;
    public static final int c2_PUZZLE06 = 2130968988;
    public static final int c2_PUZZLE10 = 2130968989;
    public static final int c2_PUZZLE11 = 2130968990;
    public static final int c2_PUZZLE12 = 2130968991;
    /**
     * c2_RECORD01 to c2_RECORD03, c2_RECORD10, c2_WINDOW01 and c2_WINDOW02 take 2130968977 to
     * 2130968982 in that order. They sit directly after c2_DoorText17 and before c2_PUZZLE01, and
     * c2_RECORD10 is c2_RECORD03 + 1.
     */
    public static final int c2_RECORD01 = 2130968977;
    public static final int c2_RECORD02 = 2130968978;
    public static final int c2_RECORD03 = 2130968979;
    public static final int c2_RECORD10 = 2130968980;
    public static final int c2_WINDOW01 = 2130968981;
    public static final int c2_WINDOW02 = 2130968982;
    /**
     * c2_bear01 and c2_bear02 take 2130968781 and 2130968782, right after PUZZLE13. c2_clock01 to
     * c2_clock04 follow at 2130968783 to 2130968786 and c2_sofa01 and c2_sofa02 take the next two,
     * so c2_clock05 lands at 2130968789 rather than c2_clock01 + 4.
     */
    public static final int c2_bear01 = 2130968781;
    public static final int c2_bear02 = 2130968782;
    public static final int c2_clock01 = 2130968783;
    public static final int c2_clock02 = 2130968784;
    public static final int c2_clock03 = 2130968785;
    public static final int c2_clock04 = 2130968786;
    public static final int c2_clock05 = 2130968789;
    /**
     * c2_ending01 to c2_ending15 run from 2130968800 to 2130968814, and c2_ending20 continues at
     * 2130968815 with no room for 16 to 19. c2_ending20 is therefore c2_ending15 + 1, and
     * c2_ending34 at 2130968829 is one below c2_Item01.
     */
    public static final int c2_ending01 = 2130968800;
    public static final int c2_ending02 = 2130968801;
    public static final int c2_ending03 = 2130968802;
    public static final int c2_ending04 = 2130968803;
    public static final int c2_ending05 = 2130968804;
    public static final int c2_ending06 = 2130968805;
    public static final int c2_ending07 = 2130968806;
    public static final int c2_ending08 = 2130968807;
    public static final int c2_ending09 = 2130968808;
    public static final int c2_ending10 = 2130968809;
    public static final int c2_ending11 = 2130968810;
    public static final int c2_ending12 = 2130968811;
    public static final int c2_ending13 = 2130968812;
    public static final int c2_ending14 = 2130968813;
    public static final int c2_ending15 = 2130968814;
    public static final int c2_ending20 = 2130968815;
    public static final int c2_ending21 = 2130968816;
    public static final int c2_ending22 = 2130968817;
    public static final int c2_ending23 = 2130968818;
    public static final int c2_ending24 = 2130968819;
    public static final int c2_ending25 = 2130968820;
    public static final int c2_ending26 = 2130968821;
    public static final int c2_ending27 = 2130968822;
    public static final int c2_ending28 = 2130968823;
    public static final int c2_ending29 = 2130968824;
    public static final int c2_ending30 = 2130968825;
    public static final int c2_ending31 = 2130968826;
    public static final int c2_ending32 = 2130968827;
    public static final int c2_ending33 = 2130968828;
    public static final int c2_ending34 = 2130968829;
    /**
     * The 30 c2_getEggItem values run one apart from 2130968874 to 2130968903 in listed order. The
     * run starts with the unnumbered name, skips 02 and 03, and uses 171 and 172 instead of 17.
     * Name numbers match offsets only piecewise: c2_getEggItem20 is 2130968893.
     */
    public static final int c2_getEggItem = 2130968874;
    public static final int c2_getEggItem01 = 2130968875;
    public static final int c2_getEggItem04 = 2130968876;
    public static final int c2_getEggItem05 = 2130968877;
    public static final int c2_getEggItem06 = 2130968878;
    public static final int c2_getEggItem07 = 2130968879;
    public static final int c2_getEggItem08 = 2130968880;
    public static final int c2_getEggItem09 = 2130968881;
    public static final int c2_getEggItem10 = 2130968882;
    public static final int c2_getEggItem11 = 2130968883;
    public static final int c2_getEggItem12 = 2130968884;
    public static final int c2_getEggItem13 = 2130968885;
    public static final int c2_getEggItem14 = 2130968886;
    public static final int c2_getEggItem15 = 2130968887;
    public static final int c2_getEggItem16 = 2130968888;
    public static final int c2_getEggItem171 = 2130968889;
    public static final int c2_getEggItem172 = 2130968890;
    public static final int c2_getEggItem18 = 2130968891;
    public static final int c2_getEggItem19 = 2130968892;
    public static final int c2_getEggItem20 = 2130968893;
    public static final int c2_getEggItem21 = 2130968894;
    public static final int c2_getEggItem22 = 2130968895;
    public static final int c2_getEggItem23 = 2130968896;
    public static final int c2_getEggItem24 = 2130968897;
    public static final int c2_getEggItem25 = 2130968898;
    public static final int c2_getEggItem26 = 2130968899;
    public static final int c2_getEggItem27 = 2130968900;
    public static final int c2_getEggItem28 = 2130968901;
    public static final int c2_getEggItem29 = 2130968902;
    public static final int c2_getEggItem30 = 2130968903;
    /**
     * The fourteen c2_getItem values fill 2130968860 to 2130968873 in listed order. They cover
     * only some numbers, so c2_getItem10 is 2130968866 and no offset from c2_getItem gives a
     * number's value.
     */
    public static final int c2_getItem = 2130968860;
    public static final int c2_getItem02 = 2130968861;
    public static final int c2_getItem03 = 2130968862;
    public static final int c2_getItem04 = 2130968863;
    public static final int c2_getItem05 = 2130968864;
    public static final int c2_getItem06 = 2130968865;
    public static final int c2_getItem10 = 2130968866;
    public static final int c2_getItem18 = 2130968867;
    public static final int c2_getItem20 = 2130968868;
    public static final int c2_getItem21 = 2130968869;
    public static final int c2_getItem23 = 2130968870;
    public static final int c2_getItem25 = 2130968871;
    public static final int c2_getItem27 = 2130968872;
    public static final int c2_getItem28 = 2130968873;
    /**
     * c2_opening00 to c2_opening09 take 2130968790 to 2130968799, between c2_clock05 and
     * c2_ending01, so c2_openingNN is 2130968790 + NN.
     */
    public static final int c2_opening00 = 2130968790;
    public static final int c2_opening01 = 2130968791;
    public static final int c2_opening02 = 2130968792;
    public static final int c2_opening03 = 2130968793;
    public static final int c2_opening04 = 2130968794;
    public static final int c2_opening05 = 2130968795;
    public static final int c2_opening06 = 2130968796;
    public static final int c2_opening07 = 2130968797;
    public static final int c2_opening08 = 2130968798;
    public static final int c2_opening09 = 2130968799;
    public static final int c2_secondText01 = 2130968934;
    public static final int c2_secondText02 = 2130968935;
    public static final int c2_secondText03 = 2130968936;
    public static final int c2_secondText04 = 2130968937;
    public static final int c2_secondText05 = 2130968938;
    public static final int c2_secondText06 = 2130968939;
    public static final int c2_secondText07 = 2130968940;
    public static final int c2_secondText08 = 2130968941;
    public static final int c2_secondText09 = 2130968942;
    public static final int c2_secondText10 = 2130968943;
    public static final int c2_secondText11 = 2130968944;
    public static final int c2_secondText12 = 2130968945;
    public static final int c2_secondText13 = 2130968946;
    public static final int c2_secondText14 = 2130968947;
    public static final int c2_secondText15 = 2130968948;
    public static final int c2_secondText16 = 2130968949;
    public static final int c2_secondText17 = 2130968950;
    public static final int c2_secondText18 = 2130968951;
    public static final int c2_secondText19 = 2130968952;
    public static final int c2_secondText20 = 2130968953;
    public static final int c2_secondText21 = 2130968954;
    public static final int c2_secondText22 = 2130968955;
    public static final int c2_secondText23 = 2130968956;
    public static final int c2_secondText24 = 2130968957;
    public static final int c2_secondText25 = 2130968958;
    public static final int c2_secondText26 = 2130968959;
    public static final int c2_secondText27 = 2130968960;
    public static final int c2_secondText28 = 2130968961;
    public static final int c2_secondText29 = 2130968962;
    public static final int c2_secondText30 = 2130968963;
    public static final int c2_sofa01 = 2130968787;
    public static final int c2_sofa02 = 2130968788;
    /**
     * c2_text00 holds 2130968964, between c2_secondText30 and c2_DoorText01.
     */
    public static final int c2_text00 = 2130968964;
    public static final int cantIAP = 2130968612;
    public static final int cantNet = 2130968613;
    public static final int common_google_play_services_enable_button = 2130968593;
    public static final int common_google_play_services_enable_text = 2130968592;
    public static final int common_google_play_services_enable_title = 2130968591;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2130968586;
    public static final int common_google_play_services_install_button = 2130968590;
    public static final int common_google_play_services_install_text_phone = 2130968588;
    public static final int common_google_play_services_install_text_tablet = 2130968589;
    public static final int common_google_play_services_install_title = 2130968587;
    public static final int common_google_play_services_invalid_account_text = 2130968599;
    public static final int common_google_play_services_invalid_account_title = 2130968598;
    public static final int common_google_play_services_needs_enabling_title = 2130968585;
    public static final int common_google_play_services_network_error_text = 2130968597;
    public static final int common_google_play_services_network_error_title = 2130968596;
    public static final int common_google_play_services_notification_needs_installation_title = 2130968583;
    public static final int common_google_play_services_notification_needs_update_title = 2130968584;
    public static final int common_google_play_services_notification_ticker = 2130968582;
    public static final int common_google_play_services_unknown_issue = 2130968600;
    public static final int common_google_play_services_unsupported_date_text = 2130968603;
    public static final int common_google_play_services_unsupported_text = 2130968602;
    public static final int common_google_play_services_unsupported_title = 2130968601;
    public static final int common_google_play_services_update_button = 2130968604;
    public static final int common_google_play_services_update_text = 2130968595;
    public static final int common_google_play_services_update_title = 2130968594;
    public static final int common_signin_button_text = 2130968605;
    public static final int common_signin_button_text_long = 2130968606;
    public static final int connecting = 2130968611;
    /**
     * getItem, with no number, holds 2130968668, directly after Item15. getItem01 to getItem15
     * follow one apart, so getItemNN is getItem + NN.
     */
    public static final int getItem = 2130968668;
    public static final int getItem01 = 2130968669;
    public static final int getItem02 = 2130968670;
    public static final int getItem03 = 2130968671;
    public static final int getItem04 = 2130968672;
    public static final int getItem05 = 2130968673;
    public static final int getItem06 = 2130968674;
    public static final int getItem07 = 2130968675;
    public static final int getItem08 = 2130968676;
    public static final int getItem09 = 2130968677;
    public static final int getItem10 = 2130968678;
    public static final int getItem11 = 2130968679;
    public static final int getItem12 = 2130968680;
    public static final int getItem13 = 2130968681;
    public static final int getItem14 = 2130968682;
    public static final int getItem15 = 2130968683;
    /**
     * getRoomKey is the only value between b1_itemName13 and b1_itemGet01. Any change to it alters
     * the 14-step gap those two series rely on.
     */
    public static final int getRoomKey = 2130969014;
    public static final int lang = 2130968609;
    /**
     * opening00 to opening07 take 2130968628 to 2130968635, between synth02 and c1_tend01, so
     * openingNN is 2130968628 + NN.
     */
    public static final int opening00 = 2130968628;
    public static final int opening01 = 2130968629;
    public static final int opening02 = 2130968630;
    public static final int opening03 = 2130968631;
    public static final int opening04 = 2130968632;
    public static final int opening05 = 2130968633;
    public static final int opening06 = 2130968634;
    public static final int opening07 = 2130968635;
    public static final int point = 2130968620;
    /**
     * The three purchase_ constants are listed cancelled, failed, sucsess, but their values run
     * the other way: 2130968616, 2130968615 and 2130968614.
     */
    public static final int purchase_cancelled = 2130968616;
    public static final int purchase_failed = 2130968615;
    public static final int purchase_sucsess = 2130968614;
    public static final int restore_failed = 2130968618;
    /**
     * secondText01 to secondText15 run one apart from 2130968699, directly after Item15text.
     * c1_text00 follows secondText15.
     */
    public static final int secondText01 = 2130968699;
    public static final int secondText02 = 2130968700;
    public static final int secondText03 = 2130968701;
    public static final int secondText04 = 2130968702;
    public static final int secondText05 = 2130968703;
    public static final int secondText06 = 2130968704;
    public static final int secondText07 = 2130968705;
    public static final int secondText08 = 2130968706;
    public static final int secondText09 = 2130968707;
    public static final int secondText10 = 2130968708;
    public static final int secondText11 = 2130968709;
    public static final int secondText12 = 2130968710;
    public static final int secondText13 = 2130968711;
    public static final int secondText14 = 2130968712;
    public static final int secondText15 = 2130968713;
    public static final int sucsessRestore = 2130968617;
    /**
     * synth00 to synth02 take 2130968625 to 2130968627, between b1_end04 and opening00.
     */
    public static final int synth00 = 2130968625;
    public static final int synth01 = 2130968626;
    public static final int synth02 = 2130968627;
    public static final int verUpRequest = 2130968610;
    public static final int wallet_buy_button_place_holder = 2130968607;
}
