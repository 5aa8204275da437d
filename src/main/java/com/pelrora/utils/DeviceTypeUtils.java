/*
 * Classifies camera devices by a short numeric type code. getDeviceType cuts the code out of an
 * identifier, choosing the slice by the identifier's length. It then checks the code against
 * per-family string arrays and returns it, or "-1" when nothing matches. getDeviceGroup maps a
 * code to a group name, and getCameraAPName builds an access-point name from that group. The
 * isContain… methods and the feature methods (isMTKDevice, isRealtekDevice, isHaveSoundDetection,
 * isShowSdCardOtherHint) test a code against fixed sets. All state is static tables and constants,
 * plus Flag.isOpenAW, which getDeviceType reads on each call, so no call order is required.
 */
package com.pelrora.utils;

import android.text.TextUtils;

import com.pelrora.Config.Flag;

import java.util.Arrays;

/**
 * Stateless holder of static code tables and lookups; every comparison is exact string equality,
 * so "9", "09" and "090" are three distinct codes.
 */
public class DeviceTypeUtils {

    /**
     * Listed in CAMERA_GROUP_LIST_09 and CAMERA_GROUP_LIST_JH18, and accepted by
     * isShowSdCardOtherHint and isMTKDevice; getDeviceGroup has no case for it, so its group is
     * "0".
     */
    public static final String JH18_CAMERA_181 = "181";

    /**
     * Group name that getDeviceGroup returns for 161, 162 and 163.
     */
    public static final String CAMERA_DEVICE_GROUP_16 = "16";
    
    /**
     * Of these seven codes, getDeviceGroup has no case for 164 or 167, so both fall to group "0".
     */
    public static final String CAMERA_TYPE_161 = "161";
    public static final String CAMERA_TYPE_162 = "162";
    public static final String CAMERA_TYPE_163 = "163";
    public static final String CAMERA_TYPE_164 = "164";
    public static final String CAMERA_TYPE_165 = "165";
    public static final String CAMERA_TYPE_166 = "166";
    public static final String CAMERA_TYPE_167 = "167";
    /**
     * These group names hold the same text as CAMERA_TYPE_165 and CAMERA_TYPE_166, so for those
     * codes getDeviceGroup returns the code unchanged.
     */
    public static final String CAMERA_DEVICE_GROUP_165 = "165";
    public static final String CAMERA_DEVICE_GROUP_166 = "166";

    public static final String CAMERA_TYPE_21 = "21";
    public static final String CAMERA_TYPE_211 = "211";
    public static final String CAMERA_TYPE_212 = "212";
    public static final String CAMERA_TYPE_213 = "213";
    public static final String CAMERA_TYPE_214 = "214";
    /**
     * "021" and "21" are separate entries because a 23-character identifier yields a
     * three-character slice, while a 22-character one yields a two-character slice.
     */
    public static final String CAMERA_TYPE_021 = "021";

    /**
     * Name tokens rather than numeric codes; they are gathered in SL_DEVICE_SSID_LIST.
     */
    public static final String JH06 = "JH06";
    public static final String DOG = "DOG";
    public static final String BELL = "BELL";
    /**
     * Both forms are kept, with and without the leading zero, so that 23- and 22-character
     * identifiers both match; the same pattern repeats for most families below.
     */
    public static final String SL_PANORAMIC_CAMERA_061 = "061";
    public static final String SL_PANORAMIC_CAMERA_61 = "61";
    public static final String SL_PANORAMIC_CAMERA_62 = "62";

    public static final String JH06P = "JH06P";
    public static final String SL_PANORAMIC_CAMERA_062 = "062";

    public static final String JH360 = "JH360";
    public static final String SL_PANORAMIC_CAMERA_360 = "360";

    public static final String JH360N = "JH360N"; // 360 N
    public static final String SL_PANORAMIC_CAMERA_361 = "361";

    public static final String CAMERA_TYPE_063 = "063";
    public static final String CAMERA_TYPE_064 = "064";
    /**
     * "109" and "107" form CAMERA_GROUP_LIST_DC09; "108" holds the same value as CAMERA_TYPE_108.
     */
    public static final String CAMERA_TYPE_DC09 = "109";
    public static final String CAMERA_TYPE_DC09N = "107";
    public static final String CAMERA_TYPE_DC08 = "108";

