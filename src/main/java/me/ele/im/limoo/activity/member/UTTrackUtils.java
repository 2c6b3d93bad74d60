/*
 * Sends exposure and click analytics events for the screen where a user picks group members to
 * mention with @, through EIMUTManager. Every method takes the per-conversation data map from
 * EIMUTManager.getCurCidDataMap(), may add a "limoo_biztype_ext" entry, and reports under the "IM"
 * page with an event name and an id of the form B.C.D. LIMOO_ARGS_B is always the B segment, and
 * each section of the screen has its own C constant. Exposure events use a D of "1", and click
 * events use a "dx..." D constant. getMemberExt builds the ext value that describes a tapped
 * member.
 */
package me.ele.im.limoo.activity.member;

import me.ele.im.limoo.member_activity.bean.GroupMember;
import android.view.View;

import java.util.Map;

import me.ele.im.base.constant.EIMGroupMemberTypeEnum;
import me.ele.im.base.ut.EIMUTManager;

public class UTTrackUtils {

    /**
     * Shared first segment of every event id built here. String.format joins the three segments
     * with dots, so this triple becomes "bx24059.cx105843.1".
     */
    private static final String LIMOO_ARGS_B = "bx24059";
    private static final String LIMOO_ARGS_C = "cx105843";
    private static final String LIMOO_ARGS_D = "1";

