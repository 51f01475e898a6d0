package com.qualezo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.qualezo.activity.MainActivity;
import com.qualezo.karaoke.App;
import com.qualezo.karaoke.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The singer, style and language pages: one row per group with its song count; a pick clears the
 * filter that an earlier pick on another of these pages set, sets the song page's filter to
 * idTag + 1, pushes this page and shows the song page.
 */
abstract class GroupPageFragment extends Fragment implements AdapterView.OnItemClickListener {
    // The page of each filter type: TYPE_STYLE, TYPE_LANGUAGE, TYPE_SINGER
    private static final int[] PAGES = {MainActivity.FRM_STYLE, MainActivity.FRM_LANGUAGE, MainActivity.FRM_SINGER};
    // The filter type the last pick set, or -1
    private static int pickedType = -1;
    private final ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    // MusicListFragment.TYPE_SINGER, TYPE_STYLE or TYPE_LANGUAGE
    abstract int filterType();

    // Adds the groups of App.megaData (not null) with addRow.
    abstract void addRows();

    void addRow(String name, int count, int idTag) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("name", name);
        row.put("count", count);
        row.put("id", idTag + 1);
        rows.add(row);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_page, container, false);
        rows.clear();
        if (App.megaData != null) {
            addRows();
        }
        ListView list = rootView.findViewById(R.id.list_page);
        list.setAdapter(new SimpleAdapter(getActivity(), rows, R.layout.item_group,
                new String[]{"name", "count"}, new int[]{R.id.text_group_name, R.id.text_group_count}));
        list.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        App.doKeySound();
        MainActivity activity = MainActivity.getInstance();
        if (pickedType >= 0 && pickedType != filterType()) {
            activity.setSongFilter(pickedType, 0);
        }
        pickedType = filterType();
        activity.setSongFilter(filterType(), (Integer) rows.get(position).get("id"));
        // Pushed, so that back from the song page pops this page again.
        activity.pushFragmentUI(PAGES[filterType()]);
        activity.setFragmentUI(MainActivity.FRM_SONG);
    }
}
