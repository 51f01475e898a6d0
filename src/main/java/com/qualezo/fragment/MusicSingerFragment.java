/*
 * Singer page of the group pages: one row per singer in the loaded song data. A pick filters the
 * song page by that singer.
 */
package com.qualezo.fragment;

import com.qualezo.karaoke.App;
import com.qualezo.mega.MegaSinger;

public class MusicSingerFragment extends GroupPageFragment {

    public static MusicSingerFragment newInstance() {
        return new MusicSingerFragment();
    }

    @Override
    int filterType() {
        return MusicListFragment.TYPE_SINGER;
    }

    @Override
    void addRows() {
        for (MegaSinger singer : App.megaData.arrSongSinger) {
            addRow(singer.name, singer.count, singer.idTag);
        }
    }
}
