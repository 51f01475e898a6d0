package com.qualezo.fragment;

import com.qualezo.control.iBoxControl;
import com.qualezo.control.iBoxControl.KeyItem;
import com.qualezo.control.iBoxControl.LedItem;
import com.qualezo.karaoke.Global;

import java.util.ArrayList;

/**
 * The app's list of controls. The first is the karaoke box's remote; its keys carry the
 * Global.IRC_* value as both tag and IR code, so MainActivity finds them with findKeyByTag.
 */
public class TabControlFragment {
    private static ArrayList<iBoxControl> mListControls = null;

    public static ArrayList<iBoxControl> getListControls() {
        if (mListControls == null) {
            mListControls = new ArrayList<>();
            mListControls.add(newKaraokeRemoter());
            mListControls.add(newLedPannel());
        }
        return mListControls;
    }

    private static KeyItem key(String name, int irc) {
        return new KeyItem(name, irc, irc);
    }

    // 卡拉OK遥控器：数字键、点歌键和播放键，两行 LCD 显示 "#L0:" / "#L1:"
    private static iBoxControl newKaraokeRemoter() {
        KeyItem[][] keys = {
                {key("1", Global.IRC_1), key("2", Global.IRC_2), key("3", Global.IRC_3)},
                {key("4", Global.IRC_4), key("5", Global.IRC_5), key("6", Global.IRC_6)},
                {key("7", Global.IRC_7), key("8", Global.IRC_8), key("9", Global.IRC_9)},
                {key("0", Global.IRC_0), key("SELECT", Global.IRC_SELECT)},
                {key("PLAY/PAUSE", Global.IRC_PAUSEPLAY), key("NEXT", Global.IRC_NEXT), key("REPEAT", Global.IRC_REPEAT)},
                {key("VOCAL", Global.IRC_VOCAL), key("M/F", Global.IRC_MF), key("KARAOKE", Global.IRC_KARAOKE)},
                {key("EFFECT", Global.IRC_EFFECT), key("3D", Global.IRC_3D), key("NULL", Global.IRC_NULL)},
        };
        return new iBoxControl("Karaoke", "", keys, 2, 16);
    }

    // 面板：每种灯一列，编号是数据字节里的位
    private static iBoxControl newLedPannel() {
        KeyItem[][] keys = {
                {key("PREV", Global.IRC_PREV), key("PLAY/PAUSE", Global.IRC_PAUSEPLAY), key("NEXT", Global.IRC_NEXT)},
        };
        LedItem[][] leds = {
                {new LedItem("USB", 0), new LedItem("DISC", 1)},
                {new LedItem(LedItem.LED_TYPE_DISC, new int[]{2, 3, 4, 5, 6, 7, 8, 9})},
                {new LedItem(LedItem.LED_TYPE_SEG7, new int[]{10, 11, 12, 13, 14, 15, 16})},
                {new LedItem(LedItem.LED_TYPE_SEG7, new int[]{17, 18, 19, 20, 21, 22, 23})},
                {new LedItem(LedItem.LED_TYPE_SEG14, new int[]{24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37})},
                {new LedItem(LedItem.LED_TYPE_EQ, new int[]{38, 39, 40, 41, 42, 43, 44, 45})},
        };
        return new iBoxControl("Panel", "", keys, leds);
    }
}