    public static final String CAMERA_TYPE_081 = "081";
    public static final String CAMERA_TYPE_080 = "080";
    /**
     * Holds "082". CAMERA_GROUP_LIST_08 contains it, yet getDeviceGroup places it in group "09".
     */
    public static final String CAMERA_TYPE_08b = "082";
    public static final String CAMERA_TYPE_091 = "091";
    public static final String CAMERA_TYPE_090 = "090";
    public static final String CAMERA_TYPE_092 = "092";
    public static final String CAMERA_TYPE_101 = "101";
    /**
     * Same value as CAMERA_TYPE_DC08. getDeviceGroup's switch names only this constant, because
     * two case labels with the same value in one switch would not compile.
     */
    public static final String CAMERA_TYPE_108 = "108";

    public static final String CAMERA_TYPE_111 = "111";
    public static final String CAMERA_TYPE_112 = "112";
    public static final String CAMERA_TYPE_113 = "113";
    public static final String CAMERA_TYPE_114 = "114";
    public static final String CAMERA_TYPE_121 = "121";
    public static final String CAMERA_TYPE_122 = "122";
    public static final String CAMERA_TYPE_123 = "123";
    public static final String CAMERA_TYPE_124 = "124";
    public static final String CAMERA_TYPE_168 = "168";

    public static final String CAMERA_TYPE_691 = "691";
    public static final String CAMERA_TYPE_692 = "692";
    /**
     * A group name, not a type code: getDeviceGroup returns it for "108", and getCameraAPName
     * leaves it without the "JH" prefix.
     */
    public static final String CAMERA_DC08 = "DC08";
    /**
     * "106" appears in no list, so getDeviceType returns "-1" for it and getDeviceGroup returns
     * "0".
     */
    public static final String DOORBELL = "106";   // 門鈴

    /**
     * One- and two-digit forms of the 08 and 09 families, matched when an identifier is 22
     * characters long.
     */
    public static final String CAMERA_TYPE_9 = "9";
    public static final String CAMERA_TYPE_09 = "09";
    public static final String CAMERA_TYPE_90 = "90";
    public static final String CAMERA_TYPE_91 = "91";
    public static final String CAMERA_TYPE_92 = "92";
    public static final String CAMERA_TYPE_8 = "8";
    public static final String CAMERA_TYPE_08 = "08";
    public static final String CAMERA_TYPE_80 = "80";
    public static final String CAMERA_TYPE_81 = "81";
    public static final String CAMERA_TYPE_82 = "82";
    public static final String CAMERA_TYPE_64 = "64";
    public static final String CAMERA_TYPE_63 = "63";

    public static final String CAMERA_TYPE_11 = "11";
    public static final String CAMERA_TYPE_12 = "12";

    /**
     * Not final; getDeviceType returns it for null, empty, wrongly sized or unmatched input.
     */
    public static String DEVICE_NOT_SUPPORT = "-1";
    /**
     * Group names produced by getDeviceGroup. Unless the group is GM01 or DC08, getCameraAPName
     * prefixes them with "JH".
     */
    public static final String CAMERA_DEVICE_GROUP_DC09N = "dc09n";
    public static final String CAMERA_DEVICE_GROUP_DC09 = "dc09";
    public static final String CAMERA_DEVICE_GROUP_06 = "06";
    public static final String CAMERA_DEVICE_GROUP_06P = "06P";
    public static final String CAMERA_DEVICE_GROUP_06N = "06N";
    public static final String CAMERA_DEVICE_GROUP_06NP = "06NP";
    public static final String CAMERA_DEVICE_GROUP_360 = "360";
    /**
     * Holds "360N" although the constant name ends in 361; getDeviceGroup returns it for code
     * "361", which gives the AP name "JH360N".
     */
    public static final String CAMERA_DEVICE_GROUP_361 = "360N";
    public static final String CAMERA_DEVICE_GROUP_08 = "08";
    public static final String CAMERA_DEVICE_GROUP_09 = "09";
    public static final String CAMERA_DEVICE_GROUP_11 = "11";
    public static final String CAMERA_DEVICE_GROUP_GM01N = "GM01";
    public static final String CAMERA_DEVICE_GROUP_12 = "12";
    public static final String CAMERA_DEVICE_GROUP_10 = "10";
    public static final String CAMERA_DEVICE_GROUP_168 = "168";

