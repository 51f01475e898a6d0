/*
 * Style page of the group pages: one row per style in the loaded song data. A pick filters the
 * song page by that style.
 */
package com.qualezo.fragment;

import com.qualezo.karaoke.App;
import com.qualezo.mega.MegaStyle;

public class MusicStyleFragment extends GroupPageFragment {

    public static MusicStyleFragment newInstance() {
        return new MusicStyleFragment();
    }

    @Override
    int filterType() {
        return MusicListFragment.TYPE_STYLE;
    }

    @Override
    void addRows() {
        for (MegaStyle style : App.megaData.arrSongStyle) {
            addRow(style.name, style.count, style.idTag);
        }
    }
}
