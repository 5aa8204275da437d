/*
 * Picks the artwork and prompt text for the camera-adding screens from a product type code and
 * packs them into an Android Bundle under fixed string keys. The single static method walks an
 * if/else-if chain of DeviceTypeUtils group checks. The first check that accepts the code fills
 * the Bundle, and every later branch is skipped, so branch order decides the result for any code
 * that more than one check would accept. Drawables go in as R.drawable ids, and text is looked up
 * through LanguageUtil while the method runs. No state is kept between calls.
 */
package com.pelrora.addcamera.camera;

import android.os.Bundle;
import android.util.Log;

import com.telvilix.camera.R;
import com.pelrora.utils.DeviceTypeUtils;
import com.pelrora.utils.LanguageUtil;

/**
 * Has no fields. It is used through its static method, which returns a new Bundle on each call.
 */
public class DeviceBindUtil {

    /**
     * The Bundle uses one of two reset layouts: a single "resetIcon"/"resetText" pair, or three
     * numbered steps "resetIcon_1".."resetIcon_3" with "resetText_1".."resetText_3". Some branches
     * also add "apnIcon"/"apnText" and others do not, so a reader has to allow for absent keys.
     * Bundle.getInt returns 0 and getString returns null for a key that was never put.
     */
    public static Bundle configurationDeviceBindRes(String productType){

        // A fresh Bundle is made per call, so the caller owns it and can change it without
        // touching other results.
        Bundle resBundle = new Bundle();
        // The 08 group is tested before every other group, so a code this check accepts never
        // reaches the later branches.
        if(DeviceTypeUtils.isContainInCameraGroupList08(productType)){
            // Logs at error level only to trace which branch ran. It does not change the result,
            // and the same holds for the "08b" log below.
            Log.e("DeviceBind", "list08+++++++++++");
            // Both the three-character "082" and the two-character "82" select the 08b set. The
            // literal is the receiver of equals, so this test does not dereference productType.
            if("082".equals(productType) || "82".equals(productType)){

                // The 08b set uses the single-step reset layout and puts no apn keys.
                resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_08b);
                resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_08b_icon);
                resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_08b);
                resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_08b_icon_net);
                resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_08b_icon_net);
                resBundle.putInt("resetIcon", R.drawable.camera_icon_dc08b_reset);
                resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_device_tips3"));

                Log.e("DeviceBind", "08b+++++++++++");

            }else {

                // The other 08 codes use the three-step reset layout and put no single
                // "resetIcon"/"resetText" and no apn keys.
                resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_08);
                resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_08_icon);
                resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation);
                resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_08_icon_net);
                resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_08_icon_net);
                // Each numbered text pairs with the resetIcon of the same index, so step n shows
                // resetText_n beside resetIcon_n.
                resBundle.putString("resetText_1", LanguageUtil.getInstance().getString("camera_reset_note_1"));
                resBundle.putString("resetText_2", LanguageUtil.getInstance().getString("camera_reset_note_2"));
                resBundle.putString("resetText_3", LanguageUtil.getInstance().getString("camera_reset_note_3"));
                resBundle.putInt("resetIcon_1", R.drawable.reset_camera_icon);
                resBundle.putInt("resetIcon_2", R.drawable.reset_camera_tf);
                resBundle.putInt("resetIcon_3", R.drawable.reset_camera_power);
            }
        }else if(DeviceTypeUtils.isContainPanormicCameraInGroupList06(productType)
                ||DeviceTypeUtils.isContainInCameraGroupList063(productType)
                ||DeviceTypeUtils.isContainInCameraGroupList064(productType)){

            // The 06, 063 and 064 checks share one set. A code accepted by any of the three gets
            // identical keys and values.
            resBundle.putInt("waitConfigIcon", R.drawable.bell_bind_success_06);
            resBundle.putInt("selectWifiIcon", R.drawable.doorbell_wifi_06);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_06);
            resBundle.putInt("bindingIcon", R.drawable.doorbell_binding_06);
            resBundle.putInt("bindingFailIcon", R.drawable.doorbell_bind_fail_06);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_06_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_device_tips3"));

            // Here apnIcon is the same drawable as waitConfigIcon, and apnText comes from
            // "ap_mode_tips" rather than the "apn_config_tips" keys used by the later branches.
            resBundle.putInt("apnIcon", R.drawable.bell_bind_success_06);
            resBundle.putString("apnText", LanguageUtil.getInstance().getString("ap_mode_tips"));

        }else if(DeviceTypeUtils.isContainPanormicCameraInGroupList360(productType) || DeviceTypeUtils.isContainInCameraGroupList360N(productType)){

            // The 360 and 360N checks mirror the 06 layout key for key, with 360 artwork and the
            // same two text lookups.
            resBundle.putInt("waitConfigIcon", R.drawable.bell_bind_success_360);
            resBundle.putInt("selectWifiIcon", R.drawable.doorbell_wifi_360);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_360);
            resBundle.putInt("bindingIcon", R.drawable.doorbell_binding_360);
            resBundle.putInt("bindingFailIcon", R.drawable.doorbell_bind_fail_360);
            resBundle.putInt("resetIcon", R.drawable.doorbell_icon_360);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_device_tips3"));

            resBundle.putInt("apnIcon", R.drawable.bell_bind_success_360);
            resBundle.putString("apnText", LanguageUtil.getInstance().getString("ap_mode_tips"));
        }else if(DeviceTypeUtils.isContainInCameraGroupList10(productType)){

            // The 10 group puts the single-step reset keys and no apn keys.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_10);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_10_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_10);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_10_icon_net);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_10_icon_net);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_10_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_device_tips3"));
        }else if(DeviceTypeUtils.isContainInCameraGroupListDC09(productType)){

            // DC09 reuses the 10 group's selectWifiIcon and qrAnimationIcon drawables and takes
            // its reset text from "doorbell_reset". No apn keys are put.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_dc09);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_10_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_10);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_dc09_icon_net);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_dc09_icon_net);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_dc09_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("doorbell_reset"));
        }else  if(DeviceTypeUtils.isContainInCameraGroupListDC08(productType)){

            // DC08 has its own drawable for each key, takes its reset text from
            // "reset_device_tips2", and puts no apn keys.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_dc08);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_dc08_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_dc08);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_dc08_icon_net);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_dc08_icon_net);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_dc08_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_device_tips2"));
        }else  if(DeviceTypeUtils.isContainInCameraGroupList09(productType)){
            // Inside the 09 group the exact code picks one of three sets. For example, "092" takes
            // the first sub-branch, "181" takes the second, and any other accepted code takes the
            // last.
            if (productType.equals("092")){
                // "092" uses the same six drawables as the 10 group branch. It differs only in
                // reset text ("reset_device_tips2" instead of "reset_device_tips3") and in adding
                // the apn keys.
                resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_10);
                resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_10_icon);
                resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_10);
                resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_10_icon_net);
                resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_10_icon_net);
                resBundle.putInt("resetIcon", R.drawable.camera_icon_10_reset);
                resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_device_tips2"));

                // apnIcon repeats waitConfigIcon for this code.
                resBundle.putInt("apnIcon", R.drawable.camera_icon_10);
                resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
            }else if (productType.equals("181")){
                // "181" uses the icon_add_ artwork and takes its reset text from
                // "camera_reset_note_5". Its apnIcon below is again the same drawable as
                // waitConfigIcon.
                resBundle.putInt("waitConfigIcon", R.drawable.icon_add_wait);
                resBundle.putInt("selectWifiIcon", R.drawable.icon_add_wifi);
                resBundle.putInt("qrAnimationIcon",R.drawable.icon_add_qr);
                resBundle.putInt("bindingIcon", R.drawable.icon_add_wait_search);
                resBundle.putInt("bindingFailIcon", R.drawable.icon_add_waitsearch_hadnet_fail);
                resBundle.putInt("resetIcon", R.drawable.icon_add_waitreset);
                resBundle.putString("resetText", LanguageUtil.getInstance().getString("camera_reset_note_5"));

                resBundle.putInt("apnIcon", R.drawable.icon_add_wait);
                resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
            }else {
            // These values match the final else branch key for key. A 09-group code other than
            // "092" or "181" therefore yields the same Bundle as a code that no check accepts.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_09);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_09_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_09);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_09_icon_net);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_09_icon_net);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_09_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("camera_reset_note_4"));

            // Unlike most branches with apn keys, apnIcon here is not the waitConfigIcon drawable.
            resBundle.putInt("apnIcon", R.drawable.camera_icon_yellow_blue_replacement);
            resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
        }
        }else  if(DeviceTypeUtils.isContainInCameraGroupList12(productType)
                 || DeviceTypeUtils.isContainInCameraGroupList12X(productType))
        {
            // The 12 and 12X checks share the three-step reset layout. The third step text comes
            // from "plug_in_power_and_wait" rather than the "camera_reset_note_3" used by the
            // plain 08 branch, and steps two and three have 12-specific drawables.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_12);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_12_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_12);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_12_icon_net);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_12_icon_net);
            resBundle.putString("resetText_1", LanguageUtil.getInstance().getString("camera_reset_note_1"));
            resBundle.putString("resetText_2", LanguageUtil.getInstance().getString("camera_reset_note_2"));
            resBundle.putString("resetText_3", LanguageUtil.getInstance().getString("plug_in_power_and_wait"));
            resBundle.putInt("resetIcon_1", R.drawable.reset_camera_icon);
            resBundle.putInt("resetIcon_2", R.drawable.reset_camera_tf_12);
            resBundle.putInt("resetIcon_3", R.drawable.reset_camera_power_12);

            // Along with the 16X branches, this branch takes apnText from "apn_config_tips2" where
            // most others use "apn_config_tips1".
            resBundle.putInt("apnIcon", R.drawable.camera_icon_12  );
            resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips2"));
        }else if(DeviceTypeUtils.isContainInCameraGroupList11(productType)
                ||DeviceTypeUtils.isContainInCameraGroupList11X(productType)
                ||DeviceTypeUtils.isContainInCameraGroupList21(productType)
                ||DeviceTypeUtils.isContainInCameraGroupList21X(productType))
        {
            // The 11, 11X, 21 and 21X checks all map to the 011 artwork with the single-step reset
            // layout.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_11);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_011_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_011);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_011_icon_net);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_011_icon_net);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_011_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("camera_reset_note_4"));

            // apnIcon uses a separate 011 drawable, not waitConfigIcon.
            resBundle.putInt("apnIcon", R.drawable.camera_icon_yellow_blue_replacement_011  );
            resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
        }else if(DeviceTypeUtils.isContainInCameraGroupListGM01N(productType)
                )
        {
            // GM01N has its own artwork except for qrAnimationIcon, which reuses the 011 animation
            // from the branch above.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_gm01);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_gm01_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_011);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_gm01_connect_icon);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_gm01_icon_net);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_gm01_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("camera_reset_note_4"));

            resBundle.putInt("apnIcon", R.drawable.camera_icon_gm01  );
            resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
        }else if(DeviceTypeUtils.isContainInCameraGroupList16X(productType)){

            // The outer test is the 16X check and this inner test is the 16 check. A code accepted
            // by both gets the 166 artwork, and a code accepted by 16X but not 16 falls to the
            // else and gets the 16 artwork. A code accepted only by 16 never reaches this test,
            // because the outer check is tried first.
            if(DeviceTypeUtils.isContainInCameraGroupList16(productType)){
                resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_166);
                resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_166_icon);
                resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_166);
                resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_166_icon_net);
                resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_166_icon_net);
                resBundle.putString("resetText_1", LanguageUtil.getInstance().getString("camera_reset_note_1"));
                resBundle.putString("resetText_2", LanguageUtil.getInstance().getString("camera_reset_note_2"));
                resBundle.putString("resetText_3", LanguageUtil.getInstance().getString("plug_in_power_and_wait"));
                resBundle.putInt("resetIcon_1", R.drawable.reset_camera_icon);
                resBundle.putInt("resetIcon_2", R.drawable.reset_camera_tf_166);
                resBundle.putInt("resetIcon_3", R.drawable.reset_camera_power_166);

                // In both sub-branches apnIcon repeats the matching waitConfigIcon, and apnText
                // uses "apn_config_tips2".
                resBundle.putInt("apnIcon", R.drawable.camera_icon_166);
                resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips2"));
            }else {
                // This branch matches the 166 one key for key, with 16 drawables in place of 166
                // ones and the same four text lookups.
                resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_16);
                resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_16_icon);
                resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_16);
                resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_16_icon_net);
                resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_16_icon_net);
                resBundle.putString("resetText_1", LanguageUtil.getInstance().getString("camera_reset_note_1"));
                resBundle.putString("resetText_2", LanguageUtil.getInstance().getString("camera_reset_note_2"));
                resBundle.putString("resetText_3", LanguageUtil.getInstance().getString("plug_in_power_and_wait"));
                resBundle.putInt("resetIcon_1", R.drawable.reset_camera_icon);
                resBundle.putInt("resetIcon_2", R.drawable.reset_camera_tf_16);
                resBundle.putInt("resetIcon_3", R.drawable.reset_camera_power_16);

                resBundle.putInt("apnIcon", R.drawable.camera_icon_16);
                resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips2"));
            }

        }else if(DeviceTypeUtils.isContainInCameraGroupList168(productType)
        ){
            // The 168 group puts only waitConfigIcon, bindingIcon, bindingFailIcon and the three
            // numbered reset steps. selectWifiIcon, qrAnimationIcon, the single reset pair and the
            // apn keys are all absent, so getInt on any of those icon keys returns 0.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_168);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_168);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_168);
            // The numbered reset keys carry Wi-Fi configuration tips here
            // ("config_wifi_for_Chinchilla_tips1" to "tips3") rather than reset notes, and their
            // drawables are 168 setting screens.
            resBundle.putString("resetText_1", LanguageUtil.getInstance().getString("config_wifi_for_Chinchilla_tips1"));
            resBundle.putString("resetText_2", LanguageUtil.getInstance().getString("config_wifi_for_Chinchilla_tips2"));
            resBundle.putString("resetText_3", LanguageUtil.getInstance().getString("config_wifi_for_Chinchilla_tips3"));
            resBundle.putInt("resetIcon_1", R.drawable.add_camera_set_168);
            resBundle.putInt("resetIcon_2", R.drawable.add_camera_system_set_168);
            resBundle.putInt("resetIcon_3", R.drawable.add_camera_reset_168);

        }else if(DeviceTypeUtils.isContainInCameraGroupListKN69(productType)
        ){
            // Within KN69 only the exact code "692" gets the kn692 artwork, and every other
            // accepted code gets the kn69 artwork. Both sub-branches use the single-step layout
            // with "reset_tips" and "apn_config_tips1".
            if (productType.equals("692")){
                resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_kn692);
                resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_kn692_icon);
                resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_kn692);
                resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_kn692_icon_net);
                resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_kn692_icon_net);
                resBundle.putInt("resetIcon", R.drawable.camera_icon_kn692_reset);
                resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_tips"));
                resBundle.putInt("apnIcon", R.drawable.camera_icon_kn692);
                resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
            }else {
                resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_kn69);
                resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_kn69_icon);
                resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_kn69);
                resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_kn69_icon_net);
                resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_kn69_icon_net);
                resBundle.putInt("resetIcon", R.drawable.camera_icon_kn69_reset);
                resBundle.putString("resetText", LanguageUtil.getInstance().getString("reset_tips"));
                resBundle.putInt("apnIcon", R.drawable.camera_icon_kn69);
                resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
            }
        }else {
            // A code that no check above accepts falls through to here. It gets the same 09
            // artwork, "camera_reset_note_4" reset text and apn keys as the general 09 sub-branch,
            // so the Bundle always carries the single-step reset keys and apn keys in this case.
            resBundle.putInt("waitConfigIcon", R.drawable.camera_icon_09);
            resBundle.putInt("selectWifiIcon", R.drawable.add_select_wifi_router_09_icon);
            resBundle.putInt("qrAnimationIcon",R.drawable.add_camera_qr_animation_09);
            resBundle.putInt("bindingIcon", R.drawable.add_camera_binding_09_icon_net);
            resBundle.putInt("bindingFailIcon", R.drawable.add_camera_binding_fail_09_icon_net);
            resBundle.putInt("resetIcon", R.drawable.camera_icon_09_reset);
            resBundle.putString("resetText", LanguageUtil.getInstance().getString("camera_reset_note_4"));

            // As in the 09 sub-branch, apnIcon here uses its own drawable rather than
            // waitConfigIcon.
            resBundle.putInt("apnIcon", R.drawable.camera_icon_yellow_blue_replacement);
            resBundle.putString("apnText", LanguageUtil.getInstance().getString("apn_config_tips1"));
        }

        // Strings were resolved through LanguageUtil while this call ran and are stored as text,
        // not lookup keys. A Bundle kept for later reuse shows the text returned at build time.
        return resBundle;
    }
}