    public static final String CAMERA_DEVICE_GROUP_KN69 = "69";
    public static final String CAMERA_DEVICE_GROUP_21 = "21";
    /**
     * Fallback that getDeviceGroup returns for any code without a case.
     */
    public static final String CAMERA_DEVICE_GROUP_NONE = "0";
    /**
     * Identifier lengths that select the slice in getDeviceType: 23 gives three characters from
     * index 20, 22 gives two from index 20, and 18 gives three from index 15. They are not final,
     * so getDeviceType and isImei read whatever value they hold at call time.
     */
    public static int CAMERA_NEW_DEVICE = 23;
    public static int CAMERA_NORMAL_DEVICE = 22;
    public static int CAMERA_IMEI_DEVICE = 18;

    /**
     * Collects the six name tokens declared above.
     */
    public static String[] SL_DEVICE_SSID_LIST = {BELL, JH06, JH06P, JH360, JH360N, DOG};
    public static String[] PANORAMIC_CAMERA_GROUP_LIST_360 = {
            SL_PANORAMIC_CAMERA_360,
    };

    public static String[] PANORAMIC_CAMERA_GROUP_LIST_061 = {
            SL_PANORAMIC_CAMERA_061,
            SL_PANORAMIC_CAMERA_61
    };

    public static String[] PANORAMIC_CAMERA_GROUP_LIST_062 = {
            SL_PANORAMIC_CAMERA_062,
            SL_PANORAMIC_CAMERA_62
    };

    /**
     * Union of the 061 and 062 lists, queried only through isContainPanormicCameraInGroupList06.
     */
    public static String[] PANORAMIC_CAMERA_GROUP_LIST_06 = {
            SL_PANORAMIC_CAMERA_061,
            SL_PANORAMIC_CAMERA_062,
            SL_PANORAMIC_CAMERA_61,
            SL_PANORAMIC_CAMERA_62
    };
    public static String[] CAMERA_GROUP_LIST_063 = {
            CAMERA_TYPE_063,
            CAMERA_TYPE_63,
    };

    public static String[] CAMERA_GROUP_LIST_064 = {
            CAMERA_TYPE_064,
            CAMERA_TYPE_64
    };

    /**
     * Contains "082" and "82", which getDeviceGroup maps to group "09" rather than "08".
     */
    public static String[] CAMERA_GROUP_LIST_08 = {
            CAMERA_TYPE_8,
            CAMERA_TYPE_08,
            CAMERA_TYPE_80,
            CAMERA_TYPE_81,
            CAMERA_TYPE_080,
            CAMERA_TYPE_081,
            CAMERA_TYPE_08b,  // 082
            CAMERA_TYPE_82
    };
    /**
     * Also holds "181", so getDeviceType matches that code here before the JH18 check runs.
     * getDeviceGroup has no case for "92" or "092", so those codes get group "0".
     */
    public static String[] CAMERA_GROUP_LIST_09 = {
            CAMERA_TYPE_9,
            CAMERA_TYPE_09,
            CAMERA_TYPE_90,
            CAMERA_TYPE_91,
            CAMERA_TYPE_92,
            CAMERA_TYPE_090,
            CAMERA_TYPE_091,
            CAMERA_TYPE_092,
            JH18_CAMERA_181//JH18
    };

    /**
     * getDeviceGroup maps both codes here to group "10", together with "101".
     */
    public static String[] CAMERA_GROUP_LIST_DC09 = {CAMERA_TYPE_DC09, CAMERA_TYPE_DC09N};
    public static String[] CAMERA_GROUP_LIST_10 = {CAMERA_TYPE_101};

    public static String[] CAMERA_GROUP_LIST_11 = {CAMERA_TYPE_11};
    /**
     * getDeviceType skips 112 and 113 from this list while Flag.isOpenAW is false;
     * isContainInCameraGroupList11X does not.
     */
    public static String[] CAMERA_GROUP_LIST_11X = {
            CAMERA_TYPE_111,
            CAMERA_TYPE_112,
            CAMERA_TYPE_113
    };

    /**
     * The single code "114"; getDeviceGroup gives it the group "GM01", and getCameraAPName uses
     * that without a prefix.
     */
    public static String[] CAMERA_GROUP_LIST_GM01N = {
            CAMERA_TYPE_114
    };

    public static String[] CAMERA_GROUP_LIST_12 = {CAMERA_TYPE_12};
    /**
     * getDeviceGroup maps 121 to 123 to group "12" but has no case for "124", which gets "0".
     */
    public static String[] CAMERA_GROUP_LIST_12X = {
            CAMERA_TYPE_121,
            CAMERA_TYPE_122,
            CAMERA_TYPE_123,
            CAMERA_TYPE_124
    };

