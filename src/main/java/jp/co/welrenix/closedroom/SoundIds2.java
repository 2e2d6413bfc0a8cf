/*
 * Holds 65 int constants, snd000 to snd064, with no methods or state; each value is 2130903040
 * plus the three-digit number in its name, so snd040 is 2130903080 and snd064 is 2130903104. The
 * whole run lies above the highest value in DrawableIds2, 2130837534, so a number from one table
 * never equals one from the other.
 */
package jp.co.welrenix.closedroom;

/**
 * Raw resource IDs of the sound files.
 */
public final class SoundIds2 {
    /**
     * Because the values are contiguous, a sound can be reached as snd000 + n for n from 0 to 64;
     * n below zero or above 64 falls outside the table, and inserting an entry mid-run would break
     * that sum for every later name.
     */
    public static final int snd000 = 2130903040;
    public static final int snd001 = 2130903041;
    public static final int snd002 = 2130903042;
    public static final int snd003 = 2130903043;
    public static final int snd004 = 2130903044;
    public static final int snd005 = 2130903045;
    public static final int snd006 = 2130903046;
    public static final int snd007 = 2130903047;
    public static final int snd008 = 2130903048;
    public static final int snd009 = 2130903049;
    public static final int snd010 = 2130903050;
    public static final int snd011 = 2130903051;
    public static final int snd012 = 2130903052;
    public static final int snd013 = 2130903053;
    public static final int snd014 = 2130903054;
    public static final int snd015 = 2130903055;
    public static final int snd016 = 2130903056;
    public static final int snd017 = 2130903057;
    public static final int snd018 = 2130903058;
    public static final int snd019 = 2130903059;
    public static final int snd020 = 2130903060;
    public static final int snd021 = 2130903061;
    public static final int snd022 = 2130903062;
    public static final int snd023 = 2130903063;
    public static final int snd024 = 2130903064;
    public static final int snd025 = 2130903065;
    public static final int snd026 = 2130903066;
    public static final int snd027 = 2130903067;
    public static final int snd028 = 2130903068;
    public static final int snd029 = 2130903069;
    public static final int snd030 = 2130903070;
    public static final int snd031 = 2130903071;
    public static final int snd032 = 2130903072;
    public static final int snd033 = 2130903073;
    public static final int snd034 = 2130903074;
    public static final int snd035 = 2130903075;
    public static final int snd036 = 2130903076;
    public static final int snd037 = 2130903077;
    public static final int snd038 = 2130903078;
    public static final int snd039 = 2130903079;
    /**
     * As with the drawable table, each value is a compile-time constant copied into the classes
     * that read it, so an edit here only reaches them after they are rebuilt.
     */
    public static final int snd040 = 2130903080;
    public static final int snd041 = 2130903081;
    public static final int snd042 = 2130903082;
    public static final int snd043 = 2130903083;
    public static final int snd044 = 2130903084;
    public static final int snd045 = 2130903085;
    public static final int snd046 = 2130903086;
    public static final int snd047 = 2130903087;
    public static final int snd048 = 2130903088;
    public static final int snd049 = 2130903089;
    public static final int snd050 = 2130903090;
    public static final int snd051 = 2130903091;
    public static final int snd052 = 2130903092;
    public static final int snd053 = 2130903093;
    public static final int snd054 = 2130903094;
    public static final int snd055 = 2130903095;
    public static final int snd056 = 2130903096;
    public static final int snd057 = 2130903097;
    public static final int snd058 = 2130903098;
    public static final int snd059 = 2130903099;
    public static final int snd060 = 2130903100;
    public static final int snd061 = 2130903101;
    public static final int snd062 = 2130903102;
    public static final int snd063 = 2130903103;
    /**
     * snd064 closes the run; 64 is the largest n for which snd000 + n names a field here.
     */
    public static final int snd064 = 2130903104;
}
