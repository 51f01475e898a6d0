package com.qualezo.fragment;

import com.qualezo.control.iBoxControl;
import com.qualezo.control.iBoxControl.KeyItem;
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
}