    public static String[] CAMERA_GROUP_LIST_16X = {
            CAMERA_TYPE_161,
            CAMERA_TYPE_162,
            CAMERA_TYPE_163,
            CAMERA_TYPE_164,
            CAMERA_TYPE_165,
            CAMERA_TYPE_166,
            CAMERA_TYPE_167
    };

    /**
     * Holds only 165 and 166, not the 161 to 163 codes that getDeviceGroup maps to group "16".
     */
    public static String[] CAMERA_GROUP_LIST_16 = {
            CAMERA_TYPE_165,
            CAMERA_TYPE_166
    };

    public static String[] CAMERA_GROUP_LIST_168 = {
            CAMERA_TYPE_168
    };

    public static String[] CAMERA_GROUP_LIST_21 = {CAMERA_TYPE_21};
    /**
     * "214" sits in this list, but getDeviceGroup puts it in group "69" alongside "691".
     */
    public static String[] CAMERA_GROUP_LIST_21X = {
        CAMERA_TYPE_021,
        CAMERA_TYPE_211,
        CAMERA_TYPE_212,
        CAMERA_TYPE_213,
        CAMERA_TYPE_214
    };

    /**
     * Searched with Arrays.binarySearch, so entries must stay in ascending string order ("691"
     * before "692"); an unsorted entry could be missed.
     */
    public static String[] CAMERA_GROUP_LIST_KN69 = {CAMERA_TYPE_691, CAMERA_TYPE_692};

    /**
     * Also searched with Arrays.binarySearch; one element is trivially sorted, but any added
     * entries must keep ascending order.
     */
    public static String[] CAMERA_GROUP_LIST_DC08 = {CAMERA_TYPE_DC08};
    /**
     * 360度 全景摄像机
     */
    public static String[] CAMERA_GROUP_LIST_361 = {"361"};

    /**
     * 18 摄像机
     */
    public static String[] CAMERA_GROUP_LIST_JH18 = {"181"};

    /**
     * Tests only the length (18); the characters themselves are not examined.
     */
    public static boolean isImei(String deviceType) {
        boolean isImei = false;
        // Null or empty input returns false before the length is read.
        if (deviceType == null || deviceType.equals(""))
            return isImei;

        if (deviceType.length() == CAMERA_IMEI_DEVICE) {
            isImei = true;
        }

        return isImei;
    }

    /**
     * 获取审览类型
     */
    public static boolean isSaiLanDevice(String deviceType) {
        // True for any 12-character string; null gives false and the content is not inspected.
        return (deviceType != null && deviceType.length() == 12);
    }

