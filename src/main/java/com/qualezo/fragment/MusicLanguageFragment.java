/*
 * Language page of the group pages: one row per language in the loaded song data. A pick filters
 * the song page by that language.
 */
package com.qualezo.fragment;

import com.qualezo.karaoke.App;
import com.qualezo.mega.MegaLanguage;

public class MusicLanguageFragment extends GroupPageFragment {

    public static MusicLanguageFragment newInstance() {
        return new MusicLanguageFragment();
    }

    @Override
    int filterType() {
        return MusicListFragment.TYPE_LANGUAGE;
    }

    @Override
    void addRows() {
        for (MegaLanguage language : App.megaData.arrSongLanguage) {
            addRow(language.name, language.count, language.idTag);
        }
    }
}
