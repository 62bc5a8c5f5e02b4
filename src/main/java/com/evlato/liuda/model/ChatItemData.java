/*
 * Chat list entry that copy can refresh in place. Three static checks sort an entry by reception
 * and type.
 */
package com.evlato.liuda.model;

public class ChatItemData {
    public String chats_id;
    public String avatar;
    public String media_name;
    public String from_name;
    public String medium_name;
    public long last_detail_time;
    public String last_content;
    public int reception;
    public int type;    // 1=广告主；3=代理;
    public int unread;
    public int agent_id;
    /**
     * Overwrites all eleven fields from item. A null item throws NullPointerException.
     */
    public void copy(ChatItemData item) {
        chats_id = item.chats_id;
        avatar = item.avatar;
        media_name = item.media_name;
        from_name = item.from_name;
        medium_name = item.medium_name;
        last_detail_time = item.last_detail_time;
        last_content = item.last_content;
        reception = item.reception;
        type = item.type;
        unread = item.unread;
        agent_id = item.agent_id;
    }

    /**
     * reception 3 or 4 decides before type does. The three checks exclude each other and can all
     * be false, for example with reception 0 and type 2.
     */
    public static boolean isMeijie(ChatItemData chatItemData) {
        return chatItemData.reception == 3 || chatItemData.reception == 4;
    }

    public static boolean isGuanggaozhu(ChatItemData chatItemData) {
        return chatItemData.reception != 3 && chatItemData.reception != 4 && chatItemData.type == 1;
    }

    public static boolean isDaili(ChatItemData chatItemData) {
        return chatItemData.reception != 3 && chatItemData.reception != 4 && chatItemData.type == 3;
    }
}