    /**
     * Returns the type code cut from deviceType if some family list contains it, otherwise
     * DEVICE_NOT_SUPPORT. Because a match returns the slice itself, list order affects the result
     * only through the Flag.isOpenAW filter below.
     */
    public static String getDeviceType(String deviceType) {
        // The null and empty checks run first, so substring is never called on them.
        if (deviceType == null || deviceType.equals(""))
            return DEVICE_NOT_SUPPORT;

        //获取设备类型
        String ssidType = "";
        // The slice is always the tail of the identifier. For example, a 23-character id ending in
        // "121" gives "121", a 22-character id ending in "09" gives "09", and an 18-character id
        // gives its last three characters.
        if (deviceType.length() == CAMERA_NEW_DEVICE) {
            ssidType = deviceType.substring(20, 23);
        } else if (deviceType.length() == CAMERA_NORMAL_DEVICE) {
            ssidType = deviceType.substring(20, 22);
        } else if (deviceType.length() == CAMERA_IMEI_DEVICE) {  // IMEI
            ssidType = deviceType.substring(15, 18);
        } else {
            // Any other length, such as the 12 accepted by isSaiLanDevice, gives "-1" without
            // consulting any list.
            return DEVICE_NOT_SUPPORT;
        }

        // The linear scans below use equals, so they work regardless of array order.
        for (int i = 0; i < CAMERA_GROUP_LIST_063.length; i++) {
            String tmp = CAMERA_GROUP_LIST_063[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < CAMERA_GROUP_LIST_064.length; i++) {
            String tmp = CAMERA_GROUP_LIST_064[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        for (int i = 0; i < CAMERA_GROUP_LIST_08.length; i++) {
            String tmp = CAMERA_GROUP_LIST_08[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        for (int i = 0; i < PANORAMIC_CAMERA_GROUP_LIST_061.length; i++) {
            String tmp = PANORAMIC_CAMERA_GROUP_LIST_061[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < PANORAMIC_CAMERA_GROUP_LIST_062.length; i++) {
            String tmp = PANORAMIC_CAMERA_GROUP_LIST_062[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < PANORAMIC_CAMERA_GROUP_LIST_360.length; i++) {
            String tmp = PANORAMIC_CAMERA_GROUP_LIST_360[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        // "181" is found here, so the later JH18 binary search is reached only for codes that are
        // not in this list.
        for (int i = 0; i < CAMERA_GROUP_LIST_09.length; i++) {
            String tmp = CAMERA_GROUP_LIST_09[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        for (int i = 0; i < CAMERA_GROUP_LIST_DC09.length; i++) {
            String tmp = CAMERA_GROUP_LIST_DC09[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        for (int i = 0; i < CAMERA_GROUP_LIST_10.length; i++) {
            String tmp = CAMERA_GROUP_LIST_10[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        for(int i = 0; i < CAMERA_GROUP_LIST_11.length; i++) {
            String tmp = CAMERA_GROUP_LIST_11[i];
            if(tmp.equals(ssidType))
                return ssidType;
        }
        // Here 112 and 113 are filtered: with Flag.isOpenAW false, "112" is skipped, no later list
        // contains it, and the method returns "-1".
        for (int i = 0; i < CAMERA_GROUP_LIST_11X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_11X[i];
            // The flag is read inside the loop, so its value at the time of the call decides the
            // result.
            boolean isOpenAw = Flag.isOpenAW;
            if (!isOpenAw && (tmp.equals(CAMERA_TYPE_112) || tmp.equals(CAMERA_TYPE_113))) {
                continue;
            }
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < CAMERA_GROUP_LIST_GM01N.length; i++) {
            String tmp = CAMERA_GROUP_LIST_GM01N[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < CAMERA_GROUP_LIST_12.length; i++) {
            String tmp = CAMERA_GROUP_LIST_12[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        for(int i = 0; i < CAMERA_GROUP_LIST_12X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_12X[i];
            if(tmp.equals(ssidType))
                return ssidType;
        }

        for (int i = 0; i < CAMERA_GROUP_LIST_16X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_16X[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < CAMERA_GROUP_LIST_16.length; i++) {
            String tmp = CAMERA_GROUP_LIST_16[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < CAMERA_GROUP_LIST_168.length; i++) {
            String tmp = CAMERA_GROUP_LIST_168[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < CAMERA_GROUP_LIST_21.length; i++) {
            String tmp = CAMERA_GROUP_LIST_21[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }
        for (int i = 0; i < CAMERA_GROUP_LIST_21X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_21X[i];
            if (tmp.equals(ssidType))
                return ssidType;
        }

        // Arrays.binarySearch returns a non-negative index only on a hit; it relies on the arrays
        // being sorted.
        if (Arrays.binarySearch(CAMERA_GROUP_LIST_KN69, ssidType) >= 0)
            return ssidType;

        if (Arrays.binarySearch(CAMERA_GROUP_LIST_DC08, ssidType) >= 0)
            return ssidType;

        // "361" appears only in this list, so this is where it is accepted.
        if (Arrays.binarySearch(CAMERA_GROUP_LIST_361, ssidType) >= 0)
            return ssidType;

        if (Arrays.binarySearch(CAMERA_GROUP_LIST_JH18, ssidType) >= 0)
            return ssidType;

        // Reached for well-sized identifiers whose slice is in no list, such as "106", or "112"
        // and "113" while the flag is off.
        return DEVICE_NOT_SUPPORT;
    }

    /**
     * Like the other isContain… methods: null or empty gives false, otherwise the result is an
     * exact, case-sensitive match against one array; no identifier slicing is done.
     */
    public static boolean isContainPanormicCameraInGroupList360(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < PANORAMIC_CAMERA_GROUP_LIST_360.length; i++) {
            String tmp = PANORAMIC_CAMERA_GROUP_LIST_360[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainPanormicCameraInGroupList061(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < PANORAMIC_CAMERA_GROUP_LIST_061.length; i++) {
            String tmp = PANORAMIC_CAMERA_GROUP_LIST_061[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainPanormicCameraInGroupList062(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < PANORAMIC_CAMERA_GROUP_LIST_062.length; i++) {
            String tmp = PANORAMIC_CAMERA_GROUP_LIST_062[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    /**
     * Accepts 061, 062, 61 and 62, so it is true whenever either the 061 or the 062 check would
     * be.
     */
    public static boolean isContainPanormicCameraInGroupList06(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < PANORAMIC_CAMERA_GROUP_LIST_06.length; i++) {
            String tmp = PANORAMIC_CAMERA_GROUP_LIST_06[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList063(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_063.length; i++) {
            String tmp = CAMERA_GROUP_LIST_063[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList064(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_064.length; i++) {
            String tmp = CAMERA_GROUP_LIST_064[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList08(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_08.length; i++) {
            String tmp = CAMERA_GROUP_LIST_08[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList09(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_09.length; i++) {
            String tmp = CAMERA_GROUP_LIST_09[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }
    /**
     * Matches "109" or "107".
     */
    public static boolean isContainInCameraGroupListDC09(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_DC09.length; i++) {
            String tmp = CAMERA_GROUP_LIST_DC09[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }
    /**
     * Linear scan of the same list that getDeviceType searches with Arrays.binarySearch, so only
     * "108" matches.
     */
    public static boolean isContainInCameraGroupListDC08(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_DC08.length; i++) {
            String tmp = CAMERA_GROUP_LIST_DC08[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    /**
     * Checks CAMERA_GROUP_LIST_361, so only "361" returns true.
     */
    public static boolean isContainInCameraGroupList360N(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_361.length; i++) {
            String tmp = CAMERA_GROUP_LIST_361[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList10(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_10.length; i++) {
            String tmp = CAMERA_GROUP_LIST_10[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList11(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_11.length; i++) {
            String tmp = CAMERA_GROUP_LIST_11[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    /**
     * Unlike getDeviceType, this check ignores Flag.isOpenAW, so "112" and "113" always match.
     */
    public static boolean isContainInCameraGroupList11X(String deviceType) {
        boolean isContain = false;

        if (deviceType == null || deviceType.equals(""))
            return isContain;

        for (int i = 0; i < CAMERA_GROUP_LIST_11X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_11X[i];
            if (tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    /**
     * Only "114" matches; getCameraAPName uses this to drop the "JH" prefix.
     */
    public static boolean isContainInCameraGroupListGM01N(String deviceType) {
        boolean isContain = false;

        if (deviceType == null || deviceType.equals(""))
            return isContain;

        for (int i = 0; i < CAMERA_GROUP_LIST_GM01N.length; i++) {
            String tmp = CAMERA_GROUP_LIST_GM01N[i];
            if (tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    /**
     * Only the two-digit "12"; 121 to 124 are tested by isContainInCameraGroupList12X.
     */
    public static boolean isContainInCameraGroupList12(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_12.length; i++) {
            String tmp = CAMERA_GROUP_LIST_12[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    /**
     * True only for 164, 165, 166, 167 and 181; TextUtils.isEmpty makes null or empty false. The
     * codes are digits, so ignoring case changes nothing.
     */
    public static boolean isShowSdCardOtherHint(String deviceTypeStr) {
        if (TextUtils.isEmpty(deviceTypeStr)) {
            return false;
        }
       return deviceTypeStr.equalsIgnoreCase(CAMERA_TYPE_164) || deviceTypeStr.equalsIgnoreCase(CAMERA_TYPE_165)
                || deviceTypeStr.equalsIgnoreCase(CAMERA_TYPE_167) || deviceTypeStr.equalsIgnoreCase(CAMERA_TYPE_166)
                || deviceTypeStr.equalsIgnoreCase(JH18_CAMERA_181);
    }

    public static boolean isContainInCameraGroupList12X(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_12X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_12X[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList16X(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_16X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_16X[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }
    
    /**
     * True only for 165 and 166.
     */
    public static boolean isContainInCameraGroupList16(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_16.length; i++) {
            String tmp = CAMERA_GROUP_LIST_16[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList168(String deviceType) {
        boolean isContain = false;

        if(deviceType == null || deviceType.equals(""))
            return isContain;

        for(int i = 0; i < CAMERA_GROUP_LIST_168.length; i++) {
            String tmp = CAMERA_GROUP_LIST_168[i];
            if(tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList21(String deviceType) {
        boolean isContain = false;

        if (deviceType == null || deviceType.equals(""))
            return isContain;

        for (int i = 0; i < CAMERA_GROUP_LIST_21.length; i++) {
            String tmp = CAMERA_GROUP_LIST_21[i];
            if (tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    public static boolean isContainInCameraGroupList21X(String deviceType) {
        boolean isContain = false;

        if (deviceType == null || deviceType.equals(""))
            return isContain;

        for (int i = 0; i < CAMERA_GROUP_LIST_21X.length; i++) {
            String tmp = CAMERA_GROUP_LIST_21X[i];
            if (tmp.equals(deviceType))
                return true;
        }
        return isContain;
    }

    /**
     * Both emptiness checks return false for null or empty input; a non-empty code is then looked
     * up by binary search, which depends on the KN69 list staying sorted.
     */
    public static boolean isContainInCameraGroupListKN69(String ssidType) {
        boolean isContain = false;

        if(ssidType == null || ssidType.equals(""))
            return isContain;

        if (TextUtils.isEmpty(ssidType)) return false;
        return (Arrays.binarySearch(CAMERA_GROUP_LIST_KN69, ssidType) >= 0);

    }

    /**
     * Maps a type code to its group name through a string switch, returning "0" when no case
     * matches. Switching on a null String throws NullPointerException. For example, "63" gives
     * "06N" and "107" gives "10".
     */
    public static String getDeviceGroup(String IMM) {
        String group = CAMERA_DEVICE_GROUP_NONE;
        switch (IMM) {
            case SL_PANORAMIC_CAMERA_061:
            case SL_PANORAMIC_CAMERA_61:
                group = CAMERA_DEVICE_GROUP_06;
                break;
            case SL_PANORAMIC_CAMERA_062:
            case SL_PANORAMIC_CAMERA_62:
                group = CAMERA_DEVICE_GROUP_06P;
                break;
            case SL_PANORAMIC_CAMERA_360:
                group = CAMERA_DEVICE_GROUP_360;
                break;
            case SL_PANORAMIC_CAMERA_361:
                group = CAMERA_DEVICE_GROUP_361;
                break;
            case CAMERA_TYPE_064:
            case CAMERA_TYPE_64:
                group = CAMERA_DEVICE_GROUP_06NP;
                break;
            case CAMERA_TYPE_063:
            case CAMERA_TYPE_63:
                group = CAMERA_DEVICE_GROUP_06N;
                break;
            // Holds six of the eight codes in CAMERA_GROUP_LIST_08; the other two are handled in
            // the next case group.
            case CAMERA_TYPE_08:
            case CAMERA_TYPE_80:
            case CAMERA_TYPE_81:
            case CAMERA_TYPE_080:
            case CAMERA_TYPE_081:
            case CAMERA_TYPE_8:
                group = CAMERA_DEVICE_GROUP_08;
                break;
            // "082" and "82" fall into group "09" here, alongside the 09 codes.
            case CAMERA_TYPE_08b:
            case CAMERA_TYPE_82:
            case CAMERA_TYPE_09:
            case CAMERA_TYPE_9:
            case CAMERA_TYPE_90:
            case CAMERA_TYPE_91:
            case CAMERA_TYPE_090:
            case CAMERA_TYPE_091:
                group = CAMERA_DEVICE_GROUP_09;
                break;
            // "108" is the only code that maps to "DC08".
            case CAMERA_TYPE_108:
                group = CAMERA_DC08;
                break;

            // DC09 codes "109" and "107" share group "10" with "101".
            case CAMERA_TYPE_DC09:
            case CAMERA_TYPE_101:
            case CAMERA_TYPE_DC09N:
                group = CAMERA_DEVICE_GROUP_10;
                break;
            case CAMERA_TYPE_11:
            case CAMERA_TYPE_111:
            case CAMERA_TYPE_112:
            case CAMERA_TYPE_113:
                group = CAMERA_DEVICE_GROUP_11;
                break;
            case CAMERA_TYPE_114:
                group = CAMERA_DEVICE_GROUP_GM01N;
                break;
            case CAMERA_TYPE_12:
            case CAMERA_TYPE_121:
            case CAMERA_TYPE_122:
            case CAMERA_TYPE_123:
                group = CAMERA_DEVICE_GROUP_12;
                break;
            // Only 161 to 163 map to "16"; 165, 166 and 168 get their own groups, and 164 and 167
            // have no case.
            case CAMERA_TYPE_161:
            case CAMERA_TYPE_162:
            case CAMERA_TYPE_163:
                group = CAMERA_DEVICE_GROUP_16;
                break;
            case CAMERA_TYPE_165:
                group = CAMERA_DEVICE_GROUP_165;
                break;
            case CAMERA_TYPE_166:
                group = CAMERA_DEVICE_GROUP_166;
                break;
            case CAMERA_TYPE_168:
                group = CAMERA_DEVICE_GROUP_168;
                break;
            case CAMERA_TYPE_21:
            case CAMERA_TYPE_021:
            case CAMERA_TYPE_211:
            case CAMERA_TYPE_212:
            case CAMERA_TYPE_213:
                group = CAMERA_DEVICE_GROUP_21;
                break;
            // "214" joins "691" in group "69"; "692" reaches the same group through the next case.
            case CAMERA_TYPE_691:
            case CAMERA_TYPE_214:
                group = CAMERA_DEVICE_GROUP_KN69;
                break;
            case CAMERA_TYPE_692:
                group = CAMERA_DEVICE_GROUP_KN69;
                break;
            // For example "092", "124", "164", "167", "181" and "106" end here and keep "0".
            default:
                break;
        }
        return group;
    }

    /**
     * Builds the AP name as "JH" plus the group from getDeviceGroup, except for GM01N and DC08
     * codes, which use the bare group. For example "063" gives "JH06N", "114" gives "GM01", and an
     * unmapped code gives "JH0".
     */
    public static String getCameraAPName(String IMM) {
        String apName;
        // getDeviceGroup runs before the null-tolerant membership checks, so a null IMM throws
        // from its switch.
        String deviceGroup = getDeviceGroup(IMM);
        if (isContainInCameraGroupListGM01N(IMM) || isContainInCameraGroupListDC08(IMM))
            apName = deviceGroup;
        else
            apName = "JH" + deviceGroup;
        return apName;
    }

    /**
     * String switch returning true for the listed codes and false otherwise; null input throws
     * NullPointerException. Both the 09-family forms and the 11, 12, 16, 21 and 69 families are
     * included, while 06x, 08x, 360, 361, 107, 108 and 109 are not.
     */
    public static boolean isMTKDevice(String deviceModelPos7N) {
        switch (deviceModelPos7N) {
            case JH18_CAMERA_181:
            case CAMERA_TYPE_121:
            case CAMERA_TYPE_122:
            case CAMERA_TYPE_123:
            case CAMERA_TYPE_124:
            case CAMERA_TYPE_112:
            case CAMERA_TYPE_113:
            case CAMERA_TYPE_101:
            case CAMERA_TYPE_111:
            case CAMERA_TYPE_114: // GM01N
            case CAMERA_TYPE_9:
            case CAMERA_TYPE_09:
            // These literals are equal to CAMERA_TYPE_90, 91, 92, 090, 091 and 092.
            case "90":
            case "91":
            case "92":
            case "090":
            case "091":
            case "092":

            case CAMERA_TYPE_12:
            case CAMERA_TYPE_11:
            case CAMERA_TYPE_21:
            case CAMERA_TYPE_021:
            case CAMERA_TYPE_211:
            case CAMERA_TYPE_212:
            case CAMERA_TYPE_213:
            case CAMERA_TYPE_214:
            case CAMERA_TYPE_691:
            case CAMERA_TYPE_692:

            case CAMERA_TYPE_161:
            case CAMERA_TYPE_162:
            case CAMERA_TYPE_163:
            case CAMERA_TYPE_164:
            case CAMERA_TYPE_165:
            case CAMERA_TYPE_166:
            case CAMERA_TYPE_167:
            case CAMERA_TYPE_168:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the three-character forms "063" and "064" give true; "63" and "64" give false. Null
     * input throws.
     */
    public static boolean isRealtekDevice(String deviceModelPos6N) {
        switch (deviceModelPos6N) {
            case CAMERA_TYPE_063:
            case CAMERA_TYPE_064:
                return true;
            default:
                return false;
        }
    }

    /**
     * Uses inverted logic: the listed 12x, 16x and 168 codes and "12" return false, and every
     * other string returns true, including unknown codes and "-1". Null input throws.
     */
    public static boolean isHaveSoundDetection(String deviceModelPos6N) {
        switch (deviceModelPos6N) {
            case CAMERA_TYPE_121:
            case CAMERA_TYPE_122:
            case CAMERA_TYPE_123:
            case CAMERA_TYPE_124:
            case CAMERA_TYPE_161:
            case CAMERA_TYPE_162:
            case CAMERA_TYPE_163:
            case CAMERA_TYPE_164:
            case CAMERA_TYPE_165:
            case CAMERA_TYPE_166:
            case CAMERA_TYPE_167:
            case CAMERA_TYPE_168:
            case CAMERA_TYPE_12:
                return false;
            default:
                return true;
        }
    }
}
