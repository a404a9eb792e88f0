/*
 * Classifies devices by their type code divided by 10 and by function flags, and decides whether a
 * device's firmware meets per-model minimum versions. Many User checks go through
 * getUserTypeCategory, which maps a null user to category 0. Each supportsVersionTable method
 * parses the user's version string into a model token and a code token. It then looks the model up
 * in a static table and compares the code with isVersionAtLeast.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.lexer.ProtocolMessage;
import com.qihoo360.antilostwatch.protocol.message.codec.MessageField;
import com.qihoo360.antilostwatch.protocol.message.codec.MessageParser;

import java.util.HashMap;

public class DeviceTypeHelper {
    /**
     * Static maps from device model to a minimum version array. They are built once when the class
     * loads and shared by all callers.
     */
    private static final HashMap versionTableA = new VersionTableA();
    private static final HashMap versionTableB = new VersionTableB();
    private static final HashMap versionTableC = new VersionTableC();
    private static final HashMap versionTableD = new VersionTableD();
    private static final HashMap versionTableE = new VersionTableE();

    public static int getTypeCategory(int deviceType) {
        // Integer division: type 35 gives category 3, 21 gives 2, and anything from -9 to 9 gives
        // 0.
        return deviceType / 10;
    }

    public static int getUserTypeCategory(User user) {
        if (user == null) {
            // A null user counts as category 0, so category checks on null return the category-0
            // answer instead of throwing.
            return 0;
        }
        return getTypeCategory(user.getDeviceType());
    }

    public static ProtocolMessage parseVersion(String verString) {
        MessageParser verParser = new MessageParser();
        verParser.parse(verString);
        return verParser.getMessage();
    }

    public static String getTypeName(Context context, User user) {
        String deviceTypeStr = "";
        // Categories 0 and 1 have their own names; every other category, including 2 and 3, shares
        // the third name.
        switch (getUserTypeCategory(user)) {
            case 0:
                deviceTypeStr = context.getString(R.string.common_device_type_name_0);
                break;
            case 1:
                deviceTypeStr = context.getString(R.string.common_device_type_name_1);
                break;
            default:
                deviceTypeStr = context.getString(R.string.common_device_type_name_2);
                break;
        }
        return deviceTypeStr;
    }

    public static boolean hasFlag(int functionFlag, int flag) {
        // True if any bit of flag is set in functionFlag; for example, 12 & 4 is non-zero.
        return (functionFlag & flag) != 0;
    }

    /**
     * Compares a dotted version string part by part against the required array. A non-numeric part
     * makes parseInt throw, and the result is false.
     */
    private static boolean isVersionAtLeast(int[] versionArray, String deviceVersionCode) {
        boolean validVersion;
        try {
            validVersion = true;
            String[] verArray = deviceVersionCode.split("\\.");
            int count = verArray.length;
            for (int i = 0; i < count; i++) {
                if (i >= versionArray.length) {
                    return validVersion;
                }
                int val = Integer.parseInt(verArray[i]);
                // The last part need only be equal or higher; earlier parts must be strictly
                // higher to decide early.
                if (i == count - 1 ? val >= versionArray[i] : val > versionArray[i]) {
                    return validVersion;
                }
                // a lower part decides; an equal part goes on to the next one
                if (val < versionArray[i]) {
                    return false;
                }
            }
            // Reached only when the string split into no parts, which counts as unsupported.
            validVersion = false;
        } catch (Exception e) {
            validVersion = false;
        }
        return validVersion;
    }

    public static boolean isTypeThreeDeviceType(int deviceType) {
        return getTypeCategory(deviceType) == 3;
    }

    public static boolean isTypeTwo(int deviceType) {
        return getTypeCategory(deviceType) == 2;
    }

    public static boolean isTypeTwoWithoutFlag(User user) {
        // True only for category 2 with a function flag other than exactly 2; null gives false.
        return user == null
                 ? false
                 : getUserTypeCategory(user) == 2
                         && !hasFunctionFlagTwo(user);
    }

    public static boolean hasFunctionFlagTwo(User user) {
        // Tests equality with 2, not a bit as hasFlag does, so a flag of 6 does not count.
        return user != null && user.getFunctionFlag() == 2;
    }

    public static boolean hasFlag8(User user) {
        return user == null ? false : hasFlag(user.getFunctionFlag(), 8);
    }

    public static boolean hasFlag4(User user) {
        return user == null ? false : hasFlag(user.getFunctionFlag(), 4);
    }

    public static boolean isAdvancedType(User user) {
        boolean advanced = false;
        if (user != null) {
            int deviceType = user.getDeviceType();
            // Types 20 and above qualify except 21, so 20 and 22 are advanced while 19 and 21 are
            // not.
            if (deviceType >= 20 && deviceType != 21) {
                advanced = true;
            }
        }
        return advanced;
    }

    public static boolean isTypeThree(User user) {
        return user == null ? false : getUserTypeCategory(user) == 3;
    }

    public static boolean isSpecialDeviceType(User user) {
        return user == null ? false : isTypeThreeDeviceType(user.getDeviceType());
    }

    public static boolean isTypeThreeUser(User user) {
        // Has no null check of its own, but a null user still gives false because its category is
        // 0.
        return getUserTypeCategory(user) == 3;
    }

    public static int getContactsLabelRes(User user) {
        // Category 3 gets the contacts label; everything else, including null, gets the family
        // members label.
        return getUserTypeCategory(user) == 3
                 ? R.string.contacts_text
                 : R.string.family_members;
    }

    public static boolean supportsVersionTableA(User user) {
        // Null users and categories 0 to 2 stop here, before user.getVer is read.
        if (getUserTypeCategory(user) <= 2) {
            return false;
        }

        String verString = user.getVer();
        if (TextUtils.isEmpty(verString)) {
            return false;
        }

        ProtocolMessage ver = parseVersion(verString);
        // The parsed token map gives the model under VER_TYPE and the dotted code under VER_CODE.
        String deviceVersionType = (String) ver.getTokens().get(MessageField.VER_TYPE.getToken().getType());
        String deviceVersionCode = (String) ver.getTokens().get(MessageField.VER_CODE.getToken().getType());
        if (TextUtils.isEmpty(deviceVersionType) || TextUtils.isEmpty(deviceVersionCode)) {
            return false;
        }

        int[] requiredVersion = (int[]) versionTableA.get(deviceVersionType);
        // Models missing from the table are treated as unsupported.
        if (requiredVersion == null) {
            return false;
        }

        return isVersionAtLeast(requiredVersion, deviceVersionCode);
    }

    public static int getRoleCode(User user) {
        // Category 3 maps to role 2; anything else, including null, maps to 1.
        return getUserTypeCategory(user) == 3
                 ? 2
                 : 1;
    }

    public static boolean supportsVersionTableB(User user) {
        // Same steps as supportsVersionTableA, using table B's minimums.
        if (getUserTypeCategory(user) <= 2) {
            return false;
        }

        String verString = user.getVer();
        if (TextUtils.isEmpty(verString)) {
            return false;
        }

        ProtocolMessage ver = parseVersion(verString);
        String deviceVersionType = (String) ver.getTokens().get(MessageField.VER_TYPE.getToken().getType());
        String deviceVersionCode = (String) ver.getTokens().get(MessageField.VER_CODE.getToken().getType());
        if (TextUtils.isEmpty(deviceVersionType) || TextUtils.isEmpty(deviceVersionCode)) {
            return false;
        }

        int[] requiredVersion = (int[]) versionTableB.get(deviceVersionType);
        if (requiredVersion == null) {
            return false;
        }

        return isVersionAtLeast(requiredVersion, deviceVersionCode);
    }

    public static boolean supportsVersionTableC(User user) {
        // Same steps as supportsVersionTableA, using table C's minimums.
        if (getUserTypeCategory(user) <= 2) {
            return false;
        }

        String verString = user.getVer();
        if (TextUtils.isEmpty(verString)) {
            return false;
        }

        ProtocolMessage ver = parseVersion(verString);
        String deviceVersionType = (String) ver.getTokens().get(MessageField.VER_TYPE.getToken().getType());
        String deviceVersionCode = (String) ver.getTokens().get(MessageField.VER_CODE.getToken().getType());
        if (TextUtils.isEmpty(deviceVersionType) || TextUtils.isEmpty(deviceVersionCode)) {
            return false;
        }

        int[] requiredVersion = (int[]) versionTableC.get(deviceVersionType);
        if (requiredVersion == null) {
            return false;
        }

        return isVersionAtLeast(requiredVersion, deviceVersionCode);
    }

    public static boolean supportsVersionTableD(User user) {
        // Same steps as supportsVersionTableA, using table D's minimums.
        if (getUserTypeCategory(user) <= 2) {
            return false;
        }

        String verString = user.getVer();
        if (TextUtils.isEmpty(verString)) {
            return false;
        }

        ProtocolMessage ver = parseVersion(verString);
        String deviceVersionType = (String) ver.getTokens().get(MessageField.VER_TYPE.getToken().getType());
        String deviceVersionCode = (String) ver.getTokens().get(MessageField.VER_CODE.getToken().getType());
        if (TextUtils.isEmpty(deviceVersionType) || TextUtils.isEmpty(deviceVersionCode)) {
            return false;
        }

        int[] requiredVersion = (int[]) versionTableD.get(deviceVersionType);
        if (requiredVersion == null) {
            return false;
        }

        return isVersionAtLeast(requiredVersion, deviceVersionCode);
    }
}