    /**
     * Exposure of the @-member entry point. The caller's ext is sent as "limoo_biztype_ext" next
     * to the conversation data.
     */
    public static void showUT(View clickView,String ext){
        // The ext entry is put into the map that getCurCidDataMap returns, and that map is then
        // passed on with the event.
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        params.put("limoo_biztype_ext",ext);

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_ARGS_C, LIMOO_ARGS_D),
                params);
    }


    /**
     * The member-list section uses one C segment for both events: D "1" for its exposure and
     * LIMOO_MEMBERLIST_DCLICK for its click.
     */
    private static final String LIMOO_MEMBERLIST_C ="cx105859";
    private static final String LIMOO_MEMBERLIST_D = "1";
    private static final String LIMOO_MEMBERLIST_DCLICK = "dx110611";

    public static void showMemberListUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_List",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERLIST_C, LIMOO_MEMBERLIST_D),
                params);
    }

    /**
     * The caller's value, for example the result of getMemberExt, goes in as "limoo_biztype_ext".
     */
    public static void ClickMemberListUT(View clickView,String  limoo_biztype_ext){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        params.put("limoo_biztype_ext",limoo_biztype_ext);
        EIMUTManager.getInstance().trackClickEvent(clickView,
                "IM",
                "Click_IM_At_Member_List",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERLIST_C, LIMOO_MEMBERLIST_DCLICK),
                params);
    }
    /**
     * Picks the first matching label in a fixed order: null gives "", then the all-members entry,
     * the XiaoE member, MANAGER, OWNER, and finally the member's uid. A XiaoE member who is also a
     * manager therefore gets the XiaoE label, not the manager label.
     */
    public static String getMemberExt(GroupMember member) {
        if (member == null) {
            return "";
        }
        // Goes through Utils.isAllMember, so only an entry with no user id and a nickname that
        // starts with an all-members prefix gets this label.
        if (Utils.isAllMember(member)) {
            return "所有人";
        }
        if (member.isXiaoE()) {
            return "机器人";
        }
        if (member.limit == EIMGroupMemberTypeEnum.MANAGER) {
            return "管理员";
        }
        if (member.limit == EIMGroupMemberTypeEnum.OWNER) {
            return "群主";
        }

        // A normal member with no user id falls back to "", the same as a null member.
        if (member.eimUserId == null) {
            return "";
        }
        return member.eimUserId.getUid();
    }

    /**
     * Constants for the multi-select section. The exposure uses this C with D "1".
     */
    private static final String LIMOO_MEMBERMUIT_C = "cx105891";
    private static final String LIMOO_MEMBERMUIT_D = "1";
    private static final String LIMOO_MEMBERMUIT_DCLICK = "dx110651";

    public static void showMemberMultiUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_Multi",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERMUIT_C, LIMOO_MEMBERMUIT_D),
                params);
    }

    public static void ClickMemberMultiUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackClickEvent(clickView,
                "IM",
                "Click_IM_At_Member_Multi",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERLIST_C, LIMOO_MEMBERMUIT_DCLICK),
                params);
    }

    private static final String LIMOO_MEMBERSEL_C = "cx105907";
    private static final String LIMOO_MEMBERSEL_D = "1";
    private static final String LIMOO_MEMBERSEL_DCLICK = "dx110667";

    public static void showMemberSelectUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_Select",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSEL_C, LIMOO_MEMBERSEL_D),
                params);
    }

    /**
     * The ext is not added to params here. It becomes part of the D segment of the event id
     * instead.
     */
    public static void ClickMemberSelectUT(View clickView,String limoo_biztype_ext){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        // For an ext of "2", clickStr is "dx110667_2", so the full id is
        // "bx24059.cx105907.dx110667_2".
        String clickStr = LIMOO_MEMBERSEL_DCLICK+"_" + limoo_biztype_ext;
        EIMUTManager.getInstance().trackClickEvent(clickView,
                "IM",
                "Click_IM_At_Member_Select",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSEL_C, clickStr),
                params);
    }

    private static final String LIMOO_MEMBERSEARCH_C = "cx105915";
    private static final String LIMOO_MEMBERSEARCH_D = "1";
    private static final String LIMOO_MEMBERSEARCH_DCLICK = "dx110699";

    public static void showMemberSearchUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_Search",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSEARCH_C, LIMOO_MEMBERSEARCH_D),
                params);
    }

    public static void ClickMemberSearchUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        EIMUTManager.getInstance().trackClickEvent(clickView,
                "IM",
                "Click_IM_At_Member_Search",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSEARCH_C, LIMOO_MEMBERSEARCH_DCLICK),
                params);
    }

    /**
     * Constants for the search-result section. Its exposure uses D "1", and its click uses the
     * "dx110707" D.
     */
    private static final String LIMOO_MEMBERSEARCHRESULT_C = "cx105939";
    private static final String LIMOO_MEMBERSEARCHRESULT_D = "1";
    private static final String LIMOO_MEMBERSEARCHRESULT_DCLICK = "dx110707";

    public static void showMemberSearchResultUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_Search_Result",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSEARCHRESULT_C, LIMOO_MEMBERSEARCHRESULT_D),
                params);
    }

    /**
     * The ext describing the tapped result is sent as a parameter, and the id segments stay fixed.
     */
    public static void ClickMemberSearchResultUT(View clickView,String limoo_biztype_ext){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        params.put("limoo_biztype_ext",limoo_biztype_ext);
        EIMUTManager.getInstance().trackClickEvent(clickView,
                "IM",
                "Click_IM_At_Member_Search_Result",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSEARCHRESULT_C, LIMOO_MEMBERSEARCHRESULT_DCLICK),
                params);
    }

    private static final String LIMOO_MEMBERSIDEBAR_C = "cx105947";
    private static final String LIMOO_MEMBERSIDEBAR_D = "1";
    private static final String LIMOO_MEMBERSIDEBAR_DCLICK = "dx110715";

    public static void showMemberSideBarUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_SideBar",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSIDEBAR_C, LIMOO_MEMBERSIDEBAR_D),
                params);
    }

    /**
     * Sidebar click with the caller's ext, under the sidebar C segment and
     * LIMOO_MEMBERSIDEBAR_DCLICK.
     */
    public static void ClickMemberSideBarUT(View clickView,String limoo_biztype_ext){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        params.put("limoo_biztype_ext",limoo_biztype_ext);
        EIMUTManager.getInstance().trackClickEvent(clickView,
                "IM",
                "Click_IM_At_Member_SideBar",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERSIDEBAR_C, LIMOO_MEMBERSIDEBAR_DCLICK),
                params);
    }

    private static final String LIMOO_MEMBERLETTERBAR_C = "cx105955";
    private static final String LIMOO_MEMBERLETTERBAR_D = "1";

    /**
     * The only exposure event here besides showUT that also carries a caller-supplied ext
     * parameter.
     */
    public static void showMemberLetterBarUT(View clickView,String limoo_biztype_ext){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        params.put("limoo_biztype_ext",limoo_biztype_ext);
        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_BottomBar",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERLETTERBAR_C, LIMOO_MEMBERLETTERBAR_D),
                params);
    }

    /**
     * Constants for the bottom-bar OK button. D "1" marks its exposure and "dx110723" marks its
     * click.
     */
    private static final String LIMOO_MEMBERBOTOM_C = "cx105963";
    private static final String LIMOO_MEMBERBOTOM_D = "1";
    private static final String LIMOO_MEMBERBOTOM_DCLICK = "dx110723";

    public static void showMemberBottomBarOKButtonUT(View clickView){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();

        EIMUTManager.getInstance().trackExposureView(clickView,
                "IM",
                "Exposure_IM_At_Member_BottomBar_OkButton",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERBOTOM_C, LIMOO_MEMBERBOTOM_D),
                params);
    }

    /**
     * count is turned into a decimal string for the ext parameter, so 3 members sends "3".
     */
    public static void ClickMemberBottomBarOKButtonUT(View clickView,int count){
        Map<String, String> params = EIMUTManager.getCurCidDataMap();
        params.put("limoo_biztype_ext",count+"");
        EIMUTManager.getInstance().trackClickEvent(clickView,
                "IM",
                "Click_IM_At_Member_BottomBar_OkButton",
                String.format("%s.%s.%s", LIMOO_ARGS_B, LIMOO_MEMBERBOTOM_C, LIMOO_MEMBERBOTOM_DCLICK),
                params);
    }


}
